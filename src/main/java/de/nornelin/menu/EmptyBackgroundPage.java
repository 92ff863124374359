/*
 * A page that paints a black background and shows the logo centred, scaled down to fit.
 */
package de.nornelin.menu;

import de.nornelin.gen.ImageView;
import de.nornelin.nativ.Nativ;

public class EmptyBackgroundPage extends BackgroundView {

    ImageView logo = new ImageView("logo.png");

    public EmptyBackgroundPage(String background, int page) {

        super(background, page);
        addView(logo);
    }

    @Override
    public void layout() {
        super.layout();
        logo.setCenter(getWidth() / 2, getHeight() / 2);
        // The logo shrinks to fit within 90% of the page in both directions but is never scaled
        // above 1.
        logo.setScale(Math.min(1, Math.min((getWidth() * 0.9 / logo.getWidth()), (getHeight() * 0.9 / logo.getHeight()))));
    }

    @Override
    public void draw(Object gr) {
        // The black fill comes before super.draw so the page is covered before anything else is
        // drawn.
        Nativ.setColor(gr, 0x000000);
        Nativ.fillRect(gr, 0, 0, getWidth(), getHeight());
        super.draw(gr);
    }
}
