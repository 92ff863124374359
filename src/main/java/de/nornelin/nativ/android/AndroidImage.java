/*
 * Pairs a named Bitmap with its size and a drawing Canvas. width and height stay 10 when the
 * bitmap is null.
 */
package de.nornelin.nativ.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import de.nornelin.gen.Image;

public class AndroidImage extends Image{

	public boolean loRes=false,hiRes=false;
	public int width=10,height=10;
	public Bitmap bitmap;
    private Canvas canvas;

	public AndroidImage(String name, Bitmap bm){
		setName(name);
		bitmap=bm;
        if (bitmap != null) {
            width = bm.getWidth();
            height = bm.getHeight();
        }
	}

	public Canvas getCanvas(){
        if (canvas == null){
            // Created once and shared by every caller; Canvas requires the bitmap to be mutable.
            canvas = new Canvas(bitmap);
        }
        return canvas;
    }

}
