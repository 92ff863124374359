/*
 * Connects the platform-neutral INativ calls to Android. It moves views, runs animations, draws on
 * a Canvas, loads images, sounds and fonts, handles private files, the network, JSON and logging.
 * Calls that change views are posted to the UI thread through the static activity, so their
 * effects show up later than the call returns. Images are cached in imgs under their names, and
 * their hiRes/loRes flags tell the draw and size methods how to map bitmap pixels to logical
 * sizes. Nothing in this class assigns activity, assetManager, paint, baseActivity or the screen
 * dimensions, so they must be set before any method that uses them runs.
 */
package de.nornelin.nativ;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.InputType;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import de.nornelin.gen.CircularImageView;
import de.nornelin.gen.GenericAnimatedImage;
import de.nornelin.gen.Image;
import de.nornelin.gen.JavaView;
import de.nornelin.gen.NativAnimation;
import de.nornelin.gen.Network;
import de.nornelin.gen.Rectangle;
import de.nornelin.gen.TextInputListener;
import de.nornelin.menu.BackgroundMusicPlayer;
import de.nornelin.menu.Factory;
import de.nornelin.menu.MenuMaster;
import de.nornelin.nativ.android.AAnimatedImage;
import de.nornelin.nativ.android.AEditText;
import de.nornelin.nativ.android.AView;
import de.nornelin.nativ.android.AWebView;
import de.nornelin.nativ.android.AndroidImage;
import de.nornelin.nativ.android.AssetManagerWrapper;
import de.nornelin.nativ.android.BaseActivity;
import de.nornelin.nativ.android.IAView;
import de.nornelin.server.Data;
import de.nornelin.server.Vect;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

/**
 * Concrete subclasses inherit the per-instance caches (imgs, fonts, colorfilterTable), while the
 * view, activity, paint and sound handles are static and shared by all instances.
 */
abstract public class NativBaseImpl implements INativ {
	/**
	 * Root view group; setViewClipped invalidates it after a change so the new clipping is
	 * redrawn.
	 */
	public static ViewGroup base;
	/**
	 * Every UI-thread post, file operation, package lookup and dialog goes through this activity,
	 * so it must be set before those methods are called.
	 */
	public static Activity activity;
	MenuMaster framework;
	public static BaseActivity baseActivity;
	public static FrameLayout fl;
	/**
	 * Attached to each "TextField" view that createView builds, so all text fields share one IME
	 * action handler.
	 */
	public static TextView.OnEditorActionListener onEditorActionListener;

	/**
	 * Built on first use in getColorfilteredImage, with a saturation-0 color matrix, and reused
	 * for every later call.
	 */
	Paint grayPaint;

	public final int TYPE_TEST = 0;
	public final int TYPE_REAL = 1;
	public final int TYPE = 1;

	/**
	 * Holds the image behind the most recent createOffScreen canvas until storeOffScreen names and
	 * caches it; another createOffScreen before that replaces it.
	 */
	public AndroidImage bu;
	/**
	 * Image cache keyed by name. Several names may point to the same AndroidImage (storeImage,
	 * storeOffScreen), which is why unloadImage only recycles a bitmap when no other key still
	 * refers to it.
	 */
	public Hashtable<String, AndroidImage> imgs = new Hashtable<String, AndroidImage>();
	/**
	 * Typefaces resolved by getTypeface, keyed by the requested font name; failed lookups are not
	 * stored.
	 */
	public Hashtable<String, Typeface> fonts = new Hashtable<String, Typeface>();

	public static AssetManagerWrapper assetManager;

	/**
	 * Created on the first playSoundFX call, together with soundFxMap.
	 */
	public static SoundPool soundPool;

	Hashtable<String, Object> sounds = new Hashtable<String, Object>();

	final long availableMemory = Runtime.getRuntime().maxMemory();

	public static int screenDimensionWidth;
	public static int screenDimensionHeight;

