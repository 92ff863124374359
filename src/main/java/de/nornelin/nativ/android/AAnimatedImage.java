/*
 * Shows a GenericAnimatedImage frame by frame on a background thread. run() sleeps one frame
 * interval, advances currentFrame and posts a redraw, and dispatchDraw paints the background, the
 * current image and the peer. start() and stop() control the thread through the running and quit
 * flags.
 */
package de.nornelin.nativ.android;

import android.content.Context;
import android.graphics.Canvas;

import de.nornelin.gen.GenericAnimatedImage;
import de.nornelin.gen.JavaView;
import de.nornelin.nativ.Nativ;

public class AAnimatedImage extends AView implements Runnable {

    public   GenericAnimatedImage ai;
	/**
	 * Set and cleared by the animation thread; start() checks it so it does not launch a second
	 * thread.
	 */
	public boolean running=false;
	boolean quit=false;
	Context context;
	/**
	 * Index into ai.getImages(); the thread advances it and dispatchDraw may reset it.
	 */
	private int currentFrame=0;
	
	
	
	public AAnimatedImage(Context context) {
        super (context);
        this.context=context;
     }
	
		
    public void run() {
        running=true;
        do{
            // Example: a duration of 2 with 4 images gives 1000*2/4 = 500 ms per frame. Without an
            // image, or with no duration or frames, the loop waits 100 ms.
            long sleep=100;
            try{
                if (ai!=null) {
                    double d = ai.getDuration();
                    if (d > 0 && ai.getImages().size() > 0)
                        sleep = (long) (1000 * d / ai.getImages().size());
                }
                Thread.sleep(sleep);
            }catch (InterruptedException ex){
                Nativ.e("",ex);
            }
            if (!quit && ai!=null && ai.getImages().size()>0) {
                // With 4 images, frame 3 wraps to 0. With a single image nextFrame equals
                // currentFrame, so no redraw is posted.
                int nextFrame=(currentFrame+1)%ai.getImages().size();
                if (nextFrame!=currentFrame) {
                    currentFrame = nextFrame;
                    postInvalidate();
                }
            }
        }while (!quit && (!ai.isRunOnce() || (currentFrame+1)<ai.getImages().size()));
        running=false;
    }

    public void start(){
        quit=false;
    	if (!running)
    		new Thread(this,"AnimatedImage").start();
    }

    public void stop(){
        // The thread sees the flag only after its current sleep, so it may still advance one more
        // frame.
        quit=true;
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        // bgColor is packed ARGB, e.g. 0x80FF0000 gives alpha 128, red 255, green 0, blue 0.
        canvas.drawARGB(bgColor>>24&0xFF,bgColor>>16&0xFF,bgColor>>8&0xFF,bgColor&0xFF);
        if (peer != null && ai != null) {
            // Resets the index if the image list shrank below it since the last frame.
            if (currentFrame >= ai.getImages().size())
                currentFrame = 0;

            if (currentFrame < ai.getImages().size()) {
                Nativ.drawImage(canvas, ai.getImages().get(currentFrame), 0, 0);
            }
            if (peer != null)
                ((JavaView) peer).draw(canvas);
        }
        super.dispatchDraw(canvas);
    }



}
