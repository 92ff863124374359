/*
 * Shows a full-screen house ad: a dimmed overlay with an ad image and a shop button, shown up to a
 * stored maximum number of times and at most once every 20 hours. The constructor calls check. On
 * the first construction in a process, check only records the time and destroys the view. On a
 * later construction, at least five seconds after that one and with no modal dialog open, a
 * background task fetches a remote text config, stores it in the local "adv" file when its version
 * is newer, then reads the file back. If the limits allow, it loads the image, builds the views
 * and runs addMe on the UI thread to attach the overlay. A tap outside the image dismisses it; a
 * tap on the image opens the shop unless it falls in the top-right close area. Each dismissal
 * writes the new count and time to the file.
 */
package de.nornelin.menu;

import de.nornelin.gen.ActionReceiver;
import de.nornelin.gen.Dimension;
import de.nornelin.gen.GeneralMotionEvent;
import de.nornelin.gen.Image;
import de.nornelin.gen.ImageButton;
import de.nornelin.gen.ImageView;
import de.nornelin.gen.JavaView;
import de.nornelin.gen.Rectangle;
import de.nornelin.nativ.Nativ;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import org.json.JSONObject;

public class Adv extends JavaView implements ActionReceiver {
	public final static DateFormat DF = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
	/**
	 * Time of the first construction, static so it outlives each instance; zero until then.
	 */
	static long first;
	public static long lastCheck = 0;
	ImageView shop;
	String shopURL;
	ImageView adv;
	String advName;
	int version;
	long lastShow;
	int count, max;
	Date until;

	public Adv() {
		super(new Rectangle(10, 10));
		check();
	}

	@Override
	public void draw(Object g) {
		super.draw(g);
		int w = getWidth(), h = getHeight();
		// Black at 70% opacity over the whole view dims the screen beneath.
		Nativ.setColor(g, 0, 0, 0, 0.7);
		Nativ.fillRect(g, 0, 0, w, h);
	}

	@Override
	public void layout() {
		super.layout();
		// Skipped until the image view exists and the view is alive; shop is created together with
		// adv.
		if (adv != null && !isDestroyed()) {
			Dimension dim = MenuMaster.getScreenSize();
			setFrame(0,0,dim.width,dim.height);
			setBounds(0,0,dim.width,dim.height);
			setZ(10);
			// Fits the image into 80% of the screen, rounded to two decimals. Example: a 1280x720
			// screen and a 2250x1650 image give min(0.4551, 0.3491) = 0.3491, and round(34.91)/100
			// = 0.35.
			double scale=Math.round(Math.min(dim.width * 0.8 / adv.getWidth(), dim.height * 0.8 / adv.getHeight())*100)/(double)100;
			adv.setScale(scale);
			adv.setCenter(dim.width / 2, dim.height / 2);
			// The shop button is scaled to a third of the shown ad width.
			double sScale = adv.getWidth()*scale / 3 / shop.getWidth();
			shop.setScale(sScale);
			// Centres the shop button on the ad's lower edge, raised if needed so that it ends one
			// twentieth of the screen height above the bottom.
			shop.setCenter(dim.width / 2,(int)Math.min(dim.height/2+adv.getHeight()/2*scale,  dim.height - dim.height / 20 - shop.getHeight() / 2 * sScale));
		}
	}
	@Override
	public void motionEvent(GeneralMotionEvent event) {
		if (event.lastAction == GeneralMotionEvent.ACTION_DOWN) {
			action(0);
		}
	}

