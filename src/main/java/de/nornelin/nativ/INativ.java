/*
 * Declares the platform layer that shared code calls for views and their geometry, drawing,
 * images, sound, files, connections and websockets, in-app billing, ads and logging. Views,
 * graphics contexts, images, sockets and ads cross it as plain Object handles, so callers keep
 * what the layer returned and pass it back to later calls. Many operations come as overloads that
 * differ only in optional arguments, such as size, alpha, font or a source rectangle.
 */
package de.nornelin.nativ;

import de.nornelin.gen.Image;
import de.nornelin.gen.NativAnimation;
import de.nornelin.gen.Network;
import de.nornelin.gen.TextInputListener;
import de.nornelin.server.Data;
import de.nornelin.server.Vect;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Vector;

public interface INativ {

	/**
	 * Rotation is an int while the two scales are separate doubles, so x and y can scale
	 * differently.
	 */
	public void rotateScaleView(Object impl, int rotation, double sx, double sy);
	
	public int getCenterX(Object impl);

	public int getCenterY(Object impl);

	public void drawImage(Object impl, String fileName, int x, int y, int width, int height);
	
	public void drawImage(Object impl, Image img, int x, int y, float alpha);

	public void create(Object impl, int x, int y, int width, int height);

	public int close(int id);

	public Object getCallbackSample(Object listener);

	public void setLineStyle(Object impl, int col, double width);

	public void setAnimatedImageImages(Object impl, Vector<Image> v);

	/**
	 * Returns an int, and close and sendData also address a connection by an int.
	 */
	public int connectClient(int id, String name, String pwd, String language);

	public void callbackSample(String name, Object listener);
	
	public void release(Object impl, int x, int y);

	public void storeImage(String name, Object image);

	public void setCenter(Object view, int x, int y);

	/**
	 * Returns the new view as an Object handle; the second form also takes a class name as text.
	 */
	public Object createView(Object parent, int x, int y, int width, int height);
	public Object createView(Object parent, String clazz, int x, int y, int width, int height);

	public void endEditing(Object v);

	public void clearClip(Object g);

	public void bringToFront(Object parent, Object view);

	public void zpos(Object view, int depth);

	public void setTextFontSize(Object ta, float size);

	public void setUrl(Object view, String url, String com);

	public void setBundleUrl(Object view, String url, String com);

	public void setTextViewProp(Object ta, String placeholder, String text, int type);

	public Object createWebView(Object p, int x, int y, int width, int height);

	public void alert(String title, String text);

	public float getDensity();

	/**
	 * Takes the method as a reflective Method with its target and argument array, so any public
	 * method can be posted without a wrapper. WipeSelecter posts showContent and hideContent by
	 * looking them up with getMethod.
	 */
	public void runOnUIThread(Method method, Object ob, Object[] o);

	public void setAnimatedImageRunOnce(Object animatedImageView, boolean b);

	public void setAnimatedImageDuration(Object animatedImageView, double d);

	public boolean isAnimatedImageRunning(Object view);

	/**
	 * createWebsocket returns the handle that connect, disconnect and both sendWebsocket forms
	 * take, and each of those returns a boolean.
	 */
	public boolean connectWebsocket(Object ws);

	public boolean disconnectWebsocket(Object ws);

	public Object createWebsocket(String url);

	/**
	 * Four overloads for byte, int, double and float each take three values of one type and return
	 * that type, so a caller gets a per-platform constant without a cast.
	 */
	public byte getOsVal(byte iosValue, byte androidValue, byte otherValue);

	public int getOsVal(int iosValue, int androidValue, int otherValue);

	public double getOsVal(double iosValue, double androidValue, double otherValue);

	public float getOsVal(float iosValue, float androidValue, float otherValue);

	public String getVersion();

	public String getSystem();

	public String getSubSystem();

	public String getLanguage();

	public Network getNetwork();

	public void startAnimation(NativAnimation a);

	public int getScreenWidth();

	public int getScreenHeight();

	public int getStringWidth(String font, int size, String text);

	public boolean fileExists(String name);

	public void deleteFile(String name);

	public void deleteCachedImageFile(String name);

	public void unloadImage(String name);

	public void removeFromSuperview(Object view);

	public void setHidden(Object view, boolean hide);

	public double getAlpha(Object view);

	public void drawImage(Object impl, Image img, int x, int y);

	public void drawImage(Object impl, Image img, int x, int y, int w, int h);

	public void setScreenStayAwake(boolean awake);

	public void drawImage(Object g, String name, int x, int y);

	/**
	 * Takes a source image name, a destination image name and a colour, and returns an Image.
	 */
	public Image getColorfilteredImage(String srcImageName, String destImageName, int color);

	public float getPreferredScale();
	
	public String getSplitString();

	public int getImageWidth(String name);

	public int getImageHeight(String name);

	public void sendToBack(Object parent, Object child);

	public void addViewAtIndex(Object parent, Object child, int i);

	public String getText(Object view);

