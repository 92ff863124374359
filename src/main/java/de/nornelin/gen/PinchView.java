/*
 * Hosts one child JavaView and shows it scaled, rotated and centered at viewCenter. One-finger
 * drags pan the child and two-finger pinches zoom and pan it. motionEvent tracks up to two touch
 * ids. start* records a baseline (start point, start center, start zoom, start distance), and do*
 * computes the new center and zoom against that baseline. correct then clamps the center and
 * layout applies center, scale and rotation to the child. The child ignores events itself; lifting
 * the last finger forwards a click to it, mapped into its own coordinates.
 */
package de.nornelin.gen;

import de.nornelin.nativ.Nativ;

public class PinchView extends JavaView{
	/**
	 * -1 marks a free slot. Slot 0 is the finger that drags, and slot 1 is the second finger of a
	 * pinch.
	 */
	long[] tid=new long[]{-1,-1};
	JvPoint[] tps=new JvPoint[2];
	JvPoint startPinchCenter;
	double startDistance,startZoom=1;
	double zoom=1;
	private double rot;
	JvPoint viewCenter=new JvPoint();
	JvPoint startViewCenter;
	/**
	 * Background color and alpha that draw fills behind the child.
	 */
	int bgC=0x00004000;int bgT=160;
	JavaView v;
	int width,height;
	double percentagePinchX,percentagePinchY;
	int vw,vh,currentWidth,currentHeight;
	double minZoom,maxZoom;

