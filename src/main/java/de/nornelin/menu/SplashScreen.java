/*
 * Shows a full-screen loading view: a background image plus a logo centred at 80% of the screen
 * width, re-placed whenever layout runs, while the loader callbacks are accepted and ignored.
 */
package de.nornelin.menu;

import de.nornelin.gen.ActionReceiver;
import de.nornelin.gen.ImageView;
import de.nornelin.gen.JavaView;
import de.nornelin.gen.Rectangle;
import de.nornelin.nativ.ISplashScreen;
import de.nornelin.nativ.Nativ;

public class SplashScreen extends JavaView implements ISplashScreen{

int logoPrz=-1;
ImageView logo=new ImageView("start/logo.png");
ImageView bg = new ImageView("start/bg.png");

public SplashScreen() {
	super(new Rectangle(0,0, Nativ.getScreenWidth(), Nativ.getScreenHeight()));
	addView(bg);
	addView(logo);

	layout();
	
	logo.setCenter(getWidth()/2, getHeight()/2);
	logo.scaleToWidth(getWidth()*80/100);

}


public void layout(){
    super.layout();
	logo.setCenter(getWidth()/2, getHeight()/2);
	logo.scaleToWidth(getWidth()*80/100);
	
	// The larger of the two ratios makes the background cover the whole screen, cropping the
	// overflowing side instead of leaving gaps.
	bg.setScale(Math.max(getWidth()*1./bg.getWidth(), getHeight()*1./bg.getHeight()));
	bg.setCenter(getWidth()/2, getHeight()/2);
}


public void draw(Object gr){
	// Filling black first covers whatever the images leave bare.
	Nativ.setColor(gr, 0);
	Nativ.fillRect(gr,0, 0, getWidth(), getHeight());
	super.draw(gr);
}


@Override
public void updateProgress(long total, long progress, long time, float speed) {
	
}


@Override
public void setActionReceiver(ActionReceiver actionReceiver) {
	// no buttons here
}


@Override
public void downloadStateChanged(int newState, String message) {
	
}


@Override
public void setButtonText(String text, int actionId) {
	
}


}
