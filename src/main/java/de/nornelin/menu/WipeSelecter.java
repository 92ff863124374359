/*
 * Shows one element of a list in place and lets the user change it. A tap advances to the next
 * element. When selectScale is above 0, a press held for 300 ms grows the view and lays every
 * element out as a horizontal strip behind a drawn frame on the current background page. Dragging
 * slides the strip, and elements fade with their distance from the frame. On release the most
 * opaque element is selected. Touches reach motionEvent through a receiver view on top. A polling
 * run started on press posts showContent to the UI thread, and after release it hands the frame
 * and strip to hideContent.
 */
package de.nornelin.menu;

import de.nornelin.gen.ActionReceiver;
import de.nornelin.gen.GeneralMotionEvent;
import de.nornelin.gen.JavaView;
import de.nornelin.gen.JvPoint;
import de.nornelin.gen.NativAnimation;
import de.nornelin.nativ.Nativ;

import java.util.List;

public class WipeSelecter extends JavaView implements Runnable {
    
    public class BorderView extends JavaView {
        int color;
        public void draw(Object g) {
            Nativ.setColor(g, borderColor, borderAlphaColor);
            // The top and bottom strips span the full width. The side strips start at borderWidth
            // and are two widths shorter, so corners are painted once; for example, a 100 by 60
            // view with width 5 gets side strips 50 high.
            Nativ.fillRect(g, 0, 0, getWidth(), borderWidth);
            Nativ.fillRect(g, 0, getHeight() - borderWidth, getWidth(), borderWidth);
            Nativ.fillRect(g, 0, borderWidth, borderWidth, getHeight() - (borderWidth * 2));
            Nativ.fillRect(g, getWidth() - borderWidth, borderWidth, borderWidth, getHeight() - (borderWidth * 2));    
        }
    }
    
    /**
     * -1 means nothing is selected; -9999 marks a reselect that skips the receiver.
     */
    int selected = -1;
    boolean scaling;
    int borderColor;
    int borderAlphaColor=255;
    /**
     * One eightieth of the shorter screen side, for example 10 on an 800 by 1280 screen. The
     * strip's gap between elements is twice this.
     */
    int borderWidth = Math.min(Nativ.getScreenWidth(), Nativ.getScreenHeight()) / 80;
    List<JavaView> elements;
    ActionReceiver receiver;
    /**
     * A value of 0 or below, including the default, turns the long press and the strip off.
     */
    double selectScale = -1.0;
    double orgScale = 1.0;
    JavaView selView;
    
    JavaView borderView;
    JavaView contentView;
    
    long startAnimAt=0;
    boolean down;
    boolean running;
    JvPoint downAt;
    Transform transform = null;
    
    public WipeSelecter(List<JavaView> elements, int selected, ActionReceiver receiver) {
        this.elements = elements;
        this.receiver = receiver;
        // Forwards touches to this view's motionEvent. Its z of 10 puts it above the selected
        // element at z 1.
        this.receiverView = new JavaView() {
            public void motionEvent(GeneralMotionEvent e) {
                WipeSelecter.this.motionEvent(e);
            }
        };
        receiverView.setZ(10);
        addView(receiverView);
        
        setSelected(selected);
    }
    
    public JavaView createBorderView() {
        return new BorderView();
    }
    
    public JavaView createContentView() {
        return new JavaView();
    }
    
    JavaView receiverView;
    
    public void layout() {
        if(selView!=null) {
        
            // Matches this view to the selected element's size and keeps its center. Rotation and
            // scale are reset first so setFrame sizes the unscaled frame, then they are restored.
            if(selView.getWidth()!=getWidth() || selView.getHeight()!=getHeight()) {
                double rs[] = new double[]{getScaleX(), getScaleY(), getRotate()};
                JvPoint c = getCenter();
                setRotateScale(1, 1, 0);
                setFrame(0, 0, selView.getWidth(), selView.getHeight());
                setCenter(c);
                setRotateScale(rs[0], rs[1], rs[2]);
                receiverView.setFrame(0, 0, selView.getWidth(), selView.getHeight());
                receiverView.setCenter(getWidth()/2, getHeight()/2);
            }
            
            
        
            selView.setCenter(getWidth() / 2, getHeight() / 2);
            selView.setZ(1);
            super.layout();
        }
    }
    
