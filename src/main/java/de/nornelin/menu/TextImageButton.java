/*
 * Extends an image button with up to two text labels, each with its own rectangle and colour,
 * drawn over the image; a label appears only once both its rectangle and its text are set.
 */
package de.nornelin.menu;

import de.nornelin.gen.ActionReceiver;
import de.nornelin.gen.ImageButton;
import de.nornelin.gen.Rectangle;
import de.nornelin.nativ.Nativ;

public class TextImageButton extends ImageButton{

Rectangle txtRect1=null;
String txt1=null;
int txtColor1=0xffffff;

Rectangle txtRect2=null;
String txt2=null;
int txtColor2=0xffffff;

public TextImageButton(String imageName, int action, ActionReceiver receiver) {
	super(imageName, action, receiver);
}

public void setTextRect1(int x, int y, int w, int h){
	txtRect1=new Rectangle(x, y, w, h);
	repaint();
}
public Rectangle getTextRect1(){
	return txtRect1;
}
public void setTextColor1(int color){
	txtColor1=color;
	repaint();
}
public int getTextColor1() { return txtColor1; };

public void setText1(String text){
	// Repaints only when the text really changes, comparing with equals and treating null as a
	// value of its own.
	boolean diff=text==null && txt1 !=null || text!=null && !text.equals(txt1);
	txt1=text;
	if(diff)repaint();
}
public String getText1(){return txt1;}

public void setTextRect2(int x, int y, int w, int h){
	// Rectangle and colour setters repaint unconditionally.
	txtRect2=new Rectangle(x, y, w, h);
	repaint();
}
public Rectangle getTextRect2(){
	return txtRect2;
}

public void setTextColor2(int color){
	txtColor2=color;
	repaint();
}
public int getTextColor2() { return txtColor2; };

public void setText2(String text){
	boolean diff=text==null && txt2 !=null || text!=null && !text.equals(txt2);
	txt2=text;
	if(diff)repaint();
}
public String getText2(){return txt2;}

public void draw(Object g){
	super.draw(g);
	if(txtRect1!=null && txt1!=null){
		Nativ.setColor(g, txtColor1);
		// Font size is 80% of the rectangle height, e.g. 30 for a 38 px rectangle (30.4
		// truncated).
		Nativ.drawString(g, "Helvetica", (int)(txtRect1.height*0.8), txt1, txtRect1.x, txtRect1.y, txtRect1.width, txtRect1.height);
	}
	if(txtRect2!=null && txt2!=null){
		Nativ.setColor(g, txtColor2);
		Nativ.drawString(g, "Helvetica", (int)(txtRect2.height*0.8), txt2, txtRect2.x, txtRect2.y, txtRect2.width, txtRect2.height);
	}
}

}
