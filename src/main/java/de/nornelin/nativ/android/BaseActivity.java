/*
 * Connects an Android activity to the game's shared NativBaseImpl statics and to the static
 * MenuMaster UI. onCreate publishes the activity. postOnCreate, which onCreate does not call
 * itself, sets up assets, the splash screen and optional modules loaded by reflection (expansion
 * files, GCM, billing). It then builds the framework on a worker thread that hands the view work
 * to the UI thread. Touches on the base view are hit-tested once per pointer-down, and later moves
 * and ups for that pointer go to the same target. Game state is saved to the Bundle and a private
 * file and restored once the menu exists, and stored notifications are read from SQLite in the
 * background.
 */
package de.nornelin.nativ.android;

import android.animation.Animator;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.Window;

import de.nornelin.game.TutorialBoard;
import de.nornelin.gen.GeneralMotionEvent;
import de.nornelin.gen.IntVector;
import de.nornelin.gen.JavaView;
import de.nornelin.gen.Rectangle;
import de.nornelin.menu.BackgroundView;
import de.nornelin.menu.Factory;
import de.nornelin.menu.MSpiel;
import de.nornelin.menu.MUser;
import de.nornelin.menu.MenuData;
import de.nornelin.menu.MenuMaster;
import de.nornelin.nativ.BSWConnection;
import de.nornelin.nativ.ISplashScreen;
import de.nornelin.nativ.Nativ;
import de.nornelin.nativ.NativBaseImpl;
import de.nornelin.server.Async;
import de.nornelin.server.AsyncGame;
import de.nornelin.server.Server;
import de.nornelin.server.ServerThread;
import de.nornelin.server.SpielInformer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * android-Activity base class (generic stuff)
 *
 */
public class BaseActivity extends Activity implements View.OnTouchListener {
	/**
	 * Touch target for one pointer. It holds the AView hit at down, the matrix from the touched
	 * view's coordinates to that view's local ones, and the last local position sent, so moves are
	 * forwarded only when that position changes.
	 */
	public class Hit {
	    /**
	     * Marks a hit that must not get the event. Field initializers run before this body, so
	     * handleEvent ends false. A parent in getHitView then keeps searching lower siblings, and
	     * onTouch falls back to default handling.
	     */
	    public Hit() {
	        handleEvent = false;
        }

		/**
		 * Set when the hit view is the touched view itself. Its event is then the system's own
		 * MotionEvent, which ACTION_UP must not recycle.
		 */
		boolean doNotRecycle = false;
		/**
		 * Last local coordinates delivered to the peer; ACTION_MOVE compares new positions against
		 * them.
		 */
		int lastX = 0;
		int lastY = 0;
		boolean handleEvent = true;
		/**
		 * ev is the event already mapped into v's local space, t the accumulated inverse matrix,
		 * and x, y the local point of the down.
		 */
		public Hit(MotionEvent ev,AView v,Matrix t,int x,int y) {
			event = ev;
			view = v;
			transform = t;
			lastX = x;
			lastY = y;
		}
		MotionEvent event;
		AView view;
		Matrix transform;
	}

