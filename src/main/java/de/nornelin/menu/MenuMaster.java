/*
 * Builds and drives the menu UI. createFramework sets up the base view, the background pages,
 * music, server, handlers and language texts, then shows the start page. A tick drives rundo: on
 * iOS a native timer calls runLike every 1/16 s, elsewhere a thread sleeps 60 ms between ticks.
 * Each tick advances the server, the current page, the modal and page-switch countdowns, the web
 * client, server info and a memory check. setPage keeps a back stack and defers further switches
 * for 16 ticks. Images loaded by name stay cached until they are unloaded or dropped under memory
 * pressure.
 */
package de.nornelin.menu;

import de.nornelin.gen.ChatField;
import de.nornelin.gen.Dimension;
import de.nornelin.gen.Image;
import de.nornelin.gen.IntVector;
import de.nornelin.gen.JavaView;
import de.nornelin.gen.JvPoint;
import de.nornelin.gen.NativAnimation;
import de.nornelin.gen.Rectangle;
import de.nornelin.nativ.Nativ;
import de.nornelin.server.BSWWeb;
import de.nornelin.server.Data;
import de.nornelin.server.Server;
import de.nornelin.server.Vect;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MenuMaster implements Runnable 
{	
	public static JavaView baseJavaView;
	public static Object base;
	/**
	 * Created lazily by doAsync and created again after shutdownAsync.
	 */
	private static ExecutorService executor;
	/**
	 * True only while run() is looping; quit makes that loop end after its current sleep and tick.
	 */
	public boolean running=false;
	public boolean quit=false;
	public static boolean initDone=false;
	
	/**
	 * Reflective handle to System.gc, looked up on the first runGC call and reused afterwards.
	 */
	private static Method gc;
	
	/** Wird benoetigt, um asynchrone Nachrichten zu empfangen **/
	public static Vector<Hashtable<String,String>> notifyQueue=new Vector<Hashtable<String,String>>();
	/**
	 * Time of the next memory check in rundo: first 30 s after class load, then every 10 s.
	 */
	private static long checkMemAt=System.currentTimeMillis()+30000;
	
	public MenuMaster()
	{
	}
	
	/**
	 * Index into backGrounds of the shown page; -1 before the first setPage, so the first switch
	 * has no old page to hide.
	 */
	public static int curPage=-1;
	public static BackgroundView [] backGrounds;
	public static BackgroundMusicPlayer backgroundMusic;
	public static BSWWeb bswWeb;
	public static AdvertisingHandler advertisingHandler;
	public static Server server;
	public static ServerInfo serverInfo;
	public static IGamePage gamePage;
	public static INetworkPage netPage;
	public static String language=null;
	public static boolean soundFlag=true;
	public static IInAppBillingHandler inAppBillingHandler=null;
	
	/**
	 * Filled by setLanguage from the resource "lang" plus the language code, one "key=value" per
	 * line.
	 */
	private static Hashtable<String, String> texte = new Hashtable<String, String>();
	
	/**
	 * @param key
	 * @return Text in aktueller Sprache zu key oder key
	 */
	public static String getText(String key)
	{
		String ret=texte.get(key);
		// A missing key comes back unchanged, so getText("title") returns "title" when no text is
		// loaded.
		return ret!=null ? ret : key;
	}

	static ChatField chat = new ChatField(0, 0, 0, 10, 10);
	
	static boolean isSupportedLanguage(String s)
	{
		String [] langs=Factory.getSupportedLanguages();
		// A null language is never supported.
		if (s!=null)
		{
			for (int i=0;i<langs.length;i++)
				if (s.equals(langs[i])) return true;
		}
		return false;
		
	}
	
	public static void setLanguage(String language) 
	{
		if (!isSupportedLanguage(language)) 
		{
			// Null or unsupported codes fall back to "de" when the device language is German and
			// to "en" otherwise.
			if (Nativ.getLanguage().equals("de")) language="de"; else language="en";
		}

		// Texts are reloaded only when the code differs from the loaded one; createFramework sets
		// language to null first to force a reload.
		if (!language.equals(MenuMaster.language)) 
		{
			// The chosen language is stored in the config and written out before the texts are
			// read.
			Factory.getMConfig().set("language", language);
			MenuData.writeConfig();
			texte.clear();
			Vector<String> text=Nativ.readResourceFile("lang"+language);
			for (int i=0;i<text.size();i++) 
			{
				String s=text.elementAt(i);
				// The split is at the first "=", so "a=b=c" gives key "a" and text "b=c"; lines
				// without "=" are skipped.
				int pos=s.indexOf("=");
				if (pos>-1) texte.put(s.substring(0, pos), s.substring(pos+1));
			}
			MenuMaster.language=language;
			if (backGrounds!=null) 
			{
				for (int i=0;i<backGrounds.length;i++)
				{
					if (backGrounds[i]!=null) backGrounds[i].setLanguage(language);
				}
			}
			// Pages and the local board get the new code only after the table is complete.
			if (server!=null && server.localBoard!=null) server.localBoard.setLanguage(language);
		}	
	}
	
	public static Dimension getScreenSize()
	{
		// The height excludes the smart banner, so page layouts never cover it.
		return new Dimension(Nativ.getScreenWidth(), Nativ.getScreenHeight()-AdMobHandler.getSmartBannerHeight());	
	}
	
	public static float screenDiagonal=-1;
	/**
	 * @return Bildschirmdiagonale, geteilt durch die Dichte des Displays
	 */
	public static float getScreenDiagonal() 
	{
		// Computed once and cached. Example: 600x800 with no banner and density 2 gives
		// sqrt(360000+640000)/2 = 500.
		if (screenDiagonal<0) 
		{
			Dimension screenSize=getScreenSize();
			screenDiagonal=(float)Math.sqrt(screenSize.width*screenSize.width+screenSize.height*screenSize.height)/Nativ.getDensity();
		}
		return screenDiagonal;
	}
	
	public void start()
	{
		quit=false;
		if (Nativ.getSystem().equals("iOS")) Nativ.j2oc("[NSTimer scheduledTimerWithTimeInterval:1.0/16.0 target:self selector:@selector(runLike) userInfo:nil repeats:YES];");
		else new Thread(this, "MenuMaster").start();
	}
	
	public void stop()
	{
		quit=true;
	}

	
	public boolean receiveNotification(Hashtable<String, String> table, int executionMode)
	{
		
		// Drops earlier queued entries with the same gameId so that only the newest per game
		// stays. i-- revisits the index after the list shifts; a table without gameId replaces
		// nothing.
		for (int i=0;i<notifyQueue.size();i++)
		{
			String id=notifyQueue.get(i).get("gameId");
			if (id!=null && id.equals(table.get("gameId")))
			{
				notifyQueue.remove(i--);
			} 
		}
		notifyQueue.add(table);
		// The listener's answer is returned; with no listener the notification counts as handled.
		if (notificationListener!=null) return notificationListener.onNewNotification(table, executionMode);
		return true;
	}
	
	public void receiveNotificationID(String id)
	{
		if (server!=null) server.asyncNotificationId=id;
		if (notificationListener!=null) notificationListener.onNewNotificationId(id);
	}

	public static INotificationListener notificationListener;
	
	public static void setNotificationListener(INotificationListener listener)
	{
		notificationListener=listener;
	}
	
	public static INotificationListener getNotificationListener()
	{
		return notificationListener;
	}
	
	public static Vector<VisibleScreenRectChangedListener> vsrcListener=new Vector<VisibleScreenRectChangedListener>();
	
	/**
	 * Listeners get the event first. If none consumes it and the focused rectangle touches the
	 * screen, the base view is animated so the rectangle's bottom sits inside the visible area.
	 */
	public static void onVisibleScreenRectChanged(Rectangle visible, JavaView focusedJV, Rectangle focusedRect)
	{
		VisibleScreenRectChangedEvent e=new VisibleScreenRectChangedEvent(visible, focusedJV, focusedRect);
		for (int i=0;i<vsrcListener.size();i++) vsrcListener.get(i).visibleScreenRectChanged(e); 
		if (!e.isConsumed() && focusedJV!=null && focusedRect!=null)
		{
			Dimension d=getScreenSize();
			// The overlap test counts edges, so a rectangle touching the border still counts as on
			// screen.
			if (focusedRect.x<=d.width && focusedRect.x+focusedRect.width>=0 && focusedRect.y<=d.height && focusedRect.y+focusedRect.height>=0)
			{
				// Example: screen height 1000, visible height 600, rect bottom at 800 gives dy =
				// -200 and center y = min(500, 300) = 300, a shift up by 200. A positive dy keeps
				// y at 500, so the view never moves below its resting place.
				int dy=visible.height-(focusedRect.y+focusedRect.height); 
				JvPoint center=new JvPoint(Nativ.getScreenWidth()/2, Math.min(Nativ.getScreenHeight()/2, Nativ.getScreenHeight()/2+dy));
				{
					// An animation is added only when the target center differs from the current
					// one.
					if (!center.equals(baseJavaView.getCenter()))
					{
						NativAnimation nA=new NativAnimation(baseJavaView);
						nA.setCenter(center);
						nA.setDuration(4);
						nA.setType(1);
						nA.setCurve(2);
						baseJavaView.addAnimation(nA);
					}
				}
			}
		}
	}
	
	public static void addVisibleScreenRectChangedListener(VisibleScreenRectChangedListener listener ) 
	{
		vsrcListener.add(listener);
	}

	public static void removeVisibleScreenRectChangedListener(VisibleScreenRectChangedListener listener ) 
	{
		vsrcListener.remove(listener);
	}
	
	/**
	 * Keyed by path with any "_??" marker removed, so one entry per image serves all languages.
	 */
	private static Hashtable<String, Image> localLoadedImages = new Hashtable<String, Image>();
	
	public static Image getImageLocal(String name) 
	{
		return getImageLocal(name, Factory.getResizeScale());
	}

	
	/**
	 * Gibt das Bild zurueck. 
	 * Wird das Bild ueber getImageLocal geladen, so sollte es am Ende MenuMaster.unloadImage des jeweiligen Possibles (Packages, Level, etc) 
	 * aufgerufen werden.
	 * 
	 * @param name
	 * @param resizeFactor
	 */
	public static Image getImageLocal(String name, double resizeFactor) 
	{
		// Example with language "de": "btn_??.png" gives key "pics/btn.png" and file
		// "pics/btn_de.png".
		name="pics/"+name;
		String key=name;
		int i=name.indexOf("_??");
		
		if (i>-1)
		{
			key=name.substring(0, i)+name.substring(i+3);
			name=name.substring(0, i)+"_"+language+name.substring(i+3);
		}
		// A hit needs the stored path to match the current language file; after a language change
		// the entry is replaced by a freshly loaded image. resizeFactor is not part of the key.
		if (localLoadedImages.containsKey(key) && localLoadedImages.get(key).path.equals(name))
		{
			return localLoadedImages.get(key);
		}
		else 
		{
			Image image = new Image(name, key, resizeFactor);
			localLoadedImages.put(key, image);
			return image;
		}
	}

	/**
	 * Ohne "_??" im Namen wird im Cache nicht nur nach dem Namen, sondern auch nach w und h unterschieden. 
	 * 
	 * @param name
	 * @param w
	 * @param h
	 */
	public static Image getImageLocal(String name, int w, int h) 
	{
		name="pics/"+name;
		// Example: "a.png" at 32x16 gets key "pics/a.png_32x16"; with "_??" the key is the
		// language-free path without the size.
		String key=name+"_"+w+"x"+h;
		int i=name.indexOf("_??");
		if (i>-1)
		{
			key=name.substring(0, i)+name.substring(i+3);
			name=name.substring(0, i)+"_"+language+name.substring(i+3);
		}
		if (localLoadedImages.containsKey(key)) return localLoadedImages.get(key);
		else 
		{
			Image image = new Image(name, key,w, h);
			localLoadedImages.put(key, image);
			return image;
		}
	}


	
	/**
	 * Sollte nur vom Possible selbst aufgerufen werden.
	 * @param name der Dateiname des Bilds (ohne pics/ aber mit Endung!), dass nicht mehr gebraucht wird
	 */
	public static void unloadImage(String name)
	{
		name="pics/"+name;
		String key=name;
		int i=name.indexOf("_??");
		if (i>-1)
		{
			// Key built the same way as in getImageLocal(name, resizeFactor), so the entry it made
			// is found.
			key=name.substring(0, i)+name.substring(i+3);
			name=name.substring(0, i)+"_"+language+name.substring(i+3);
		}
		
		if (localLoadedImages.containsKey(key))
		{
			localLoadedImages.remove(key);
			// The native side is released only for entries this cache holds.
			Nativ.unloadImage(key);
		}
	}

	/**
	 * Entfernt alle lokal geladenen Bilder.
	 */
	public static void unloadAllImage() 
	{
		Iterator<String> it = localLoadedImages.keySet().iterator();
		while (it.hasNext()) 
		{
			String key=it.next();
			// Removing through the iterator lets the loop empty the table while it walks it.
			it.remove();
			Nativ.unloadImage(key);
		}
		System.err.println("Remia: " + localLoadedImages.size());
	}
	
	public void startSplash(Object baseView)
	{
		// Shows a plain base view with the splash page before createFramework; createFramework
		// later removes that view.
		base=baseView;
		baseJavaView=new JavaView(new Rectangle(getScreenSize()));
		Nativ.addView(base, baseJavaView.nativUIView);
		JavaView splash = (JavaView)Factory.getSplashScreen();
		if (splash!=null) 
		{
			baseJavaView.addView(splash);
		}
	}

	public void createFramework(Object baseView)
	{
		curPage=-1;
		MenuData.startUp();
		base=baseView;
		// Takes the splash view down before the framework view is added.
		if (baseJavaView!=null) Nativ.removeFromSuperview(baseJavaView.nativUIView);
		baseJavaView=Factory.createBaseJavaView(new Rectangle(getScreenSize()));
		baseJavaView.layout();
		Nativ.addView(base, baseJavaView.nativUIView);
		
		// "notSet" marks a language missing from the config; a stored language wins over the
		// device language.
		if (!Factory.getMConfig().optString("language", "notSet").equals("notSet")) language=Factory.getMConfig().optString("language");
		// Keeps the configured language, or null, before the fallbacks below change language.
		String notLoadedLanguage=language;
		if (language==null) language=Nativ.getLanguage();
		
		String[] langs = Factory.getSupportedLanguages();
		// Until setLanguage runs, a code outside the supported list (default de and en) becomes
		// "en"; pages and music are created with this interim value.
		if (langs==null) langs=new String[] {"de", "en"};
		boolean ok=false;
		for (int i=0;i<langs.length;i++) if (language.equals(langs[i])) ok=true;
		if (!ok) language="en";
		

		MenuMaster.backGrounds = Factory.createBackgrounds();
		
		for (int i=0;i<backGrounds.length; i++)
		{
		}
		MenuMaster.backgroundMusic = new BackgroundMusicPlayer(Factory.getMConfig().getBackgroundMusicName());
		
		//Ermoeglicht das neuladen von Sprache, wenn sie schon gesetzt ist.
		language=null;
		// Without a stored language the device language is passed, and setLanguage applies its own
		// fallback.
		if (notLoadedLanguage==null) notLoadedLanguage=Nativ.getLanguage();
		setLanguage(notLoadedLanguage);
		
		MenuData.readData();

		for (int i=0; i<backGrounds.length; i++)
		{
			if (backGrounds[i]!=null) 
			{
				baseJavaView.addView(backGrounds[i]);
				backGrounds[i].setLanguage(language);

				// If several pages carry a flag, the last one in the array is used.
				if (backGrounds[i].isNetworkPage()) netPage=(INetworkPage)backGrounds[i];
				if (backGrounds[i].isGamePage()) gamePage=(IGamePage)backGrounds[i];
				// Only page 0 starts visible; setPage shows the others.
				if (i>0) backGrounds[i].setVisibleState(false);
				backGrounds[i].layout();
			}
		}
		
		MenuMaster.bswWeb=Factory.getBSWWeb();
		

		server=Factory.createServer();
		server.setModus(Server.MODUS_LOCAL);
		serverInfo=new ServerInfo();
		advertisingHandler=Factory.getAdvertisingHandler();
		inAppBillingHandler=Factory.createInAppBillingHandler();
		if (inAppBillingHandler!=null)
		{
			// Purchases are restored at start only when a billing handler exists and auto-check is
			// on.
			if (Nativ.isInAppBillingAutoCheckState()) Nativ.restoreInAppBillingState();
		}

		MenuMaster.initBackgroundMusic();
		initDone=true;
		for (int i=0; i<backGrounds.length; i++)
		{
			if (backGrounds[i]!=null)  backGrounds[i].release();
		}

		// curPage is -1 here, so this switch always runs.
		MenuMaster.setPage(Factory.getMConfig().getStartPage());

	}
	
	public static void initBackgroundMusic() 
	{
		if (Factory.getMusicState()) backgroundMusic.start(); else backgroundMusic.stop();
	}
	   
	public static void layout() 
	{
		// Uses the full screen height, unlike getScreenSize, which leaves out the banner.
		MenuMaster.baseJavaView.setFrame(0, 0, Nativ.getScreenWidth(), Nativ.getScreenHeight());
		MenuMaster.baseJavaView.layout();
		AdMobHandler.layoutSmartBanner();
	}
	
	public static IDialog modalDialog=null;
	/**
	 * modalAfter holds a dialog id to open after the next page switch, -1 if none; modalToFront
	 * counts ticks until rundo changes the dialog's z.
	 */
	public static int modalAfter=-1;
	public static int modalToFront=-1;
	
	public static void delModalDialog()
	{
		if (modalDialog!=null) 
		{
			((JavaView)modalDialog).destroy();
			modalDialog=null;
		}
	}
	
	/**
	 * Replaces any open dialog and puts the new one on the current page, so curPage must be a
	 * valid page. With modalToFront = 3, the third tick changes z from 999 to 998.
	 */
	public static void addModalDialog(int id) 
	{
		IDialog dia=Factory.createModalDialog(id);
		dia.setId(id);
		delModalDialog();
		modalDialog=dia;
		backGrounds[curPage].addView((JavaView)dia);
		backGrounds[curPage].layout();
		((JavaView)dia).setZ(999);
		modalToFront=3;
	}
	
	public static IntVector pageStack = new IntVector();	

	/**
	 * Ticks left during which setPage only records its request; pageAfterBlock keeps the last
	 * request, -1 if none.
	 */
	public static int blockSetPage=0;
	public static int pageAfterBlock=-1;
	
	public static void setPage(int page)
	{
		// A switch to the shown page does nothing; during a block the request waits and replaces
		// any earlier one.
		if (curPage!=page && blockSetPage<=0) 
		{
			pageAfterBlock=-1;
			
			NativAnimation fa=null;
			if (curPage>-1 && backGrounds[curPage]!=null) 
			{			
				// The old page builds its hide animation, which is given the target page, and is
				// then stopped.
				fa=backGrounds[curPage].hidePage(page);			
				backGrounds[curPage].stop();
			}
			// Going to the page on top of the stack pops it, which is how back works. Example: 0
			// to 2 gives [0], 2 to 3 gives [0,2], and back to 2 pops it, leaving [0].
			if (pageStack.size()>0 && pageStack.lastElement()==page) pageStack.removeLast();
			else if (curPage>-1) pageStack.addElement(curPage);
			int oldPage=curPage;
			curPage=page;
			MenuMaster.backGrounds[page].rebuild();
			backGrounds[page].layout();
			
			//ggf. fehlt noch was fuers Einblenden
			NativAnimation fb=backGrounds[page].showPage(oldPage);
			
			backGrounds[page].start(oldPage);
			// Music stops on game pages and elsewhere follows the stored music state.
			if (backGrounds[page].isGamePage()) 
			{
				if (Factory.getMusicState())
				{
					backgroundMusic.stop();
				}
				else backgroundMusic.stop();
			}
			else 
			{
				if (Factory.getMusicState()) backgroundMusic.start();
				else backgroundMusic.stop();
			}
			
			// A dialog requested with modalAfter opens on the new page.
			if (modalAfter>-1) 
			{
				addModalDialog(modalAfter);
				modalAfter=-1;
			}
			
			// Reaching page 0 clears the history.
			if (curPage==0) pageStack.removeAllElements();

			// Animations start only after the new page is built; the old page's view is removed
			// when its animation ends.
			if (fa!=null) 
			{
				fa.setRemoveAfterAnim(true);
				fa.view.addAnimation(fa);
			}
			if (fb!=null) fb.view.addAnimation(fb);
			
			// 16 ticks is about 0.96 s with 60 ms sleeps, or 1 s with the iOS 1/16 s timer.
			blockSetPage=16;

		} else if (blockSetPage>0) pageAfterBlock=page;

	}
	
	public static void back()
	{
		// Back closes an open dialog first; otherwise it goes to the stack top, and does nothing
		// when the stack is empty.
		if (modalDialog!=null) 
		{
			delModalDialog();
		}
		else if (pageStack.size()>0) setPage(pageStack.lastElement());
	}


	public void run() 
	{
		this.running=true;
		while (!quit)
		{
			try 
			{
				Thread.sleep(60);
			}
			catch (Exception ex) 
			{
				// A failed sleep is logged and the tick still runs.
				Nativ.e("", ex);
			}
			rundo();
		}
		this.running=false;
	}
	
	public void runLike()
	{
		rundo();
	}
	
	
	public void rundo()
	{
		try 
		{
			server.rundo();
			// Only non-game pages check whether an hour has passed since Adv.lastCheck and create
			// a new Adv.
			if (curPage>-1 && curPage<backGrounds.length) 
			{
				backGrounds[curPage].rundo();
				if (!backGrounds[curPage].isGamePage() && (Adv.lastCheck<System.currentTimeMillis()-1000*60*60))
				{
					new Adv();
				}
			}
			if (modalToFront>0)
			{
				modalToFront--;
				// This runs on the tick where the counter hits zero; the dialog's z moves off its
				// current value between 999 and 998.
				if (modalToFront==0 && modalDialog!=null)
				{
					((JavaView)modalDialog).setZ(((JavaView)modalDialog).getZ()!=999 ? 999 : 998);
				}
			}
			if (blockSetPage>0)
			{
				blockSetPage--;
				// When the block ends, the deferred page is switched to.
				if (blockSetPage==0 && pageAfterBlock>-1) setPage(pageAfterBlock);
			}
			if (bswWeb!=null) bswWeb.rundo();
			serverInfo.runDo();
			// Not on iOS: once heap use reaches 90% of max, each cached image's checkRemove(60000)
			// runs, and gc runs if any reports true.
			if (System.currentTimeMillis()>checkMemAt && !Nativ.getSystem().equals("iOS"))
			{
				Runtime rt=Runtime.getRuntime();
				HashMap<String, Image> map;
				if (rt.totalMemory()>=rt.maxMemory()*0.9)
				{
					// The table is copied under its lock, and the loop walks the copy so the table
					// can change meanwhile.
					synchronized (localLoadedImages) 
					{
						map = new HashMap<String, Image>(localLoadedImages);						
					}
					Iterator<Image> it=map.values().iterator();					
					boolean anyRemoved=false;
					while (it.hasNext()) anyRemoved|=it.next().checkRemove(60000);
					if (anyRemoved) runGC();
				}
				
				checkMemAt=System.currentTimeMillis()+1000*10;

			}
		}
		catch (Throwable t) 
		{
			// Any Throwable is logged so one failing tick does not stop later ticks.
			Nativ.e("Error in Menumaster.rundo()", t);
		}
	}
	
	public static void onMemoryWarning()
	{
		try 
		{
			// Runs checkMemory on the UI thread, which it requires, by looking it up through
			// reflection.
			Nativ.runOnUIThread(MenuMaster.class.getDeclaredMethod("checkMemory", (Class<?>[])null), null, (Object[])null);
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * !!! Darf nur auf dem UI-Thread aufgerufen werden!!!
	 */
	public static void checkMemory()
	{
		HashMap<String, Image> map;
		synchronized (localLoadedImages) 
		{
			map = new HashMap<String, Image>(localLoadedImages);						
		}
		Iterator<Image> it=map.values().iterator();
		boolean anyRemoved=false;
		while (it.hasNext()) 
		{
			anyRemoved|=it.next().checkRemove();
		}
		// The image checks run on every system, but gc is skipped on iOS.
		if (anyRemoved && !Nativ.getSystem().equals("iOS")) runGC();
	}
	
	private static void runGC()
	{
		try 
		{
			if (gc==null) gc=System.class.getDeclaredMethod("gc", new Class[] {});
			if (gc!=null) 
			{
				gc.invoke(null, (Object [])null);
			}
		} catch (Exception e) 
		{
			Nativ.e("Could not run gc()", e);
		}
	}

	public static void receiveVect(int pageId, int type, Vect v)
	{
		try 
		{
			// Types up to 5 also go to the chat; every type is passed as Data to the web client
			// and the server, the server with id 0. Any exception here sends the menu to page 0.
			if (type<=5) 
			{
				chat.receiveVect(pageId, type, v);
			}
			if (server!=null || bswWeb!=null)
			{
				Data data=new Data();
				data.typ=type;
				data.v=v;
				if (bswWeb!=null) bswWeb.receiveData(data);
				if (server!=null) server.receiveData(0, data);
			}
		}
		catch (Exception ex) 
		{
			setPage(0);
		}
	}

	public static void sendString(String s)
	{
		sendString(0, s);
	}

	public static void sendString(int id, String s)
	{
		Vect v=new Vect();
		v.putString(s);
		// Strings go out as data type 1; the one-argument form uses id 0.
		Nativ.sendData(id, 1, v);
	}

	public static void resetBack(int reason)
	{
		for (BackgroundView bgV: backGrounds)
		{
			bgV.resetBack(reason);
		}
	}

	/**
	 * Fuehrt den angegebenen Code in einem Thread aus. Sollte bspw. fuer Netzwerkzugriffe verwendet werden.
	 */
	public static void doAsync(Runnable r)
	{
		if (r!=null)
		{
			// A new cached pool is made on first use and after a shutdown.
			if (executor==null || executor.isShutdown()) executor=Executors.newCachedThreadPool();
			executor.execute(r);
		}
	}

	/**
	 * Beendet den Executor. Ein erneuter Aufruf von doAsync(Runnable) erzeugt einen neuen.
	 */
	public static void shutdownAsync()
	{
		// After shutdown, already submitted tasks still run, but no new ones are taken.
		if (executor!=null && !executor.isShutdown()) executor.shutdown();
	}
	
	public static void playSoundFX(String name)
	{
		if (soundFlag) Nativ.playSoundFX(name);	
	}
}