	public void setTextViewListener(Object view, TextInputListener listener);

	/**
	 * After x and y, the parameters come as height, then width.
	 */
	public void drawLine(Object impl, int x, int y, int height, int width);

	public void addViewAboveView(Object parent, Object child, Object ref);

	public void playSample(String fn);

	public void stopSample(String fn);

	/**
	 * The one-argument form leaves out the consumable flag that the second form takes.
	 */
	public void buyInAppBillingProduct(String sku);

	public void buyInAppBillingProduct(String sku, boolean consumable);

	public void requestInAppBillingDetaills(String[] subscr);

	public boolean isInAppBillingAutoCheckState();

	public void setClip(Object impl, int x, int y, int w, int h);

	public int getAdMobBannerWidth();

	public int getAdMobBannerHeight();

	/**
	 * Banners are created from a context object and a unit id. The returned handle is then passed
	 * to requestBanner, pause, resume and destroy.
	 */
	public Object createBannerView(Object ac, String unitID);

	public void requestBanner(Object view);

	public void destroyBannerView(Object view);

	public void pauseAdMobBanner(Object view);

	public void resumeAdMobBanner(Object view);

	public void startAnimatedImage(Object view);

	public void stopAnimatedImage(Object view);

	public void drawImage(Object g, String ref, int x, int y, float alpha);

	public int sendData(int connectId, int type, Vect vd);

	public Object loadSample(String string);

	public void setBounds(Object view, int x, int y, int width, int height);

	public int getUptimeSeconds();

	public void restoreInAppBillingState();

	/**
	 * Images load by name alone, with a density, or at a given size, and imageFromBytes builds one
	 * from a name and raw bytes.
	 */
	public Object loadImage(String string);

	public Object loadImage(String string, double density);

	public Object loadImage(String string, int width, int height);

	public Object imageFromBytes(String string, byte[] bytes);

	public void setFrame(Object view, int x, int y, int width, int height);
	
	public void setViewClipped(Object view, boolean clip);

	/**
	 * Returns an ad handle that isInterstitialLoaded and showInterstitial take.
	 */
	public Object createAndLoadInterstitial(Object ac, String unitID);

	public boolean isInterstitialLoaded(Object ad);

	public boolean showInterstitial(Object ad);

	public void createWithEllipse(Object impl, int x, int y, int width, int height);

	public String getServerInfo(String key);

	public String getUrlRequest(String url);

	public void setScreenOrientation(int orientation);

	public boolean sendWebsocket(Object ws, String text);

	public boolean sendWebsocket(Object ws, Data text);

	public void openBrowser(String url);

	public double toDouble(String string);

	public int toInt(String string);

	public void addView(Object parent, Object child);

	public String sha1(String string);

	public Serializable castSerializable(Object enc);

	/**
	 * Colour can be set as four doubles, as an int with a separate int alpha, or as an int alone.
	 * BorderView's frame colour goes through a call of the int-and-alpha shape.
	 */
	public void setColor(Object g, double red, double green, double blue, double alpha);

	public void drawRoundRect(Object g, int x, int y, int width, int height, int arcSize);
	
	public void fillRoundRect(Object g, int x, int y, int width, int height, int arcSize);

	public byte[] readBytes(String string);
	
	public void storeOffScreen(String name);
	
	/**
	 * Each level, e, i, w and d, also has a form with a Throwable. BSWConnection logs its failures
	 * through an e call with an empty message and the exception.
	 */
	public void e(Object string);
	
	public void i(Object string);

	public void w(Object string);
	
	public void d(Object string);

	public void e(Object string, Throwable ex);

	public void i(Object string, Throwable ex);

	public void w(Object string, Throwable ex);

	public void d(Object string, Throwable ex);
	
	public void setAlpha(Object impl, double alpha);

	public void j2oc(String class_data);
	
	public void playSoundFX(String fileName);

	/**
	 * writeBytes and writeText report success as a boolean, while readFile and readResourceFile
	 * return a Vector of Strings.
	 */
	public boolean writeBytes(String name, byte[] bytes);
	
	public boolean writeText(String name, Vector<String> text);

	public Vector<String> readFile(String string);

	public Vector<String> readResourceFile(String string);
	
	public void setColor(Object g, int c, int a);

	public void drawImage(Object g, Image img, int srcX, int srcY, int srcW, int srcH, int dstX, int dstY, int dstW, int dstH);
	
	public void fillRect(Object g, int x, int y, int width, int height);
	
	public void drawRect(Object g, int x, int y, int width, int height);

	public void fillPolygon(Object g, int[] x, int[] y, int length);

	public Object createOffScreen(int width, int height);

	public void setColor(Object g, int c);

	public void repaint(Object view);

	public void drawString(Object impl, String text, int x, int y, int w, int h);

	public void drawString(Object impl, String font, int size, String text, int x, int y, int w, int h);

	public void drawString(Object impl, String font, int size, String text, int x, int y, int w, int h, int align);
	
}
