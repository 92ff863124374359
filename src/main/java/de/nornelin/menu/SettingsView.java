/*
 * Shows a settings dialog of four two-position toggles, each row made of two background buttons
 * and a sliding knob. One shared instance is created by openDialog, attached to the current page
 * background and fitted to the screen by layout, which places each knob from the stored setting.
 * Taps reach action, which decodes row and slot from the button id, slides the knob, writes the
 * config and plays a random sound; closeDialog detaches it again.
 */
package de.nornelin.menu;

import de.nornelin.gen.ActionReceiver;
import de.nornelin.gen.Image;
import de.nornelin.gen.ImageButton;
import de.nornelin.gen.JavaView;
import de.nornelin.gen.NativAnimation;
import de.nornelin.gen.Rectangle;
import de.nornelin.nativ.Nativ;
import de.nornelin.server.Pkg;

import java.util.ArrayList;
import java.util.List;

public class SettingsView extends JavaView implements ActionReceiver {

/**
 * Single shared instance; StartBackgroundView also reads it to decide what the back key does.
 */
static SettingsView dialog;

int actionId=-1;

String header=null;
String[] text=null;

int fontSize=30;

List<DialogButton> buttons=new ArrayList<>();
Rectangle[] textFrame=null;
Rectangle headerFrame=null;
int textColor=0x5f452e;
Image img=null;
Image[] images=null;
Rectangle[] imageFrame=null;

GeckoConfig config = (GeckoConfig)Factory.getMConfig();

ImageButton closeDialog;

ImageButton[] buttonBG;
ImageButton[] buttonFG;

public SettingsView() {
	super(new Rectangle(0,0,10,10));
	img=MenuMaster.getImageLocal("dialog/settings_bg.png");
	setFrame(0,0,img.getImgWidth()+40,img.getImgHeight()+40);
	
	closeDialog = new ImageButton("dialog/close_dialog.png", 1, this);
	int anz = 4;
	
	buttonBG = new ImageButton[anz*2];
	buttonFG = new ImageButton[anz];
	for (int i = 0; i < anz; i++) {
		// Ids encode (row+1)*10+slot: row 0 gets 10 and 11 for its left and right backgrounds and
		// 12 for the knob, row 3 gets 40, 41 and 42. The close button's id 1 stays below 10.
		buttonBG[2*i] = new ImageButton("dialog/settings_but_bg.png", (i+1)*10, this); addView(buttonBG[2*i]);
		buttonBG[2*i+1] = new ImageButton("dialog/settings_but_bg.png", (i+1)*10+1, this); addView(buttonBG[2*i+1]);
		buttonFG[i] = new ImageButton("dialog/settings_but.png", (i+1)*10+2, this); buttonFG[i].setZ(10); addView(buttonFG[i]);
		
	}
	
	addView(closeDialog);
}

public void languageChanged() {
	
}


@Override
public void action(int action) {
	// Decodes the id back: action 31 gives row=2 and slot=1.
	if (action > 9) {
		int row = action/10 - 1;
		int slot = action%10;
		// Same row spacing as layout, so the animation ends where layout would put the knob.
		int dh = getHeight()/(buttonFG.length+1);
		
		if (slot == 0) {
			NativAnimation anim = new NativAnimation(buttonFG[row]);
			anim.setCenter(140, (row+1)*dh+5+buttonBG[row].getHeight()/2);
			anim.setDuration(8L);
			anim.setCurve(2);
			Nativ.startAnimation(anim);
		}
		else if (slot == 1) {
			NativAnimation anim = new NativAnimation(buttonFG[row]);
			anim.setCenter(420, (row+1)*dh+5+buttonBG[row].getHeight()/2);
			anim.setDuration(8L);
			anim.setCurve(2);
			Nativ.startAnimation(anim);
		}

		// Slot 2 is a tap on the knob itself and changes nothing; in rows 1 to 3 slot 0 means on,
		// and row 1 sets music and sound together.
		if (slot != 2) switch (row) {
			case 0: {
				
				if (slot == 0 && !MenuMaster.language.equals("de")) {
					config.setLanguage("de");
					MenuMaster.setLanguage("de");
				}
				else if (slot == 1 && !MenuMaster.language.equals("en")) {
					config.setLanguage("en");
					MenuMaster.setLanguage("en");
				}
				// Repainting the dialog and the page behind it redraws their texts in the new
				// language.
				repaint();
				MenuMaster.backGrounds[MenuMaster.curPage].repaint();
				break;
			}
			case 1: {
				config.setBackgroundMusic(slot == 0);
				config.setSound(slot==0);
				break;
			}
			case 2: config.setShowHighlights(slot == 0); break;
			case 3: config.setAnimation(slot == 0); break;
		}
	}
	else {
		closeDialog();
	}
	GeckoBackgroundView.zwitscherSounds.playRandom();
}

public static void openDialog(){
	if (dialog == null) {
		dialog = new SettingsView();
		dialog.setZ(30);
	}
	MenuMaster.backGrounds[MenuMaster.curPage].addView(dialog);
	dialog.layout();
}

/**
 * Returns true only if the dialog existed and was attached, so a back handler can fall back to its
 * own action otherwise.
 */
public static boolean closeDialog(){
	boolean ret=false;
	if(dialog!=null && dialog.parentView!=null){
		dialog.removeView(null);
		ret=true;
	}
	return ret;
}

private String translateGeckoCoins(int anz){
	String gc=MenuMaster.getText(anz==1?"CoinsSingular":"CoinsPlural");
	return Pkg.GAMES.f(text[0], new Integer(anz), gc).toString();
}


public void layout() {
	super.layout();
	// h is the top banner height minus the bottom one; sh is the screen height left after removing
	// that difference.
	int h = AdMobHandler.getSmartBannerTopHeight() - AdMobHandler.getSmartBannerBottomHeight();
	
	float sh = Nativ.getScreenHeight() - Math.abs(h);
	
	float vScale;
	// Shrinks to fit when taller than the space, otherwise grows but no further than a
	// density-based cap.
	if (getHeight() > sh) {
		vScale = sh /getHeight();
	}
	else {
		vScale = Math.min(sh / getHeight(),5.3939395f*Nativ.getDensity() / getHeight());
	}
	float hScale;
	if (getWidth() > Nativ.getScreenWidth()) {
		hScale = (float) Nativ.getScreenWidth() / getWidth();
	}
	else {
		hScale = Math.min((float) Nativ.getScreenWidth() / getWidth(), 5.3939395f*Nativ.getDensity() / getWidth());
	}
	float scale = Math.min(hScale, vScale);
	setRotateScale(scale, scale, 0);
	
	// Shifting the centre by h/2 keeps it in the free area: a 50 px top banner and no bottom one
	// put it 25 px below the screen middle.
	setCenter(Nativ.getScreenWidth()/2, (Nativ.getScreenHeight()+h)/2);
	
	closeDialog.setCenter(getWidth()-34, 34);
	
	int dh = getHeight()/(buttonFG.length+1);
	
	for(int i = 0; i < buttonBG.length; i++){
		// Even indexes go to x 140 and odd ones to x 420, and i/2 picks the row, so buttonBG[5] is
		// the right button of row 2.
		buttonBG[i].setCenter(140+280*(i%2),(1+i/2)*dh+5+buttonBG[i].getHeight()/2);
	}
	
	for (int i = 0; i < buttonFG.length; i++) {
		boolean on = isOn(i);
		// The knob covers the left button when the setting is on, the right one otherwise.
		buttonFG[i].setCenter(140+ (on ? 0 : 280), (i+1)*dh+5+buttonBG[i].getHeight()/2);
	}
}

boolean isOn(int i) {
	switch (i) {
	case 0: return MenuMaster.language.equals("de");
	case 1: return config.isSound();
	case 2: return config.isShowHighlights();
	case 3: return config.isAnimation();
	default:
		return false;
	}
}
public void draw(Object gr) {
	super.draw(gr);
	Nativ.drawImage(gr, img, 20, 20);
	Nativ.setColor(gr, textColor);
	
	int dh = getHeight()/(buttonFG.length+1);
	
	for (int i = 0; i < buttonFG.length; i++) {
		// text format: "header;on;off"
		String s = MenuMaster.getText("Settings_"+(i+1));
		int idx = s.indexOf(';');
		String header = s.substring(0, idx);
		int idx2 = s.indexOf(';', idx+1);
		String on = s.substring(idx+1, idx2);
		String off = s.substring(idx2+1);
		// Headers sit above each row; the labels at x 179 and 459 lie 39 px right of the button
		// centres.
		Nativ.drawString(gr, "Helvetica", 40, header, 116, (i+1)*dh-5-48, getWidth(), 24, 0);
		Nativ.drawString(gr, "Helvetica", 30, on, 179, (i+1)*dh+10, getWidth(), 24, 0);
		Nativ.drawString(gr, "Helvetica", 30, off, 459, (i+1)*dh+10, getWidth(), 24, 0);
	}

}


}
