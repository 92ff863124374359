/*
 * Plays a frame animation in a view of fixed size, taken either from one strip image whose frames
 * sit width pixels apart or from an array of images. Each call to step() advances one frame while
 * the view is visible and running; draw() paints that frame, or the idle image once stop() has
 * run.
 */
package de.nornelin.gen;

import de.nornelin.nativ.Nativ;

public class AnimatedImage extends JavaView {
    boolean   run = false;
    Image     img;
    Image[]   imgs;
    Image     idleImg;
    int       steps;
    int       step;
    int       width;
    int       height;
    
    
    public AnimatedImage(Image img, int width, int height) {
        super(new Rectangle(0, 0, width, height));
        setCenter(width/2, height/2);
        this.img = img;
        // Integer division counts the frames, e.g. a 480-pixel strip with width 120 gives 4.
        steps = Nativ.getImageWidth(img.getName()) / width;
        this.width = width;
        this.height = height;
        start();
    }
    
    public AnimatedImage(Image[] imgs, int width, int height) {
        super(new Rectangle(0, 0, width, height));
        setCenter(width/2, height/2);
        this.imgs = imgs;
        steps = imgs.length;
        this.width = width;
        this.height = height;
        start();
    }
    
    public void setIdleImg(Image idleImg) {
        this.idleImg = idleImg;
    }
    
    public void step() {
        if (visibility && run) {
            step = (step + 1) % steps;
            repaint();            
        }  
    }
    
    public void start() {
        run = true;
    }
    
    public void stop() {
        run = false;
        if (idleImg != null) repaint();
    }
    
    public void setStep(int step) {
        this.step = Math.max(0, Math.min(steps - 1, step));
    }
    
    @Override
    public void draw(Object gr) {
        if ( ! run && idleImg != null) {
            Nativ.drawImage(gr, idleImg, 0, 0);
        }
        else if (img != null) {
            // Moving the strip left by width*step puts the current frame at the origin; step 2 of
            // width 120 draws at x = -240.
            Nativ.drawImage(gr, img, -width * step, 0);
        }
        else if (imgs != null){
            Nativ.drawImage(gr, imgs[step], 0, 0);
        }
    }
}
