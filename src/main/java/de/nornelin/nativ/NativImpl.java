package de.nornelin.nativ;

import android.support.v4.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import de.nornelin.gen.BannerView;
import de.nornelin.menu.AdMobHandler;
import de.nornelin.nativ.android.AdMobHandlerImpl;

/**
 * Platform implementation that adds the ad-network calls on top of NativBaseImpl. Nativ
 * instantiates it by name, so the class name and public constructor must not change.
 */
public class NativImpl extends NativBaseImpl {

  /**
   * Backoff delay in ms for interstitial retries after internal errors. It doubles after each wait
   * and resets to 1000 on a successful load, giving waits of 1000, 2000, 4000 and so on.
   */
  private long waitInterstitialError = 1000;
  
  
  public NativImpl() {
  }

  public String getSubSystem() {
	    return "Google";
	  }
  
  /**
   * The argument must be a BannerView, which receives the ad lifecycle callbacks. The returned
   * AdView is registered with AdMobHandlerImpl and is not stored into bv here.
   */
  public Object createBannerView(Object nativBannerView, final String adMobBannerUID){
	  final BannerView bv = (BannerView) nativBannerView;
	  final AdView adView = new AdView(activity);
	  adView.setAdUnitId(adMobBannerUID);
	  adView.setAdSize(AdSize.SMART_BANNER);
	  AdMobHandlerImpl.addBanner(adView);
	  adView.setAdListener(new AdListener() {
			   public void onAdOpened() {
		    	   bv.onAdOpened();
	           }
			   public void onAdClosed() {
		    	   bv.onAdClosed();
               }
			   
			    /**
			     * Called when an ad request failed.  The error code is passed to this method.  This may
			     * happen most often because of a network error, but other reasons are possible. A full
			     * list of error codes can be found in {@link AdRequest}.
			     *
			     * <p>Dispatched on the UI thread.
			     */
			   public void onAdFailedToLoad(int errorCode) {
		    	   bv.onAdFailedToLoad(errorCode);
			    }
			   
			    /**
			     * Called when an ad is loaded and ready to be displayed.
			     *
			     * <p>Dispatched on the UI thread.
			     */
			   public void onAdLoaded() {
		    	   bv.onAdLoaded();
			    }
			   
			    /**
			     * Called when a user is about to leave your application by clicking on an ad, for example,
			     * to go to the Google Play Store to install an app.
			     *
			     * <p>Dispatched on the UI thread.
			     */
			   public void onAdLeftApplication() {
		    	   bv.onAdLeftApplication();
				}
		});
	  // A transparent background keeps the space showing what lies behind it while no ad is shown.
	  adView.setBackgroundColor(ContextCompat.getColor(activity, android.R.color.transparent));
	  return adView;
  }

  
  /**
   * destroy runs before the handler deregisters the view. A null BannerView or a missing adView
   * does nothing.
   */
  public void destroyBannerView(Object nativBannerView){
	  BannerView bv = (BannerView) nativBannerView;
	  if(bv!=null&&bv.adView!=null){
		  ((AdView) bv.adView).destroy();
		  AdMobHandlerImpl.removeBanner((AdView)bv.adView);
	  }
  }
  
  
  public void requestBanner(Object nativBannerView){
    BannerView bv = (BannerView) nativBannerView;
  try{
	  // The lookup by name needs doRequestBanner to stay public with exactly a BannerView
	  // parameter; otherwise the exception is only printed and no request is made.
	  runOnUIThread(getClass().getMethod("doRequestBanner", new Class[]{BannerView.class}), this, new Object[]{bv});
  }catch(Exception e){
	  e.printStackTrace();
  }
  }

  /**
   * real Implementation of request banner  
   * 
   * @param bv
   */
  public void doRequestBanner(BannerView bv){
    if(bv!=null&&bv.adView!=null){
	    ((AdView) bv.adView).loadAd(new AdRequest.Builder().build());
    }
  }
  
  /**
   * Pixel size of a smart banner for the current activity, matching the size set in
   * createBannerView.
   */
  public int getAdMobBannerWidth(){
	  return AdSize.SMART_BANNER.getWidthInPixels(activity);
  }
  
  public int getAdMobBannerHeight(){
	  return AdSize.SMART_BANNER.getHeightInPixels(activity);
  }
  
