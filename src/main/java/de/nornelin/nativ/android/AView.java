/*
 * A FrameLayout that fills itself with bgColor and draws its JavaView peer before its children. It
 * measures and places each IAView child exactly at that child's peer frame instead of using the
 * usual frame layout. On API level KITKAT, setRotation and setAlpha work together so that a
 * rotation that is not a multiple of 90 degrees always runs with alpha just below 1.
 */
package de.nornelin.nativ.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;

import de.nornelin.gen.JavaView;
import de.nornelin.gen.Rectangle;

public class AView extends FrameLayout implements IAView {

	public Object peer;
    public boolean touchCoorChanged = false;
	Paint p = new Paint();
	int cnt = 0;
    public int bgColor=0;
	public AView(Context context) {
		super (context);
	}

    @Override
    protected void dispatchDraw (Canvas canvas){
        // Background and peer are painted first; super.dispatchDraw then draws the child views on
        // top.
        canvas.drawARGB(bgColor>>24&0xFF,bgColor>>16&0xFF,bgColor>>8&0xFF,bgColor&0xFF);

        if (peer != null)
            ((JavaView)peer).draw(canvas);

		super.dispatchDraw(canvas);
	}
	
	@Override
	public String toString(){
        return super.toString()+" peer="+peer;
	}

	@Override
	protected void onLayout (boolean changed, int l, int t, int r, int b) {
		
		super.onLayout(changed, l, t , r, b);
		Rectangle f;
		
		int childcount = getChildCount();	
		for (int i = 0; i < childcount; i++) { 
			View child = getChildAt(i);
			if (child instanceof IAView) {
				f = ((IAView)child).getPeerFrame();
				if (f != null) {
					// Frames are in this view's coordinates, e.g. x=10, y=20, width 100, height 50
					// gives layout(10, 20, 110, 70). Children without a frame keep the position
					// from super.onLayout.
					child.layout(f.x, f.y, f.x+f.width, f.y+f.height) ;
				}
			}
		}
	}
	

	
	@Override
	protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		Rectangle f;
		int wspec, hspec;
		
		int childcount = getChildCount();	
		for (int i = 0; i < childcount; i++) { 
			View child = getChildAt(i);
			if (child instanceof IAView) {
				f = ((IAView)child).getPeerFrame();
				if (f != null) {
					// EXACTLY forces the child to the frame size, whatever size it would ask for.
					wspec = MeasureSpec.makeMeasureSpec(f.width, MeasureSpec.EXACTLY);
					hspec = MeasureSpec.makeMeasureSpec(f.height, MeasureSpec.EXACTLY);
					child.measure(wspec, hspec);
				}
			}
		}
	}	
		
	@Override
	public de.nornelin.gen.JavaView getPeer(){
		return (de.nornelin.gen.JavaView)peer;
	}
	
	@Override
	public Rectangle getPeerFrame() {
		if (peer != null)
			return getPeer().frame;
		else
			return null;
	}	
	
	@Override
	public int getCenterX() {
		return centerX;
	}

	@Override
	public int getCenterY() {
		return centerY;
	}

	int centerX, centerY;
	@Override
	public void setCenter(int x, int y) {		
		centerX = x;
		centerY = y;
	}
	
	@Override
	public void setRotation(float rotation) {
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
			boolean mod90 = false;
			// Example: 180 counts as a multiple of 90 and restores alpha 1 if alpha is above
			// 0.9999; 45 turns an alpha of exactly 1 into 0.99999.
			if (rotation % 90 == 0) {
				mod90 = true;
			}
			if (mod90) { 
				if (getAlpha() > 0.9999F)
					super.setAlpha(1);
				} else { 
					if (getAlpha() == 1)
						setAlpha(0.99999f);
				}
		}
		super.setRotation(rotation);
	}
	
	@Override
	public void setAlpha(float alpha) {
		// Any alpha set while rotated by a non-multiple of 90 on KITKAT becomes 0.99999, even a
		// lower value.
		if ((Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) && (getRotation() % 90 != 0)) {
			alpha = 0.99999f;
		}
		super.setAlpha(alpha);
	}
}
