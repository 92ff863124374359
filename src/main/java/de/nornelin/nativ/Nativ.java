/*
 * Static facade that forwards views, drawing, images, sound, files, networking, ads, in-app
 * billing, websockets and logging to a single INativ instance, created by reflection on first use
 * of the class. Each method is a one-line pass-through, so any argument checking happens only in
 * the implementation. The implementation loaded is NativImpl, which adds AdMob banner and
 * interstitial handling to NativBaseImpl and writes its own log lines back through the logging
 * methods here. Every method except getNativImpl dereferences the shared instance, so none of them
 * works unless static initialization built it.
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

public class Nativ {

  /**
   * Log level codes, ascending from error (0) to debug (3).
   */
  public static final int LOG_LEVEL_ERROR =0;
  public static final int LOG_LEVEL_WARNING =1;
  public static final int LOG_LEVEL_INFO =2;
  public static final int LOG_LEVEL_DEBUG =3;

  /**
   * TYPE holds the same value as TYPE_TEST, so comparisons against TYPE_REAL are false.
   */
  public static final int TYPE = 0;
  public static final int TYPE_TEST = 0;
  public static final int TYPE_REAL = 1;

  /**
   * Orientation codes 0 to 2 for the int that setScreenOrientation forwards.
   */
  public static final int SCREEN_ORIENTATION_LANDSCAPE = 0;
  public static final int SCREEN_ORIENTATION_PORTRAIT = 1;
  public static final int SCREEN_ORIENTATION_FREE = 2;

  /**
   * Shared implementation behind every delegating method. It is assigned only in the static
   * initializer and stays null if that fails.
   */
  private static INativ nativ;
  /**
   * Default screen values written by the static initializer. The getters getDensity,
   * getScreenWidth and getScreenHeight ask the implementation instead and do not read these
   * fields.
   */
  public static double density;
  public static int screenDimensionWidth;
  public static int screenDimensionHeight;
  static{
    try {
      // Loads the implementation class by name and calls its public no-argument constructor. Any
      // exception, including a failed cast to INativ, is only printed. nativ then stays null, and
      // each later delegating call throws NullPointerException.
      nativ = (INativ)Class.forName("de.nornelin.nativ.NativImpl").getConstructor().newInstance();
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Runs whether or not the implementation was created, so these defaults are always set once
    // the class is initialized.
    density = 132;
    screenDimensionWidth = 320;
    screenDimensionHeight = 480;

  }
  
  /**
   * Returns the shared instance as is, which is null if reflective creation failed.
   */
  public static INativ getNativImpl() {
       return nativ;
  }


public static String getVersion() {
    return nativ.getVersion();
}

public static String getSystem() {
    return nativ.getSystem();
}

/**
 * The loaded implementation returns the fixed string "Google".
 */
public static String getSubSystem() {
    return nativ.getSubSystem();
}

/**
 * Four overloads (byte, int, float, double) pass the three values on unchanged. Which value is
 * returned is decided entirely by the implementation.
 */
public static byte getOsVal(byte m, byte a, byte i) {
    return nativ.getOsVal(m, a, i);
}

public static int getOsVal(int m, int a, int i) {
    return nativ.getOsVal(m, a, i);
}

public static float getOsVal(float m, float a, float i) {
    return nativ.getOsVal(m, a, i);
}

public static double getOsVal(double m, double a, double i) {
    return nativ.getOsVal(m, a, i);
}

public static void endEditing(Object view) {
    nativ.endEditing(view);
}

public static void setViewClipped(Object nativUIView, boolean clipped){
	nativ.setViewClipped(nativUIView, clipped);
}

public static void rotateScaleView(Object nativUIView, int iRot, double dScaleX, double dScaleY) {
	nativ.rotateScaleView(nativUIView, iRot, dScaleX, dScaleY);
}

public static int getCenterX(Object nativUIView){
	return nativ.getCenterX(nativUIView);
}

public static int getCenterY(Object nativUIView){
	return nativ.getCenterY(nativUIView);
}

public static void setCenter(Object nativUIView, int x, int y){
	nativ.setCenter(nativUIView, x, y);
}

public static void setAlpha(Object nativUIView, double dAlpha) {
	nativ.setAlpha(nativUIView, dAlpha);
}

public static double getAlpha(Object nativUIView) {
	return nativ.getAlpha(nativUIView);
}

public static void create(Object view, int x, int y, int w, int h) {
    nativ.create(view, x, y, w, h);
}

public static void createWithEllipse(Object nativUIView, int x, int y, int w, int h) {
	nativ.createWithEllipse(nativUIView, x, y, w, h);
}

public static void release(Object view, int x, int y) {
    nativ.release(view, x, y);
}

public static void addView(Object parent, Object child) {
    nativ.addView(parent, child);
}

public static void addViewAboveView(Object parent, Object child, Object ref) {
      nativ.addViewAboveView(parent, child, ref);
}

public static void addViewAtIndex(Object parent, Object child, int index) {
    nativ.addViewAtIndex(parent, child, index);
}

public static void setHidden(Object view, boolean hidden) {
    nativ.setHidden(view, hidden);
}

public static void zpos(Object view, int pos) {
    nativ.zpos(view, pos);
}

public static void removeFromSuperview(Object view) {
    nativ.removeFromSuperview(view);
}

public static void bringToFront(Object parent, Object child) {
    nativ.bringToFront(parent, child);
}

public static void sendToBack(Object parent, Object child) {
    nativ.sendToBack(parent, child);
}

public static void setFrame(Object view, int x, int y, int width, int height) {
    nativ.setFrame(view, x, y, width, height);
}

public static void setBounds(Object view, int x, int y, int width, int height) {
    nativ.setBounds(view, x, y, width, height);
}

public static String getLanguage() {
    return nativ.getLanguage();
}

public static void repaint(Object view) {
    nativ.repaint(view);
}

public static Object createView(Object parent, int x, int y, int width, int height) {
    return nativ.createView(parent, x, y, width, height);
}

public static Object createView(Object peer, String className, int x, int y, int width, int height) {
	return nativ.createView(peer, className, x, y, width, height);
}

public static Object createWebView(Object v, int x, int y, int nrWebViewWidth, int nrWebViewHeight) {
    return nativ.createWebView(v, x, y, nrWebViewWidth, nrWebViewHeight);
}

// ###########AD MOB###########################
public static Object createBannerView(Object view, String adMobBannerUID){
	// The implementation casts view to BannerView and builds a new SMART_BANNER AdView with a
	// transparent background, registered with AdMobHandlerImpl. Its listener forwards the opened,
	// closed, failed-to-load, loaded and left-application events to that BannerView. The returned
	// object is the AdView, which later banner calls expect to find in the BannerView's adView
	// field.
	return nativ.createBannerView(view, adMobBannerUID);
}

public static void destroyBannerView(Object view) {
	// The implementation casts to BannerView and, when both it and its adView are non-null,
	// destroys the AdView and then unregisters it from AdMobHandlerImpl. Null input is ignored.
	nativ.destroyBannerView(view);
}

public static void requestBanner(Object view) {
   // The implementation looks up its public doRequestBanner method by reflection and runs it
   // through runOnUIThread, so the ad load happens on the UI thread. A null BannerView or adView
   // leads to no load, and lookup failures are only printed.
   nativ.requestBanner(view);
}

/**
 * Width and height are the SMART_BANNER size in pixels for the current activity, so they depend on
 * the device and not on any created banner.
 */
public static int getAdMobBannerWidth() {
	return nativ.getAdMobBannerWidth();
}

public static int getAdMobBannerHeight() {
	return nativ.getAdMobBannerHeight();
}

/**
 * Pause and resume act only when the BannerView and its adView are non-null, and each logs a debug
 * line when it runs.
 */
public static void pauseAdMobBanner(Object adMobView){
	nativ.pauseAdMobBanner(adMobView);
}

public static void resumeAdMobBanner(Object adMobView){
	nativ.resumeAdMobBanner(adMobView);
}

public static Object createAndLoadInterstitial(Object view, String adMobInterstitialUID){
    // With a null UID the implementation returns null and loads nothing. With a null first
    // argument it creates an InterstitialAd with a retry listener. With an existing one it only
    // requests a new load and returns the same object. On an internal error, a new thread waits
    // and then reloads, with the wait starting at 1000 ms and doubling each time (1000, 2000,
    // 4000). A successful load resets the wait to 1000 ms. A network error reloads after a fixed
    // 60000 ms. Invalid-request and no-fill errors are only logged.
    return nativ.createAndLoadInterstitial(view, adMobInterstitialUID);
}

public static boolean isInterstitialLoaded(Object adMobInterstitialView){
	   // Returns false for null, otherwise the interstitial's own loaded state.
	   return nativ.isInterstitialLoaded(adMobInterstitialView);
}

public static boolean showInterstitial(Object adMobInterstitialView) {
	// The result is true for any non-null interstitial once show() has been called, whether or not
	// an ad was ready. It is false only for null.
	return nativ.showInterstitial(adMobInterstitialView);
}

// ###########################################

public static void setTextViewProp(Object view, String placeholder, String text, int type) {
    nativ.setTextViewProp(view, placeholder, text, type);
}

public static void setTextFontSize(Object nativTextField, float fontSize) {
	nativ.setTextFontSize(nativTextField, fontSize);
}

public static void setTextViewListener(Object view, TextInputListener textViewListener) {
    nativ.setTextViewListener(view, textViewListener);
}

public static void setUrl(Object webview, String url, String method) {
    // Calls the implementation's setBundleUrl, so setUrl and setBundleUrl produce the same call
    // with the same arguments.
    nativ.setBundleUrl(webview, url, method);
}

public static void setBundleUrl(Object webview, String bundleUrl, String method) {
    nativ.setBundleUrl(webview, bundleUrl, method);
}

public static String getText(Object nativView) {
    return nativ.getText(nativView);
}

public static boolean isAnimatedImageRunning(Object animatedImage) {
    return nativ.isAnimatedImageRunning(animatedImage);
}

public static void startAnimatedImage(Object animatedImage) {
    nativ.startAnimatedImage(animatedImage);
}

public static void stopAnimatedImage(Object animatedImage) {
    nativ.stopAnimatedImage(animatedImage);
}

public static void setAnimatedImageImages(Object animatedImage, Vector<Image> images) {
    nativ.setAnimatedImageImages(animatedImage, images);
}

public static void setAnimatedImageDuration(Object animatedImage, double animationDuration) {
    nativ.setAnimatedImageDuration(animatedImage, animationDuration);
}

public static void setAnimatedImageRunOnce(Object animatedImage, boolean runOnce) {
    nativ.setAnimatedImageRunOnce(animatedImage, runOnce);
}

public static void unloadImage(String name) {
    nativ.unloadImage(name);
}

public static Object loadImage(String name, int w, int h) {
    return nativ.loadImage(name,w,h);
}

public static Object loadImage(String name, double scale) {
    return nativ.loadImage(name,scale);
}


public static Object loadImage(String name) {
    return nativ.loadImage(name);
}

public static Object imageFromBytes(String name, byte[] src) {
    // Takes raw image bytes together with a name. Whether and how the name is used to register the
    // image is up to the implementation.
    return nativ.imageFromBytes(name, src);
}

public static void storeImage(String name, Object cg) {
    nativ.storeImage(name, cg);
}

public static Object createOffScreen(int w, int h) {
    // The off-screen surface is created here, while storeOffScreen takes only a name. The link
    // between the two calls lies in the implementation.
    return nativ.createOffScreen(w, h);
}

public static void storeOffScreen(String name) {
    nativ.storeOffScreen(name);
}

public static void setColor(Object g, double r, double gr, double b, double a1) {
    nativ.setColor(g, r, gr, b, a1);
}

public static void setColor(Object g, int color, int alpha) {
    nativ.setColor(g, color, alpha);
}

public static void setColor(Object g, int color) {
    nativ.setColor(g, color);
}

public static void setLineStyle(Object g, int col, double width) {
    nativ.setLineStyle(g, col, width);
}

public static void fillRect(Object g, int x1, int y1, int width, int height) {
    nativ.fillRect(g, x1, y1, width, height);
}

public static void setClip(Object g, int x1, int y1, int width, int height) {
    nativ.setClip(g, x1, y1, width, height);
}

public static void clearClip(Object g) {
    nativ.clearClip(g);
}

public static void fillRoundRect(Object g, int x1, int y1, int w, int h, int arc) {
    nativ.fillRoundRect(g, x1, y1, w, h, arc);
}

public static void drawRect(Object g, int x, int y, int width, int height) {
    nativ.drawRect(g, x, y, width, height);
}

public static void drawRoundRect(Object g, int x1, int y1, int width, int height, int roundRectcurve) {
    nativ.drawRoundRect(g, x1, y1, width, height, roundRectcurve);
}

public static void fillPolygon(Object g, int[] arrX, int[] arrY, int pointCount) {
    // pointCount is passed separately from the coordinate arrays, so it can cover fewer points
    // than the arrays hold.
    nativ.fillPolygon(g, arrX, arrY, pointCount);
}

public static void drawLine(Object g, int x1, int y1, int x2, int y2) {
    nativ.drawLine(g, x1, y1, x2, y2);
}

public static void drawImage(Object g, String name, int x, int y) {
    nativ.drawImage(g, name, x, y);
}

public static void drawImage(Object g, String name, int x, int y, float alpha) {
    nativ.drawImage(g, name, x, y, alpha);
}

public static void drawImage(Object g, Image img, int x, int y, float alpha) {
    nativ.drawImage(g, img, x, y, alpha);
}


public static void drawImage(Object g, Image img, int x, int y) {
    nativ.drawImage(g, img, x, y);
}

public static void drawImage(Object g, String name, int x, int y, int w, int h) {
    nativ.drawImage(g, name, x, y, w, h);
}

public static void drawImage(Object g, Image img, int x, int y, int w, int h) {
    nativ.drawImage(g, img, x, y, w, h);
}

public static void drawImage(Object g, Image img, int srcx, int srcy, int srcwidth, int srcheight, int dstx, int dsty, int dstwidth, int dstheight) {
    nativ.drawImage(g, img, srcx, srcy, srcwidth, srcheight, dstx, dsty, dstwidth, dstheight);
}

public static int getImageWidth(String name) {
    return nativ.getImageWidth(name);
}

public static int getImageHeight(String name) {
    return nativ.getImageHeight(name);
}

public static int getStringWidth(String font, int size, String txt) {
    return nativ.getStringWidth(font,size, txt);
}

public static void drawString(Object g1, String txt, int x, int y, int w, int h) {
    nativ.drawString(g1, txt, x, y, w, h);
}

public static void drawString(Object g1, String font, int fontsize, String txt, int x, int y, int w, int h) {
    nativ.drawString(g1, font, fontsize, txt, x, y, w, h);
}

public static void drawString(Object g1, String font, int fontsize, String txt, int x, int y, int w, int h, int align) {
    nativ.drawString(g1, font, fontsize, txt, x, y, w, h, align);
}

public static void playSoundFX(String name) {
    nativ.playSoundFX(name);
}

public static Object loadSample(String name) {
    return nativ.loadSample(name);
}

public static void openBrowser(String url) {
    nativ.openBrowser(url);
}

public static void playSample(String name) {
    nativ.playSample(name);
}

public static void stopSample(String name) {
    nativ.stopSample(name);
}

/**
 * The listener object is stored against or looked up by the implementation; getCallbackSample
 * takes the same object to read it back.
 */
public static void callbackSample(String name, Object listener) {
    nativ.callbackSample(name, listener);
}

public static Object getCallbackSample(Object listener) {
    // Pass the same listener object given to callbackSample to read back its result.
    return nativ.getCallbackSample(listener);
}

public static Vector<String> readResourceFile(String name) {
    return nativ.readResourceFile(name);
}

public static Vector<String> readFile(String name) {
    return nativ.readFile(name);
}

public static boolean writeText(String name, Vector<String> r) {
    return nativ.writeText(name, r);
}

public static boolean writeBytes(String name, byte[] bytes) {
    return nativ.writeBytes(name, bytes);
}

public static byte[] readBytes(String name) {
    return nativ.readBytes(name);
}

public static void deleteFile(String fileName) {
    nativ.deleteFile(fileName);
}

public static boolean fileExists(String name) {
    return nativ.fileExists(name);
}

public static int toInt(String msg) {
    return nativ.toInt(msg);
}

public static double toDouble(String msg) {
    return nativ.toDouble(msg);
}

public static int connectClient(int id, String name, String pwd, String language) {
    return nativ.connectClient(id, name, pwd, language);
}

public static int sendData(int id, int type, Vect msg) {
    // The int results of connectClient, sendData and close come from the implementation. The id
    // given to connectClient is the one later passed to sendData and close.
    return nativ.sendData(id, type, msg);
}

public static int close(int id) {
    return nativ.close(id);
}

public static void startAnimation(NativAnimation a) {
    nativ.startAnimation(a);
}

public static String getSplitString() {
    return nativ.getSplitString();
}

public static Network getNetwork() {
    return nativ.getNetwork();
}

public static float getDensity() {
    return nativ.getDensity();
}

public static float getPreferredScale() {
    return nativ.getPreferredScale();
}


public static int getScreenWidth(){
	return nativ.getScreenWidth();
}

public static int getScreenHeight(){
	return nativ.getScreenHeight();
}

public static void setScreenOrientation(int orientation) {
    nativ.setScreenOrientation(orientation);
}

public static String getUrlRequest(String url) {
    return nativ.getUrlRequest(url);
}

public static Serializable castSerializable(Object iv) {
    // Casting to Serializable is left to the implementation, so a non-serializable argument is
    // handled there.
    return nativ.castSerializable(iv);
}

public static Image getColorfilteredImage(String srcImageName, String destImageName, int color) {
    return nativ.getColorfilteredImage(srcImageName, destImageName, color);
}

public static int getUptimeSeconds(){
	return nativ.getUptimeSeconds();
}

// IAB
public static boolean isInAppBillingAutoCheckState(){
	return nativ.isInAppBillingAutoCheckState();
}

public static void restoreInAppBillingState(){
	nativ.restoreInAppBillingState();
}

public static void requestInAppBillingDetaills(String[] productIdsToQuery){
	nativ.requestInAppBillingDetaills(productIdsToQuery);
}

public static void buyInAppBillingProduct(String productId){
	nativ.buyInAppBillingProduct(productId);
}

public static void buyInAppBillingProduct(String productId, boolean consumable){
	nativ.buyInAppBillingProduct(productId, consumable);
}
//IAB


public static String getServerInfo(String addInfo) {
  return nativ.getServerInfo(addInfo);
}


public static String sha1(String text) {
  return nativ.sha1(text);
}

// Web-Socket
public static Object createWebsocket(String urlServer){
	return nativ.createWebsocket(urlServer);
}

public static boolean connectWebsocket(Object nativWebsocket){
	return nativ.connectWebsocket(nativWebsocket);
}

public static boolean disconnectWebsocket(Object nativWebsocket){
	return nativ.disconnectWebsocket(nativWebsocket);
}

public static boolean sendWebsocket(Object nativWebsocket, Data dat){
  // Two overloads send either a Data object or a plain String over the socket returned by
  // createWebsocket. Each returns the implementation's success flag.
  return nativ.sendWebsocket(nativWebsocket, dat);
}

public static boolean sendWebsocket(Object nativWebsocket, String dat){
	return nativ.sendWebsocket(nativWebsocket, dat);
}

public static void deleteCachedImageFile(String fileName) {
  nativ.deleteCachedImageFile(fileName);
}


//Logging
public static void e(Object txt) {
	// Each level has a message-only form and a form that also carries a Throwable. Both forward
	// unchanged. The loaded implementation logs its ad events through d, e and i.
	nativ.e(txt);
}
public static void e(Object txt, Throwable e) {
	nativ.e(txt, e);
}


public static void w(Object txt) {
	nativ.w(txt);
}
public static void w(Object txt, Throwable e) {
	nativ.w(txt, e);
}

public static void i(Object txt) {
	nativ.i(txt);
}
public static void i(Object txt, Throwable e) {
	nativ.i(txt, e);
}

public static void d(Object txt) {
	nativ.d(txt);
}
public static void d(Object txt, Throwable e) {
	nativ.d(txt, e);
}


public static void j2oc(String txt) {
	nativ.j2oc(txt);
}

public static void setScreenStayAwake(boolean awake) {
	nativ.setScreenStayAwake(awake);
}

public static void runOnUIThread(Method m, Object parent, Object... args){
	// m is invoked on parent with args. The loaded implementation obtains m with
	// getClass().getMethod, which finds only public methods, so any method run this way must be
	// public.
	nativ.runOnUIThread(m, parent, args);
}

public static void alert(String title, String dispMessage) {
	// Title and message are passed as given. How the alert is shown and whether the call waits for
	// it is up to the implementation.
	nativ.alert(title, dispMessage);
}


}