	/**
	 * Used for every bitmap draw and for the rescaling done in loadImage; the alpha variants copy
	 * it instead of changing it, so it always draws at full opacity.
	 */
	Paint imageDrawPaint = new Paint(Paint.ANTI_ALIAS_FLAG
			| Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

	/**
	 * Single paint shared by all shape and text primitives. Color, stroke width, typeface, size
	 * and alignment stay set between calls, so each draw uses whatever the last setColor,
	 * setLineStyle or drawString left behind; only the style is saved and restored.
	 */
	static public Paint paint;
	/**
	 * Reused by drawString to hold the metrics of the current typeface and size.
	 */
	Paint.FontMetrics fm = new Paint.FontMetrics();

	/**
	 * Sensor-based orientation values meant as arguments for setScreenOrientation.
	 */
	public final int SCREEN_ORIENTATION_LANDSCAPE = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
	public final int SCREEN_ORIENTATION_PORTRAIT = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
	public final int SCREEN_ORIENTATION_FREE = ActivityInfo.SCREEN_ORIENTATION_SENSOR;

	/**
	 * Links each started ObjectAnimator to its NativAnimation. The entry is added before start so
	 * the start and update listeners can find it, and removed in onAnimationEnd so the finish
	 * logic runs once.
	 */
	static public Hashtable<Animator, NativAnimation> runningAnimations = new Hashtable<Animator, NativAnimation>();

	/**
	 * loadSample fills soundMap and revSoundMap together, so each prepared player can be found by
	 * name and each name by player. callbackSample relies on the reverse map to report which sound
	 * finished.
	 */
	public static HashMap<String, MediaPlayer> soundMap = new HashMap<String, MediaPlayer>();
	public static HashMap<MediaPlayer, String> revSoundMap = new HashMap<MediaPlayer, String>();

	/**
	 * One multiply-filter Paint per color, created on demand by getColorfilteredImage.
	 */
	Hashtable<Integer, Paint> colorfilterTable = new Hashtable<Integer, Paint>();

	/**
	 * Thresholds compared with Factory.getLogLevel(): a configured level of 1 lets e and w through
	 * but drops i and d.
	 */
	public final int LOG_LEVEL_ERROR = 0;
	public final int LOG_LEVEL_WARNING = 1;
	public final int LOG_LEVEL_INFO = 2;
	public final int LOG_LEVEL_DEBUG = 3;

	/**
	 * Starts from Factory.usesCrashLytics(). crashlyticsLog sets it to false after the first
	 * reflection failure, and from then on every logger writes straight to android.util.Log.
	 */
	private boolean usesCrashLyticsLog;

	public NativBaseImpl() {
		usesCrashLyticsLog = Factory.usesCrashLytics();
	}

	/**
	 * Reads versionName from this app's own package info; "unknown" is returned only if the
	 * package lookup throws NameNotFoundException.
	 */
	@Override
	public String getVersion() {
		String versionName = "unknown";
		try {
			PackageManager manager = activity.getPackageManager();
			PackageInfo info = manager.getPackageInfo(activity.getPackageName(), 0);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Ignore
		}
		return versionName;
	}

	/**
	 * @return Systemname
	 */
	@Override
	public String getSystem() {
		return "Android";
	}

	@Override
	public String getSubSystem() {
		return null;
	}

	/**
	 * Each getOsVal overload selects its Android argument and ignores the other two.
	 */
	@Override
	public byte getOsVal(byte iosValue, byte androidValue, byte otherValue) {
		return androidValue;
	}

	@Override
	public int getOsVal(int iosValue, int androidValue, int otherValue) {
		return androidValue;
	}

	@Override
	public float getOsVal(float iosValue, float androidValue, float otherValue) {
		return androidValue;
	}

	@Override
	public double getOsVal(double iosValue, double androidValue, double otherValue) {
		return androidValue;
	}

	@Override
	public void endEditing(Object obj) {
	}

	/**
	 * Only ViewGroups are affected; any other object is ignored. Child clipping and padding
	 * clipping are switched together.
	 */
	@Override
	public void setViewClipped(Object nativUIView, boolean b) {
		if (nativUIView instanceof ViewGroup) {
			final boolean clip = b;
			final ViewGroup it = (ViewGroup) nativUIView;
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					it.setClipChildren(clip);
					it.setClipToPadding(clip);
					base.invalidate();
				}
			});
		}
	}

	/**
	 * The cast happens on the caller thread, so a non-View throws immediately. Rotation and scale
	 * are applied later on the UI thread, and reading them back right after this call may still
	 * give the old values.
	 */
	@Override
	public void rotateScaleView(Object view, int rotation, double sx, double sy) {
		final View it = (View) view;
		final int rot = rotation;
		final double ssx = sx, ssy = sy;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				it.setRotation(rot);
				it.setScaleX((float) ssx);
				it.setScaleY((float) ssy);
			}
		});
	}

	/**
	 * An IAView reports the center it stores itself, which setCenter and setViewFrame update
	 * before the frame changes. A plain View uses layout: left 10 and width 50 give 35.
	 */
	@Override
	public int getCenterX(Object o) {
		if (o instanceof IAView) {
			return ((IAView) o).getCenterX();
		} else
			return ((View) o).getLeft() + ((View) o).getWidth() / 2;
	}

	/**
	 * Same rule as getCenterX on the vertical axis: top plus half the height for plain views, the
	 * stored center for IAViews.
	 */
	@Override
	public int getCenterY(Object o) {
		if (o instanceof IAView)
			return ((IAView) o).getCenterY();
		else
			return ((View) o).getTop() + ((View) o).getHeight() / 2;
	}

	@Override
	public void setCenter(Object o, final int x, final int y) {
		if (o instanceof IAView) {
			final IAView it = (IAView) o;
			// Nothing is posted when the center is unchanged. Otherwise the IAView stores the new
			// center at once, and the UI-thread task places the frame around it using the peer
			// frame size: center (100,80) with a 40x20 peer gives left 80 and top 70.
			if (x != it.getCenterX() || y != it.getCenterY()) {
				it.setCenter(x, y);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						int w = it.getPeerFrame().width;
						int h = it.getPeerFrame().height;
						setViewFrame((View) it, it.getCenterX() - w / 2, it.getCenterY() - h / 2, w, h);
					}
				});
			}
		} else {
			// For a plain View the comparison uses the current layout, while width and height are
			// read only when the task runs, so the view keeps its size and moves its center to
			// (x,y).
			final View v = (View) o;
			if (x != getCenterX(o) || y != getCenterY(o)) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						int w = v.getWidth();
						int h = v.getHeight();
						setViewFrame(v, x - w / 2, y - h / 2, w, h);
					}
				});
			}
		}
	}

	/**
	 * Posted to the UI thread; getAlpha may return the previous value until the task has run.
	 */
	@Override
	public void setAlpha(Object o, double alpha) {
		final View it = (View) o;
		final double a = alpha;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				it.setAlpha((float) a);
			}
		});
	}

	@Override
	public double getAlpha(Object o) {
		return ((View) o).getAlpha();
	}

	/**
	 * Saves the canvas, moves the origin to (x,y) and clips to w x h, so later drawing is relative
	 * to that corner. Each call must be matched by one release.
	 */
	@Override
	public void create(Object gr, int x, int y, int w, int h) {
		((Canvas) gr).save();
		((Canvas) gr).translate(x, y);
		((Canvas) gr).clipRect(0, 0, w, h);
	}

	@Override
	public void createWithEllipse(Object gr, int x, int y, int w, int h) {
		((Canvas) gr).save();
		((Canvas) gr).translate(x, y);
		// The clip is the oval inscribed in the w x h box at the translated origin.
		Path p = new Path();
		p.addOval(new RectF(0, 0, w, h), Path.Direction.CCW);
		p.close();
		((Canvas) gr).clipPath(p);
	}

	/**
	 * Undoes exactly one save from create, createWithEllipse or setClip; x and y are not used.
	 */
	@Override
	public void release(Object gr, int x, int y) {
		((Canvas) gr).restore();
	}

	@Override
	public void addView(Object parentObj, Object childObj) {
		// All reparenting runs in one UI-thread task so it is ordered with the other posted view
		// changes.
		final View parent = (View) parentObj;
		final View child = (View) childObj;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// If the child already belongs to this parent, oldParent stays set and the add
				// below is skipped. Otherwise removeFromSuperview queues the detach, and oldParent
				// is cleared so the add goes ahead.
				View oldParent = (View) child.getParent();
				if (oldParent != parent) {
					removeFromSuperview(child);
					oldParent = null;
				}
				if (parent instanceof ViewGroup) {
					// The add is skipped only when both views are IAViews with peers and the
					// child's peer has no parentView; in every other case the child is added.
					if (!(child instanceof IAView)
							|| ((IAView) child).getPeer() == null
							|| !(parent instanceof IAView)
							|| ((IAView) parent).getPeer() == null
							|| ((IAView) child).getPeer().parentView != null) {
						if (oldParent == null)
							((ViewGroup) parent).addView(child);
					}
				}
			}
		});
	}

	@Override
	public void addViewAboveView(Object parentObj, Object childObj,
			Object refObj) {
		final View parent = (View) parentObj;
		final View child = (View) childObj;
		final View ref = (View) refObj;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The child is inserted right after ref, at index i+1. If ref is not a child of
				// parent, nothing is inserted.
				removeFromSuperview(child);
				if (parent instanceof ViewGroup) {
					for (int i = 0; i < ((ViewGroup) parent).getChildCount(); i++) {
						if (((ViewGroup) parent).getChildAt(i) == ref) {
							if (!(child instanceof IAView)
									|| ((IAView) child).getPeer() == null
									|| ((IAView) child).getPeer().parentView != null)
								((ViewGroup) parent).addView(child, i + 1);
						}
					}
				}
			}
		});
	}

	/**
	 * Inserts at the given index after detaching the child. The peer check is the same as in
	 * addViewAboveView, and the parent's type does not matter here.
	 */
	@Override
	public void addViewAtIndex(Object parentObj, Object childObj, int index) {
		final View parent = (View) parentObj;
		final View child = (View) childObj;
		final int at = index;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				removeFromSuperview(child);
				if (parent instanceof ViewGroup) {
					if (!(child instanceof IAView)
							|| ((IAView) child).getPeer() == null
							|| ((IAView) child).getPeer().parentView != null)
						((ViewGroup) parent).addView(child, at);
				}
			}
		});
	}

	/**
	 * GONE also removes the view from layout, unlike INVISIBLE; false makes it visible again.
	 */
	@Override
	public void setHidden(Object view, final boolean hid) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				((View) view).setVisibility(hid ? View.GONE : View.VISIBLE);
			}
		});
	}

	@Override
	public void zpos(Object view, int pos) {
	}

	/**
	 * The parent is read on the caller thread and only the removal is posted; a view without a
	 * parent causes no task at all.
	 */
	@Override
	public void removeFromSuperview(Object view) {
		final View child = (View) view;
		final ViewGroup parent = (ViewGroup) child.getParent();
		if (parent != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					parent.removeView(child);
				}
			});
		}
	}

	/**
	 * Has an effect only when the parent is a ViewGroup; the child becomes the last drawn, so it
	 * appears on top of its siblings.
	 */
	@Override
	public void bringToFront(Object parentObj, Object childObj) {
		final View parent = (View) parentObj;
		final View child = (View) childObj;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (parent instanceof ViewGroup) {
					((ViewGroup) parent).bringChildToFront(child);
				}
			}
		});
	}

	/**
	 * Removing the child and adding it again at index 0 makes it the first drawn, so it appears
	 * behind all its siblings.
	 */
	@Override
	public void sendToBack(Object parentObj, Object childObj) {
		final View parent = (View) parentObj;
		final View child = (View) childObj;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (parent instanceof ViewGroup) {
					((ViewGroup) parent).removeView(child);
					((ViewGroup) parent).addView(child, 0);
				}
			}
		});
	}

	/**
	 * An IAView gets its new center at once, from (x,y,w,h) = (10,20,100,40) a center of (60,40).
	 * The bounds themselves are set later on the UI thread.
	 */
	@Override
	public void setFrame(Object o, int x, int y, int w, int h) {
		if (o instanceof IAView) {
			((IAView) o).setCenter(x + w / 2, y + h / 2);
		}
		final View v = (View) o;
		final int xx = x, yy = y, ww = w, hh = h;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Sets the bounds directly rather than through layout params, so a later layout
				// pass by the parent may change them again.
				v.setLeft(xx);
				v.setRight(xx + ww);
				v.setTop(yy);
				v.setBottom(yy + hh);
			}
		});
	}

	@Override
	public void setBounds(Object o, int x, int y, int w, int h) {
	}

	/**
	 * Returns the two-letter ISO language of the default locale, such as "de" or "en".
	 */
	@Override
	public String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	/**
	 * A null view is ignored; otherwise invalidate is posted so the redraw starts from the UI
	 * thread.
	 */
	@Override
	public void repaint(Object o) {
		if (o != null) {
			final View it = (View) o;
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					it.invalidate();
				}
			});
		}
	}

	@Override
	public Object createView(final Object peer, final int x, final int y,
			final int width, final int height) {
		// The frame is set on the calling thread, not posted, and setViewFrame also stores the
		// center because AView is handled there.
		AView view = new AView(activity);
		view.peer = peer;
		setViewFrame(view, x, y, width, height);
		// Only CircularImageView peers on SDK levels below HONEYCOMB_MR2 are switched to software
		// rendering; all other views keep the default layer type.
		if (peer instanceof CircularImageView && Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
			view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		return view;
	}

	@Override
	public Object createView(Object peer, String type, final int x,
			final int y, final int width, final int height) {
		View view = null;
		// Only "TextField" and "AnimatedImage" get special views; any other type string falls back
		// to a plain AView from the five-argument overload.
		if (type.equals("TextField")) {
			final AEditText tv = new AEditText(activity, peer);
			view = tv;
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					tv.setInputType(InputType.TYPE_CLASS_TEXT);
					tv.setSingleLine();
					// The text size is set in pixels to 80% of the field height: a height of 50
					// gives 40 px text.
					tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, height * 0.8f);
					tv.setImeOptions(EditorInfo.IME_ACTION_DONE);
					tv.setOnEditorActionListener(onEditorActionListener);
					setViewFrame(tv, x, y, width, height);
				}
			});
		} else if (type.equals("AnimatedImage")) {
			final AAnimatedImage ai = new AAnimatedImage(activity);
			// The peer must be a GenericAnimatedImage, or this cast throws ClassCastException; it
			// is stored in both the peer and ai fields.
			ai.peer = ai.ai = (GenericAnimatedImage) peer;
			view = ai;
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					setViewFrame(ai, x, y, width, height);
				}
			});
		} else {
			view = (View) createView(peer, x, y, width, height);
		}
		return view;
	}

	@Override
	public Object createWebView(Object peer, int x, int y, int width, int height) {
		// Builds an AWebView with clickable links, focus in touch mode, black centered text and a
		// fixed top padding of 260 px. The frame is set on the calling thread.
		AWebView view = new AWebView(activity, peer);
		setViewFrame(view, x, y, width, height);
		view.setMovementMethod(LinkMovementMethod.getInstance());
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.setTextColor(Color.BLACK);
		view.setPadding(0, 260, 0, 0);
		view.setGravity(Gravity.CENTER_HORIZONTAL);
		return view;
	}

	/**
	 * The banner and interstitial methods are empty on this platform: they create nothing and
	 * report 0 sizes, null objects and false.
	 */
	@Override
	public Object createBannerView(Object peer, String adMobBannerUID) {
		return null;
	}

	@Override
	public void destroyBannerView(Object peer) {
	}

	@Override
	public void requestBanner(Object peer) {
	}

	@Override
	public int getAdMobBannerWidth() {
		return 0;
	}

	@Override
	public int getAdMobBannerHeight() {
		return 0;
	}

	@Override
	public void pauseAdMobBanner(Object peer) {
	}

	@Override
	public void resumeAdMobBanner(Object peer) {
	}

	@Override
	public Object createAndLoadInterstitial(Object interstitial,
			String adMobInterstitialUID) {
		return null;
	}

	@Override
	public boolean isInterstitialLoaded(Object interstitial) {
		return false;
	}

	@Override
	public boolean showInterstitial(Object interstitial) {
		return false;
	}

	@Override
	public void setTextViewProp(final Object o, final String placeh,
			final String text, final int type) {
		// Only EditText views are changed. A type of 1 adds password masking, -1 disables the
		// field, and any other value leaves a plain, enabled text field.
		if (o instanceof EditText) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					EditText tv = (EditText) o;
					tv.setText(text);
					tv.setHint(placeh);
					int flag = InputType.TYPE_CLASS_TEXT;
					if (type == 1)
						flag |= InputType.TYPE_TEXT_VARIATION_PASSWORD;
					tv.setInputType(flag);
					tv.setEnabled(type != -1);
					// When the view is also an AView with a peer, that JavaView is asked to
					// repaint after the text and hint change.
					if (o instanceof AView) {
						if (((AView) o).peer != null)
							((JavaView) ((AView) o).peer).repaint();
					}
				}
			});
		}
	}

	@Override
	public void setTextFontSize(final Object o, final float size) {
		// The cast is not guarded, so a view that is not an AEditText throws on the UI thread, not
		// in the caller.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				((AEditText) o).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			}
		});
	}

	/**
	 * Any object that is not an AEditText is ignored without notice.
	 */
	@Override
	public void setTextViewListener(Object o, final TextInputListener li) {
		if (o instanceof AEditText) {
			((AEditText) o).setTextInputListener(li);
		}
	}

	@Override
	public void setUrl(Object o, String doc, String type) {
	}

	@Override
	public void setBundleUrl(Object o, String doc, String type) {
		// The name and type are joined with a dot: ("help", "html") gives "help.html". Only
		// AWebView targets are changed.
		if (o instanceof AWebView) {
			((AWebView) o).setBundleURL(doc + "." + type);
		}
	}

	/**
	 * Liefert den Text in einem Textfeld.
	 * 
	 * @param o
	 *            - Das Textfeld.
	 * @return Der String im Textfeld.
	 */
	@Override
	public String getText(Object o) {
		// Any object that is not a TextView yields an empty string, never null.
		if (o instanceof TextView) {
			return ((TextView) o).getText().toString();
		} else {
			return "";
		}
	}

	/**
	 * These three delegate to AAnimatedImage and throw ClassCastException for any other view; the
	 * setters that follow have no effect here.
	 */
	@Override
	public boolean isAnimatedImageRunning(Object o) {
		return ((AAnimatedImage) o).running;
	}

	@Override
	public void startAnimatedImage(Object o) {
		((AAnimatedImage) o).start();
	}

	@Override
	public void stopAnimatedImage(Object o) {
		((AAnimatedImage) o).stop();
	}

	@Override
	public void setAnimatedImageImages(Object o, Vector<Image> images) {
	}

	@Override
	public void setAnimatedImageDuration(Object o, double duration) {
	}

	@Override
	public void setAnimatedImageRunOnce(Object o, boolean runOnce) {
	}

	/**
	 * A null image is ignored; otherwise the image is unloaded by its name.
	 */
	public void unloadImage(Image img) {
		if (img != null)
			unloadImage(img.getName());
	}

	@Override
	public void unloadImage(String name) {
		if (name != null) {
			try {
				// The name is removed first, so the scan below only sees the other keys that might
				// still share the same bitmap.
				AndroidImage ai = imgs.remove(name);
				if (ai != null) {
					// Haben wir noch mindestens ein Image der gleichen Datei?
					boolean canDelete = true;
					// Iterates over a copied list of the remaining values, not the live view of
					// the map.
					Collection<AndroidImage> vals = new ArrayList<AndroidImage>(
							imgs.values());
					for (AndroidImage aiTest : vals) {
						if (ai == aiTest) {
							canDelete = false;
							break;
						}
					}
					// Recycles only when no other key refers to the same object: after
					// storeImage("a", x) and storeImage("b", x), unloading "a" keeps the bitmap
					// usable for "b".
					if (canDelete) {
						ai.bitmap.recycle();
						ai.bitmap = null;
						// The logged figure is the used heap (total minus free) in kilobytes,
						// taken after the recycle.
						Nativ.i("Unload "
								+ name
								+ ": "
								+ (Runtime.getRuntime().totalMemory() - Runtime
										.getRuntime().freeMemory()) / (1024)
								+ "kB");
					}
				}
			} catch (Exception ex) {
				w("Error unloading image: " + name, ex);
			}
		}
		return;
	}

	/**
	 * Decodes the asset in full and redraws it into an exact w x h bitmap, so the aspect ratio is
	 * not kept. The cache key is the name alone, so a later call with another size returns the
	 * first result.
	 */
	@Override
	public Object loadImage(String name, int w, int h) {
		AndroidImage image = null;
		if (imgs.get(name) != null) {
			image = imgs.get(name);
		} else {
			Bitmap bm = null;
			try {
				// All image assets are read from the "data/" folder of the assets.
				String openName = "data/" + name;
				InputStream is = assetManager.open(openName);
				{
					long max = Runtime.getRuntime().maxMemory();
					long total = Runtime.getRuntime().totalMemory();
					long free = Runtime.getRuntime().freeMemory();
					if (is != null) {
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inScaled = false;
						options.inDither = false;
						options.inPreferredConfig = Bitmap.Config.ARGB_8888;
						{
							// The first pass reads only the header to get the original size; it
							// returns no bitmap and uses up the stream.
							options.inJustDecodeBounds = true;
							bm = BitmapFactory.decodeStream(is, null, options);
							is.close();
							int orgW = options.outWidth;
							int orgH = options.outHeight;
							// The memory check runs only when the heap has already grown to its
							// maximum. It counts 4 bytes per pixel for both bitmaps: a 100x100
							// target from a 200x200 source needs 40000 + 160000 bytes, compared
							// with 90% of free memory.
							if (max == total) {
								if (w * h * 4 + orgH * orgW * 4 > free * 0.9) {
									MenuMaster.checkMemory();
								}
							}
							options.inJustDecodeBounds = false;
							is = assetManager.open(openName);
							bm = BitmapFactory.decodeStream(is, null, options);
							is.close();
							if (bm != null) {
								Matrix m = new Matrix();
								// Separate x and y factors stretch the source to the target: orgW
								// 200 with w 100 gives 0.5 horizontally, whatever the vertical
								// factor is.
								m.setScale((float) w / orgW, (float) h / orgH);
								Bitmap scaled = Bitmap.createBitmap(w, h,
										Bitmap.Config.ARGB_8888);
								Canvas c = new Canvas(scaled);
								c.setMatrix(m);
								c.drawBitmap(bm, 0, 0, imageDrawPaint);
								bm.recycle();
								bm = scaled;
							}
						}
					}
				}
			} catch (Exception e) {
				Nativ.e("Could not load " + name + ": '"
						+ e.getMessage() + "'!", e);
			}
			if (bm == null) {
				Nativ.e("Could not load Image: " + name);
			} else {
				image = new AndroidImage(name, bm);
				image.hiRes = false;
				image.loRes = false;
				imgs.put(name, image);
			}
		}
		return image;
	}

	/**
	 * A scale of 1 goes to the one-argument loader and so gets its hiRes/loRes handling. Other
	 * scales produce an exact-size bitmap with both flags false, cached under the plain name.
	 */
	@Override
	public Object loadImage(String name, double scale) {
		AndroidImage image = null;
		if (imgs.get(name) != null) {
			image = imgs.get(name);
		} else {
			if (scale == 1) {
				image = (AndroidImage) loadImage(name);
			} else {
				Bitmap bm = null;
				try {
					String openName = "data/" + name;
					float at2x = 1;
					{
						int idx = name.lastIndexOf(".");
						if (idx > 0) {
							String pre = name.substring(0, idx);
							String sub = name.substring(idx);
							{
								InputStream is = null;
								try {
									openName = "data/" + pre + "@2x" + sub;
									is = assetManager.open(openName);
									is.close();
									at2x = 1f / 2;
								} catch (Exception ex) {
									openName = "data/" + name;
								}
							}
						}
					}
					InputStream is = assetManager.open(openName);
					{
						long max = Runtime.getRuntime().maxMemory();
						long total = Runtime.getRuntime().totalMemory();
						long free = Runtime.getRuntime().freeMemory();
						if (is != null) {
							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inScaled = false;
							options.inDither = false;
							options.inPreferredConfig = Bitmap.Config.ARGB_8888;
							{
								options.inJustDecodeBounds = true;
								bm = BitmapFactory.decodeStream(is, null,
										options);
								is.close();
								int orgW = options.outWidth;
								int orgH = options.outHeight;
								// Target size in pixels: a 400 px wide @2x asset at scale 0.75
								// gives 400 * 0.75 * 0.5 = 150.
								int w = (int) (orgW * scale * at2x);
								int h = (int) (orgH * scale * at2x);
								// If subsampling shrinks the decoded bitmap, scale is recomputed
								// so that drawing it still fills w. With orgW 400, w 150 and a
								// sample size of 2, scale becomes 150 / 200 / 0.5 = 1.5, and s =
								// 0.75 maps the 200 px bitmap to 150.
								int iss = calculateInSampleSize(options, w, h);
								if (iss > 1) { // Get Image smaller!
									scale = w
											/ ((double) options.outWidth / iss) / at2x;
									options.inSampleSize = iss;
								}
								if (max == total) {
									if (w * h * 4 + orgH * orgW * 4 > free
											* 0.9) {
										MenuMaster.checkMemory();
									}
								}
								options.inJustDecodeBounds = false;
								is = assetManager.open(openName);
								bm = BitmapFactory.decodeStream(is, null,
										options);
								is.close();
								if (bm != null) {
									float s = (float) scale * at2x;
									Matrix m = new Matrix();
									m.setScale(s, s);
									// Zero sizes are raised to 1 because Bitmap.createBitmap
									// rejects a zero width or height, as can happen when a tiny
									// scale rounds down.
									if (w == 0)
										w = 1;
									if (h == 0)
										h = 1;
									Bitmap scaled = Bitmap.createBitmap(w, h,
											Bitmap.Config.ARGB_8888);
									Canvas c = new Canvas(scaled);
									c.setMatrix(m);
									c.drawBitmap(bm, 0, 0, imageDrawPaint);
									bm.recycle();
									bm = scaled;
								}
							}
						}
					}
				} catch (Exception e) {
					Nativ.e("Could not load " + name + ": '"
							+ e.getMessage() + "'!", e);
				}
				if (bm == null) {
					Nativ.e("Could not load Image: " + name);
				} else {
					image = new AndroidImage(name, bm);
					image.hiRes = false;
					image.loRes = false;
					imgs.put(name, image);
				}
			}
		}
		return image;
	}

	/**
	 * Returns the largest power of two that still leaves both sides at or above the requested
	 * size, and 1 when the image is not larger. 1000x1000 requested as 100x100: halves of 500 pass
	 * at 1, 2 and 4, 500/8 = 62 fails, so the result is 8 (125 px).
	 */
	public int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Calculate the largest inSampleSize value that is a power of 2 and
			// keeps both
			// height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) >= reqHeight
					&& (halfWidth / inSampleSize) >= reqWidth) {
				// The loop doubles only while both halved sides, divided by the current factor,
				// still reach the request; the first side to fall short ends it.
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	@Override
	public Object loadImage(String name) {
		AndroidImage image = null;
		if (imgs.get(name) != null) {
			image = imgs.get(name);
		} else {
			Bitmap img = null;
			boolean hiRes = false, loRes = false;
			try {
				String openName = "data/" + name;
				InputStream is = null;
				{
					int idx = name.lastIndexOf(".");
					boolean at2x = false;
					if (idx > 0) {
						String pre = name.substring(0, idx);
						String sub = name.substring(idx);
						{
							try {
								// The @2x stream stays open on success, and the hiRes path below
								// decodes it directly.
								openName = "data/" + pre + "@2x" + sub;
								is = assetManager.open(openName);
								at2x = true;
							} catch (Exception ex) {
								openName = "data/" + name;
							}
						}
					}

					// @2x assets are used only when the maximum heap exceeds 200 MiB and either
					// screen side exceeds 1900 px. Otherwise the probe stream is closed and the
					// plain asset is opened instead.
					if (availableMemory > 200L * 1024 * 1024
							&& (screenDimensionHeight > 1900 || screenDimensionWidth > 1900)) {
						hiRes = is != null;
					} else if (is != null) {
						is.close();
						is = null;
						openName = "data/" + name;
					}

					// Marks low-memory mode when the maximum heap is under 160 MiB on screens with
					// a side above 1900 px, or under 100 MiB on others; the decode step below may
					// still clear it.
					if (availableMemory < 1024
							* 1024
							* (Math.max(screenDimensionHeight,
									screenDimensionWidth) > 1900 ? 160 : 100)) {
						loRes = true;
					}

					if (is == null)
						is = assetManager.open(openName);
					{
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inScaled = false;
						{
							int pixel = 1;
							// Every non-hiRes decode first reads only the header to count pixels,
							// then reopens the asset for the real decode.
							if (!hiRes) {
								options.inJustDecodeBounds = true;
								img = BitmapFactory.decodeStream(is, null,
										options);
								pixel = options.outWidth * options.outHeight;
								is.close();
								is = assetManager.open(openName);
							}
							// A pixel count of 1 or less, meaning no usable header size, also
							// leads to a plain full decode with loRes cleared.
							if (hiRes || pixel <= 1) {
								img = BitmapFactory.decodeStream(is);
								loRes = false;
							} else {
								// Low-Memory-Mode: do HiRes/Scale only for
								// small
								// Images
								options.inPreferredConfig = Bitmap.Config.ARGB_8888;
								options.inJustDecodeBounds = false;
								// && binds tighter than ||, so this reads (!at2x && pixel > 90000)
								// || (loRes && pixel > limit), where limit is 40000 below 80 MiB
								// of heap and 160000 otherwise. A 400x300 plain asset (120000 px)
								// is halved. at2x stays true when an @2x file exists but was
								// skipped, so only the low-memory rule can then subsample.
								if (!at2x && pixel > 90000
										|| loRes
										&& pixel > (availableMemory < 80L * 1024 * 1024 ? 40000
												: 160000)) {
									options.inSampleSize = 2;
									loRes = true;
								} else {
									options.inSampleSize = 1;
									loRes = false;
								}
								img = BitmapFactory.decodeStream(is, null,
										options);
							}
							is.close();
						}
					}
				}
			} catch (Exception e) {
				Nativ.e("Could not load " + name + ": '"
						+ e.getMessage() + "'!", e);
			}
			if (img == null) {
				Nativ.e("Could not load Image: " + name);
			} else {
				// The flags are stored with the bitmap; getImageWidth, getImageHeight and the
				// drawImage overloads read them to convert pixel sizes.
				image = new AndroidImage(name, img);
				image.hiRes = hiRes;
				image.loRes = loRes;
				imgs.put(name, image);
			}
		}
		return image;
	}

	@Override
	public Object imageFromBytes(String name, byte[] src) {
		// Any entry already cached under this name is replaced. The flags are false, so the bitmap
		// is drawn at its pixel size.
		Bitmap img = BitmapFactory.decodeByteArray(src, 0, src.length);
		AndroidImage ai = null;
		if (img == null) {
			Nativ.e("Could not load Image: " + name);
		} else {
			ai = new AndroidImage(name, img);
			ai.hiRes = false;
			ai.loRes = false;
			imgs.put(name, ai);
		}
		return ai;
	}

	/**
	 * Stores the same object under another name, so several keys can share one bitmap; unloadImage
	 * takes that sharing into account.
	 */
	@Override
	public void storeImage(String name, Object o) {
		imgs.put(name, (AndroidImage) o);
	}

	@Override
	public Object createOffScreen(int w, int h) {
		// The bitmap is created here and kept in bu; the returned Canvas draws into it until
		// storeOffScreen caches it.
		bu = new AndroidImage("", Bitmap.createBitmap(w, h,
				Bitmap.Config.ARGB_8888));
		return bu.getCanvas();
	}

	@Override
	public void storeOffScreen(String name) {
		// Must follow createOffScreen, because it names and stores whatever bu currently holds.
		bu.setName(name);
		imgs.put(name, bu);
	}

	/**
	 * Components from 0 to 1 are scaled to 0..255 and truncated, so 0.5 becomes 127. The gr
	 * argument is ignored because the color goes into the shared paint.
	 */
	@Override
	public void setColor(Object gr, double r, double g, double b, double a) {
		paint.setARGB((int) (255 * a), (int) (255 * r), (int) (255 * g),
				(int) (255 * b));
	}

	@Override
	public void setColor(Object gr, int v, int a) {
		// a goes into the top byte and v's own top byte is masked off: v 0x112233 with a 128 gives
		// 0x80112233. a is expected in 0..255.
		paint.setColor((a << 24) | (0xffffff & v));
	}

	@Override
	public void setColor(Object gr, int v) {
		// The top byte of v is replaced with 0xff, so the color is always fully opaque.
		paint.setColor(0xff000000 | v & 0xffffff);
	}

	@Override
	public void setLineStyle(Object gr, int col, double width) {
		// Color and stroke width stay set on the shared paint and also affect later drawRect,
		// drawRoundRect and drawLine calls.
		setColor(gr, col);
		paint.setStrokeWidth((float) width);
	}

	@Override
	public void fillRect(Object gr, int x, int y, int w, int h) {
		// The style is switched for this call only and then restored, so a caller's fill or stroke
		// choice survives.
		Style save = paint.getStyle();
		paint.setStyle(Paint.Style.FILL);
		((Canvas) gr).drawRect((float) x, (float) y, (float) x + w,
				(float) y + h, paint);
		paint.setStyle(save);
	}

	/**
	 * Uses the same save/restore stack as create, so every setClip must be closed by clearClip (or
	 * release) in reverse order.
	 */
	@Override
	public void setClip(Object gr, int x, int y, int w, int h) {
		((Canvas) gr).save();
		((Canvas) gr).clipRect((float) x, (float) y, (float) x + w,
				(float) y + h);
	}

	@Override
	public void clearClip(Object gr) {
		((Canvas) gr).restore();
	}

	@Override
	public void fillRoundRect(Object gr, int x, int y, int w, int h, int r) {
		Style save = paint.getStyle();
		paint.setStyle(Paint.Style.FILL);
		((Canvas) gr).drawRoundRect(new RectF(x, y, x + w, y + h), r, r, paint);
		paint.setStyle(save);
	}

	@Override
	public void drawRect(Object gr, int x, int y, int w, int h) {
		Style save = paint.getStyle();
		paint.setStyle(Paint.Style.STROKE);
		((Canvas) gr).drawRect((float) x, (float) y, (float) x + w,
				(float) y + h, paint);
		paint.setStyle(save);
	}

	@Override
	public void drawRoundRect(Object gr, int x, int y, int w, int h, int r) {
		Style save = paint.getStyle();
		paint.setStyle(Paint.Style.STROKE);
		((Canvas) gr).drawRoundRect(new RectF(x, y, x + w, y + h), r, r, paint);
		paint.setStyle(save);
	}

	@Override
	public void fillPolygon(Object gr, int[] polygonX, int[] polygonY,
			int pointCount) {
		// Fewer than two points draws nothing. The path returns to the first point so the outline
		// is closed before it is filled.
		if (pointCount > 1) {
			Style save = paint.getStyle();
			paint.setStyle(Paint.Style.FILL);

			Path path = new Path();
			path.moveTo(polygonX[0], polygonY[0]);
			for (int i = 1; i < pointCount; i++) {
				path.lineTo(polygonX[i], polygonY[i]);
			}
			path.lineTo(polygonX[0], polygonY[0]);
			((Canvas) gr).drawPath(path, paint);

			paint.setStyle(save);
		}
	}

	/**
	 * Uses the current color and stroke width of the shared paint.
	 */
	@Override
	public void drawLine(Object gr, int x1, int y1, int x2, int y2) {
		((Canvas) gr).drawLine((float) x1, (float) y1, (float) x2,
				(float) y2, paint);
	}

	/**
	 * A missing name or a recycled bitmap draws nothing. Scaled images go into a rectangle of
	 * logical size, so a hiRes 200x200 bitmap fills 100x100.
	 */
	@Override
	public void drawImage(Object gr, String name, int x, int y) {
		if (name != null) {
			final AndroidImage ai = imgs.get(name);
			if (ai != null) {
				final Bitmap bi = ai.bitmap;
				if (bi != null) {
					if (ai != null) {
						if (!ai.hiRes && !ai.loRes) {
							((Canvas) gr).drawBitmap(ai.bitmap, x, y,
									imageDrawPaint);
						} else {
							((Canvas) gr).drawBitmap(
									ai.bitmap,
									null,
									new Rect(x, y, x + getImageWidth(ai), y
											+ getImageHeight(ai)),
									imageDrawPaint);
						}
					} else {
						Nativ.w("Image '" + name
								+ "' is not loaded. Drawing not possible.");
					}
				}
			}
		}
	}

	@Override
	public void drawImage(Object gr, String name, int x, int y, float alpha) {
		if (name != null) {
			AndroidImage ai = imgs.get(name);
			if (ai != null) {
				final Bitmap bi = ai.bitmap;
				if (bi != null) {
					Paint p = new Paint(imageDrawPaint);
					p.setAlpha((int) (255 * alpha));
					if (!ai.hiRes && !ai.loRes) {
						((Canvas) gr).drawBitmap(bi, x, y, p);
					} else {
						((Canvas) gr).drawBitmap(
								bi,
								null,
								new Rect(x, y, x + getImageWidth(ai), y
										+ getImageHeight(ai)), p);
					}
				}
			}
		}
	}

	/**
	 * Looks the image up by its name in the cache, so an Image whose bitmap has not been loaded
	 * into imgs draws nothing.
	 */
	@Override
	public void drawImage(Object gr, Image img, int x, int y) {
		if (img != null) {
			AndroidImage ai = imgs.get(img.getName());
			if (ai == null) {
				ai = imgs.get(img.getName());
				if (ai == null)
					return;
			}
			{
				final Bitmap bi = ai.bitmap;
				if (bi != null) {
					if (!ai.hiRes && !ai.loRes) {
						((Canvas) gr).drawBitmap(bi, x, y, imageDrawPaint);
					} else {
						((Canvas) gr).drawBitmap(
								bi,
								null,
								new Rect(x, y, x + getImageWidth(ai), y
										+ getImageHeight(ai)), imageDrawPaint);
					}
				}
			}
		}
	}

	@Override
	public void drawImage(Object gr, Image img, int x, int y, float alpha) {
		if (img != null) {
			AndroidImage ai = imgs.get(img.getName());
			if (ai == null) {
				ai = imgs.get(img.getName());
				if (ai == null)
					return;
			}

			final Bitmap bi = ai.bitmap;
			if (bi != null) {
				Paint p = new Paint(imageDrawPaint);
				p.setAlpha((int) (255 * alpha));
				if (!ai.hiRes && !ai.loRes) {
					((Canvas) gr).drawBitmap(bi, x, y, p);
				} else {
					((Canvas) gr).drawBitmap(
							bi,
							null,
							new Rect(x, y, x + getImageWidth(ai), y
									+ getImageHeight(ai)), p);
				}
			}
		}
	}

	/**
	 * The whole bitmap is stretched into w x h. The hiRes/loRes flags do not matter here because
	 * source and destination are both given in full.
	 */
	@Override
	public void drawImage(Object gr, String name, int x, int y, int w, int h) {
		if (name != null) {
			AndroidImage ai = imgs.get(name);
			if (ai != null) {
				final Bitmap bi = ai.bitmap;
				if (bi != null) {
					((Canvas) gr).drawBitmap(bi,
							new Rect(0, 0, bi.getWidth(), bi.getHeight()),
							new Rect(x, y, x + w, y + h), imageDrawPaint);
				}
			}
		}
	}

	@Override
	public void drawImage(Object gr, Image img, int x, int y, int w, int h) {
		if (img != null) {
			AndroidImage ai = imgs.get(img.getName());
			if (ai == null) {
				ai = imgs.get(img.getName());
				if (ai == null)
					return;
			}
			final Bitmap bi = ai.bitmap;
			if (bi != null) {
				{
					((Canvas) gr).drawBitmap(bi,
							new Rect(0, 0, bi.getWidth(), bi.getHeight()),
							new Rect(x, y, x + w, y + h), imageDrawPaint);
				}
			}
		}
	}

	@Override
	public void drawImage(Object gr, Image img, int srcX, int srcY, int srcW,
			int srcH, int dstX, int dstY, int dstW, int dstH) {
		if (img != null) {
			AndroidImage ai = imgs.get(img.getName());
			if (ai == null) {
				ai = imgs.get(img.getName());
				if (ai == null)
					return;
			}
			final Bitmap bi = ai.bitmap;
			if (bi != null) {
				// Source coordinates are logical and converted to bitmap pixels: for a loRes image
				// (100,40,60,60) becomes (50,20,30,30), and hiRes doubles them.
				if (ai.loRes) {
					srcX /= 2;
					srcY /= 2;
					srcW /= 2;
					srcH /= 2;
				} else if (ai.hiRes) {
					srcX *= 2;
					srcY *= 2;
					srcW *= 2;
					srcH *= 2;
				}
				((Canvas) gr).drawBitmap(bi, new Rect(srcX, srcY, srcX + srcW,
						srcY + srcH), new Rect(dstX, dstY, dstX + dstW, dstY
						+ dstH), imageDrawPaint);
			}
		}
	}

	/**
	 * Returns 0 for names that are not cached.
	 */
	@Override
	public int getImageWidth(String name) {
		return getImageWidth(imgs.get(name));
	}

	@Override
	public int getImageHeight(String name) {
		return getImageHeight(imgs.get(name));
	}

	private int getImageWidth(AndroidImage ai) {
		// Logical size: hiRes divides the pixel width by 2 and loRes divides by 0.5, so a 150 px
		// loRes bitmap reports 300.
		return ai != null ? (int) (ai.width / (ai.hiRes ? 2 : ai.loRes ? .5
				: 1)) : 0;
	}

	private int getImageHeight(AndroidImage ai) {
		return ai != null ? (int) (ai.height / (ai.hiRes ? 2 : ai.loRes ? .5
				: 1)) : 0;
	}

	/**
	 * Tries the asset font of that name, then a system family of that name, then sans serif; only
	 * a non-null result is cached, so a failure is tried again on the next call.
	 */
	protected Typeface getTypeface(String name) {
		Typeface tf = fonts.get(name);
		if (tf == null) {
			try {
				tf = assetManager.createFromAsset(name);
				i("Font " + name + " loaded.");
			} catch (Exception e) {
				w("Could not load Font " + name + ".");
			}
			// Typeface.create returns a fallback face for unknown family names, so in practice a
			// failed asset lookup ends here.
			if (tf == null) {
				tf = Typeface.create(name, Typeface.NORMAL);
			}
			if (tf == null) {
				tf = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
			}
			if (tf == null) {
				Nativ.e("Could not load Font: " + name);
			} else {
				fonts.put(name, tf);
			}
		}
		return tf;
	}

	@Override
	public int getStringWidth(String font, int size, String text) {
		// Sets the typeface and size on the shared paint, which stay in effect for later draws.
		// The width is that of the ink bounds, not the advance width.
		paint.setTypeface(getTypeface(font));
		paint.setTextSize(size);
		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);
		return bounds.width();
	}

	@Override
	public void drawString(final Object gr, String text, int x, int y, int w,
			int h) {
		// Uses a fixed font name and size 40, centered.
		drawString(gr, "HelveticaNeue", 40, text, x, y, w, h);
	}

	@Override
	public void drawString(final Object gr, String font, int size,
			final String text, int x, int y, int w, int h) {
		// Alignment 1 means centered.
		drawString(gr, font, size, text, x, y, w, h, 1);
	}

	@Override
	public void drawString(final Object gr, String font, int size,
			final String text, final int x, int y, final int w, final int h,
			final int align) {
		// Wraps the text to width w and draws one line per row, moving y down by the font's line
		// height. Alignment 0 is left, 1 center, and any other value right.
		paint.setFlags(paint.getFlags() | Paint.ANTI_ALIAS_FLAG
				| Paint.SUBPIXEL_TEXT_FLAG);
		paint.setTypeface(getTypeface(font));
		paint.setTextSize(size);
		Rect bounds = new Rect();
		paint.getFontMetrics(fm);

		paint.setTextAlign(align == 1 ? Align.CENTER : (align == 0 ? Align.LEFT
				: Align.RIGHT));

		ArrayList<String> list = new ArrayList<String>();
		// Explicit breaks come from getSplitString; each part is then wrapped word by word.
		String[] lines = text.split(getSplitString());
		for (int j = 0; j < lines.length; j++) {
			String[] words = lines[j].split(" ");
			String line = "";
			for (int i = 0; i < words.length; i++) {
				String l = line + (line.isEmpty() ? "" : " ") + words[i];
				paint.getTextBounds(l, 0, l.length(), bounds);
				// Greedy wrapping: with w 100, if "aa bb" measures 90 and "aa bb cc" 130, the rows
				// are "aa bb" and "cc". A single word wider than w gets its own row and is not
				// split.
				if ((bounds.width()) > w) {
					if (line.isEmpty()) {
						list.add(words[i]);
					} else {
						list.add(line);
						line = words[i];
					}
				} else {

					line += ((line.isEmpty() ? "" : " ") + words[i]);
				}
			}

			if (!line.isEmpty())
				list.add(line);

		}

		for (String s : list) {
			paint.getTextBounds(s, 0, s.length(), bounds);

			// ascent is negative, so subtracting it puts the baseline one ascent below y, plus a
			// tenth of the size: 4 px extra at size 40.
			float top = y - fm.ascent + size / 10;

			PointF p = new PointF(bounds.left + x, top);
			// The x anchor follows the paint alignment: the middle of the box for center, its
			// right edge for right.
			if (align == 1)
				p.set(bounds.left + x + w / 2, top);
			else if (align == 2) {
				p.set(bounds.left + x + w, top);
			}
			((Canvas) gr).drawText(s, p.x, p.y, paint);

			// Each row moves down by ascent plus descent plus leading taken from the same metrics.
			y += (-fm.ascent + fm.descent + fm.leading);

		}
	}

	/**
	 * The first call for a name only starts loading it; the load listener plays it once the load
	 * succeeds (status 0). Later calls play the cached id directly. The pool allows 20 streams at
	 * once.
	 */
	@Override
	public void playSoundFX(final String name) {
		if (soundPool == null) {
			soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
			soundFxMap = new Hashtable<String, Integer>();
			soundPool
					.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
						@Override
						public void onLoadComplete(SoundPool soundPool,
								int sampleId, int status) {
							// This listener plays every sample that finishes loading, so each
							// first request still makes a sound.
							if (status == 0)
								soundPool.play(sampleId, 1, 1, 0, 0, 1);
						}
					});
		}
		try {
			// The map is filled when the load is started, not when it completes.
			if (!soundFxMap.containsKey(name)) {
				AssetFileDescriptor afd = assetManager.openFd("data/" + name);
				Integer id = new Integer(soundPool.load(afd, 0));
				afd.close();
				soundFxMap.put(name, id);
			} else {
				soundPool.play(soundFxMap.get(name).intValue(), 1, 1, 0, 0, 1);
			}
		} catch (Exception e) {
			e("Could not play soundfx" + name, e);
		}
	}

	/**
	 * Name to SoundPool sample id; created along with soundPool in playSoundFX.
	 */
	public Hashtable<String, Integer> soundFxMap;

	/**
	 * Prepares one MediaPlayer per name synchronously. On an IOException the player is released
	 * and null returned, and nothing is cached, so the next call tries again.
	 */
	@Override
	public Object loadSample(String name) {
		MediaPlayer snd = soundMap.get(name);
		if (snd == null) {
			try {
				i("Loading Sound: " + name);
				snd = new MediaPlayer();

				snd.setAudioStreamType(AudioManager.STREAM_MUSIC);
				AssetFileDescriptor afd = assetManager.openFd("data/" + name);
				snd.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
						afd.getLength());
				afd.close();
				snd.prepare();
				soundMap.put(name, snd);
				revSoundMap.put(snd, name);
			} catch (IOException e) {
				Nativ.e("", e);
				snd.release();
				snd = null;
			}
		}
		return snd;
	}

	/**
	 * Lets the system handle the URL with ACTION_VIEW, usually by opening a browser.
	 */
	@Override
	public void openBrowser(String urlStr) {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(urlStr));
		activity.startActivity(browserIntent);
	}

	/**
	 * Does nothing once the menu master has quit, and only warns for names not loaded through
	 * loadSample. Playback is started on a new thread.
	 */
	@Override
	public void playSample(final String name) {
		if (BaseActivity.menuMaster.quit)
			return;
		final MediaPlayer snd = soundMap.get(name);
		if (snd != null) {
			Log.d("GamePortal", "Playing Sound: " + name);
			try {
				new Thread(new Runnable() {
					@Override
					public void run() {
						// A sample that is still playing just continues; a stopped or paused one
						// starts again from the beginning.
						if (!snd.isPlaying())
							snd.seekTo(0);
						snd.start();
					}
				}).start();
			} catch (IllegalStateException e) {
				Nativ.e("", e);
			}
		} else {
			Nativ.w("Could not play sound: " + name);
		}
	}

	/**
	 * Pauses rather than stops, so the player stays prepared; the next playSample rewinds it
	 * because it is no longer playing.
	 */
	@Override
	public void stopSample(final String name) {
		final MediaPlayer snd = soundMap.get(name);
		if (snd != null) {
			Log.d("GamePortal", "Stopping Sound: " + name);
			try {
				new Thread(new Runnable() {
					@Override
					public void run() {
						if (snd != null && snd.isPlaying())
							snd.pause();
					}
				}).start();
			} catch (IllegalStateException e) {
				Nativ.e("", e);
			}
		}
	}

	/**
	 * Replaces any earlier completion listener on this player. When it finishes, v must be a
	 * BackgroundMusicPlayer, and it receives the name found through revSoundMap.
	 */
	@Override
	public void callbackSample(final String name, final Object v) {
		final MediaPlayer snd = soundMap.get(name);
		if (snd != null) {
			Log.d("GamePortal", "Adding CompletitionListener to Sound: "
					+ name);
			snd.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					((BackgroundMusicPlayer) v).soundFinished(revSoundMap
							.get(mp));
				}
			});
		}
	}

	@Override
	public Object getCallbackSample(Object v) {
		return null;
	}

	/**
	 * Liefert einen Vektor (String) aller Zeilen einer Datei. Ist die Datei
	 * nicht vorhanden, wird ein leer Vektor zurückgegeben.
	 * 
	 * @param name
	 *            - Der Dateiname.
	 * @return Vektor der Zeilen, leer, wenn Datei nicht vorhanden.
	 */
	@Override
	public Vector<String> readResourceFile(String name) {
		Vector<String> vector;
		try {
			// Appends ".txt" under the data folder: "levels" reads "data/levels.txt". If the file
			// cannot be opened, an empty vector is returned.
			vector = read(assetManager.open("data/" + name + ".txt"));
		} catch (IOException e) {
			Nativ.e("", e);
			vector = new Vector<String>();
		}
		return vector;
	}

	/**
	 * Liefert einen Vektor (String) aller Zeilen einer Datei. Ist die Datei
	 * nicht vorhanden, wird ein leer Vektor zurückgegeben.
	 * 
	 * @param name
	 *            - Der Dateiname.
	 * @return Vektor der Zeilen, leer, wenn Datei nicht vorhanden.
	 */
	@Override
	public Vector<String> readFile(String name) {
		Vector<String> vector;
		try {

			// Private files use a flat name space: every '/' becomes '_', so "save/a" and "save_a"
			// are the same file. writeText, writeBytes, readBytes, deleteFile and fileExists use
			// the same mapping.
			vector = read(activity.openFileInput(name.replace('/', '_')));
		} catch (FileNotFoundException e) {
			Nativ.e("", e);
			vector = new Vector<String>();
		}
		return vector;
	}

	/**
	 * Liest einen Vektor (String) aller Zeilen einer Datei. Ist die Datei nicht
	 * vorhanden, wird ein leerr Vektor zurückgegeben.
	 * 
	 * @param is
	 *            Der InputStream
	 * @return Vektor der Zeilen, leer, wenn Datei nicht vorhanden.
	 */
	protected Vector<String> read(InputStream is) {
		// Reads UTF-8 lines into a vector. If a failure happens in the middle, the lines read so
		// far are returned.
		Vector<String> ret = new Vector<String>();
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(is,
					"UTF8"));
			String line;
			boolean detectBOM = true;
			while ((line = br.readLine()) != null) {
				if (detectBOM) {
					detectBOM = false;
					// Only the first line is checked, and only when it has more than three bytes;
					// if they start with the three bytes in bom, those bytes are dropped before
					// the line is stored.
					byte[] b = line.getBytes("UTF8");
					// 239 187 191
					if (b.length > 3) {
						byte[] bom = { -17, -69, -65 };
						boolean foundBom = true;
						for (int i = 0; i < 3; i++) {
							if (b[i] != bom[i]) {
								foundBom = false;
								break;
							}
						}
						if (foundBom) {
							line = new String(b, 3, b.length - 3, "UTF8");
						}
					}
				}
				ret.add(line);
			}
			br.close();
		} catch (Exception e) {
			Nativ.e("", e);
		}
		return ret;
	}

	/**
	 * Schreibt einen Vektor (String) in naer Textdatei. Es wird pro Element
	 * eine Zeile geschrieben.
	 * 
	 * @param name
	 *            - Der Dateiname.
	 * @return true, falls erfolgreich.
	 */
	@Override
	public boolean writeText(String name, Vector<String> text) {
		// Overwrites the file. Each element is followed by "\n", including the last, so readFile
		// returns the same elements.
		boolean success;
		OutputStream os = null;
		try {
			os = activity.openFileOutput(name.replace('/', '_'),
					Context.MODE_PRIVATE);
			BufferedWriter fr = new BufferedWriter(new OutputStreamWriter(os,
					"UTF8"));
			for (int i = 0; i < text.size(); i++) {
				fr.write(text.elementAt(i) + "\n");
			}
			fr.close();
			success = true;
		} catch (Exception e) {
			Nativ.e("", e);
			success = false;
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
				}
			}
		}
		return success;
	}

	/**
	 * Schreib einen Bytearray in eine Datei.
	 * 
	 * @param name
	 *            - Der Dateiname.
	 * @return true, falls erfolgreich.
	 */
	@Override
	public boolean writeBytes(String name, byte[] bytes) {
		// Overwrites the file with the given bytes and returns false on any exception; the stream
		// is closed in the finally block either way.
		OutputStream os = null;
		try {
			os = activity.openFileOutput(name.replace('/', '_'),
					Context.MODE_PRIVATE);
			os.write(bytes);
		} catch (Exception e) {
			Nativ.e("", e);
			return false;
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
				}
			}
		}
		return true;
	}

	/**
	 * Liest einen Bytearray aus einer Datei.
	 * 
	 * @param name
	 *            - Der Dateiname.
	 * @return Bytearray der Datei, Null bei Fehler.
	 */
	@Override
	public byte[] readBytes(String name) {
		// The whole file is read in chunks of 4096 bytes. An empty file gives an empty array and
		// any failure, including a missing file, gives null.
		InputStream is = null;
		try {
			is = activity.openFileInput(name.replace('/', '_'));
			byte[] buffer = new byte[4096];
			byte[] ret = new byte[0];
			// Each chunk grows the result by copying it into a new array that holds the old bytes
			// plus the new ones.
			for (int len; (len = is.read(buffer)) > 0; /**/) {
				byte[] temp = new byte[ret.length + len];
				System.arraycopy(ret, 0, temp, 0, ret.length);
				System.arraycopy(buffer, 0, temp, ret.length, len);
				ret = temp;
			}
			return ret;
		} catch (Exception e) {
			Nativ.e("", e);
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Löscht eine Datei.
	 * 
	 * @param name
	 *            - Der Dateiname.
	 */
	@Override
	public void deleteFile(String name) {
		// Uses the same '/' to '_' mapping as the write methods.
		activity.deleteFile(name.replace('/', '_'));
	}

	/**
	 * Fragt die Existenz einer Datei ab
	 * 
	 * @param name
	 *            - Der Dateiname.
	 * @return true, falls Datei existiert.
	 */
	@Override
	public boolean fileExists(String name) {
		File f = activity.getFileStreamPath(name.replace('/', '_'));
		return f != null && f.exists();
	}

	/**
	 * Integer.parseInt and Double.parseDouble throw NumberFormatException on bad text; nothing
	 * here catches it.
	 */
	@Override
	public int toInt(String str) {
		return Integer.parseInt(str);
	}

	@Override
	public double toDouble(String str) {
		return Double.parseDouble(str);
	}

	@Override
	public int connectClient(int id, String name, String pwd, String language) {
		BSWConnection bw = new BSWConnection(id);
		if (bw.connect()) {
			baseActivity.net[id] = bw;
			Vect v = new Vect();
			v.addElement("43");
			v.addElement("");
			v.addElement(language);
			v.addElement("");
			v.addElement("iOS");
			sendData(id, 2, v);
			Vect v1 = new Vect();
			v1.putString("PLAIN");
			v1.putString("");
			v1.putString(name);
			v1.putString(pwd);
			v1.putString("KingdomBuilder-App");
			v1.putString("");
			v1.putString("");
			v1.putString("iOS");
			return sendData(id, 20, v1);
		}
		return 1;
	}

	@Override
	public int sendData(int id, int typ, Vect v) {
		if (id > -1 && baseActivity.net[id] != null) {
			if (baseActivity.net[id].getError() > 0)
				return baseActivity.net[id].getError();
			baseActivity.net[id].send(typ, v);
		}
		return 0;
	}

	@Override
	public int close(int id) {
		if (baseActivity.net[id] != null) {
			if (baseActivity.net[id].getError() > 0)
				return baseActivity.net[id].getError();
			baseActivity.net[id].close();
		}
		return 0;
	}

	@Override
	public void startAnimation(final NativAnimation anim) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final View v = (View) anim.view.nativUIView;
				// Without a native view nothing is animated: the end values are written to the
				// JavaView at once and the animation is reported finished.
				if (v == null) {
					if (anim.isCenterChanging())
						anim.view.setCenter(anim.getCenter());
					if (anim.isAlphaChanging())
						anim.view.setAlpha(anim.getAlpha());
					if (anim.isRotateScaleChanging()) {
						double[] rs = anim.getRotateScale();
						anim.view.setRotateScale(rs[0], rs[1], rs[2]);
					}
					anim.animationFinished();
				} else {
					// A native view that has been detached is added back to its native parent
					// first, so the animation has something to show.
					if (v.getParent() == null && anim.view.nativParentView != null)
						((ViewGroup) anim.view.nativParentView).addView(v);
					ArrayList<PropertyValuesHolder> l = new ArrayList<PropertyValuesHolder>();
					if (anim.isAlphaChanging())
						l.add(PropertyValuesHolder.ofFloat("alpha",
								anim.getAlpha().floatValue()));
					// The "x" and "y" properties refer to the top-left corner, so the half frame
					// size is subtracted: center (100,50) with a 40x20 frame gives x 80 and y 40.
					if (anim.isCenterChanging()) {
						l.add(PropertyValuesHolder.ofFloat("x",
								anim.getCenter().x - anim.view.frame.width / 2));
						l.add(PropertyValuesHolder.ofFloat("y",
								anim.getCenter().y - anim.view.frame.height / 2));
					}
					if (anim.isRotateScaleChanging()) {
						double[] rs = anim.getRotateScale();
						l.add(PropertyValuesHolder.ofFloat("scaleX", (float) rs[0]));
						l.add(PropertyValuesHolder.ofFloat("scaleY", (float) rs[1]));
						l.add(PropertyValuesHolder.ofFloat("rotation", (float) rs[2]));
					}
					// Ease in and out is the default; the switch replaces it only for the linear,
					// ease-in and ease-out curves.
					Interpolator ip = new AccelerateDecelerateInterpolator();
					switch (anim.getCurve()) {
					case NativAnimation.CURVE_LINEAR:
						ip = new LinearInterpolator();
						break;
					case NativAnimation.CURVE_EASE_IN:
						ip = new AccelerateInterpolator();
						break;
					case NativAnimation.CURVE_EASE_OUT:
						ip = new DecelerateInterpolator();
						break;
					default:
						break;
					}
					ObjectAnimator oa = ObjectAnimator.ofPropertyValuesHolder(
							v, l.toArray(new PropertyValuesHolder[] {}));
					// Duration and delay are divided by 20 and then counted in milliseconds: 10
					// gives 500 ms. A negative delay is clamped to 0.
					oa.setDuration((int) (anim.getDuration() / 20f * 1000));
					oa.setStartDelay((int) Math.max(0,
							(anim.getDelay() / 20f * 1000)));
					oa.setInterpolator(ip);
					// Registered before start, so the start and update listeners always find the
					// entry.
					runningAnimations.put(oa, anim);
					oa.addListener(new AnimatorListenerAdapter() {
						// Animator calls onAnimationEnd after a cancel as well. The entry is
						// removed on the first call, so the second finds nothing and the finish
						// logic runs once.
						boolean cancelled = false;

						@Override
						public void onAnimationStart(Animator animation) {
							NativAnimation anim = runningAnimations
									.get(animation);
							if (anim != null)
								anim.animationStarted();
						}

						@Override
						public void onAnimationCancel(Animator animation) {
							cancelled = true;
							onAnimationEnd(animation);
						}

						@Override
						public void onAnimationEnd(Animator animation) {
							NativAnimation anim = runningAnimations
									.remove(animation);
							if (anim != null) {
								// On a normal end the final center is written into the JavaView
								// frame. The native view is then placed at that frame with its
								// translations reset, because the animator moved it by setting
								// them.
								if (!cancelled && anim.isCenterChanging()) {
									int x = anim.getCenter().x, y = anim.getCenter().y;
									anim.view.frame.x = x
											- anim.view.frame.width / 2;
									anim.view.frame.y = y
											- anim.view.frame.height / 2;
									View v = (View) anim.view.nativUIView;
									if (v != null) {
										setCenter(v, x, y);
										// A one-millisecond TranslateAnimation with zero offsets
										// is started on the view before the frame is set.
										Animation an = new TranslateAnimation(
												0, 0, 0, 0);
										an.setDuration(1);
										v.startAnimation(an);
										Rectangle f = anim.view.frame;
										setFrame(v, f.x, f.y, f.width, f.height);
										v.setTranslationX(0);
										v.setTranslationY(0);
									}
								}
								anim.animationFinished();
							}
						}
					});
					// Only on SDK level KITKAT does each animation frame also invalidate the
					// native parent view.
					if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
						oa.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
							@Override
							public void onAnimationUpdate(ValueAnimator animation) {
								JavaView jv = runningAnimations.get(animation).view;
								View pv = (View) jv.nativParentView;
								if (pv != null) {
									if (pv.getAlpha() == 1
											&& pv.getRotation() % 90 == 0) {
									}
									pv.invalidate();
								}
							}
						});
					}
					oa.start();
				}
			}
		});
	}

	/**
	 * String.split treats its argument as a regex, so the escaped pipe splits on a literal '|':
	 * "a|b" gives "a" and "b".
	 */
	@Override
	public String getSplitString() {
		return "\\|";
	}

	/**
	 * The network class is loaded by name through reflection; if it is missing or cannot be
	 * created, the stack trace is printed and null returned.
	 */
	@Override
	public Network getNetwork() {
		try {
			return (Network) Class.forName(
					"de.nornelin.nativ.android.AllJoynNetwork").newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * @return the screen's density dpi
	 */
	@Override
	public float getDensity() {
		// The density factor times 160 gives dots per inch: a factor of 2.0 gives 320.
		return activity.getResources().getDisplayMetrics().density * DisplayMetrics.DENSITY_DEFAULT;
	}

	/**
	 * Sollte sich an 132dpi orientieren!
	 * 
	 * @return recommended scale factor
	 */
	@Override
	public float getPreferredScale() {
		// 320 dpi gives 320 / 132, about 2.42.
		return Nativ.getDensity() / 132;
	}

	@Override
	public int getScreenWidth() {
		return screenDimensionWidth;
	}

	@Override
	public int getScreenHeight() {
		return screenDimensionHeight;
	}

	@Override
	public void setScreenOrientation(int orientation) {
		// Expects ActivityInfo orientation values, such as the three SCREEN_ORIENTATION fields
		// above.
		activity.setRequestedOrientation(orientation);
	}

	@Override
	public String getUrlRequest(String urlStr) {
		String ret = null;
		try {
			ret = "";
			URL url = new URL(urlStr);

			String[] parts = url.getQuery() == null ? new String[0] : url
					.getQuery().split("&");

			StringBuilder sb = new StringBuilder();
			sb.append(url.getProtocol()).append("://");
			sb.append(url.getHost())
					.append(url.getPort() == -1 ? "" : ":" + url.getPort());
			sb.append(url.getPath());

			for (int i = 0; i < parts.length; i++) {
				String par = parts[i], val = "";
				if (i == 0)
					sb.append('?');
				else
					sb.append('&');
				int idx = parts[i].indexOf('=');
				if (idx > -1) {
					par = parts[i].substring(0, idx);

					// "k=" keeps an empty value and produces "k=" again; a part with no '=' is
					// encoded on its own.
					if (idx + 1 < parts[i].length())
						val = parts[i].substring(idx + 1);

					sb.append(URLEncoder.encode(par, "UTF-8")).append('=')
							.append(URLEncoder.encode(val, "UTF-8"));
				} else {
					sb.append(URLEncoder.encode(par, "UTF-8"));
				}
			}

			URL url1 = new URL(sb.toString());
			URLConnection con = url1.openConnection();
			BufferedReader in = new BufferedReader(new InputStreamReader(con
					.getInputStream()));
			String inputLine;
			// The response is read with the platform default charset.
			while ((inputLine = in.readLine()) != null)
				ret += (inputLine + "\n");
			in.close();
		} catch (Exception ex) {
			Nativ.e("", ex);
			ret = null;
		}
		return ret;
	}

	/**
	 * A non-serializable argument causes a ClassCastException.
	 */
	@Override
	public Serializable castSerializable(Object param) {
		return (Serializable) param;
	}

	@Override
	public Image getColorfilteredImage(String srcImageName,
			String destImageName, int color) {
		AndroidImage ai;

		AndroidImage src;
		src = imgs.get(srcImageName);
		if (src == null) {
			loadImage(srcImageName);
			src = imgs.get(srcImageName);
		}
		if (src == null)
			return null;
		// An existing destination is unloaded first; its bitmap is recycled only if no other key
		// still refers to it.
		if (imgs.containsKey(destImageName)) {
			unloadImage(destImageName);
		}

		{ // Create desatrated base-bitmap

			if (grayPaint == null) {
				grayPaint = new Paint();
				final ColorMatrix matrix = new ColorMatrix();
				matrix.setSaturation(0);
				grayPaint.setColorFilter(new ColorMatrixColorFilter(matrix));
			}

			Bitmap b = Bitmap.createBitmap(src.getImgWidth(), src.getImgHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(b);
			c.drawBitmap(src.bitmap, 0, 0, grayPaint);

			// --- Colorfilter to te image
			Paint p = colorfilterTable.get(color);
			// The tint paint for each color is built once and reused from colorfilterTable.
			if (p == null) {
				p = new Paint();
				// The color is forced opaque before multiplying: 0x3366CC becomes 0xFF3366CC, and
				// each gray channel is scaled by the matching color channel.
				ColorFilter cf = new PorterDuffColorFilter((0xff << 24) | color,
						PorterDuff.Mode.MULTIPLY);
				p.setColorFilter(cf);
				colorfilterTable.put(color, p);
			}

			c.drawBitmap(b, 0, 0, p);
			ai = new AndroidImage(destImageName, b);
			// The flags copied from the source make getImageWidth and drawImage treat the tinted
			// copy at the same logical size.
			ai.hiRes = src.hiRes;
			ai.loRes = src.loRes;
			imgs.put(destImageName, ai);
		}
		return ai;

	}

	private Bitmap convertToColorfiltered(Bitmap src, int color) {
		ColorMatrix colorMatrix = new ColorMatrix();

		float r = ((color >> 16) & 0xff) / 255.f;
		float g = ((color >> 8) & 0xff) / 255.f;
		float b = ((color) & 0xff) / 255.f;
		float[] mat = { r, 0, 0, 0, 0, 0, g, 0, 0, 0, 0, 0, b, 0, 0, 0, 0, 0,
				1, 0, };

		colorMatrix.set(mat);

		ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(
				colorMatrix);
		Bitmap ret = src.copy(Bitmap.Config.ARGB_8888, true);
		Paint paint = new Paint();

		paint.setColorFilter(colorFilter);

		Canvas myCanvas = new Canvas(ret);
		myCanvas.drawBitmap(ret, 0, 0, paint);

		return ret;
	}

	/**
	 * Sets the raw bounds without layout params and runs on whatever thread calls it. For an AView
	 * it also stores the center, which getCenterX, getCenterY and setCenter read.
	 */
	private void setViewFrame(View v, int x, int y, int w, int h) {
		v.setLeft(x);
		v.setTop(y);
		v.setRight(x + w);
		v.setBottom(y + h);
		if (v instanceof AView) {
			((AView) v).setCenter(x + w / 2, y + h / 2);
		}
	}

	/**
	 * Counts whole seconds since boot, including time spent in deep sleep.
	 */
	@Override
	public int getUptimeSeconds() {
		return (int) (SystemClock.elapsedRealtime() / 1000);
	}

	@Override
	public boolean isInAppBillingAutoCheckState() {
		return true;
	}

	/**
	 * These billing calls do nothing when baseActivity.billing is null; any exception is logged
	 * and not rethrown.
	 */
	@Override
	public void restoreInAppBillingState() {
		if (baseActivity.billing != null) {
			try {
				baseActivity.billing.restoreInAppBillingState();
			} catch (Exception e) {
				Nativ.e("Error in restoreInAppBillingState()", e);
			}
		}
	}

	@Override
	public void requestInAppBillingDetaills(String[] productIds) {
		if (baseActivity.billing != null) {
			try {
				baseActivity.billing.requestInAppBillingDetaills(productIds);
			} catch (Exception e) {
				Nativ.e("Error in requestInAppBillingDetaills(String[] productIds)", e);
			}
		}
	}

	/**
	 * The one-argument purchase passes consume as false.
	 */
	@Override
	public void buyInAppBillingProduct(String productId) {
		if (baseActivity.billing != null) {
			try {
				baseActivity.billing.buyInAppBillingProduct(productId, false);
			} catch (Exception e) {
				Nativ.e("Error in buyInAppBillingProduct(String productId)", e);
			}
		}
	}

	@Override
	public void buyInAppBillingProduct(String productId, boolean consume) {
		if (baseActivity.billing != null) {
			try {
				baseActivity.billing.buyInAppBillingProduct(productId, consume);
			} catch (Exception e) {
				Nativ.e("Error in buyInAppBillingProduct(String productId, boolean consume)", e);
			}
		}
	}

	public volatile String lastServerInfo = "@undefined";
	public volatile boolean requestingServerInfo = false;

	@Override
	public String getServerInfo(String appID) {
		// Never blocks: while a fetch runs it returns "@waiting", and otherwise it starts a new
		// fetch and returns the last result, so the first call gives "@undefined" and later polls
		// give the body.
		if (requestingServerInfo)
			return "@waiting";
		else
			try {
				final URL url = new URL(
						"http://appcallback.gameportal.example/?appID=" + appID);
				{
					// The flag is set before the thread starts, so a second call made at once sees
					// "@waiting" and does not start another fetch.
					requestingServerInfo = true;
					new Thread(new Runnable() {
						@Override
						public void run() {
							HttpURLConnection urlConnection = null;

							try {
								urlConnection = (HttpURLConnection) url
										.openConnection();
								// Connect and read each time out after 5 seconds, which ends in
								// "@nointernet".
								urlConnection.setConnectTimeout(5000);
								urlConnection.setReadTimeout(5000);
								int code = urlConnection.getResponseCode();
								if (code == HttpURLConnection.HTTP_OK) {
									BufferedReader in = new BufferedReader(
											new InputStreamReader(
													urlConnection
															.getInputStream()));
									String inputLine;
									String ret = "";
									while ((inputLine = in.readLine()) != null)
										ret += (inputLine + "\n");
									in.close();
									// The body keeps "\n" after every line, including the last.
									lastServerInfo = ret;
								} else
									lastServerInfo = "#" + code;
							} catch (Exception e) {
								lastServerInfo = "@nointernet";
							} finally {
								requestingServerInfo = false;
								urlConnection.disconnect();
							}
						}
					}, "ServerInfoGetter").start();
				}
			} catch (MalformedURLException e1) {
				lastServerInfo = "@invalidurl";
			}
		return lastServerInfo;
	}

	/**
	 * A parse failure is logged and null returned, so callers have to check for null.
	 */
	public Object jsonParseObject(String json) {
		Object ret = null;
		try {
			ret = new org.json.JSONObject(json);
		} catch (Exception ex) {
			e("Could not parse JSON String: " + json, ex);
		}
		return ret;
	}

	public Object jsonGetObject(Object jsonObject, String key) {
		try {
			if (jsonObject != null) {
				org.json.JSONObject jo = ((org.json.JSONObject) jsonObject);
				// A missing key and an explicit JSON null both return null without logging; a
				// value of the wrong type throws, which is logged, and also returns null.
				if (!jo.isNull(key))
					return jo.getJSONObject(key);
			}
		} catch (Exception ex) {
			e("Could not get Object from JSON for key: " + key, ex);
		}
		return null;
	}

	public Object jsonGetArray(Object jsonObject, String key) {
		try {
			if (jsonObject != null) {
				org.json.JSONObject jo = ((org.json.JSONObject) jsonObject);
				if (!jo.isNull(key))
					return jo.getJSONArray(key);
			}
		} catch (Exception ex) {
			e("Could not get Array from JSON for key: " + key, ex);
		}
		return null;
	}

	public String jsonGetString(Object jsonObject, String key) {
		try {
			// These typed getters do not check for null first: a null object throws inside the
			// try, is logged, and null is returned.
			org.json.JSONObject jo = ((org.json.JSONObject) jsonObject);
			if (!jo.isNull(key))
				return jo.getString(key);
		} catch (Exception ex) {
			e("Could not get String from JSON for key: " + key, ex);
		}
		return null;
	}

	public Boolean jsonGetBoolean(Object jsonObject, String key) {
		try {
			org.json.JSONObject jo = ((org.json.JSONObject) jsonObject);
			if (!jo.isNull(key))
				return new Boolean(jo.getBoolean(key));
		} catch (Exception ex) {
			e("Could not get Boolean from JSON for key: " + key, ex);
		}
		return null;
	}

	public Integer jsonGetInteger(Object jsonObject, String key) {
		try {
			org.json.JSONObject jo = ((org.json.JSONObject) jsonObject);
			if (!jo.isNull(key))
				return new Integer(jo.getInt(key));
		} catch (Exception ex) {
			e("Could not get Integer from JSON for key: " + key, ex);
		}
		return null;
	}

	public Long jsonGetLong(Object jsonObject, String key) {
		try {
			org.json.JSONObject jo = ((org.json.JSONObject) jsonObject);
			if (!jo.isNull(key))
				return new Long(jo.getLong(key));
		} catch (Exception ex) {
			e("Could not get Long from JSON for key: " + key, ex);
		}
		return null;
	}

	public Float jsonGetFloat(Object jsonObject, String key) {
		try {
			org.json.JSONObject jo = ((org.json.JSONObject) jsonObject);
			// The value is read as a double and narrowed to float.
			if (!jo.isNull(key))
				return new Float(jo.getDouble(key));
		} catch (Exception ex) {
			e("Could not get Float from JSON for key: " + key, ex);
		}
		return null;
	}

	public Double jsonGetDouble(Object jsonObject, String key) {
		try {
			org.json.JSONObject jo = ((org.json.JSONObject) jsonObject);
			if (!jo.isNull(key))
				return new Double(jo.getDouble(key));
		} catch (Exception ex) {
			e("Could not get Double from JSON for key: " + key, ex);
		}
		return null;
	}

	public Object jsonGetObject(Object jsonArray, int index) {
		try {
			org.json.JSONArray ja = ((org.json.JSONArray) jsonArray);
			// An index past the end returns null quietly; a negative index throws inside the try,
			// which is logged, and returns null.
			if (ja != null && index < ja.length())
				return ja.getJSONObject(index);
		} catch (Exception ex) {
			e("Could not get Object from JSON at index: " + index, ex);
		}
		return null;
	}

	public Object jsonGetArray(Object jsonArray, int index) {
		try {
			org.json.JSONArray ja = ((org.json.JSONArray) jsonArray);
			if (ja != null && index < ja.length())
				return ja.getJSONArray(index);
		} catch (Exception ex) {
			e("Could not get Array from JSON at index: " + index, ex);
		}
		return null;
	}

	public String jsonGetString(Object jsonArray, int index) {
		try {
			org.json.JSONArray ja = ((org.json.JSONArray) jsonArray);
			if (ja != null && index < ja.length())
				return ja.getString(index);
		} catch (Exception ex) {
			e("Could not get String from JSON at index: " + index, ex);
		}
		return null;
	}

	public Boolean jsonGetBoolean(Object jsonArray, int index) {
		try {
			org.json.JSONArray ja = ((org.json.JSONArray) jsonArray);
			if (ja != null && index < ja.length())
				return new Boolean(ja.getBoolean(index));
		} catch (Exception ex) {
			e("Could not get Boolean from JSON at index: " + index, ex);
		}
		return null;
	}

	public Integer jsonGetInteger(Object jsonArray, int index) {
		try {
			org.json.JSONArray ja = ((org.json.JSONArray) jsonArray);
			if (ja != null && index < ja.length())
				return new Integer(ja.getInt(index));
		} catch (Exception ex) {
			e("Could not get Integer from JSON at index: " + index, ex);
		}
		return null;
	}

	public Long jsonGetLong(Object jsonArray, int index) {
		try {
			org.json.JSONArray ja = ((org.json.JSONArray) jsonArray);
			if (ja != null && index < ja.length())
				return new Long(ja.getLong(index));
		} catch (Exception ex) {
			e("Could not get Long from JSON at index: " + index, ex);
		}
		return null;
	}

	public Float jsonGetFloat(Object jsonArray, int index) {
		try {
			org.json.JSONArray ja = ((org.json.JSONArray) jsonArray);
			if (ja != null && index < ja.length())
				return new Float(ja.getDouble(index));
		} catch (Exception ex) {
			e("Could not get Float from JSON at index: " + index, ex);
		}
		return null;
	}

	public Double jsonGetDouble(Object jsonArray, int index) {
		try {
			org.json.JSONArray ja = ((org.json.JSONArray) jsonArray);
			if (ja != null && index < ja.length())
				return new Double(ja.getDouble(index));
		} catch (Exception ex) {
			e("Could not get Double from JSON at index: " + index, ex);
		}
		return null;
	}

	/**
	 * Returns the number of keys, or -1 for null or a failure.
	 */
	public int jsonObjectSize(Object jsonObject) {
		try {
			org.json.JSONObject jo = ((org.json.JSONObject) jsonObject);
			if (jo != null)
				return jo.length();
		} catch (Exception ex) {
			e("Could not get size from JSON-Object", ex);
		}
		return -1;
	}

	public int jsonArraySize(Object jsonArray) {
		try {
			org.json.JSONArray ja = ((org.json.JSONArray) jsonArray);
			if (ja != null)
				return ja.length();
		} catch (Exception ex) {
			e("Could not get size from JSON-Array", ex);
		}
		return -1;
	}

	@Override
	public String sha1(String src) {
		if (src != null) {
			try {
				// Hashes the UTF-8 bytes and returns 40 lowercase hex digits, or null for null
				// input.
				MessageDigest md = MessageDigest.getInstance("SHA-1");
				byte[] thedigest = md.digest(src.getBytes("UTF-8"));
				StringBuilder sb = new StringBuilder();
				for (byte b : thedigest) {
					// Adding 0x100 always gives three hex digits, and dropping the first keeps the
					// leading zero: 0x0a becomes "10a" and then "0a".
					sb.append(Integer.toString((b & 0xff) + 0x100, 16)
							.substring(1));
				}
				return sb.toString();
			} catch (NoSuchAlgorithmException e) {
				e("sha1 error", e);
			} catch (UnsupportedEncodingException e) {
				e("sha1 error", e);
			}
		}
		return null;
	}

	/**
	 * Thin wrappers around WSClient; the connect, disconnect and send calls return false for a
	 * null socket instead of throwing.
	 */
	@Override
	public Object createWebsocket(String uri) {
		return new WSClient(uri);
	}

	@Override
	public boolean connectWebsocket(Object o) {
		return o != null ? ((WSClient) o).connect() : false;
	}

	@Override
	public boolean disconnectWebsocket(Object o) {
		return o != null ? ((WSClient) o).disconnect() : false;
	}

	@Override
	public boolean sendWebsocket(Object o, Data dat) {
		return o != null ? ((WSClient) o).send(dat) : false;
	}

	@Override
	public boolean sendWebsocket(Object o, String message) {
		return o != null ? ((WSClient) o).send(message) : false;
	}

	@Override
	public void deleteCachedImageFile(String name) {
	}

	/**
	 * Resolved once by reflection in crashlyticsLog and reused for later calls.
	 */
	private Method crashlyticsLog;
	private Method crashlyticsLogException;

	/**
	 * Each logger checks its level against Factory.getLogLevel() and then goes either to the
	 * reflective logger or to android.util.Log with Factory's tag.
	 */
	@Override
	public void e(Object o) {
		if (Factory.getLogLevel() >= LOG_LEVEL_ERROR) {
			if (usesCrashLyticsLog) {
				crashlyticsLog(Log.ERROR, String.valueOf(o), null);
			} else {
				Log.e(Factory.getLogTag(), String.valueOf(o));
			}
		}
	}

	@Override
	public void e(Object o, Throwable t) {
		if (Factory.getLogLevel() >= LOG_LEVEL_ERROR) {
			if (usesCrashLyticsLog) {
				crashlyticsLog(Log.ERROR, String.valueOf(o), t);
			} else {
				Log.e(Factory.getLogTag(), String.valueOf(o), t);
			}
		}
	}

	@Override
	public void w(Object o) {
		if (Factory.getLogLevel() >= LOG_LEVEL_WARNING) {
			if (usesCrashLyticsLog) {
				crashlyticsLog(Log.WARN, String.valueOf(o), null);
			} else {
				Log.w(Factory.getLogTag(), String.valueOf(o));
			}
		}
	}

	@Override
	public void w(Object o, Throwable t) {
		if (Factory.getLogLevel() >= LOG_LEVEL_WARNING) {
			if (usesCrashLyticsLog) {
				crashlyticsLog(Log.WARN, String.valueOf(o), t);
			} else {
				Log.w(Factory.getLogTag(), String.valueOf(o), t);
			}
		}
	}

	@Override
	public void i(Object o) {
		if (Factory.getLogLevel() >= LOG_LEVEL_INFO) {
			if (usesCrashLyticsLog) {
				crashlyticsLog(Log.INFO, String.valueOf(o), null);
			} else {
				Log.i(Factory.getLogTag(), String.valueOf(o));
			}
		}
	}

	@Override
	public void i(Object o, Throwable t) {
		if (Factory.getLogLevel() >= LOG_LEVEL_INFO) {
			if (usesCrashLyticsLog) {
				crashlyticsLog(Log.INFO, String.valueOf(o), t);
			} else {
				Log.i(Factory.getLogTag(), String.valueOf(o), t);
			}
		}
	}

	@Override
	public void d(Object o) {
		if (Factory.getLogLevel() >= LOG_LEVEL_DEBUG) {
			if (usesCrashLyticsLog) {
				crashlyticsLog(Log.DEBUG, String.valueOf(o), null);
			} else {
				Log.d(Factory.getLogTag(), String.valueOf(o));
			}
		}
	}

	@Override
	public void d(Object o, Throwable t) {
		if (Factory.getLogLevel() >= LOG_LEVEL_DEBUG) {
			if (usesCrashLyticsLog) {
				crashlyticsLog(Log.DEBUG, String.valueOf(o), t);
			} else {
				Log.d(Factory.getLogTag(), String.valueOf(o), t);
			}
		}
	}

	/**
	 * Looks up the static log(int, String, String) and logException(Throwable) methods by class
	 * name the first time they are needed.
	 */
	private void crashlyticsLog(int level, String msg, Throwable t) {
		String tag = Factory.getLogTag();
		try {
			if (crashlyticsLog == null) {
				crashlyticsLog = Class.forName(
						"com.crashlytics.android.Crashlytics").getMethod("log",
						new Class<?>[] { int.class, String.class, String.class });
			}
			// Static methods are invoked with a null target; the level, tag and message are passed
			// in that order.
			crashlyticsLog.invoke(null, new Object[] { level, tag, msg });
			if (t != null) {
				if (crashlyticsLogException == null) {
					crashlyticsLogException = Class.forName(
							"com.crashlytics.android.Crashlytics").getMethod(
							"logException", new Class<?>[] { Throwable.class });
				}
				crashlyticsLogException.invoke(null, new Object[] { t });
			}
		} catch (Exception e) {
			Log.e(tag, "Could not load Method in Crashlytics", e);
			if (t != null)
				Log.e(tag, "Log was: " + level + " -> " + msg, t);
			else
				Log.e(tag, "Log was: " + level + " -> " + msg);
			// On any failure the message is written to android.util.Log instead, and routing is
			// switched off for this instance, so the lookup is not retried.
			usesCrashLyticsLog = false;
		}
	}

	@SuppressWarnings("unused")
	@Override
	public void j2oc(String code) {
	}

	/**
	 * Sets or clears the keep-screen-on flag on the activity window from the UI thread.
	 */
	@Override
	public void setScreenStayAwake(final boolean awake) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (awake)
					activity.getWindow().addFlags(
							WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				else
					activity.getWindow().clearFlags(
							WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		});

	}

	/**
	 * The call is queued and the caller does not wait; any exception from the invoked method is
	 * logged, not passed back.
	 */
	@Override
	public void runOnUIThread(final Method method, final Object target,
			final Object... params) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					method.invoke(target, params);
				} catch (Exception e) {
					e("Error invoking method on UI-Thread", e);
				}
			}
		});
	}

	/**
	 * Shows a dialog with the given title and message and one OK button that closes it; failures
	 * while building it are only logged.
	 */
	@Override
	public void alert(final String header, final String message) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							activity);
					builder.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
								}
							}).setMessage(message).setTitle(header).create()
							.show();
				} catch (Exception e) {
					e("Error invoking method on UI-Thread", e);
				}
			}
		});
	}
}
