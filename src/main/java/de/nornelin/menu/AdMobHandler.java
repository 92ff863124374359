/*
 * Manages one banner ad view and one interstitial ad through static state that every caller
 * shares, and acts only while MenuMaster.advertisingHandler exists and reports itself enabled.
 * addSmartBanner builds the BannerView on first use, attaches it under MenuMaster.baseJavaView and
 * resumes it. removeSmartBanner pauses it but keeps the object, and destroySmartBanner also drops
 * it so the next add builds a new one. The size getters return zero unless the banner is attached,
 * so layout code can reserve space at the top or bottom from them. The interstitial handle is
 * created once, shown only when the native layer reports it loaded, and requested again each time
 * it closes.
 */
package de.nornelin.menu;

import de.nornelin.gen.BannerView;
import de.nornelin.gen.BannerViewListener;
import de.nornelin.gen.Rectangle;
import de.nornelin.nativ.Nativ;

public class AdMobHandler implements BannerViewListener {
	/**
	 * The one listener instance, created lazily in addSmartBanner and handed to each BannerView so
	 * that a failed load reaches onAdFailedToLoad.
	 */
	private static AdMobHandler instance;
	public static BannerView adMob;
	/**
	 * Opaque native handle; null means no interstitial has been created yet.
	 */
	private static Object interstitial;
	private static IAdMobInterstitialListener interstitialListener;
	
	private AdMobHandler( ) {
		super();
	}

	/**
	 * Returns true only when ads are enabled and a native handle exists. On each enabled call the
	 * listener is replaced, even when the handle already existed, so the last caller gets the open
	 * and close callbacks. While ads are disabled it changes nothing and returns false.
	 */
	public static boolean createAndLoadInterstitial(IAdMobInterstitialListener intListener) {
		boolean result=false;
		if (MenuMaster.advertisingHandler!=null && MenuMaster.advertisingHandler.isEnabled()) {
			if (interstitial == null) {
				interstitial = Nativ.createAndLoadInterstitial(interstitial, MenuMaster.advertisingHandler.getAdMobInterstitialUnitId());
			}
			interstitialListener=intListener;
			if (interstitial != null) {
				result=true;
			}
		}
		return result;
	}

	public static boolean isInterstitialLoaded() {
		return interstitial != null && Nativ.isInterstitialLoaded(interstitial);
	}

	/**
	 * The listener hears interstitialOpened before the native show call; when nothing is loaded,
	 * neither happens and the result is false.
	 */
	public static boolean showInterstitial() {
		boolean result=false;
		if (isInterstitialLoaded()) {
			if (interstitialListener!=null) {
				interstitialListener.interstitialOpened();
			}
			Nativ.showInterstitial(interstitial);
			result=true;
		}
		return result;
	}
	
	public static void nativInterstitialOpened() {
		if (interstitialListener!=null) {
			interstitialListener.interstitialOpened();
		}
	}
	
	public static void nativInterstitialClosed() {
		// Passes the old handle to request a fresh interstitial before telling the listener, so a
		// later showInterstitial has one pending.
		interstitial = Nativ.createAndLoadInterstitial(interstitial, MenuMaster.advertisingHandler.getAdMobInterstitialUnitId());
		if (interstitialListener!=null) {
			interstitialListener.interstitialClosed();
		}
	}
	
	public static void addSmartBanner() {
		if (MenuMaster.advertisingHandler != null && MenuMaster.advertisingHandler.isEnabled()) {
			if (adMob == null) {
				if (instance == null) {
					instance = new AdMobHandler();
				}
				// The frame is the banner size plus the border on each side, for example a 320x50
				// banner with border 2 gives 324x54; layoutSmartBanner sets the position later.
				adMob = new BannerView(new Rectangle(0, 0, Nativ.getAdMobBannerWidth() + 2 * Factory.getAdMobBorderWidth(), Nativ.getAdMobBannerHeight() + 2 * Factory.getAdMobBorderWidth()), instance);
			}
			// A blocked banner keeps its object but is neither attached nor resumed.
			if (!adMob.isBlocked()) {
				// Attaching only when there is no parent keeps repeated calls from adding the view
				// twice.
				if (adMob.parentView == null) {
					MenuMaster.baseJavaView.addView(adMob);
				}
				adMob.setZ(2);
				MenuMaster.layout();
				adMob.resume();
			}
		}
	}

	public static void removeSmartBanner() {
		if (adMob != null) {
			// adMob stays set, so a later addSmartBanner reattaches and resumes this same view.
			adMob.removeView(null);
			MenuMaster.layout();
			adMob.pause();
		}
	}

	public static void destroySmartBanner() {
		// Removing first pauses the banner; clearing adMob afterwards makes the next
		// addSmartBanner create a new BannerView.
		AdMobHandler.removeSmartBanner();
		if (adMob != null) {
			adMob.removeView(null);
			MenuMaster.layout();
			adMob = null;
		}
	}

	public static void layoutSmartBanner() {
		if (adMob != null && adMob.parentView != null) {
			// x starts at minus the border so the side borders fall off screen. At the bottom, y =
			// screenHeight - bannerHeight - border, e.g. 800 - 50 - 2 = 748; the 54-high frame
			// then reaches 802, so the lower border also lies below the screen.
			adMob.setFrame(-Factory.getAdMobBorderWidth(), Factory.adMobAtTop() ? 0 : Nativ.getScreenHeight() - Nativ.getAdMobBannerHeight() - Factory.getAdMobBorderWidth(), Nativ.getAdMobBannerWidth() + 2 * Factory.getAdMobBorderWidth(), Nativ.getAdMobBannerHeight() + 2 * Factory.getAdMobBorderWidth());
		}
	}

	public static int getSmartBannerWidth() {
		int result = 0;
		if (adMob != null && adMob.parentView != null) {
			result = Nativ.getAdMobBannerWidth();
		}
		return result;
	}

	public static int getSmartBannerHeight() {
		int result = 0;
		if (adMob != null && adMob.parentView != null) {
			// Counts one border width, the part inside the screen: a 50-high banner with border 2
			// gives 52, matching the 748 to 800 span at the bottom.
			result = Nativ.getAdMobBannerHeight() + Factory.getAdMobBorderWidth();
		}
		return result;
	}

	public static int getSmartBannerTopHeight() {
		int result = 0;
		// Factory.adMobAtTop picks which of the top and bottom getters may be nonzero; the other
		// always returns 0.
		if (adMob != null && adMob.parentView != null && Factory.adMobAtTop()) {
			result = getSmartBannerHeight();
		}
		return result;
	}

	public static int getSmartBannerBottomHeight() {
		int result = 0;
		if (adMob != null && adMob.parentView != null && !Factory.adMobAtTop()) {
			result = getSmartBannerHeight();
		}
		return result;
	}

	@Override
	public void onAdOpened(BannerView bv) {
	}

	@Override
	public void onAdClosed(BannerView bv) {
	}

	@Override
	public void onAdFailedToLoad(BannerView bv, int errorCode) {
		// A failed load removes and pauses the banner, and layout reruns without it.
		AdMobHandler.removeSmartBanner();
	}

	@Override
	public void onAdLoaded(BannerView bv) {
	}

	@Override
	public void onAdLeftApplication(BannerView bv) {
	}
}