    public synchronized void motionEvent(GeneralMotionEvent e) {
        switch(e.lastAction) {
            case GeneralMotionEvent.ACTION_UP:
                // Without the strip, a tap moves to the next element and wraps, so 2 of 3 goes to
                // 0. With the strip shown, the element with the highest alpha wins, which is the
                // one nearest the frame. With an empty list or all alphas at 0, the selection
                // stays.
                int sel = selected;
                if(!elements.isEmpty() && !scaling) {
                    sel = (selected + 1) % elements.size();
                } else {
                	// pick the most visible element
                	double max = 0;
                	for(int i = 0; i < elements.size(); i++) {
                		double a =  elements.get(i).getAlpha();
                		if(a > max) {
                			sel = i;
                			max = a;
                		}
                	}
                }
                setSelected(sel);
            // ACTION_UP falls through to here, so every release ends the press. If the view was
            // grown, it animates back to orgScale and clears scaling, which makes a late
            // showContent return early.
            case GeneralMotionEvent.ACTION_CANCEL:
            	down = false;
            	if (selectScale > 0 && scaling) {
            		scaling = false;
            		NativAnimation a = new NativAnimation(this);
                    a.setRotateScale(orgScale, orgScale, getRotate());
                    a.setDuration(3);
                    a.setType(1);
                    addAnimation(a);
            	}
                break;
            case GeneralMotionEvent.ACTION_DOWN:
            	down = true;
            	downAt = new JvPoint(e.lastScreenX, e.lastScreenY);
            	// Arms the strip to appear 300 ms after the press. The polling run is started only
            	// if none is running, and setting running here stops a quick second press from
            	// starting another.
            	if (selectScale > 0) {
            		startAnimAt = System.currentTimeMillis()+300;
            		if(!running) {
            			running = true;
            			MenuMaster.doAsync(this);
            		}
            	} else {
            		startAnimAt=0;
            	}
                break;
            case GeneralMotionEvent.ACTION_MOVE:
            	
            	if(contentView!=null) {
            		JvPoint c = contentView.getCenter();
            		// Moves the strip by the pointer's step and clamps its center to the border
            		// center plus or minus half the difference in scaled widths. For example, a
            		// border of 100 and a strip of 400 allow 150 each way.
            		int x = c.x + (e.lastScreenX - downAt.x);
            		
        			if(x > borderView.getCenter().x + (-borderView.getScaledWidth()+contentView.getScaledWidth())/2) x = borderView.getCenter().x + (-borderView.getScaledWidth()+contentView.getScaledWidth())/2;
        			else if(x < borderView.getCenter().x - (-borderView.getScaledWidth()+contentView.getScaledWidth())/2) x = borderView.getCenter().x - (-borderView.getScaledWidth()+contentView.getScaledWidth())/2;
        			
            		contentView.setCenter(x, c.y);
            		
                	for(JavaView e1 : elements) {
                		float a = calcElementAlpha(e1.getCenter(), contentView.getCenter(), contentView.getScaleX());
                		e1.setAlpha(a);
                	}
                	
            	}
            	
            	downAt.x = e.lastScreenX;
                break;
        }
    }
    
