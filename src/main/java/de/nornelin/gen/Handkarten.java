/*
 * Lays out a hand of cards as a horizontal strip centred on the anchor (px, py) and magnifies the
 * cards near the pointer like a dock. init recomputes one Rectangle per card from the pointer
 * position, updateViewPositions then moves and scales the matching JavaView for each rectangle,
 * and motionEvent drives both from pointer events and tells HandkartenListeners about hover
 * changes and selections. The karten array and kartenViews list share indexes, so the list must
 * hold at least as many views as there are rectangles. Hit testing reads the view positions of the
 * previous layout, so each layout depends on the one before it.
 */
package de.nornelin.gen;

import de.nornelin.nativ.Nativ;

import java.util.List;

public class Handkarten {
    public static final int ZOOM_CARD = 0;
    public static final int FIXED_CARD = 1;

    public static final int ALIGN_CENTER = 0;
    public static final int ALIGN_RIGHT = 1;
    public static final int ALIGN_LEFT = 2;
    
    int cardMode = FIXED_CARD;
    int alignment = ALIGN_RIGHT;
    int px, py;
    /**
     * One layout rectangle per card, indexed like kartenViews; setKarten replaces it with a new
     * array.
     */
    Rectangle karten[] = new Rectangle[24];
    List<JavaView> kartenViews;
    Dimension cardSize=new Dimension(100,150);
    Dimension scaledCardSize=new Dimension(100,150);
    /**
     * Range is also the divisor of the cosine argument in init, so a larger range spreads the
     * magnification over more cards.
     */
    int range = 2; // 2 vor .. 2 hinter
    int minimumSize = 10;
    int maximumSize = 75;

    /**
     * Last pointer position from a down or move, or -1 after release; setKarten and setPos reuse
     * it so a re-layout keeps the current magnification.
     */
    int lastMX=-1,lastMY=-1;
    int initIndex;
    HandkartenListener[] listeners = new HandkartenListener[0];
    float scale = 1.0f;
    public Handkarten(List<JavaView> k) {
        this(k, k.size());
    }

    /**
     * Starts in ZOOM_CARD mode with centre alignment, overriding the field defaults, and lays out
     * size cards at once.
     */
    public Handkarten(List<JavaView> k, int size) {
        initIndex=-1;
        kartenViews = k;
        alignment = ALIGN_CENTER;
        cardMode = ZOOM_CARD;
        setKarten(k, size);
    }

    public void addHandkartenListener(HandkartenListener l) {
        if (listeners != null) {
            if (listeners == null) {
                listeners = new HandkartenListener[0];
            }
            // Adding the same listener object twice is ignored, compared by identity.
            for (HandkartenListener ll : listeners) {
                if (ll == l) {
                    return;
                }
            }
            HandkartenListener[] tmp = new HandkartenListener[listeners.length + 1];
            System.arraycopy(listeners, 0, tmp, 0, listeners.length);
            tmp[listeners.length] = l;
            listeners = tmp;
        }
    }

    public void removeHandkartenListener(HandkartenListener l) {
        if (l != null) {
            if (listeners == null) {
                listeners = new HandkartenListener[0];
            }
            // Removal builds a shorter array without slot i; a listener that is not found leaves
            // the array unchanged.
            for (int i = 0; i < listeners.length; i++) {
                if (listeners[i] == l) {
                    HandkartenListener[] tmp = new HandkartenListener[listeners.length - 1];
                    if (i > 0) {
                        System.arraycopy(listeners, 0, tmp, 0, i);
                    }
                    if (i < listeners.length - 1) {
                        System.arraycopy(listeners, i + 1, tmp, i, listeners.length - 1 - i);
                    }
                    listeners = tmp;
                }
            }
        }
    }

    public void setMinimumSize(int minimumSize) {
        this.minimumSize = minimumSize;
    }

    public void setMaximumSize(int maximumSize) {
        this.maximumSize = maximumSize;
    }

    public void setCardMode(int cardMode) {
        this.cardMode = cardMode;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }
    
    public void setKarten(List<JavaView> k) {
        setKarten(k, k.size());
    }
    /**
     * Size may be smaller than k.size() but not larger, because updateViewPositions calls
     * kartenViews.get(i) for each rectangle. init overwrites the side-by-side starting positions
     * at once.
     */
    public void setKarten(List<JavaView> k, int size) {
        kartenViews = k;
        karten = new Rectangle[size];
        for (int i = 0; i < size; i++) {
            karten[i] = new Rectangle(cardSize.width*i, 0, cardSize.width, cardSize.height);
        }
        init(-1, lastMX, lastMY);
        updateViewPositions();
    }
    