  public void pauseAdMobBanner(Object nativBannerView){
    BannerView bv = (BannerView) nativBannerView;
    if(bv!=null&&bv.adView!=null){
        ((AdView)(bv.adView)).pause();
        Nativ.d("AdMobBanner paused");
    }
  }
	
  public void resumeAdMobBanner(Object nativBannerView){
    BannerView bv = (BannerView) nativBannerView;
    if(bv!=null&&bv.adView!=null){
        ((AdView)(bv.adView)).resume();
        Nativ.d("AdMobBanner resumed");
    }
  }

	@Override
	public Object createAndLoadInterstitial(Object interstitial, final String adMobInterstitialUID) {
		if(adMobInterstitialUID==null){
			return null;
		}else{
			InterstitialAd ia = (InterstitialAd) interstitial;
			if(ia==null){
				ia = new InterstitialAd(activity);
				ia.setAdUnitId(adMobInterstitialUID);
				final InterstitialAd finalIa = ia;
				ia.setAdListener(new AdListener() {
				    @Override
				    public void onAdOpened() {
				    	AdMobHandler.nativInterstitialOpened();
				    }
				    @Override
				    public void onAdClosed() {
				    	AdMobHandler.nativInterstitialClosed();
				    }
				    
				    @Override
				    public void onAdLoaded() {
					    waitInterstitialError = 1000;
				    }
				    
				    public void onAdFailedToLoad(int errorCode) {
				    	switch (errorCode) {
						case AdRequest.ERROR_CODE_INTERNAL_ERROR:
							Nativ.e("Interstitial: onAdFailedToLoad(ERROR_CODE_INTERNAL_ERROR)");
							// The sleep runs on a new thread so the callback thread is not
							// blocked; the actual load is posted back to the UI thread by
							// loadInterstitialAd. There is no retry limit, so the delay keeps
							// doubling while internal errors continue.
							Runnable rl = new Runnable() {
								public void run() {
									Nativ.i("Interstitial: Try reload in " + waitInterstitialError + "ms.");
								    try {
							    	  	Thread.sleep(waitInterstitialError);
										} catch (Exception e) {
										}
									waitInterstitialError=waitInterstitialError*2;
									loadInterstitialAd(finalIa);
								}
							};
							Thread t = new Thread(rl, "Interstitial reload");
							t.start();
							break;

						// Invalid-request and no-fill failures are only logged and never retried.
						case AdRequest.ERROR_CODE_INVALID_REQUEST:
							Nativ.e("Interstitial: onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST)");
							break;

						case AdRequest.ERROR_CODE_NETWORK_ERROR:
							Nativ.e("Interstitial: onAdFailedToLoad(ERROR_CODE_NETWORK_ERROR)");
							// Network errors retry after a fixed 60 seconds and leave the backoff
							// delay unchanged.
							rl = new Runnable() {
								public void run() {
									Nativ.i("Interstitial: Try reload in 60000ms.");
								    try {
							    	  	Thread.sleep(60000);
										} catch (Exception e) {
										}
								  loadInterstitialAd(finalIa);
								}
							};
							t = new Thread(rl, "Interstitial reload");
							t.start();
							break;

						case AdRequest.ERROR_CODE_NO_FILL:
							Nativ.e("Interstitial: onAdFailedToLoad(ERROR_CODE_NO_FILL)");
							break;

						default:
							Nativ.e("Interstitial: onAdFailedToLoad(" + errorCode + ")");
							break;
						}
				    }

				});
			}
		    loadInterstitialAd(ia);
		    return ia;
		}
	}

	/**
	 * loadAd is always posted to the UI thread, so it may be called from the retry threads.
	 */
	private void loadInterstitialAd(final InterstitialAd ia){
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			    ia.loadAd(new AdRequest.Builder().build());
				
			}
		});
	}
	  
  @Override
  public boolean isInterstitialLoaded(Object adMobInterstitialView) {
	  // A null handle counts as not loaded.
	  return adMobInterstitialView!=null?((InterstitialAd)adMobInterstitialView).isLoaded():false;
  }

	@Override
	public boolean showInterstitial(Object adMobInterstitialView) {
		if(adMobInterstitialView!=null){
			((InterstitialAd)adMobInterstitialView).show();
			return true;
		}else{
			return false;
		}
	}
  
}
