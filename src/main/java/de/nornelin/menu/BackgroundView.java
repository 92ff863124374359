/*
 * A menu page that fills the screen below the top ad banner while it is the current page and
 * shrinks to a 10x10 frame otherwise. showPage and hidePage return animations that bring the page
 * in and out, and animationFinished snaps the page into its final place once one ends. Its other
 * hooks (state, start, stop, back, language) do nothing or return fixed values here.
 */
package de.nornelin.menu;

import de.nornelin.gen.Dimension;
import de.nornelin.gen.JavaView;
import de.nornelin.gen.JvPoint;
import de.nornelin.gen.NativAnimation;
import de.nornelin.gen.Rectangle;

import java.io.Serializable;

public class BackgroundView extends JavaView {

    String baG = "menubg.jpg";
    /**
     * Page number, compared with MenuMaster.curPage to decide whether this view is the one on
     * screen.
     */
    public int page = 0;

    /**
     * Target scale used by showPage and hidePage; the in and out animations are 1.3 and 0.7 times
     * this value.
     */
    float scale = 1;

    public BackgroundView(String background, int page) {

        super(new Rectangle(0, 0, 10, 10));
        baG = background;
        this.page = page;
        setClipToBounds(true);
    }

    @Override
    public void draw(Object gr) {
    }

    public void setLanguage(String language)
    {

    }

    public void resetBack(int newPage) {

    }

    public void rundo() {

    }

    public Serializable[] storeState() {
        return null;
    }

    public void start(int formerPage) {
    }

    public void stop() {
    }

    public void restoreState(Object[] state) {
    }

    public void back() {
    }

    /**
     * Returning true asks for the app to close on back from this page.
     */
    public boolean closeAppOnBack() {
        return true;
    }

    /**
     * Rotation and scale are reset before the frame is set, so a page left scaled by an animation
     * is measured at 1:1; each child is laid out again before repainting.
     */
    @Override
    public void layout() {
        Dimension d = MenuMaster.getScreenSize();
        setRotateScale(1, 1, 0);
        if (MenuMaster.curPage == page) {
            setFrame(0, AdMobHandler.getSmartBannerTopHeight(), d.width, d.height);
        } else {
            setFrame(0, 0, 10, 10);
        }
        for (int i = 0; i < childs.size(); i++)
        {
            childs.get(i).layout();
        }
        repaint();
    }

    @Override
    public void animationFinished(NativAnimation anim) {
        super.animationFinished(anim);
        // After a hide animation the page is collapsed by layout; after a show animation it is
        // snapped to the screen center below the top banner, as showPage and layout place it.
        if (!isReleased()) {
            if (MenuMaster.curPage != page) {
                layout();
            } else {
                setCenter(MenuMaster.getScreenSize().width / 2, MenuMaster.getScreenSize().height / 2 + AdMobHandler.getSmartBannerTopHeight());
            }
        }
    }

    public boolean isNetworkPage() {
        return false;
    }

    public boolean isGamePage() {
        return false;
    }

    /**
     * With curPage at -1 the page is placed directly and null is returned, so callers must handle
     * a null animation.
     */
    public NativAnimation showPage(int curPage) {
        Dimension d = MenuMaster.getScreenSize();
        NativAnimation a = null;
        JvPoint c = new JvPoint(d.width / 2, d.height / 2 + AdMobHandler.getSmartBannerTopHeight());
        if (curPage > -1) {
            a = new NativAnimation(this);
            // Start state is one screen width to the right, fully transparent and 1.3 times
            // larger, on z 1 so it draws above the page being hidden.
            setCenter(c.x + d.width, c.y);
            setAlpha(0);
            setRotateScale(scale * 1.3, scale * 1.3, 0);
            setZ(1);
            setVisibleState(true);

            a = new NativAnimation(this);
            a.setRotateScale(scale, scale, 0);
            a.setAlpha(1f);
            a.setCenter(c);
            // The animation ends at the centre point c, matching the place animationFinished snaps
            // to.
            a.setDuration(15);
        } else {
            setCenter(c);
            setAlpha(1);
            setRotateScale(scale, scale, 0);
            setZ(1);
            setVisibleState(true);

        }
        return a;
    }

    /**
     * z goes to 0 so the incoming page, set to z 1 in showPage, draws over this one while it
     * shrinks to 0.7 and fades out.
     */
    public NativAnimation hidePage(int targetPage) {
        setZ(0);
        NativAnimation a = new NativAnimation(this);
        a.setRotateScale(scale * 0.7, scale * 0.7, 0);
        a.setAlpha(0f);
        a.setDuration(15);
        return a;
    }
}