	/**
	 * Static, so it outlives a recreated activity in the same process. postOnCreate and
	 * createFramework build the UI only while it is null; otherwise they reattach the existing
	 * base view.
	 */
	public static MenuMaster		menuMaster;				// menu part (entry point into UI)
	/**
	 * Maps a pointer id to its Hit. It is filled at down and pointer-down and emptied at up and
	 * pointer-up.
	 */
	public SparseArray<Hit>			motionTargets 	= new SparseArray<Hit>(10);
	public BSWConnection		    net[] = new BSWConnection[4];
	public IBilling					billing;
	public ISplashScreen 			splashScreen;
	/**
	 * Resting offset of the base view. onBackPressed treats any other y as a moved view and lets
	 * the system handle back.
	 */
	float							preferredX = 0f,preferredY = 0f;
	HashMap<String,Integer> pausedSounds = new HashMap<String,Integer>();
	/**
	 * Replaced by checkKeyboardScroll on every global layout or focus change.
	 */
	Rect			      	visibleRect = new Rect();
	View                    focusedView = null;
	/**
	 * Extras of the launching notification. checkIntentForNotification writes it and
	 * loadNotifications clears it after delivery, both under this object's monitor.
	 */
	protected volatile Hashtable<String,String>		startingNotification;
	/**
	 * Keeps loadNotifications from starting a second background read while one is running.
	 */
	protected volatile boolean		lockNotificationRead = false;
	Thread					uiThread;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both statics point at this instance so shared platform code can reach the activity.
		NativBaseImpl.activity = this;
		NativBaseImpl.baseActivity = this;
	}

	protected void postOnCreate(final Bundle savedInstanceState) {
		// Lifts all StrictMode thread restrictions, so disk and network access on the UI thread is
		// not flagged.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
	    DisplayMetrics dm = getResources().getDisplayMetrics();
	    // Layout reruns only when the screen size changed and the menu already exists.
	    if (dm.widthPixels != NativBaseImpl.screenDimensionWidth ||
	    		dm.heightPixels != NativBaseImpl.screenDimensionHeight) {
	    	NativBaseImpl.screenDimensionWidth = dm.widthPixels;
			NativBaseImpl.screenDimensionHeight = dm.heightPixels;
			if (menuMaster != null)
				MenuMaster.layout();
		}
		preferredX = 0f;
		preferredY = 0f;
		// A cold start from a notification is captured here before the menu exists;
		// loadNotifications delivers it later.
		checkIntentForNotification(getIntent());
		// Prefers the expansion-file asset manager when that class can be constructed. Any
		// reflection failure falls back to the plain wrapper.
		try {
			Class<?> c = Class.forName("de.nornelin.nativ.android.ExpansionfileAssetManagerWrapper");
			Constructor<?> constructor = c.getConstructor(Activity.class);
			NativBaseImpl.assetManager = (AssetManagerWrapper)constructor.newInstance(this);
		} catch (Exception e) {
			NativBaseImpl.assetManager = new AssetManagerWrapper(this);
		}
		NativBaseImpl.paint = new Paint();
		NativBaseImpl.onEditorActionListener = new AOnEditorActionListener ();
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// On the first start in this process, the base view is created and the splash screen
		// shown, with this listener so its touches reach onTouch. Otherwise the surviving base
		// view is re-added to the frame layout.
		if (menuMaster == null) {
			NativBaseImpl.base = new AView(this);
			splashScreen = Factory.getSplashScreen();
			if (splashScreen != null) {
				NativBaseImpl.fl.addView((View)((JavaView)splashScreen).nativUIView);
				((JavaView)splashScreen).layout();
				((View)((JavaView)splashScreen).nativUIView).setOnTouchListener(this);
            }
		} else
			Nativ.addView(NativBaseImpl.fl, NativBaseImpl.base);
		NativBaseImpl.base.setOnTouchListener(this);
		// A keyboard appearing or hiding triggers a global layout. Both layout and focus changes
		// recompute the visible frame and the focused field.
		NativBaseImpl.fl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
 				public void onGlobalLayout() {
 					checkKeyboardScroll();
				}
			});
		NativBaseImpl.fl.getViewTreeObserver().addOnGlobalFocusChangeListener(new ViewTreeObserver.OnGlobalFocusChangeListener() {
				@Override
				public void onGlobalFocusChanged(View oldFocus, View newFocus) {
					checkKeyboardScroll();
				}});
        // Stays false only when ExpansionFileHandler.handleOnCreate explicitly returns false. A
        // missing class or any other result lets the framework be built now.
        boolean downloadDoneOrNotNeeded;
		try {
			Nativ.d("Activity: Try to load: de.nornelin.nativ.android.ExpansionFileHandler");
			Class<?> c = Class.forName("de.nornelin.nativ.android.ExpansionFileHandler");
			Method m = c.getMethod("handleOnCreate",Activity.class);
			Boolean retValue = (Boolean)m.invoke(null, this);
			if (retValue != null && retValue == false)
				downloadDoneOrNotNeeded = false;
			else
				downloadDoneOrNotNeeded = true;
		} catch (Exception e) {
			downloadDoneOrNotNeeded = true;
			Nativ.i("Activity: Did not load: de.nornelin.nativ.android.ExpansionFileHandler");
		}
		try {
			Nativ.d("Activity: Try to load: de.nornelin.nativ.android.GcmHandler");
			Class<?> c = Class.forName("de.nornelin.nativ.android.GcmHandler");
			Method m = c.getMethod("handleOnCreate",BaseActivity.class);
			m.invoke(null, this);
		} catch (Exception e) {
			Nativ.i("Activity: Did not load: de.nornelin.nativ.android.GcmHandler");
		}
		// BillingGoogle is tried first and IapManager second. If both load, the second replaces
		// the first; if neither loads, billing stays null and every billing call is skipped.
		try {
			Nativ.d("Activity: Try to load: de.nornelin.nativ.android.BillingGoogle");
			Class<?> c = Class.forName("de.nornelin.nativ.android.BillingGoogle");
			Constructor<?> con = c.getConstructor(BaseActivity.class);
			billing = (IBilling)con.newInstance(this);
		} catch (Exception e) {
			Nativ.i("Activity: Did not load: de.nornelin.nativ.android.BillingGoogle");
		}
        try {
			Nativ.d("Activity: Try to load: de.nornelin.nativ.android.amazon.IapManager");
			Class<?> c = Class.forName("de.nornelin.nativ.android.amazon.IapManager");
			Constructor<?> con = c.getConstructor(BaseActivity.class);
			billing = (IBilling)con.newInstance(this);
		} catch (Exception e) {
			Nativ.i("Activity: Did not load: de.nornelin.nativ.android.amazon.IapManager");
		}
		if (billing != null)
			billing.onCreate(this, savedInstanceState);
		// When downloadDoneOrNotNeeded is false, the framework is not started here. With a splash
		// screen, the worker waits 500 ms before createFramework, which posts the view work to the
		// UI thread.
		if (downloadDoneOrNotNeeded) {
			new Thread(new Runnable() {public void run() {
				if (splashScreen != null)
					try {
						Thread.sleep(500);
					} catch (InterruptedException e1) {
					}
				createFramework(savedInstanceState);
			}}).start();
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A running activity may receive a notification intent here; the handled flag in the
		// intent stops a second pass.
		checkIntentForNotification(intent);
	}
	
	/**
	 * Handles a launch from a notification once: the handled flag is written into the intent so a
	 * later re-check of the same intent skips it. The keys lose their 16-character "de.nornelin.msg."
	 * prefix.
	 */
	protected synchronized void checkIntentForNotification(Intent intent) {
		if (intent != null) {
			Bundle b = intent.getExtras();
			if (b != null) {
				String gameId = b.getString("de.nornelin.msg.gameId");
				String spielId = b.getString("de.nornelin.msg.spielId");
				// Only intents carrying a gameId or spielId are treated as notifications.
				if (gameId != null || spielId != null) {
					String notificationHandled = b.getString("de.nornelin.msg.notificationHandled");
					if (notificationHandled == null) {
                        intent.putExtra("de.nornelin.msg.notificationHandled","true"); // do only once
                        startingNotification = new Hashtable<String,String>();
						for (String msgKey:b.keySet())
							if (msgKey.startsWith("de.nornelin.msg."))
 							startingNotification.put(msgKey.substring(16),b.getString(msgKey));
                        // loadNotifications does nothing while menuMaster is null. On a cold start
                        // the notification waits for createFramework, which calls it again.
                        // cancelAll removes every notification this app shows.
                        loadNotifications();
						NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
						notificationManager.cancelAll();
					}
				}
			}
		}
	}

	/**
	 * Reports the visible window frame to MenuMaster. For a focused AEditText with a peer it also
	 * passes the field's rectangle; for any other focus it passes null for both.
	 */
	public void checkKeyboardScroll() {
		Rect     rect = new Rect();
		Window window = getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rect);
		View focus = NativBaseImpl.base.getFocusedChild();
		boolean quit = false;
		// Walks down the focused-child chain until reaching a non-group or a group with no focused
		// child.
		while (!quit) 
			if (focus instanceof ViewGroup) {
				View nextFocus = ((ViewGroup)focus).getFocusedChild();
				if (nextFocus != null)
					focus = nextFocus;
				else
					quit = true;
			} else
				quit = true;
        visibleRect = rect;
        focusedView = focus;
        // Scale is applied around the view's centre, so the scaled left edge is x + hw - hw*scale.
        // Example: x 100, width 200, scale 0.5 gives 100 + 100 - 50 = 150 and a width of 100.
        if (focusedView != null && 
            focusedView instanceof AEditText && 
            ((AEditText)focusedView).peer != null) {
            float scalex = focusedView.getScaleX();
            float scaley = focusedView.getScaleY();
            float hw = focusedView.getWidth()/2.0f,
                hh = focusedView.getHeight()/2.0f;
            float x = focusedView.getX()+hw - hw*scalex,
                y = focusedView.getY()+hh - hh*scaley;
            // Each IAView ancestor below the base java view scales the running position about its
            // own centre and adds its offset, and the scales multiply. Example: a parent at x 20,
            // width 400, scale 1 turns 150 into 150*1 + 20 + 200 - 200 = 170.
            ViewParent p = focusedView.getParent();
            while (p instanceof IAView && p != MenuMaster.baseJavaView.nativUIView) {
                float sx = ((View)p).getScaleX(),
                    sy = ((View)p).getScaleY();
                hw = ((View)p).getWidth()/2.0f;
                hh = ((View)p).getHeight()/2.0f;
                scalex *= sx;
                scaley *= sy;
                x = x*sx + (((View)p).getX()+hw - hw*sx);
                y = y*sy + (((View)p).getY()+hh - hh*sy);
                p = p.getParent();
            }
            MenuMaster.onVisibleScreenRectChanged(new Rectangle(visibleRect.left,visibleRect.top,visibleRect.width(),visibleRect.height()),(JavaView)((AEditText)focusedView).peer,new Rectangle((int)x,(int)y,(int)(focusedView.getWidth()*scalex),(int)(focusedView.getHeight()*scaley)));
        } else
            MenuMaster.onVisibleScreenRectChanged(new Rectangle(visibleRect.left,visibleRect.top,visibleRect.width(),visibleRect.height()),null,null);
	}

	/**
	 * Called from the worker thread started in postOnCreate.
	 */
	public void createFramework(final Bundle savedInstanceState) {
		if (menuMaster == null) {
			runOnUiThread(new Runnable() {public void run() {
				// The menu is created and laid out before saved state is restored, and only then
				// is the base view attached and the splash removed. loadNotifications comes last
				// because it needs menuMaster.
				menuMaster = new MenuMaster();
				menuMaster.createFramework(NativBaseImpl.base);
				try {
					// Sends the push registration id when GcmHandler exists; failures are ignored.
					Class<?> c = Class.forName("de.nornelin.nativ.android.GcmHandler");
					Method m = c.getMethod("sendRegistrationIdToBackend");
					m.invoke(null);
				} catch (Exception e) {
				}
                MenuMaster.layout();
				doRestoreInstanceState(savedInstanceState);
				if (splashScreen != null)
					NativBaseImpl.base.setOnTouchListener(BaseActivity.this);
				Nativ.addView(NativBaseImpl.fl, NativBaseImpl.base);
				if (splashScreen != null) {
					Nativ.removeFromSuperview(((JavaView)splashScreen).nativUIView);
					splashScreen = null;
				}
				if (!menuMaster.running)
					menuMaster.start();
				loadNotifications();
			}});
		} else {
		    // With an existing menu, only saved state is restored, on the calling thread.
		    doRestoreInstanceState(savedInstanceState);
        }
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null)
			super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Reads what onSaveInstanceState wrote. It does nothing before MenuMaster.initDone or when no
	 * "spiel" entry exists, for example after the save was cleared.
	 */
	protected void doRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null && MenuMaster.initDone) {
			MSpiel spiel = (MSpiel) savedInstanceState.getSerializable("spiel");
			if (spiel != null) {
				MenuData.spiel = (MSpiel) savedInstanceState.getSerializable("spiel");
				int pgNo = savedInstanceState.getInt("page");
				IntVector pageStack = new IntVector(savedInstanceState.getIntArray("pageStack"), 1);
				// Only a game page needs its server rebuilt. Local, tutorial and host games come
				// back from localInformer.save and the saved player list.
				if (MenuMaster.backGrounds[pgNo].isGamePage()) {
					MenuMaster.server.setModus(savedInstanceState.getInt("serverModus"));
					switch (MenuMaster.server.modus) {
						case Server.MODUS_LOCAL:
						case Server.MODUS_TUTORIAL:
						case Server.MODUS_NETWORK_HOST:
							MenuMaster.server.reset();
							ObjectInputStream ois = null;
							boolean ok = false;
							try {
								ois = new ObjectInputStream(openFileInput("localInformer.save"));
								SpielInformer infi = (SpielInformer)ois.readObject();
								if (infi != null) {
									ok = true;
									MenuMaster.server.localGame = infi;
									if (MenuMaster.server.modus == Server.MODUS_TUTORIAL)
										((TutorialBoard)MenuMaster.server.localBoard).setCurrentStep(savedInstanceState.getInt("tutorialStep"));
									int anzPlayer = savedInstanceState.getInt("playerAnz");
									for (int i = 0; i < anzPlayer; i++) {
										String str = "playerMUser"+i;
										MUser u = MUser.getUser(savedInstanceState.getString(str));
										// An unknown user is accepted only when the saved player
										// type is 4. It is then recreated as a new MUser with the
										// saved name and bot set to -2; any other type abandons
										// the restore and resets the server.
										if (u == null) {
											// Try for Bot
											if (savedInstanceState.getInt("playerType"+i) != 4) {
												ok = false;
												MenuMaster.server.reset();
												break;
											}
											u = new MUser();
											u.name = savedInstanceState.getString(str);
											u.bot = -2;
										}
										ServerThread st = Factory.createPlayer(savedInstanceState.getInt("playerType" + i), u);
										// A player that cannot be created ends the whole restore
										// here, leaving pages and background state untouched.
										if (st == null)
											return;
										MenuMaster.server.player.add(st);
										st.playing = savedInstanceState.getInt("playerPlaying" + i);
									}
								}
							} catch (Exception e) {
								Nativ.e("",e);
							} finally {
								if (ois != null)
									try {
										ois.close();
									} catch (IOException e) {
									}
							}
							// On failure the menu falls back to page 0 with an empty page stack.
							if (ok) {
								MenuMaster.server.initRestart(MenuData.spiel);
								MenuMaster.server.localGame.sendComplete();
							} else {
								pgNo = 0;
								pageStack.removeAllElements();
							}
							break;
						case Server.MODUS_ASYNC:
							// An async game needs the saved user to still exist; a new Async
							// session is built from that user's online name and password.
							MUser u = MUser.getUser(savedInstanceState.getString("asyncUser"));
							if (u != null) {
								AsyncGame game = (AsyncGame) savedInstanceState.getSerializable("asyncGame");
								u.async = new Async(Factory.getAsyncGameName(), u.onlineName, u.onlinePwd);
								MenuMaster.server.startAsyncGame(game, u);
							} else {
								pgNo = 0;
								pageStack.removeAllElements();
							}
							break;
					}
				}
				// Each background gets the state array saved under its own index; absent keys
				// yield null.
				for (int i = 0; i < MenuMaster.backGrounds.length; i++)
					MenuMaster.backGrounds[i].restoreState((Object[]) savedInstanceState.getSerializable("backGroundViewState" + i));
				// curPage becomes the stack's last element, or 0 for an empty stack, before
				// setPage(pgNo). When pgNo is 0, the saved stack is not installed.
				MenuMaster.curPage = pageStack.isEmpty() ? 0 : pageStack.lastElement();
				MenuMaster.setPage(pgNo);
				if (pgNo != 0)
					MenuMaster.pageStack = pageStack;
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (menuMaster != null) {
			int pgNo = MenuMaster.curPage;
			// Nothing is saved while curPage lies outside the backgrounds array, for example at
			// -1.
			if (pgNo >= 0  && pgNo < MenuMaster.backGrounds.length) {
				BackgroundView pg = MenuMaster.backGrounds[pgNo];
				outState.putIntArray("pageStack", MenuMaster.pageStack.getArray());
				if (pg.isGamePage()) {
					outState.putInt("serverModus", MenuMaster.server.modus);
					switch (MenuMaster.server.modus) {
					case Server.MODUS_LOCAL:
					case Server.MODUS_TUTORIAL:
					case Server.MODUS_NETWORK_HOST:
						if (MenuMaster.server.modus == Server.MODUS_TUTORIAL)
							outState.putInt("tutorialStep", ((TutorialBoard)MenuMaster.server.localBoard).getCurrentStep());
						{
						int anzPlayer = MenuMaster.server.player.size();
						outState.putInt("playerAnz", anzPlayer);
						for (int i = 0; i < anzPlayer; i++) {
							ServerThread st = MenuMaster.server.player.get(i);
							// A player without a thread or user makes the whole state
							// unrestorable. The bundle is emptied, including what super saved, and
							// nothing else is written, not even the game file.
							if (st == null || st.getMuser() == null) {
								// restore should not work then
								outState.clear();
								return;
							}
							outState.putString("playerMUser" + i, st.getMuser().name);
							// When kiebitz is set, -1 is stored instead of the playing value.
							outState.putInt("playerPlaying" + i, st.kiebitz?-1:st.playing);
							outState.putInt("playerType" + i, st.type);
						}
					}
						OutputStream os = null;
						try {
							// The game is serialized into memory before the file is opened, so a
							// serialization failure leaves the previous localInformer.save
							// untouched.
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							ObjectOutputStream oos = new ObjectOutputStream(baos);
							oos.writeObject(MenuMaster.server.localGame);
							oos.close();
							os = openFileOutput("localInformer.save", Context.MODE_PRIVATE);
							os.write(baos.toByteArray());
						} catch (Exception e) {
							Nativ.e("", e);
						} finally {
							if (os != null)
								try {
									os.close();
								} catch (IOException e) {
								}
						}
					break;
					case Server.MODUS_ASYNC:
						outState.putSerializable("asyncGame", MenuMaster.server.asyncGame);
						outState.putString("asyncUser", MenuMaster.server.asyncUser.name);
					}
				}
				outState.putInt("page", pgNo);
				outState.putSerializable("spiel", MenuData.spiel);
				for (int i = 0; i < MenuMaster.backGrounds.length; i++) {
				    Serializable params[] = MenuMaster.backGrounds[i].storeState();
					if (params != null)
						outState.putSerializable("backGroundViewState" + i, params);
				}
				// Menu data is also written out on every save.
				MenuData.writeData();
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false shows no options menu.
		return false;
	}

	@Override
	protected void onResume() {
	    // Same size check as in postOnCreate: layout reruns only on a changed size with an
	    // existing menu.
	    DisplayMetrics dm = getResources().getDisplayMetrics();
	    if (dm.widthPixels != NativBaseImpl.screenDimensionWidth ||
	    		dm.heightPixels != NativBaseImpl.screenDimensionHeight) {
	    	NativBaseImpl.screenDimensionWidth = dm.widthPixels;
	    	NativBaseImpl.screenDimensionHeight = dm.heightPixels;
			if (menuMaster != null)
				MenuMaster.layout();
		}
		// Optional modules are called reflectively and skipped silently when absent.
		try {
			Class<?> c = Class.forName("de.nornelin.nativ.android.GcmHandler");
			Method m = c.getMethod("checkPlayServices",BaseActivity.class);
			m.invoke(null, this);
		} catch (Exception e) {
		}
        try {
            Class<?> c = Class.forName("de.nornelin.nativ.android.ExpansionFileHandler");
            Method m = c.getMethod("handleOnResume",Activity.class);
            m.invoke(null, this);
        } catch (Exception e) {
        }
		// Restarts the menu loop that onPause stopped.
		if (menuMaster != null && !menuMaster.running)
			menuMaster.start();
		loadNotifications();
		restartAllSounds();
		if (billing != null)
			billing.onResume(this);
		if (menuMaster != null)
			AdMobHandler.onResume();
		// super.onResume runs last, after all game-side resume steps.
		super.onResume();
	}

	/**
	 * Delivers notifications stored in notifications.db on a background task, then the launch
	 * notification. Skipped when there is no menu or a read is already running.
	 */
	protected void	loadNotifications() {
		if (menuMaster != null && !lockNotificationRead) { // we do not want to get nested
			lockNotificationRead = true;
			new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						// Falls back to "noId" so the equals check below never sees a null
						// starting id.
						String startingId = startingNotification != null?startingNotification.get("gameId"):null;
						if (startingId == null)
							startingId = "noId";
						SQLiteDatabase db = getApplicationContext().openOrCreateDatabase("notifications.db", Context.MODE_PRIVATE, null);
						// Checks sqlite_master for a notifications table; without one, only the
						// launch notification is handled.
						Cursor c = db.query("sqlite_master", new String[]{"name"}, "name = ?", new String[]{"notifications"}, null, null, null);
						if (c.getCount() != 0) {
							c.close();
 							// Reads only ids with locked 0; each id's key/value rows form one
 							// message.
 							c = db.query("notificationids", new String[]{"id"}, "locked = ?", new String[]{"0"}, null, null, null);
							while (c.moveToNext()) {
								String whereArg = "id = ?";
								String[] whereParam = new String[]{String.valueOf(c.getInt(0))};
								Hashtable<String, String> content = new Hashtable<String, String>();
								Cursor c2 = db.query("notifications", new String[]{"msgkey", "msgvalue"}, whereArg, whereParam, null, null, null);
								while (c2.moveToNext())
									content.put(c2.getString(0), c2.getString(1));
								c2.close();
								// Stops at the message whose gameId matches the launch
								// notification, leaving it and later rows stored. Earlier messages
								// are passed with 0 on this background thread and then deleted.
								if (menuMaster == null || startingId.equals(content.get("gameId")))
									break;
								menuMaster.receiveNotification(content, 0);
								db.delete("notifications", whereArg, whereParam);
								db.delete("notificationids", whereArg, whereParam);
							}
							c.close();
							// The lock is released before the launch notification is posted to the
							// UI thread with 1.
							lockNotificationRead = false;
							if (menuMaster != null && startingNotification != null) {
								final Hashtable<String, String> note = startingNotification;
								runOnUiThread(new Runnable() {
									public void run() {
										menuMaster.receiveNotification(note, 1);
									}
								});
								// Cleared only if no newer launch notification replaced it
								// meanwhile. This uses the same monitor as
								// checkIntentForNotification.
								synchronized (BaseActivity.this) {
									if (startingNotification == note)
										startingNotification = null;
								}
							}
							db.close();
                            NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
                            notificationManager.cancelAll();
						} else {
							// No table: only the launch notification is posted, and shown
							// notifications are cancelled as in the other branch.
							lockNotificationRead = false;
							if (menuMaster != null && startingNotification != null) {
								final Hashtable<String, String> note = startingNotification;
								runOnUiThread(new Runnable() {
									public void run() {
										menuMaster.receiveNotification(note, 1);
									}
								});
								synchronized (BaseActivity.this) {
									if (startingNotification == note)
										startingNotification = null;
								}
							}
                            NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
                            notificationManager.cancelAll();
							c.close();
							db.close();
						}
						return null;
					}
				}.execute((Void) null);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Releases billing and ads, disconnects and clears both network connections, then shuts
		// down async work.
		if (billing != null)
			billing.onDestroy(this);
		if (menuMaster != null)
			AdMobHandler.onDestroy();
		if (Server.network != null) {
			Server.network.disconnect();
			Server.network = null;
		}
		if (Server.networkServer != null) {
			Server.networkServer.disconnect();
			Server.networkServer = null;
		}
		MenuMaster.shutdownAsync();
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		// The expansion handler and billing each get the stop callback when present.
		try {
			Class<?> c = Class.forName("de.nornelin.nativ.android.ExpansionFileHandler");
			Method m = c.getMethod("handleOnStop",Activity.class);
			m.invoke(null, this);
		} catch (Exception e) {
		}
		if (billing != null)
			billing.onStop(this);
		super.onStop();
	}

	@Override
	protected void onPause() {
        // Stops the menu loop. Running animations are ended over an array copy of the keys, so the
        // loop does not iterate the live key set while end() runs.
        if (menuMaster != null && menuMaster.running) {
            menuMaster.stop();
            Animator anims[] = NativBaseImpl.runningAnimations.keySet().toArray(new Animator[NativBaseImpl.runningAnimations.size()]);
            for (Animator anim:anims)  // Stop running animations
                anim.end();
            AdMobHandler.onPause();
        }
		// Positions are recorded so onResume can continue each sound where it stopped.
		pauseAllSounds();
		if (billing != null)
			billing.onPause(this);
		// The sound pool is released on every pause and set to null.
		if (NativBaseImpl.soundPool != null) {
			NativBaseImpl.soundPool.release();
			NativBaseImpl.soundPool = null;
		}
		MenuMaster.shutdownAsync();
		super.onPause();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		DisplayMetrics dm = getResources().getDisplayMetrics();
	    if (dm.widthPixels != NativBaseImpl.screenDimensionWidth ||
	    		dm.heightPixels != NativBaseImpl.screenDimensionHeight) {
	    	NativBaseImpl.screenDimensionWidth = dm.widthPixels;
	    	NativBaseImpl.screenDimensionHeight = dm.heightPixels;
		}
		if (splashScreen != null && ((View)((JavaView)splashScreen).nativUIView).getParent() != null)
			((JavaView)splashScreen).layout();
		else
			if (menuMaster != null)
				MenuMaster.layout();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// ACTION_MASK strips the pointer index from the action.
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		Hit hit = null;
		switch (action) {
			// ACTION_DOWN clears stale targets and falls through into ACTION_POINTER_DOWN.
			case MotionEvent.ACTION_DOWN:
				if (motionTargets.size() > 0) {
					Nativ.e("Activity: motionTargets not empty!");
					motionTargets.clear();
				}
			case MotionEvent.ACTION_POINTER_DOWN:
				// Takes the id of the pointer going down and finds its current index so the hit
				// test uses its position.
				int id = event.getPointerId(getIndex(event));
				int idx = 0;
				for (int i = 0; i < event.getPointerCount(); i++)
					if (event.getPointerId(i) == id) {
						hit = getHitView(v, event, id, i);
						idx = i;
						break;
					}
				// With no AView and peer under the pointer, default handling applies and the
				// pointer gets no target.
				if (hit == null || !hit.handleEvent || hit.view == null || hit.view.peer == null)
					return super.onTouchEvent(event);
				motionTargets.append(id, hit);
				((JavaView)hit.view.peer).touchEvent(id, hit.lastX, hit.lastY, (int)event.getX(idx), (int)event.getY(idx), GeneralMotionEvent.ACTION_DOWN);
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				// Up goes to the target chosen at down even if the pointer has left it. The stored
				// down event is recycled unless it is the system's.
				id = event.getPointerId(getIndex(event));
				hit = motionTargets.get(id);
				if (hit == null || !hit.handleEvent)
					return super.onTouchEvent(event);
				motionTargets.remove(id);
				if (!hit.doNotRecycle)
					hit.event.recycle();
				for (int i = 0; i < event.getPointerCount(); i++)
					if (event.getPointerId(i) == id) {
						MotionEvent ev = MotionEvent.obtain(event);
						// The stored matrix maps the touched view's coordinates into the target's
						// local space.
						ev.transform(hit.transform);
						((JavaView)hit.view.peer).touchEvent(id, (int)ev.getX(i), (int)ev.getY(i), (int)event.getX(i), (int)event.getY(i), GeneralMotionEvent.ACTION_UP);
						ev.recycle();
						break;
					}
				return true;
			case MotionEvent.ACTION_MOVE:
				boolean changed = false;
				// Every tracked pointer is checked, and one reports only when its local position,
				// truncated to int, has changed.
				for (int i = 0; i < event.getPointerCount(); i++) {
					id = event.getPointerId(i);
					hit = motionTargets.get(id);
					if (hit != null) {
						MotionEvent ev = MotionEvent.obtain(event);
						ev.transform(hit.transform);
						int x = (int) ev.getX(i),
							y = (int) ev.getY(i);
						if (hit.lastX != x || hit.lastY != y) {
							hit.lastX = x;
							hit.lastY = y;
							((JavaView) hit.view.peer).touchEvent(id, x, y, (int) event.getX(i), (int) event.getY(i), GeneralMotionEvent.ACTION_MOVE);
							changed = true;
						}
						ev.recycle();
					}
				}
				// When nothing changed, the move falls through to default handling.
				if (changed)
					return true;
			default:
				return super.onTouchEvent(event);
		}
	}

	/**
	 * Hit-tests from the root with an identity matrix. When the root itself is hit, its Hit holds
	 * the original event, hence doNotRecycle.
	 */
	public Hit getHitView(View v,MotionEvent ev,int id,int idx) {
		Hit ret = getHitView(v, new Matrix(), ev, id, idx);
		if (ret != null && ret.view == v)
			ret.doNotRecycle = true;
		return ret;
	}

	/**
	 * Recursive hit test. It returns null when the point lies outside v, and a Hit with
	 * handleEvent false when v is ignored, invisible, or a non-AView with no hit child. Otherwise
	 * it returns the deepest AView hit. Children are searched from last to first, so the topmost
	 * child wins.
	 */
	public Hit getHitView(View v, Matrix t, MotionEvent ev, int id, int idx) {
		Hit ret = null;
		if (!(v instanceof AView))
			;
		boolean ignoreEvent = false;
		if (v instanceof AView) {
			JavaView jv = (JavaView) ((AView) v).peer;
			if (jv != null && (jv.ignoreEvent || !jv.isVisible()))
				ignoreEvent = true;
		}
		if (!ignoreEvent) {
			Rectangle fr = new Rectangle(0, 0, v.getWidth(), v.getHeight());
			PointF p = new PointF(ev.getX(idx), ev.getY(idx));
			if (fr.contains((int)p.x, (int)p.y)) {
				if (v instanceof ViewGroup) {
					ViewGroup vg = (ViewGroup) v;
					for (int i = vg.getChildCount() - 1; i >= 0; i--) { // last view is highest!
						View vChild = vg.getChildAt(i);
						MotionEvent transEvent = MotionEvent.obtain(ev);
						// Builds the child's full matrix, a translation to its left and top
						// combined with its own matrix, and inverts it to map v's coordinates to
						// the child's. Example: a child at left 50, top 30 with an identity matrix
						// maps (60,40) to (10,10).
						Matrix im = new Matrix();
						Matrix om = new Matrix(vChild.getMatrix());
						im.setTranslate(vChild.getLeft(), vChild.getTop());
						om.setConcat(im, om);
						om.invert(im);
						transEvent.transform(im);
						ret = getHitView(vChild, t, transEvent, id, idx);
						if (ret != null && ret.handleEvent) {
							// On the way back up, each level appends its inverse to t, so t ends
							// up mapping root coordinates to the hit view. The transformed event
							// stays referenced by the Hit, so it is not recycled here.
							t.setConcat(t, im);
							return ret;
						}
						transEvent.recycle();
					}
				}
				if (ret == null || !ret.handleEvent)
					if (v instanceof AView)
						ret = new Hit(ev, (AView) v, t, (int)p.x, (int)p.y);
					else
						ret = new Hit();
			}
		} else
			ret = new Hit();
		return ret;
	}

	/**
	 * Example: ACTION_POINTER_DOWN for pointer index 1 is 0x0105, and (0x0105 & 0xff00) >> 8 = 1.
	 */
	public int getIndex(MotionEvent event) {
		return (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
	}
	
	@Override
	public void onBackPressed() {
		// The default back action runs when the base view is moved from preferredY or page 0 asks
		// to close the app. Otherwise the current page handles back.
		if (NativBaseImpl.base.getY() != preferredY ||
			(MenuMaster.curPage == 0 && MenuMaster.backGrounds[0].closeAppOnBack()))
		    super.onBackPressed();
		else
			if (MenuMaster.backGrounds != null && MenuMaster.curPage > -1)
				MenuMaster.backGrounds[MenuMaster.curPage].back();
	}

	/**
	 * Pauses every playing MediaPlayer and remembers its name and position. The map is cleared
	 * first, so only the latest pause counts.
	 */
	public void pauseAllSounds() {
        pausedSounds.clear();
        for (MediaPlayer snd:NativBaseImpl.revSoundMap.keySet())
            if (snd.isPlaying()) {
                snd.pause();
                pausedSounds.put(NativBaseImpl.revSoundMap.get(snd),snd.getCurrentPosition());
            }
	}
	
	/**
	 * Looks sounds up by name in soundMap, so names no longer present there are skipped.
	 */
	public void restartAllSounds() {
		for (String name:pausedSounds.keySet()) {
			MediaPlayer snd = NativBaseImpl.soundMap.get(name);
			if (snd != null) {
				snd.seekTo(pausedSounds.get(name));
				snd.start();
			}
		}
	}

	@Override
    protected void onActivityResult(
			int requestCode,
			int resultCode,
			Intent data) {
		// Passes the result to BillingGoogle.handleActivityResult by reflection on the billing
		// object; any failure is logged.
		if (billing != null) {
			try {
				Class<?> c = Class.forName("de.nornelin.nativ.android.BillingGoogle");
				Method m = c.getMethod("handleActivityResult", int.class, int.class, Intent.class);
				m.invoke(billing, requestCode, resultCode, data);
			} catch (Exception e) {
				Nativ.e("", e);
			}
		}
	}
	
	private static Class<?> mainActivityClass;
	/**
	 * Resolves the class of the package's launcher activity and caches it after the first
	 * successful lookup. A failed lookup logs, returns null and is retried on the next call.
	 */
	public static Class<?> getMainActivityClass(Context context) {
		if (mainActivityClass == null) {
			String packageName = context.getPackageName();
			Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
			String className = launchIntent.getComponent().getClassName();
			try {
				mainActivityClass = Class.forName(className);
			} catch (ClassNotFoundException e) {
				Nativ.e("", e);
			}
		}
		return mainActivityClass;
	}
}
