/*
 * Draws the start page: a background scaled to cover the view, a logo in the top quarter, a gecko
 * below it, leaves in both bottom corners and play and options buttons. layout computes every
 * target rectangle from the view size and draw paints the images into them; setLanguage must have
 * loaded the button images before layout sizes them. Tapping play switches to page 1, tapping
 * options opens the settings dialog, and back first closes that dialog.
 */
package de.nornelin.menu;

import de.nornelin.gen.Dimension;
import de.nornelin.gen.GeneralMotionEvent;
import de.nornelin.gen.Image;
import de.nornelin.gen.Rectangle;
import de.nornelin.nativ.Nativ;

public class StartBackgroundView extends BackgroundView{

String hiRes = "";
Image play;
Rectangle playRect;
Image options;
Rectangle optionsRect;
Image bg=MenuMaster.getImageLocal("start/bg"+hiRes+".png");
Image gecko=MenuMaster.getImageLocal("start/gecko"+hiRes+".png");
Image logo=MenuMaster.getImageLocal("start/logo"+hiRes+".png");
Image leavesL=MenuMaster.getImageLocal("start/leaves_left"+hiRes+".png");
Image leavesR=MenuMaster.getImageLocal("start/leaves_right"+hiRes+".png");

Rectangle geckoRect;
Rectangle logoRect;
Rectangle leavesLRect;
Rectangle leavesRRect;
double bgScale;

public StartBackgroundView(String s, int page) {
	super(s, page);

}

public void setLanguage(String language) {
	options = MenuMaster.getImageLocal("start/option_??.png");
	play = MenuMaster.getImageLocal("start/play_??.png");
}


/**
 * The start scale works out to density/132 whatever the width, then is lowered so the width fits
 * maxWidth and then the height fits maxHeight; a 600x300 image with maxWidth 300 gets scale 0.5,
 * giving 300x150.
 */
Dimension pref(Image img, double maxWidth, double maxHeight){
	int w=img.getImgWidth();
	double pref=w/132. * Nativ.getDensity()/w;
	if(scaleToInt(img.getImgWidth(), pref)>maxWidth){
		pref=maxWidth/img.getImgWidth();
	}
	int h=scaleToInt(img.getImgHeight(), pref);
	if(h>maxHeight){
		pref=maxHeight/img.getImgHeight();
	}
	return new Dimension(scaleToInt(img.getImgWidth(), pref), scaleToInt(img.getImgHeight(), pref));
}

public void layout(){
	super.layout();
	if(bg==null)return;
	// d is a margin of one fortieth of the height.
	int d=getHeight()/40;
	
	bgScale=Math.max(1.*getWidth()/bg.getImgWidth(), 1.*getHeight()/bg.getImgHeight());
	Dimension dim=pref(gecko, getWidth()-d, getHeight()/4*3-d*2);
	
	geckoRect=new Rectangle((getWidth()-dim.width)/2, getHeight()/4+d, dim.width, dim.height);
	
	dim=pref(logo, getWidth()-d, getHeight()/4-d*2);
	logoRect=new Rectangle((getWidth()-dim.width)/2, d, dim.width, dim.height);
	
	dim=pref(leavesL, getWidth()/3, getHeight()/1.7);
	leavesLRect=new Rectangle(0, getHeight()-dim.height, dim.width, dim.height);
	dim=pref(leavesR, getWidth()/3, getHeight()/1.7);
	leavesRRect=new Rectangle(getWidth()-dim.width, getHeight()-dim.height, dim.width, dim.height);
	
	dim=pref(options, Math.min(getWidth(), getHeight())/3*2, getHeight());

	// If three button heights fit in height/2.2 the buttons stack centred near the bottom: with
	// height 1000 and button height 100, play starts at y 700 and options at 810. Otherwise they
	// sit side by side in the lower half, centred at a quarter and three quarters of the width;
	// play reuses the options size.
	if ((dim.height * 3) < (getHeight()/2.2)) {
		optionsRect=new Rectangle((getWidth()-dim.width)/2, (int)(getHeight()-1.9*dim.height), dim.width, dim.height);
		playRect=new Rectangle((getWidth()-dim.width)/2, (getHeight()-3*dim.height), dim.width, dim.height);
	}
	else {
		optionsRect=new Rectangle(getWidth()/4-dim.width/2,getHeight()/2+(getHeight()/2-dim.height)/2, dim.width, dim.height);
		playRect=new Rectangle(getWidth()/4*3-dim.width/2,getHeight()/2+(getHeight()/2-dim.height)/2, dim.width, dim.height);
	}
}

int scaleToInt(int val, double scale){
	return (int)(val*scale);
}

public void draw(Object g) {
	draw(g, true);
}

/**
 * With withButtons false the scene is painted without the play and options images.
 */
public void draw(Object g, boolean withButtons){
	if(bg==null)return;
	int w=bg.getImgWidth();
	int h=bg.getImgHeight();
	Rectangle r=new Rectangle((getWidth()-scaleToInt(w, bgScale))/2, (getHeight()-scaleToInt(h, bgScale))/2, scaleToInt(w, bgScale), scaleToInt(h, bgScale));
	drawImg(g, r, bg);
	drawImg(g, logoRect, logo);
	drawImg(g, geckoRect, gecko);
	drawImg(g, leavesLRect, leavesL);
	drawImg(g, leavesRRect, leavesR);

	if(withButtons){
		drawImg(g, playRect, play);
		drawImg(g, optionsRect, options);
	}
}

void drawImg(Object g, Rectangle r, Image img){
	if(r!=null && r.width>0 && r.height>0)Nativ.drawImage(g, img, r.x, r.y, r.width, r.height);
}


public void motionEvent(GeneralMotionEvent event) {
	// Only the press starts an action; every event still goes on to the superclass.
	if(event.lastAction==GeneralMotionEvent.ACTION_DOWN){
		if(playRect.contains(event.lastX, event.lastY)){
			MenuMaster.setPage(1);
		}
		else if (optionsRect.contains(event.lastX, event.lastY)){
			SettingsView.openDialog();
		}
	}
	super.motionEvent(event);
}

public boolean closeAppOnBack(){
	return SettingsView.dialog==null || SettingsView.dialog.parentView == null;
}


@Override
public void back() {
	if(!SettingsView.closeDialog()){
		MenuMaster.back();
	}
}



}
