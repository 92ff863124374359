/*
 * Hosts a native ad banner inside a container view and keeps one banner per width it has been laid
 * out at. setFrame() is where banners are swapped: a width change pauses and detaches the current
 * one. A cached banner for the new width is then reattached if it is under a minute old; otherwise
 * it is destroyed and replaced by a newly created and requested one. The native side reports load
 * events through the onAd methods, which record state and pass them on to the listener.
 */
package de.nornelin.gen;

import de.nornelin.menu.MenuMaster;
import de.nornelin.nativ.Nativ;

import java.util.HashMap;

public class BannerView extends JavaView {
    public Object          adView;
    public int           currentWidth = -1;
    
    /**
     * Banner view and creation time per width, created lazily on the first setFrame().
     */
    private HashMap<Integer, Object> loadedBanners;
    private HashMap<Integer, Long> loadedBannersAt;
    private boolean              adLoaded = false;
    public JavaView container;
    private BannerViewListener listener;
    private long blockedUntil;


    public BannerView(Rectangle r, BannerViewListener listener) {

        super(r);
        this.listener = listener;

    }

    @Override
    public void draw(Object g) {

        Nativ.setColor(g, 0);
        Nativ.fillRect(g, 0, 0, getWidth(), getHeight());
        super.draw(g);

    }

    
    @Override
    public void setFrame(int x, int y, int w, int h)  {
        if (loadedBanners == null) {
            loadedBanners = new HashMap<>();
            loadedBannersAt = new HashMap<>();
        }
        // The container is a plain child whose own native view is dropped, so its nativUIView can
        // point at whichever banner is attached.
        if (container == null) {
            container = new JavaView(new Rectangle(0, 0, w, h));
            addView(container);
            Nativ.removeFromSuperview(container.nativUIView);
            container.nativUIView = null;
        }
        super.setFrame(x, y, w, h);
        container.frame      = new Rectangle(0, 0, w, h);
        if (currentWidth != w) {
            currentWidth = w;
            if (adView != null) {
                pause();
                Nativ.removeFromSuperview(adView);
                container.nativUIView = null;
                adView = null;
                Nativ.i("Banner removed");
            }
        }
        if (adView == null) {
            if (loadedBanners.get(w) != null && loadedBannersAt.get(w) != null) {
                Long t = loadedBannersAt.get(w);
                adView = loadedBanners.get(w);
                // 60000 ms is one minute; an older banner is destroyed and the lookup falls
                // through to creating a new one, whose entry overwrites the stale one.
                if (System.currentTimeMillis() - t < 60000) {// recycle only if fresh
    
                    container.nativUIView = adView;
                    Nativ.addView(nativUIView, adView);
                    if (listener != null) {
                        // adLoaded is one flag for the whole view, so a recycled banner is
                        // reported loaded only if the last banner reached onAdLoaded.
                        if (adLoaded)
                            listener.onAdLoaded(this);
                    }
                    Nativ.i("Banner recycled");
                } else {
                    Nativ.destroyBannerView(this);
                    adView = null;
                    Nativ.i("Banner destroyed");
                }
            }
            if (adView == null) {
                // Without an advertising handler no banner is created and adView stays null.
                if (MenuMaster.advertisingHandler != null) {
                    adView = Nativ.createBannerView(this, MenuMaster.advertisingHandler.getAdMobBannerUnitId());
                    Nativ.i("Banner created for width: " + w);
                    loadedBanners.put(w, adView);
                    loadedBannersAt.put(w, System.currentTimeMillis());
                    container.nativUIView = adView;
                    Nativ.addView(nativUIView, adView);
                    container.setBounds(0, 0, w, h);
                    // Cleared until the native side calls onAdLoaded() for this request.
                    adLoaded = false;
                    Nativ.requestBanner(this);
                }
            }
        }
        resume();
        
    }
    
    public void onAdOpened() {
        if (listener != null) listener.onAdOpened(this);
    }
    public void onAdClosed() {
        if (listener != null) listener.onAdClosed(this);
    }
    public void onAdFailedToLoad(int errorCode) {
        //--Ladefehler, deshalb keinen neuen Ladeversuch starten
        adLoaded = false;
        // Three minutes ahead (180000 ms); isBlocked() reports it, while setFrame() itself does
        // not check it.
        blockedUntil = System.currentTimeMillis() + 3 * 60000;
        if (listener != null) listener.onAdFailedToLoad(this, errorCode);
    }
    
    public void onAdLoaded() {
        adLoaded = true;
        if (listener != null) listener.onAdLoaded(this);
    }
    public void onAdLeftApplication() {
        if (listener != null) listener.onAdLeftApplication(this);
    }

    public void pause() {
        if (adView != null) Nativ.pauseAdMobBanner(this);
    }

    public void resume() {
        if (adView != null) Nativ.resumeAdMobBanner(this);
    }
    
    public boolean isAdLoaded() {
        return adLoaded;
    }

    public boolean isBlocked() {
        return blockedUntil > System.currentTimeMillis();
    }
}
