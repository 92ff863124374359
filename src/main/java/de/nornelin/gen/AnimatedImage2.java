/*
 * Plays a list of image frames, each shown for its own duration in milliseconds, on a task handed
 * to MenuMaster.doAsync. The start, loop and pingpong methods set the mode fields and the run
 * flag; then run() advances step, swaps currentFrame and repaints until quit is set, either by
 * reaching the end or stopAt, or by stop(). All sleeping is done in slices of at most 100 ms, so a
 * change of quit is seen quickly. A static set of running views lets onPause() stop every
 * animation and onResume() start them again.
 */
package de.nornelin.gen;

import de.nornelin.menu.Factory;
import de.nornelin.menu.MenuMaster;
import de.nornelin.nativ.Nativ;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class AnimatedImage2 extends JavaView implements Runnable {
    /**
     * Shared by all instances; each constructor takes the next value as the id shown by
     * toString().
     */
    private static int                counter = 0;
    /**
     * Views added by the start and loop methods and removed by stopAt(); onPause() and onResume()
     * walk it.
     */
    private static final Set<AnimatedImage2>  running = new HashSet<AnimatedImage2>();
    volatile boolean                  run     = false;
    Image                             idleImg;
    ArrayList<Frame>                  frames;
    int                               width;
    int                               height;
    Frame                             currentFrame;
    int                               step;
    int                               steps;
    boolean                           loop    = false;
    boolean                           pingpong = false;
    /**
     * -1 means no stop frame; startAt -1 keeps the current step; delay -1 means no wait before the
     * first frame.
     */
    int                               stopAt  = -1;
    int                               startAt = -1;
    int                               delay   = -1;
    /**
     * Milliseconds left to show the current frame; run() moves on once it is zero or below.
     */
    int                               curDur  = 0;
    /**
     * +1 walks frames forward, -1 backward while bouncing in pingpong mode.
     */
    int                               dir     = 1;
    private int                       id;
    volatile boolean                  quit;
    
    
    public AnimatedImage2() {
        super(new Rectangle(0, 0, 50, 50));
        setCenter(width/2, height/2);
        steps = 0;
        id = counter++;
    }
    
    public void setIdleImg(Image idleImg) {
        this.idleImg = idleImg;
    }
    
    public void addFrame(String name, int duration) {
        addFrame(name, duration, Factory.getResizeScale());
    }
    
    public void addFrame(String name, int duration, double resizeScale) {
        addFrame(MenuMaster.getImageLocal(name, resizeScale), duration);
    }
    
    
    public void addFrame(Image img, int duration) {
        Frame frame = new Frame(img, duration);
        // The first frame sizes the view to its image, keeping the old center, and is shown at
        // once as currentFrame.
        if (frames == null) {
            frames = new ArrayList<>();
            currentFrame = frame;
            JvPoint c = getCenter();
            setFrame(0, 0, frame.img.getImgWidth(), frame.img.getImgHeight());
            setCenter(c);
            repaint();
        }
        frames.add(frame);
        steps = frames.size();
    }
    
    public void start() {
        startAt(-1, -1);
    }
    
    public void start(int delay) {
        startAt(-1, delay);
    }
    
    public void startAt(int startAt) {
        startAt(startAt, -1);
    }
    
    /**
     * Does nothing while already running. Unlike loopAt, it keeps any earlier stopAt, so that stop
     * frame still ends the pass.
     */
    public void startAt(int startAt, int delay) {
        if ( ! run) {
            run = true;
            Nativ.d("" + this + " startAt: startAt=" + startAt + " delay=" + delay);
            this.startAt = startAt;
            this.delay   = delay;
            loop = false;
            quit = false;
            running.add(this);
            MenuMaster.doAsync(this);
        }
    }

    
    public void loop() {
        loopAt(-1, -1);
    }

    public void loop(int delay) {
        loopAt(-1, delay);
    }
    
    public void loopAt(int startAt) {
        loopAt(startAt, -1);
    }
    
    /**
     * Clears stopAt and pingpong, so a loop runs until stop() or stopAt() is called.
     */
    public void loopAt(int startAt, int delay) {
        if ( ! run) {
            run = true;
            Nativ.d("" + this + " loopAt: startAt=" + startAt + " delay=" + delay);
            stopAt = -1;
            this.startAt = startAt;
            this.delay   = delay;
            loop = true;
            pingpong = false;
            quit = false;
            running.add(this);
            MenuMaster.doAsync(this);
        }
    }
    
    public void pingpong() {
        pingpongAt(-1, -1);
    }
    
    public void pingpong(int delay) {
        pingpongAt(-1, delay);
    }
    
    public void pingpongAt(int startAt) {
        pingpongAt(startAt, -1);
    }
    
    public void pingpongAt(int startAt, int delay) {
        // pingpong is set even when loopAt returns early because the view is running, which turns
        // a running loop into a bouncing one.
        loopAt(startAt, delay);
        pingpong = true;
    }
    
    public void stop() {
        stopAt(-1);
    }
    
    public void stopAt(int stopAt) {
        Nativ.d("" + this + " stopAt: stopAt=" + stopAt );
        // Clamped to -1..steps-1; with 5 frames, stopAt(9) becomes 4. If the view already shows
        // that frame, or no frame is named, run() ends on its next check of quit; otherwise it
        // ends when step reaches stopAt.
        if (stopAt < -1) stopAt = -1;
        if (stopAt > steps - 1 ) stopAt = steps - 1;
        this.stopAt = stopAt;
        if (step == stopAt) {
            quit = true;
        }
        else if (stopAt == -1) {
            quit = true;
        }
        // The view leaves the running set at once, even while run() goes on toward stopAt, so
        // isStopped() can be true while isRunning() is still true.
        running.remove(this);
        if (idleImg != null) repaint();
    }
    
    
    public boolean isRunning() {
        return run;
    }
    
    public boolean isStopped() {
        return ! running.contains(this);
    }
    
    public void animationStarted() {
        
    }
    
    public void animationFinished() {
        
    }
    
    
    @Override
    public void run() {
        boolean first = true;
        Nativ.d("" + this + " started");
        try {
            int delay = this.delay;
            // When a frame is already shown, the first pass advances from it instead of just
            // showing it; curDur is 0 on entry, so that advance happens at once.
            if (currentFrame != null) first = false;
            if (startAt >= 0 && startAt < steps) step = startAt;
            try {
                animationStarted();
            } catch (Exception e) {
                e.printStackTrace();
            }
            dir = 1;
            while ( ! quit ) {
                // The delay is used up in sleeps of at most 100 ms: 250 sleeps 100, 100, then 50.
                if (delay > 0) {
                    Thread.sleep(Math.min(100, delay));
                    delay -= 100;
                }
                else {
                    if (first || curDur <= 0) {
                        int dur = -1;
                        if ( ! first) {
                            // A single pass with no stop frame ends after the last frame has shown
                            // for its full duration.
                            if (stopAt == -1 && ! loop && step == steps - 1) {
                                quit = true;
                            }
                            else {
                                step += dir;
                                if (step == steps || step == -1) {
                                    // Bounce example with 4 frames: stepping past frame 3 gives 4,
                                    // so dir turns to -1 and step becomes 2; stepping below 0
                                    // gives -1, so dir turns to 1 and step becomes 1.
                                    if (pingpong) {
                                        dir *= -1;
                                        if (step == -1) step = Math.min(1, steps - 1);
                                        else            step = Math.max(0, steps - 2);
                                    }
                                    else step = 0;
                                }
                                if (stopAt > -1 && stopAt == step) {
                                    quit = true;
                                    // Reaching the stop frame ends the loop without sleeping,
                                    // leaving that frame on screen.
                                    dur = 0;
                                }
                            }
                        }
                        else first = false;
                        currentFrame = frames.get(step);
                        if (first || dur < 0) dur = currentFrame.duration;
                        curDur = dur;
                        repaint();
                    }
                    if ( ! quit) {
                        if (curDur > 0) Thread.sleep(Math.min(100, curDur));
                        curDur -= 100;
                    }
                }
            }
        } catch (InterruptedException e) {
           e.printStackTrace();
        }
        // Cleared whether the loop ended normally or by interruption, so a later start can launch
        // a new run.
        run = false;
        curDur = 0;
        try {
            animationFinished();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Nativ.d("" + this + " stopped");
    }
    
    public void setStep(int step) {
        this.step = Math.max(0, Math.min(steps - 1, step));
    }
    
    @Override
    public void draw(Object gr) {
        if ( ! run && idleImg != null) {
            Nativ.drawImage(gr, idleImg, 0, 0);
        }
        else if (currentFrame != null) {
            Nativ.drawImage(gr, currentFrame.img, 0, 0);
        }
    }
    
    /**
     * Uses start(), which clears loop, so a view that was looping resumes as one pass.
     */
    public static void onResume() {
        for (AnimatedImage2 ai : running) {
            // start() does nothing while run is still true. onPause() put the views it stopped
            // back in this set, so they start again here.
            ai.start();
        }
        
    }

    public static void onPause() {
        // stop() removes from running, so iterate over a copy, and put each view back for
        // onResume()
        for (AnimatedImage2 ai : new ArrayList<>(running)) {
            ai.stop();
            running.add(ai);
        }
    }
    
    @Override
    public String toString() {
        return "AnimatedImage2 [" + id + "]";
    }
    
    private class Frame {
        Image img;
        int duration;
        
        public Frame(Image img, int duration) {
            this.img = img;
            this.duration = duration;
        }
    }
}