    /**
     * dx is the strip's offset from the frame center and x is the element's scaled offset from the
     * strip middle, so dx minus x is the element's on-screen distance from the frame. Alpha falls
     * linearly to 0 at five scaled border widths; for example, width 100, scale 1 and distance 250
     * give 0.5. contentView must already exist.
     */
    protected float calcElementAlpha(JvPoint elementCenter, JvPoint contentCenter, double contentScale) {
    	
    	int frameX = borderView.getCenter().x;
    	int contentX = contentCenter.x;
    	int elementX = elementCenter.x;
    	
    	int dx = contentX - frameX;
    	
    	int x = (int) ((contentView.getWidth() / 2 - elementX) * contentScale);
    	
    	int delta = Math.abs(dx - x);
    	float alpha = Math.max(0, 1 - ((float) delta) / (float) (borderView.getWidth() * contentScale * 5));
    	
    	return alpha;
    }
    
    /**
     * Polls every 10 ms while the pointer is down. Once startAnimAt has passed and the view is not
     * yet grown, it sets scaling and posts showContent.
     */
    public void run() {
    	running = true;
    	
    	while(down) {
    		
    		try {Thread.sleep(10);}catch(InterruptedException ex) {}
    		
    		if(startAnimAt>0 && startAnimAt<System.currentTimeMillis() && !scaling) {
    			startAnimAt=0;
    			scaling = true;
    			try{Nativ.runOnUIThread(getClass().getMethod("showContent", (Class[])null), this, (Object[])null);}catch(Exception e) {e.printStackTrace();}
    		}
    	}
    	
    	// The views are taken and the fields nulled under the lock motionEvent holds, so a drag
    	// never sees them half removed.
    	running = false;
    	
    	JavaView bv, cv;
    	synchronized (this) {
    		bv = borderView;
    		borderView=null;
    		cv= contentView;
    		contentView=null;
    	}
    	try{Nativ.runOnUIThread(getClass().getMethod("hideContent", new Class[]{JavaView.class, JavaView.class}), this, bv, cv);}catch(Exception e) {e.printStackTrace();}
    }
    
    public void showContent() {
            // A release that came before this ran has already shrunk the view back.
            if(!scaling) return;
        
            NativAnimation a = new NativAnimation(this);
            a.setRotateScale(selectScale, selectScale, getRotate());
            a.setDuration(3);
            a.setType(1);
            addAnimation(a);
        
            BackgroundView pg = MenuMaster.backGrounds[MenuMaster.curPage];
            if(pg==null) return;
            transform = getTransformForParent(pg);
            
            // The parent transform already contains orgScale, so it is divided out and selectScale
            // applied. For example, sx 1.0, orgScale 0.5 and selectScale 0.8 give 1.6.
            double tsx = transform.sx / orgScale * selectScale ;
            double tsy = transform.sy / orgScale * selectScale ;
            
            if(borderView==null) borderView = createBorderView();
            borderView.setFrame(0, 0, getWidth(), getHeight());
            borderView.setRotateScale(transform.sx, transform.sy, transform.r);
            borderView.setCenter(transform.getX(), transform.getY());
            borderView.setAlpha(0);
            borderView.repaint();
            borderView.setZ(5000);
            pg.addView(borderView);
            a = new NativAnimation(borderView);
            a.setRotateScale(transform.sx / orgScale * selectScale, transform.sy / orgScale * selectScale, transform.r);
            a.setAlpha(1f);
            a.setDuration(3);
            a.setType(1);
            borderView.addAnimation(a);
            
            
            
            int size = elements.size();
            
            
            contentView = createContentView();
            // Elements sit side by side two border widths apart. For example, width 200, border 5
            // and 3 elements give a strip 620 wide with centers at 100, 310 and 520.
            contentView.setFrame(0, 0, getWidth() * size + (borderWidth*2)*(size-1), getHeight());
            contentView.setAlpha(0);
            contentView.setScale(transform.sx);
            contentView.setZ(4999);
            
            int y = getHeight() / 2;
            int x = getWidth() / 2;
            int offX = getWidth()+borderWidth*2;
            int contentX=0;
            for(int i = 0; i < size; i++) {
            	JavaView e = elements.get(i);
            	contentView.addView(e);
            	e.setCenter(x, y);
            	e.repaint();
            	if(selected==i) {
            		contentX=x;
            		// Puts the selected element's center on this view's page position. A center of
            		// 310 in a 620 strip gives an offset of 0, and a center of 100 gives 210 times
            		// sx.
            		contentView.setCenter((int)(transform.x + ((contentView.getWidth()/2 - contentX) * transform.sx) ), transform.getY());
            	}
            	x+=offX;
            }
            
            JvPoint targetCenter = new JvPoint((int)(transform.x + ((contentView.getWidth()/2 - contentX) * tsx) ), transform.getY());
            
            // Alphas are set for the target position up front, so the selected element shows fully
            // while its neighbours fade.
            for(int i = 0; i < size; i++) {
            	
            	JavaView e = elements.get(i);
            	e.setAlpha(calcElementAlpha(e.getCenter(), targetCenter, tsx));
            }
            
            pg.addView(contentView);
            a = new NativAnimation(contentView);
            a.setRotateScale(tsx, tsy, transform.r);
            a.setCenter(targetCenter);
            a.setAlpha(1f);
            a.setDuration(3);
            a.setType(1);
            contentView.addAnimation(a);
            
            contentView.layout();
        
    }
    