	public void check() {
		// The first call only marks the time and throws away this instance, so no ad appears at
		// start-up.
		if (first == 0) {
			first = System.currentTimeMillis();
			destroy();
		} else if (first + 5000 <= System.currentTimeMillis() && MenuMaster.modalDialog == null) {
			lastCheck = System.currentTimeMillis();
			// Inside the Runnable, adv means this local, the Adv itself, which hides the
			// image-view field; that field is reached as Adv.this.adv.
			final Adv adv=this;
			MenuMaster.doAsync(new Runnable() {

				@Override
				public void run() {
					String c = (String) requestContent("https://www.boardgames.example/Apps/" + Factory.getAsyncGameName() + "/adv.txt");
					if (c != null && c.startsWith("V:")) {
						long setLastShow=0;
						int vNew, vOld;
						String vs = "";
						int pos=2;
						// Collects the digits after "V:"; for example "V:12" followed by a newline
						// gives 12.
						while (Character.isDigit(c.charAt(pos))) {
							vs += c.charAt(pos++);
						}
						vNew = Integer.parseInt(vs);
						// -1 lets any remote version win when no local file with a version exists.
						vOld = -1;
						Vector<String> conf = Nativ.readFile("adv");
						if (!conf.isEmpty()&& conf.get(0).startsWith("V:")) {
							vs = "";
							String oldC=conf.get(0);
							pos=2;
							while (oldC.length()>pos && Character.isDigit(oldC.charAt(pos))) {
								vs += oldC.charAt(pos++);
							}
							vOld = Integer.parseInt(vs);							
						} else {
							setLastShow=System.currentTimeMillis()+1000l*60*60*28;// no ad for the first 28 hours
						}
						// A newer remote version replaces the whole local file, which also resets
						// count and lastShow to the remote values.
						if (vNew > vOld) {
							Vector<String> vec = new Vector<>();
							String line = "";
							// Splits on CR or LF and drops empty lines, so "a\r\nb" gives "a" and
							// "b".
							for (int i = 0; i < c.length(); i++) {
								char current = c.charAt(i);
								if (current == '\n' || current == '\r') {
									if (!line.isEmpty()) {
										vec.addElement(line);
										line = "";
									}
								} else {
									line += current;
								}
							}
							if (!line.isEmpty()) {
								vec.addElement(line);
							}
							// With no earlier local file, index 6 (lastShow) is overwritten with a
							// time 28 hours ahead; this needs at least seven non-empty lines in
							// the remote text.
							if (setLastShow>0) {
								vec.set(6,String.valueOf(setLastShow));
							}
							Nativ.writeText("adv",vec);
						}
					}
					// read runs even when the fetch failed, so the local file or the defaults
					// decide.
					read();
					// A lastShow set in the future, as on a first install, holds the ad back until
					// 20 hours after that time.
					if (count < max && until.getTime() > System.currentTimeMillis() && System.currentTimeMillis() - 1000l * 60 * 60 * 20 > lastShow) {
						Dimension dim = MenuMaster.getScreenSize();
						int w = Math.max(dim.width, dim.height);
						int h = Math.min(dim.width, dim.height);
						// The scale fits a 2250x1650 reference size into 80% of the screen's long
						// and short sides, the same in either orientation.
						double scale = Math.min(w * 0.8 / 2250, h * 0.8 / 1650);
						Image img;
						if (advName.startsWith("http")) {
							String locUrl = advName;
							// "_??" becomes "_" plus MenuMaster.language, so ad_??.png turns into
							// ad_de.png when the language is "de".
							int idx = locUrl.indexOf("_??");
							if (idx > -1) {
								locUrl = locUrl.substring(0, idx) + "_" + MenuMaster.language + locUrl.substring(idx + 3);
							}
							img = (Image) requestContent(locUrl);
						} else {
							img = MenuMaster.getImageLocal(advName, scale);
						}
						if (img != null && img.loadedSuccessfully) {
							Adv.this.adv=new ImageView(img){
								@Override
								public void motionEvent(GeneralMotionEvent event) {
									// The close area is a top-right square whose side is a third
									// of the image height.
									int d=getHeight()/3;
									if (event.lastAction==GeneralMotionEvent.ACTION_DOWN) {
										if (event.lastY<d && event.lastX>getWidth()-d) {
											Adv.this.action(0);
										} else {
											Adv.this.action(1);
										}
											
									}
								}
							};
							Adv.this.addView(Adv.this.adv);
							Adv.this.adv.setZ(1);
							// adv here is the Adv itself, so the button sends action 1 (shop) to
							// it.
							shop=new ImageButton(Nativ.getSubSystem()+"Store_??.png", 1, adv);
							Adv.this.addView(shop);
							shop.setZ(5);
							try {
								// Looks up addMe by reflection and runs it on the UI thread; any
								// exception is dropped and the overlay is then never attached.
								Nativ.runOnUIThread(adv.getClass().getMethod("addMe", (Class[])null),adv, (Object[])null);					
							} catch (Exception e) {
							}
						} else {
							destroy();
						}
					} else {
						destroy();
					}
				}				
			});
		} else {
			destroy();
		}
	}

	/**
	 * Needs adv and shop already built by check, since it repaints both.
	 */
	public void addMe() {
		MenuMaster.baseJavaView.addView(this);
		layout();
		repaint();
		adv.repaint();
		shop.repaint();
	}