    public void setCardSize(Dimension size) {
        setCardSize(size.width, size.height);
    }
    /**
     * Only the sizes change; the layout and views follow on the next init or updateViewPositions.
     * Example: 100x150 at scale 0.5 gives a scaled size of 50x75, truncated toward zero.
     */
    public void setCardSize(int w, int h) {
        cardSize = new Dimension(w, h);
        scaledCardSize=new Dimension((int) (w*scale),(int)(h*scale));
    }
    public void init(int draggingCard, int mx, int my) {
        // -700 means no card is under the pointer; the later checks test hover > -700.
        int hover=-700;
        double x=0;
        int ascend=30;
        // Each card's hit box is centred on its current view x and has the scaled card width.
        // Where boxes overlap the higher index wins, because later matches overwrite hover. x
        // becomes the pointer's 0..1 fraction across that box.
        for (int i = 0; i < karten.length; i++) {
            // In ZOOM_CARD mode the two halves cancel, so y is py - 30 - cardSize.height. In
            // FIXED_CARD mode y moves down by half the difference between the card height and the
            // scaled height.
            int y=py-ascend-cardSize.height+(cardMode==FIXED_CARD?cardSize.height:karten[i].height)/2-(cardMode==FIXED_CARD?scaledCardSize.height:karten[i].height)/2;
            Rectangle check;
            JvPoint p=getViewPosition(i);
            if(p!=null)
                check=new Rectangle(p.x-scaledCardSize.width/2,y,scaledCardSize.width,(int) (cardSize.height+(ascend*Nativ.getPreferredScale())));
            else{
                check=new Rectangle(karten[i]);
                if(cardMode==FIXED_CARD)
                    check=new Rectangle(karten[i].x,karten[i].y,cardSize.width,cardSize.height);
            }
            if (check.contains(mx, my)) {
                hover = i;
                x=(mx-check.x)/(double)check.width;
            }
        }
        initIndex=hover;
        int ma=(int) (ascend*Nativ.getPreferredScale());
        // Cards within range of hover get a cosine falloff from maximumSize toward minimumSize and
        // are raised by up to ma. All other cards rest at minimumSize on the baseline. With hover
        // -700 no index is in range.
        for (int i = 0; i < karten.length; i++) {
            if (i >= hover - range && i <= range + hover) {
                if (i == hover) {
                    karten[i].width = maximumSize;
                    karten[i].y = py-cardSize.height-ma;
                } else if (i < hover) {
                    // Example with range 2, minimum 10, maximum 75, hover 5 and x 0.5: card 4 uses
                    // cos(-0.25π) ≈ 0.707, giving width 10 + round(64 × 0.854) = 65, and card 6
                    // gets the same. Cards 3 and 7 get 19. The +1 on the left side keeps the two
                    // sides symmetric around the pointer.
                    karten[i].width = (int) (minimumSize + Math.round((maximumSize - minimumSize - 1) * (Math.cos((i - hover - x+1) / range * Math.PI) + 1) / 2));
                    karten[i].y = py-cardSize.height - (int) ( ma * (Math.cos((i - hover - x+1) / range * Math.PI) + 1) / 2);
                } else {
                    karten[i].width = (int) (minimumSize + Math.round((maximumSize - minimumSize - 1) * (Math.cos((i - hover - x) / range * Math.PI) + 1) / 2));
                    karten[i].y =py-cardSize.height - (int) (ma * (Math.cos((i - hover - x) / range * Math.PI) + 1) / 2);
                }
            } else {
                karten[i].width = minimumSize;
                karten[i].y=py-cardSize.height;
            }
        }
        // lt is the resting strip width, every card minimal plus one full card; tw is the width
        // after magnification.
        int lt = (karten.length) * minimumSize + (cardSize.width-minimumSize);
        int tw = 0;
        for (int i = 0; i < karten.length; i++) {
            tw += karten[i].width;
        }
        int c = px - (lt) / 2;

        int wf = mx - c;
        if (wf < 0) {
            wf = 0;
        }
        if (wf > lt) {
            wf = lt;
        }
        // While a card is hovered, the strip shifts so the pointer keeps the same fraction of the
        // widened strip as of the resting one. Example: lt 330, tw 400 and the pointer 165 from
        // the left edge move the start 165 − 165×400/330 = 35 pixels left. The lt > 0 check avoids
        // dividing by zero.
        if (lt > 0) {
            if (hover > -700) {
                c = px - (lt) / 2 + (wf * lt / lt) - (wf * tw / lt);
            }
        }

        for (int i = 0; i < karten.length; i++) {
            // Heights keep the card aspect ratio, which needs a non-zero cardSize.width. Cards are
            // packed left to right with no gap.
            karten[i].height=(karten[i].width * cardSize.height / cardSize.width);
            karten[i].x = c;
            c += karten[i].width;
        }
    }