    public void hideContent(JavaView bv, JavaView cv) {
        
    	Transform t = transform;
    	transform=null;
        if(t!=null && (bv!=null || cv!=null)) {
        	
        	if(bv!=null) {
        		NativAnimation a;
	            a = new NativAnimation(bv);
	            a.setRotateScale(t.sx, t.sy, t.r);
	            a.setAlpha(0f);
	            a.setDuration(3);
	            a.setType(1);
	            a.setDestroyAfterAnim(true);
	            bv.addAnimation(a);
        	}
        	if(cv!=null) {
        		 for(JavaView e : elements) {
     	            e.removeView(null);
     	        }
                 cv.destroy();
                 // Reselects the same index through the -9999 marker, which gets past
                 // setSelected's equality check. The element is added back to this view and the
                 // receiver is not notified.
                 int s = selected;
                 selected = -9999;
                 setSelected(s);
                 selView.setAlpha(1);
        	}
        }
        
    }
    
    public void setScale(double scale) {
        super.setScale(scale);
        orgScale = scale;
    }
    
    /**
     * A null or empty list clears the selection, and an index past the end moves to the last
     * element. Otherwise the same index is reapplied silently, so the new list's element at that
     * index is shown.
     */
    public void setElements(List<JavaView> elements) {
        this.elements = elements;
        if(elements==null || elements.isEmpty()) setSelected(-1);
        else if(selected>=elements.size()) {
        	setSelected(elements.size()-1);
        } else {
        	int tsel = selected;
        	selected = -9999;
        	setSelected(tsel);
        }
    }
    
    public List<JavaView> getElements() {
        return elements;
    }
    
    public void setSelected(int selected) {
        // Repeating the current index does nothing, so a caller that must re-add the element sets
        // -9999 first.
        if (this.selected == selected) return;
        // -9999 marks a silent reselect without notifying the receiver
        boolean notifyReceiver = this.selected!=-9999;
        this.selected = selected;
        // Clamps past the end, so 5 with 3 elements becomes 2, and the receiver gets the clamped
        // index.
        if (elements != null && selected >= elements.size()) this.selected = selected = elements.size() - 1;
        if (selView != null) selView.removeView(null);
        if (selected >= 0) {
            selView = elements.get(selected);
            selView.setAlpha(1);
            selView.repaint();
            addView(selView);
        }
        layout();
        if(notifyReceiver && receiver!=null) receiver.action(selected);
    }

    public int getSelected() {
        return selected;
    }
    
    public void setSelectScale(double selectScale) {
        this.selectScale = selectScale;
    }
    
    public double getSelectScale() {
        return selectScale;
    }
   

}
