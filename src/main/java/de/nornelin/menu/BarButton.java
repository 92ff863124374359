/*
 * A bar button that draws a background image with an optional highlight overlay and carries a
 * TextImageButton foreground whose text calls pass through to it. Taps on the foreground come back
 * through action, which plays a random sound and forwards the action code to the receiver unless
 * the highlight is 0. Buttons with action 2 also hold a flat overlay that setShowFlat attaches and
 * removes; layout(location) turns the foreground and overlay to match the bar.
 */
package de.nornelin.menu;

import de.nornelin.gen.ActionReceiver;
import de.nornelin.gen.Dimension;
import de.nornelin.gen.Image;
import de.nornelin.gen.JavaView;
import de.nornelin.gen.Rectangle;
import de.nornelin.nativ.Nativ;

public class BarButton extends JavaView implements ActionReceiver {

    boolean showFlat = false;
    /**
     * -1 means no overlay; 0 draws dark_field and 1 draws hot_field. A value of 0 also blocks
     * action.
     */
    int highlight = -1;
    int action;
    ActionReceiver receiver;
    Image bgImage;
    boolean alignRight;
    TextImageButton fgView;
    TextImageButton flat;
    Image[] highlights;

    public BarButton(ActionReceiver r, int a, String bg, String fg, boolean alignRight) {

        super(new Rectangle(0, 0, 10, 10));
        action = a;
        receiver = r;
        bgImage = MenuMaster.getImageLocal(bg);
        this.alignRight = alignRight;
        fgView = new TextImageButton(fg, a, this);
        // The frame takes the larger width and height of the background and the foreground so both
        // fit, and the foreground is centred in it.
        setFrame(0, 0, Math.max(bgImage.getImgWidth(), fgView.getWidth()), Math.max(bgImage.getImgHeight(), fgView.getHeight()));
        fgView.setCenter(getWidth() / 2, getHeight() / 2);
        addView(fgView);
        // Only action 2 gets the flat overlay; it is built here but not attached until
        // setShowFlat(true).
        if (a == 2) {
            flat = new TextImageButton("barButtonSideWaypointFlat.png", a, this);
            flat.setZ(1);
            flat.setCenter(getWidth() / 2, getHeight() / 2);
        }
        highlights = new Image[2];
        highlights[0] = MenuMaster.getImageLocal("dark_field.png");
        highlights[1] = MenuMaster.getImageLocal("hot_field.png");
    }

    @Override
    public void draw(Object g) {
        Nativ.drawImage(g, bgImage, 0,0);
        // Values outside 0 and 1, such as the default -1, draw no overlay.
        if (highlight >= 0 && highlight < highlights.length) {
            Nativ.drawImage(g, highlights[highlight], 0, 0, getWidth(), getHeight());
        }
    }

    /**
     * The returned size is what Bar.setLocation stores as buttonSize. The flat overlay sits 5 px
     * up on horizontal bars and 5 px left on vertical ones.
     */
    public Dimension layout(int location) {
        fgView.setRotateScale(1, 1, Bar.getButtonRotation(location));
        if (flat != null) {
            flat.setRotateScale(1, 1, Bar.getButtonRotation(location));
            if (location == Bar.LOCATION_BOTTOM || location == Bar.LOCATION_TOP) {
                flat.setCenter(getWidth() / 2, getHeight() / 2 - 5);
            } else {
                flat.setCenter(getWidth() / 2 - 5, getHeight() / 2);
            }

        }
        return new Dimension(getWidth(), getHeight());
    }

    public void setTextRect1(int top, int right, int width, int height) {
        fgView.setTextRect1(top, right, width, height);
    }

    public Rectangle getTextRect1() {
        return fgView.getTextRect1();
    }

    public void setTextColor1(int textColor) {
        fgView.setTextColor1(textColor);
    }

    public int getTextColor1() {
        return fgView.getTextColor1();
    }

    public void setText1(String t) {
        fgView.setText1(t);
    }

    public String getText1() {
        return fgView.getText1();
    }

    public void setTextRect2(int top, int right, int width, int height) {
        fgView.setTextRect2(top, right, width, height);
    }

    public Rectangle getTextRect2() {
        return fgView.getTextRect2();
    }

    public void setTextColor2(int textColor) {
        fgView.setTextColor2(textColor);
    }

    public int getTextColor2() {
        return fgView.getTextColor2();
    }

    public void setText2(String t) {
        fgView.setText2(t);
    }

    public String getText2() {
        return fgView.getText2();
    }

    public boolean isShowFlat() {
        return showFlat;
    }

    public void setShowFlat(boolean showFlat) {
        // Acting only on a change keeps the overlay from being added twice or removed when not
        // attached.
        if (this.showFlat != showFlat) {
            this.showFlat = showFlat;
            if (flat != null) {
                if (showFlat) {
                    addView(flat);
                } else {
                    flat.removeView(null);
                }
            }
        }
    }

    public void setHighlight(int highlight) {
        if (this.highlight != highlight) {
            this.highlight = highlight;
            repaint();
        }
    }

    public int getHighlight() {
        return highlight;
    }

    @Override
    public void action(int action) {
        // The dark highlight (0) makes the button inert, while -1 and 1 let the press through.
        if (highlight != 0 && receiver != null) {
            GeckoBackgroundView.zwitscherSounds.playRandom();
            receiver.action(action);
        }
    }
}
