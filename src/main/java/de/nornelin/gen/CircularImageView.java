/*
 * Builds a circular copy of an image once, at construction: the centred square of the shorter side
 * is drawn into an off-screen buffer clipped to an ellipse and stored under "CircularImage " plus
 * the image name, and draw paints only that copy.
 */
package de.nornelin.gen;

import de.nornelin.nativ.Nativ;

public class CircularImageView extends ImageView {
    
	Image circ;
	
	public CircularImageView(String imageName)
	{
		super(imageName);
		create();
	}
	
	public CircularImageView(Image image)
	{
		super(image);
		create();
	}
	
	private void create()
	{
		int wh = Math.min(getWidth(), getHeight());
		int x = (getWidth() - wh) / 2, y = (getHeight() - wh) / 2;
		
		Object g = Nativ.createOffScreen(wh, wh);
		
		Nativ.createWithEllipse(g, x, y, wh, wh);
		
		Nativ.drawImage(g, img, -x, -y);
		
		Nativ.release(g, x, y);
		
		Nativ.storeOffScreen("CircularImage " + img.getName());
		
		circ = new Image("CircularImage " + img.getName());
	}
	
	public void draw(Object g){
		Nativ.drawImage(g, circ, 0, 0);
	}

}