	public PinchView(JavaView v,int w,int h) {
		this.v=v;
		width=w;height=h;
		vw=v.getWidth();vh=v.getHeight();
		viewCenter=new JvPoint(w/2, h/2);
		// The start zoom fits the child's width to the frame width. For example, a frame 320 wide
		// and a child 640 wide give zoom 0.5, which makes minZoom 0.5 and maxZoom 1.5.
		zoom=(double)w/v.getWidth();
		setFrame(0, 0, w,h);
		addView(v);
		v.setIgnoreEvent(true);
		layout();
		minZoom=zoom;maxZoom=minZoom*3;
	}
	public void setSize(int w,int h) {
		width=w;height=h;
		setFrame(0, 0, w,h);
		correct();
		layout();
	}
	public void setColor(int col,int alpha) {
		bgC=col;bgT=alpha;
		repaint();
	}
	@Override
	public void draw(Object gr) {
		Nativ.setColor(gr, bgC, bgT);
		Nativ.fillRect(gr, 0, 0, width, height);
	}
	@Override
	public void layout() {
		super.layout();
		v.setCenter(viewCenter.x, viewCenter.y);
		v.setScale(zoom);
		v.setRotate(rot);
	}
	@Override
	public void motionEvent(GeneralMotionEvent event) {
		// touch down
		if (event.lastAction==GeneralMotionEvent.ACTION_DOWN) {
			if (tid[0]==-1 || tid[0]==event.lastId) {
				tid[0]=event.lastId;
				tps[0]=new JvPoint(event.lastX, event.lastY);
				// startDrag sets startViewCenter again right away, from a copy of viewCenter, so
				// the drag baseline is the view's current center.
				startViewCenter=tps[0];
				startDrag(tps[0]);
			}else {
				tid[1]=event.lastId;
				tps[1]=new JvPoint(event.lastX, event.lastY);
				startViewCenter=new JvPoint(viewCenter.x, viewCenter.y);
				// The pinch center is the midpoint of the two fingers, in integer steps. For
				// example, (100,100) and (200,300) give (150,200).
				int centerX=tps[0].x+(tps[1].x-tps[0].x)/2;
				int centerY=tps[0].y+(tps[1].y-tps[0].y)/2;
				startPinch(new JvPoint(centerX, centerY), distance(tps[0], tps[1]));
			}
		}
		// move
		if (event.lastAction==GeneralMotionEvent.ACTION_MOVE) {
			if (tid[0]==-1 || tid[0]==event.lastId) {
				tid[0]=event.lastId;
				tps[0]=new JvPoint(event.lastX, event.lastY);
				if (tid[1]==-1) {
					doDrag(tps[0]);
				}else {
					int centerX=tps[0].x+(tps[1].x-tps[0].x)/2;
					int centerY=tps[0].y+(tps[1].y-tps[0].y)/2;
					doPinch(new JvPoint(centerX, centerY), distance(tps[0], tps[1]));
				}
			}else {
				tid[1]=event.lastId;
				tps[1]=new JvPoint(event.lastX, event.lastY);
				int centerX=tps[0].x+(tps[1].x-tps[0].x)/2;
				int centerY=tps[0].y+(tps[1].y-tps[0].y)/2;
				doPinch(new JvPoint(centerX, centerY), distance(tps[0], tps[1]));
			}
		}
		// touch up
		if (event.lastAction==GeneralMotionEvent.ACTION_UP) {
			// When the first finger lifts, the second one takes its slot and the drag restarts
			// from that finger's point, so the view does not jump.
			if (event.lastId==tid[0]) {
				tid[0]=tid[1];
				tps[0]=tps[1];
				tid[1]=-1;
				if (tid[0]!=-1) {
					startViewCenter=tps[0];
					startDrag(tps[0]);
				}else {
					// last finger lifted: forward the position, mapped into the child's coordinates
					int cx=(int) ((event.lastX-viewCenter.x)/zoom)+v.getWidth()/2;
					int cy=(int) ((event.lastY-viewCenter.y)/zoom)+v.getHeight()/2;
					GeneralMotionEvent gme=new GeneralMotionEvent();
					gme.event(event.lastId,cx, cy, cx, cy, GeneralMotionEvent.ACTION_CLICK, System.currentTimeMillis());
					v.motionEvent(gme);
				}
			}else if(event.lastId==tid[1]){
				// When the second finger lifts, the pinch ends and dragging resumes from the first
				// finger's last known point.
				tid[1]=-1;
				if (tid[0]!=-1) {
					startViewCenter=tps[0];
					startDrag(tps[0]);
				}
			}
		}
		
	}
	double distance(JvPoint p1,JvPoint p2) {
		int vx=p2.x-p1.x;
		int vy=p2.y-p1.y;
		return Math.sqrt(vx*vx+vy*vy);
	}
	public void startPinch(JvPoint pinchCenter,double distance) {
		currentWidth=(int) (vw*zoom);
		currentHeight=(int) (vh*zoom);
		startZoom=zoom;
		startDistance=distance;
		// Where the pinch point lies, as a fraction of the scaled child's size away from its
		// center. For example, a pinch at x 200, a center at 160 and a currentWidth of 320 give
		// 0.125.
		percentagePinchX=(float)(pinchCenter.x-viewCenter.x)/(float)currentWidth;
		percentagePinchY=(float)(pinchCenter.y-viewCenter.y)/(float)currentHeight;
		startPinchCenter=new JvPoint(pinchCenter.x,pinchCenter.y);
	}
	public void startDrag(JvPoint dragCenter) {
		startPinchCenter=new JvPoint(dragCenter);
		startViewCenter=new JvPoint(viewCenter);
	}
	public void doDrag(JvPoint dragCenter) {
		// Moves the center by the finger's offset from where the drag started.
		int translateFromTranslatingX=dragCenter.x-startPinchCenter.x;
		int translateFromTranslatingY=dragCenter.y-startPinchCenter.y;
		viewCenter.x=startViewCenter.x+translateFromTranslatingX;
		viewCenter.y=startViewCenter.y+translateFromTranslatingY;
		correct();
		layout();
	}
	private void correct() {
		// At 90 and 270 degrees the child's width lies vertically on screen.
		boolean turned=rot/90==1 || rot/90==3;
		int newWidth=(int) ((turned?vh:vw)*zoom);
		int newHeight=(int) ((turned?vw:vh)*zoom);
		
		// A child smaller than the frame is kept fully inside it. A larger child is kept covering
		// it, so no gap opens at either side. For example, a frame 320 wide, newWidth 640 and
		// center 400 give a left edge at 80 > 0, which sets the center to 320.
		if (newWidth<width) {
			if (viewCenter.x-(newWidth/2)<0)viewCenter.x=newWidth/2;
			if (viewCenter.x+(newWidth/2)>width)viewCenter.x=width-newWidth/2;
		}else {
			if (viewCenter.x-(newWidth/2)>0)viewCenter.x=newWidth/2;
			if (viewCenter.x+(newWidth/2)<width)viewCenter.x=width-newWidth/2;
		}
		if (newHeight<height) {
			if (viewCenter.y-(newHeight/2)<0)viewCenter.y=newHeight/2;
			if ((viewCenter.y+newHeight/2)>height)viewCenter.y=height-newHeight/2;
		}else {
			if (viewCenter.y-(newHeight/2)>0)viewCenter.y=newHeight/2;
			if ((viewCenter.y+newHeight/2)<height)viewCenter.y=height-newHeight/2;
		}
	}
	public void doPinch(JvPoint pinchCenter,double distance) {
		// Zoom scales with the ratio of finger distances. For example, startZoom 0.5 with the
		// distance growing from 100 to 150 gives 0.75, which is then clamped to [minZoom,
		// maxZoom].
		zoom=startZoom*distance/startDistance;
		if (zoom<minZoom)zoom=minZoom;
		if (zoom>maxZoom)zoom=maxZoom;
		int newWidth=(int) (vw*zoom);
		int newHeight=(int) (vh*zoom);
		// Shifts the center so the point under the pinch stays in place as the size changes. For
		// example, a width growing from 320 to 480 at a fraction of 0.125 gives a shift of -20.
		double translateFromZoomingX=(currentWidth-newWidth)*percentagePinchX;
		double translateFromZoomingY=(currentHeight-newHeight)*percentagePinchY;
		int translateFromTranslatingX=pinchCenter.x-startPinchCenter.x;
		int translateFromTranslatingY=pinchCenter.y-startPinchCenter.y;
		// The doubles are truncated toward zero before the finger movement is added.
		int translateTotalX=(int) translateFromZoomingX+translateFromTranslatingX;
		int translateTotalY=(int) translateFromZoomingY+translateFromTranslatingY;
		viewCenter.x=startViewCenter.x+translateTotalX;
		viewCenter.y=startViewCenter.y+translateTotalY;
		
		correct();
		layout();
	}
	public double endPinch(JvPoint remain) {
		// Takes the scaled size at the current zoom as the new baseline size and returns that
		// zoom.
		int newWidth=(int) (vw*zoom);
		int newHeight=(int) (vh*zoom);
		currentWidth=newWidth;
		currentHeight=newHeight;
		return zoom;
	}
	/**
	 * The old child is detached and destroyed. The new one is fitted the same way as in the
	 * constructor.
	 */
	public void setView(JavaView view) {
		if (v!=null) {
			v.removeView(null);
			v.destroy();
		}
		v=view;
		vw=v.getWidth();vh=v.getHeight();
		viewCenter=new JvPoint(width/2, height/2);
		zoom=(double)width/v.getWidth();
		addView(v);
		v.setZ(0);
		v.setIgnoreEvent(true);
		layout();
		minZoom=zoom;maxZoom=minZoom*3;
	}
	public void changeOrientation() {
		// Rotation cycles 0, 90, 180, 270, 0.
		rot+=90;
		rot=rot%360;
		if (rot/90==1 || rot/90==3) {
			// When turned, the child's width is fitted to the frame's height. Zoom resets to the
			// new minimum, and maxZoom keeps its earlier value.
			zoom=minZoom=(double)getHeight()/v.getWidth();
		}else {
			zoom=minZoom=(double)getWidth()/v.getWidth();
		}
		correct();
		layout();
	}
	public void shrinkFull() {
		if (rot/90==1 || rot/90==3) {
			zoom=minZoom=(double)getHeight()/v.getWidth();
		}else {
			zoom=minZoom=(double)getWidth()/v.getWidth();
		}
		// The clamped center, zoom and rotation become the animation's end values instead of being
		// applied at once through layout.
		correct();
		NativAnimation an=new NativAnimation(v);
		an.setCenter(viewCenter.x, viewCenter.y);
		an.setRotateScale(zoom, zoom, rot);
		an.setDuration(8);
		an.setType(2);
		v.addAnimation(an);
	}
}