    public void setPos(int x, int y) {
        this.px = x;
        this.py = y;
        init(-1, lastMX, lastMY);
        updateViewPositions();
    }

    public void motionEvent(GeneralMotionEvent evt) {
        int x=evt.lastScreenX;
        int y=evt.lastScreenY;
        int oInitIndex=initIndex;
        // 0 = down, 2 = drag, 1 = up, 3 = cancel
        if (evt.lastAction == GeneralMotionEvent.ACTION_DOWN || evt.lastAction == GeneralMotionEvent.ACTION_MOVE) {
            init( -1, x, y);
            lastMX=x;
            lastMY=y;
            // Listeners hear cardHover only when the hovered index changes, and -700 is passed
            // when no card is hovered.
            if(listeners!=null)
                if(initIndex!=oInitIndex)
                    for(HandkartenListener l:listeners)
                        l.cardHover(initIndex);
            
        } else if (evt.lastAction == GeneralMotionEvent.ACTION_UP) {
            int card=-1;
            int ascend=30;
            // Repeats init's hit test against the layout from before the release, so the selected
            // card is the one the pointer was over; the highest overlapping index wins.
            for (int i = 0; i < karten.length; i++) {
                int y2=py-ascend-cardSize.height+(cardMode==FIXED_CARD?cardSize.height:karten[i].height)/2-(cardMode==FIXED_CARD?scaledCardSize.height:karten[i].height)/2;
                Rectangle check;
                JvPoint p=getViewPosition(i);
                if(p!=null)
                    check=new Rectangle(p.x-scaledCardSize.width/2,y2,scaledCardSize.width,(int) (cardSize.height+(ascend*Nativ.getPreferredScale())));
                else{
                    check=new Rectangle(karten[i]);
                    if(cardMode==FIXED_CARD)
                        check=new Rectangle(karten[i].x,karten[i].y,cardSize.width,cardSize.height);
                }
                if (check.contains(x, y)) {
                    card=i;
                }
            }
            if(card>-1&&listeners!=null){
                for(HandkartenListener l:listeners)
                    l.cardSelect(card);
            }
            // Clearing the pointer and calling init with -1 returns the strip to its resting
            // layout. Cancel does the same without selecting a card.
            lastMX=-1;
            lastMY=-1;
            init(-1,-1, -1);
        } else if (evt.lastAction == GeneralMotionEvent.ACTION_CANCEL) {
            lastMX=-1;
            lastMY=-1;
            init(-1,-1, -1);
        }
        updateViewPositions();
    }
    public JvPoint getViewPosition(int index) {
        // Indexes past the end are clamped to the last card; a negative index or an empty hand
        // gives null.
        index=Math.min(index, karten.length-1);
        JvPoint p;
        if (index > -1) {
            Rectangle r = karten[index];
            // The x position is scaled about the anchor as px + (centre − px) × scale. Example: px
            // 500, centre 600 and scale 0.5 give 550. y is not scaled.
            int px=(int) (this.px-(this.px*scale));
            p = new JvPoint(px+(int) (((cardMode==FIXED_CARD?cardSize.width:r.width) / 2 + r.x)*scale), (cardMode==FIXED_CARD?cardSize.height:r.height) / 2 + r.y);
        } else {
            p = null;
        }
        return p;
    }

    public void updateViewPositions() {
        // One scale factor, computed from the first view, fits every view into scaledCardSize, so
        // views of different sizes all get that same factor. Example: a scaled size of 50x75 and a
        // 200x300 view give 0.25.
        float sx=-1;
        for(int i=0;i<karten.length;i++){
            JvPoint p=getViewPosition(i);
            if(p!=null) {
                JavaView cv= kartenViews.get(i);
                if(sx<0)
                    sx=Math.min((float)(scaledCardSize.width)/cv.getWidth(), (float)(scaledCardSize.height)/cv.getHeight());
                cv.setRotateScale(sx, sx, 0);
                cv.setCenter(p);
            }
        }
    }
    /**
     * Repositions the views without calling init, so the rectangles keep the layout from the last
     * init.
     */
    public void setScale(float scale) {
        this.scaledCardSize = new Dimension((int) (cardSize.width*scale),(int) (cardSize.height*scale));
        this.scale=scale;
        updateViewPositions();
    }

}
