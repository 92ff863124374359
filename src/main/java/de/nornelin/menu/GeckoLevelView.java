/*
 * Island image for level number nr; every touch event goes to the owning GeckoBackgroundView, and
 * it draws as a plain image.
 */
package de.nornelin.menu;

import de.nornelin.gen.GeneralMotionEvent;
import de.nornelin.gen.ImageView;

public class GeckoLevelView extends ImageView {
	GeckoBackgroundView bg;
	int nr;
	public GeckoLevelView(GeckoBackgroundView bg,int nr) {
		super("island.png");
		this.bg=bg;
		this.nr=nr;
	}
	
	@Override
	public void motionEvent(GeneralMotionEvent e) {
		bg.motionEvent(e);
	}

	@Override
	public void draw(Object context) {
		super.draw(context);
	}


}