    /**
     * Fetches the URL with a five-second connect timeout. Text starting with "{" returns a
     * JSONObject, other text returns a trimmed String, and an image type returns an Image if it
     * loads; anything else or any failure returns null.
     */
    private Object requestContent(String url) {
		HttpURLConnection con=null;
    	try {
    		con = (HttpURLConnection)new URL(url).openConnection();
			con.setConnectTimeout(5000);			
			Map<String, List<String>> header = con.getHeaderFields();
			// The HTTP status line is keyed by null; moving it to "null" stops later lookups from
			// tripping over a null key. The copy finds header names in any case, as HTTP has them.
			if (header.containsKey(null)) {
				// the status line comes with a null key; store it under "null"
				Map<String, List<String>> temp=new HashMap<String, List<String>>(header);
				temp.put("null", temp.remove(null));
				header=new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER);
				header.putAll(temp);
			}
	    	byte[] contentBytes=null;
			if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// A known length pre-sizes the array; otherwise the first read sizes it.
				if (header.containsKey("Content-Length")) {
					int contentLength=Integer.parseInt(header.get("Content-Length").get(0));
					if (contentLength>0) {
						contentBytes =  new byte[contentLength];
					}
				}
					// Laden des Responses
				try {
					InputStream is = con.getInputStream();
					int len;
					byte[] buffer=new byte[(contentBytes==null?4096:Math.min(4096, contentBytes.length))];
					int off=0;
					do {
						len = is.read(buffer);
						if (contentBytes==null) {
							contentBytes=new byte[len];
						}
						if (len>0) {
							// Grows the array to exactly off+len when a chunk does not fit; for
							// example 4096 bytes followed by 1000 more grows it to 5096.
							if (off+len>contentBytes.length) {
								byte[] tmp =new byte[off+len];
								System.arraycopy(contentBytes, 0, tmp, 0, off);
								contentBytes=tmp;
							}
							System.arraycopy(buffer, 0, contentBytes, off, len);
							off+=len;								
						}
					} while (len>0);
				} catch (Exception e) {
					Nativ.e("Could not get Content for URL "+url);
				}
			} else {
				Nativ.e("Could not get response from Server for url '"+url+"': " + con.getResponseCode() + " - " + con.getResponseMessage());
			}
    		try {
    			if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
    	    		String contentType="text";
    	    		if (header.containsKey("Content-Type")) {
    	    			contentType = header.get("Content-Type").get(0).toLowerCase();
    	    		}
    	    		// With no header the type counts as text. The charset defaults to utf-8,
    	    		// otherwise it runs up to the next ';', e.g. "text/plain;
    	    		// charset=iso-8859-1;x" gives "iso-8859-1".
    	    		if (contentType.startsWith("text")) {
    	    			String charset="utf-8";    	    			
    	    			int idx=contentType.indexOf("charset=");
    	    			if (idx>-1) {
    	    				idx+=8;
    	    				int idx2=contentType.indexOf(';', idx);
    	    				if (idx2>idx) {
    	    					charset=contentType.substring(idx,idx2);
    	    				} else {
    	    					charset=contentType.substring(idx);    	    					
    	    				}
    	    			}
    	    			String contentString=new String(contentBytes, charset).trim();
    	    			if (contentString.startsWith("{")) {
    	    				return new JSONObject(contentString);
    	    			} else
    	    				return contentString;
    	    		} else if (contentType.startsWith("image")) {
    	    			Image img=new Image(url,contentBytes);
    	    			if (img.loadedSuccessfully) return img;
    	    			return null;
    	    		}    	    		
    			}
    		} catch (Exception e) {
    		}
    	} catch (Exception e) {
    		Nativ.e("Webrequest failed for URL: " + url,e);
    	} finally {
    		if (con!=null) con.disconnect();    		
    	}
		return null;
    }
	@Override
	public void action(int action) {
		// The shop sets count to max; the increment then takes it past max, so the ad is not shown
		// again.
		if (action==1) {//Shop
			Nativ.openBrowser(shopURL);
			count=max;
		}
		count++;
		lastShow = System.currentTimeMillis();
		write();
		removeView(null);
		destroy();
	}

	/**
	 * Loads defaults, then overrides them from "adv" in write's order: version, count, max, until,
	 * image name, shop URL, lastShow. A line that fails to parse is logged and keeps its default;
	 * with no file, the defaults are written.
	 */
	private void read() {
		advName = "/menu/sj_ad_??.png";
		shopURL = "http://www.boardgames.example/SJ/";
		version = 1;
		count = 0;
		max = 3;
		lastShow=System.currentTimeMillis()+1000l*60*60*28;// no ad for the first 28 hours
		try {
			until = DF.parse("2017-01-01-00-00-00");
		} catch (ParseException e1) {
			until = new Date();
		}
		Vector<String> conf = Nativ.readFile("adv");
		if (!conf.isEmpty()) { 
			for (int i=0;i<conf.size();i++) {
				String val=conf.get(i);
				try {
					switch (i) {
					// "V:5" gives version 5; shorter values keep the default.
					case 0:if (val.startsWith("V:") && val.length()>=3) version=Integer.parseInt(val.substring(2));break;
					case 1:count=Integer.parseInt(val);break;
					case 2:max=Integer.parseInt(val);break;
					case 3:until=DF.parse(val);break;
					case 4:advName=val;break;
					case 5:shopURL=val;break;
					case 6:lastShow=Long.parseLong(val);break;
					default:break;
					}
				} catch (Exception e) {
					Nativ.e("Could not read value "+i+" from adv.txt val="+val,e);
				}
			}
		} else {
			write();
		}
	}

	/**
	 * Writes the seven lines in the order read expects.
	 */
	private void write() {
		Vector<String> conf = new Vector<>();
		conf.add("V:"+version);
		conf.add(String.valueOf(count));
		conf.add(String.valueOf(max));
		conf.add(DF.format(until));
		conf.add(advName);
		conf.add(shopURL);
		conf.add(String.valueOf(lastShow));
		Nativ.writeText("adv", conf);
	}

	@Override
	public void destroy() {
		super.destroy();
		// destroy also runs before any image exists, as on the first check.
		if (adv!=null) {
			String name = adv.img.getName();
			// Images with names starting "http" came from requestContent and are unloaded
			// natively; local ones go through MenuMaster.
			if (name.startsWith("http")) {
				Nativ.unloadImage(name);
			} else {
				MenuMaster.unloadImage(name);
			}
			adv.img=null;
		}
		adv=null;
	}
}
