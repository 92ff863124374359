/*
 * Shows an info screen with two square panels, each holding an image over a shared background,
 * plus a back button and a version/display line. layout() places the panels side by side in
 * landscape or stacked in portrait, then fits each image inside its panel. The scale it stores is
 * used again when fitting the images. A press on the first panel opens a web page, on the second
 * another, and on the back rectangle it returns to the previous menu.
 */
package de.nornelin.menu;

import de.nornelin.gen.Dimension;
import de.nornelin.gen.GeneralMotionEvent;
import de.nornelin.gen.Image;
import de.nornelin.gen.Rectangle;
import de.nornelin.nativ.Nativ;

public class InfoBackgroundView extends StartBackgroundView {
    Rectangle rBg1 = new Rectangle(0, 0, 10, 10), rBg2 = new Rectangle(0, 0, 10, 10), rI1 = new Rectangle(0, 0, 10, 10), rI2 = new Rectangle(0, 0, 10, 10), rB = new Rectangle(0, 0, 10, 10);
    Image img1, img2;
    Image bg;
    Image back;
    /**
     * Ratio of the panel side to the background image width, set in layout() and reused there as
     * the inner image margin.
     */
    double infoScale;

    public InfoBackgroundView(String image, int type) {
        super(image, type);
        bg = MenuMaster.getImageLocal("dialog/settings_bg.png");
        img1 = MenuMaster.getImageLocal("info/info1.png");
        img2 = MenuMaster.getImageLocal("info/info2.png");
    }

    @Override
    public void setLanguage(String p_language) {
        super.setLanguage(p_language);
        back = MenuMaster.getImageLocal("start/back_??.png");
    }

    @Override
    public void layout() {
        super.layout();
        // The back button is sized from two thirds of the smaller view side. It is centred
        // horizontally with its top at height minus 1.25 times its height.
        Dimension dim = pref(back, Math.min(getWidth(), getHeight()) / 3 * 2, getHeight());
        rB = new Rectangle((getWidth() - dim.width) / 2, (int) (getHeight() - 1.25d * dim.height), dim.width, dim.height);
        // Vertical room reserved below the panels for the back button.
        int butH = (int) (dim.height * 1.5);
        // Landscape places the two panels side by side, mirrored around the vertical centre line.
        if (Nativ.getScreenWidth() > Nativ.getScreenHeight()) {
            // Example: in an 800x480 view with a 60 px back button, butH is 90 and space is
            // min(385, 370) = 370. With a 500 px background this gives infoScale 0.74 and centres
            // at x 202 and 598, y 195.
            double space = Math.min((getWidth() - 30) / 2, getHeight() - butH - 20);
            int w = bg.getImgWidth();
            infoScale = space / w;
            int x = (getWidth() - 30) / 4 + 10;
            int y = (getHeight() - butH) / 2;
            rBg1.setBounds(x - (int) (w * infoScale / 2), (int) (y - w * infoScale / 2), (int) (w * infoScale), (int) (w * infoScale));
            rBg2.setBounds(getWidth() - x - (int) (w * infoScale / 2), (int) (y - w * infoScale / 2), (int) (w * infoScale), (int) (w * infoScale));
        } else {
            // Portrait stacks the panels on the horizontal centre line.
            double space = Math.min((getHeight() - butH - 15) / 2, getWidth() - 20);
            int w = bg.getImgWidth();
            infoScale = space / w;
            int x = getWidth() / 2;
            int y = (getHeight() - butH - 15) / 4 + 10;
            rBg1.setBounds(x - (int) (w * infoScale / 2), (int) (y - w * infoScale / 2), (int) (w * infoScale), (int) (w * infoScale));
            // The second panel's centre mirrors the first one's y within the height left above the
            // button.
            rBg2.setBounds(x - (int) (w * infoScale / 2), (int) (getHeight() - butH + 15 - y - w * infoScale / 2), (int) (w * infoScale), (int) (w * infoScale));
        }
        layout(img1, rBg1, rI1);
        layout(img2, rBg2, rI2);
    }

    void layout(Image img, Rectangle src, Rectangle dst) {
        // Fits the image by aspect ratio inside the panel minus a 112-unit margin scaled by
        // infoScale, then centres it.
        double scale = Math.min((src.width - infoScale * 112d) / img.getImgWidth(), (src.height - infoScale * 112d) / img.getImgHeight());
        dst.setBounds((int) (src.x + src.width / 2 - img.getImgWidth() * scale / 2), (int) (src.y + src.height / 2 - img.getImgHeight() * scale / 2), (int) (img.getImgWidth() * scale), (int) (img.getImgHeight() * scale));
    }

    @Override
    public void draw(Object g) {
        // The base background is drawn first so the panels, images and button paint over it.
        draw(g, false);
        drawImg(g, rBg1, bg);
        drawImg(g, rBg2, bg);
        drawImg(g, rI1, img1);
        drawImg(g, rI2, img2);
        drawImg(g, rB, back);
        String version = " V" + Nativ.getVersion() + " on " + Nativ.getSystem();
        String display = Nativ.getScreenWidth() + "x" + Nativ.getScreenHeight() + "@" + (int) Nativ.getDensity();
        // The text width target is capped by the view width, so on wide views with low density the
        // font grows only to the density-based limit.
        int minW = Math.min(getWidth() - 4, (int) (1.8181818181818181 * Nativ.getDensity()));
        // Starts at 1 and grows only while the next size still fits below minW, so the result is
        // at least 1.
        int foSize = 1;
        String s = display + " " + version;
        // grow the font until the combined text would reach the available width
        while (Nativ.getStringWidth("Helvetica", foSize + 1, s) < minW) {
            foSize++;
        }
        int y = getHeight() - foSize - 5;
        Nativ.setColor(g, 0);
        // Black copies at the nine offsets around x 1 form a one-pixel outline behind the white
        // text drawn afterwards.
        for (int x = 0; x < 3; x++) {
            for (int yAdd = -1; yAdd < 2; yAdd++) {
                // The version and display strings share one box but get different alignment codes,
                // so they sit apart.
                Nativ.drawString(g, "Helvetica", foSize, version, x, y + yAdd, getWidth() - 4, foSize + 5, 0);
                Nativ.drawString(g, "Helvetica", foSize, display, x, y + yAdd, getWidth() - 4, foSize + 5, 2);
            }
        }
        Nativ.setColor(g, 0xffffff);
        Nativ.drawString(g, "Helvetica", foSize, version, 1, y, getWidth() - 4, foSize + 5, 0);
        Nativ.drawString(g, "Helvetica", foSize, display, 1, y, getWidth() - 4, foSize + 5, 2);
    }

    @Override
    public void motionEvent(GeneralMotionEvent ev) {
        if (ev.lastAction == GeneralMotionEvent.ACTION_DOWN) {
            // The panels are tested before the back rectangle, so where they overlap a panel wins.
            if (rBg1.contains(ev.lastX, ev.lastY)) {
                Nativ.openBrowser("http://info.boardgames.example/");
            } else if (rBg2.contains(ev.lastX, ev.lastY)) {
                Nativ.openBrowser("http://www.publisher.example/");
            } else if (rB.contains(ev.lastX, ev.lastY)) {
                MenuMaster.back();
            }
        }
    }

    @Override
    public void back() {
        MenuMaster.back();
    }
}
