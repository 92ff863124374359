/*
 * Mirrors a tree of native views in Java objects: each instance keeps frame, center, scale,
 * rotation, alpha, visibility, clipping and z order in fields and forwards changes to its native
 * handle through Nativ while that handle exists. Children sit in childs sorted by ascending z, and
 * setZ keeps native stacking in step with that order. release drops the native handles of a
 * subtree but keeps the Java state so rebuild can recreate them; destroy also detaches from the
 * parent and flags the nodes, after which most setters only log a warning. Animations queue per
 * view: addAnimation starts one when idle, and animationFinished copies end values into the fields
 * and starts the next waiting one.
 */
package de.nornelin.gen;

import de.nornelin.menu.MenuMaster;
import de.nornelin.nativ.Nativ;

import java.util.ArrayList;
import java.util.Vector;

public class JavaView {

	/**
	 * The native view is created before setFrame so the frame reaches it; this constructor turns
	 * clipping on, while the typed one leaves it off.
	 */
	public JavaView(Rectangle r) {
		nativUIView = Nativ.createView(this,r.x,r.y,r.width,r.height);
		setFrame(r.x, r.y, r.width, r.height);
		setClipToBounds(true);
	}

	/**
	 * An empty type gives a plain view, "WebView" a web view, and any other string is handed to
	 * Nativ as a view type; the type is kept so rebuild can recreate the view.
	 */
	public JavaView(String type,Rectangle r) {
		this.type=type;
		if (type.length()==0)
			nativUIView = Nativ.createView(this,r.x,r.y,r.width,r.height);
		else
			if (type.equals("WebView"))
			{
				nativUIView = Nativ.createWebView(this,r.x,r.y,r.width,r.height);
			}else{
		nativUIView = Nativ.createView(this,type,r.x,r.y,r.width,r.height);
			}
		setFrame(r.x, r.y, r.width, r.height);

	}
	public Rectangle getFrame(){
		return frame;
	}
	public int getX(){
		return frame.x;		
	}
	public int getY(){
		return frame.y;		
	}
	public int getWidth(){
		return frame.width;		
	}
	public int getHeight(){
		return frame.height;		
	}
	/**
	 * Depth-first search: returns this view when its id matches, else the first match found
	 * through the children in list order, or null.
	 */
	public JavaView findById(int f) {
		JavaView ret = null;
		if (id == f)
			ret = this;
		else {
			for (JavaView c:childs) {
				ret = c.findById(f);
				if (ret != null)
					break;
			}
		}
		return ret;
	}

	public boolean isReleased() {
		return released;
	}

	/**
	 * Sets a uniform scale so the width shows as pix pixels, e.g. width 200 and pix 100 give scale
	 * 0.5; the division is in double, so a zero width yields infinity or NaN instead of throwing.
	 */
	public void scaleToWidth(int pix) {
		setScale(pix / (double)getWidth());
	}

	public void scaleToHeight(int pix) {
		setScale(pix / (double)getHeight());
	}
	/**
	 * The product is truncated toward zero, e.g. height 15 at scale 0.5 gives 7.
	 */
	public int getScaledHeight(){
		return (int) (getHeight()*getScaleY());
	}
	public int getScaledWidth(){
		return (int) (getWidth()*getScaleX());
	}
	public boolean isDestroyed(){
		return isDestroyed(false);
	}
	/**
	 * With warn set, a destroyed view logs through Nativ.w; the setters use this as their guard
	 * and then do nothing.
	 */
	private boolean isDestroyed(boolean warn){
		if (warn && destroyed){
			Nativ.w("Trying to call a function on destoyed view!");
		}
		return destroyed;
	}
	/**
	 * Unhooks this view from its parent's list under that list's lock, then walks the subtree
	 * breadth-first: each native view is removed, handles are cleared, each child list is emptied
	 * into the queue, and every visited node is flagged destroyed.
	 */
	public void destroy() {
		Vector<JavaView> queue = new Vector<JavaView>();
		queue.add(this);
		if (parentView!=null){
			synchronized (parentView.childs) {
				parentView.childs.remove(this);
			}
		}
		while (!queue.isEmpty()) {
			JavaView tempNode = queue.remove(0);
			if (tempNode.nativUIView != null)
				Nativ.removeFromSuperview(tempNode.nativUIView);
			tempNode.nativUIView = null;
			tempNode.nativParentView = null;
			while (!tempNode.childs.isEmpty()) {
				queue.add(tempNode.childs.remove(0));
			}
			
			parentView=null;
			tempNode.destroyed = true;
		}
	}
	/**
	 * Same breadth-first walk as destroy, but child lists and parent links stay intact so rebuild
	 * can restore the same tree; calling it again while released does nothing.
	 */
	public void release() {
		if (!released) {
			Vector<JavaView> queue = new Vector<JavaView>();
			queue.add(this);
			while (!queue.isEmpty()) {
				JavaView tempNode = queue.remove(0);
				if (tempNode.nativUIView != null)
					Nativ.removeFromSuperview(tempNode.nativUIView);
				tempNode.nativUIView = null;
				tempNode.nativParentView = null;
				tempNode.released = true;
				for (int i = 0; i < tempNode.childs.size(); i++) {
					queue.add(tempNode.childs.get(i));
				}
			}
			released = true;
		}
	}

	/**
	 * Breadth-first order guarantees a parent's new native handle exists before its children
	 * attach to it; every stored property is then pushed back to the new native view.
	 */
	public void rebuild() {
		if (released) {
			Vector<JavaView> queue = new Vector<JavaView>();
			queue.add(this);
			while (!queue.isEmpty()) {
				JavaView tempNode = queue.remove(0);
				tempNode.nativUIView = Nativ.createView(tempNode,tempNode.type,
						tempNode.frame.x, tempNode.frame.y,
						tempNode.frame.width, tempNode.frame.height);

				if (tempNode.parentView != null) {
					tempNode.nativParentView = tempNode.parentView.nativUIView;
					Nativ.addView(tempNode.nativParentView, tempNode.nativUIView);
				}
				Nativ.setCenter(tempNode.nativUIView, tempNode.center.x,
						tempNode.center.y);
				Nativ.setHidden( tempNode.nativUIView , !tempNode.visibility);
				Nativ.rotateScaleView( tempNode.nativUIView, (int)tempNode.rotate , tempNode.scaleX , tempNode.scaleY);
				Nativ.setAlpha( tempNode.nativUIView ,tempNode.alpha);
				Nativ.setViewClipped( tempNode.nativUIView,tempNode.cliped );
				// Setting z to -1000 first makes setZ see a change (it returns early on an equal
				// z), so the node is re-sorted among its siblings and restacked natively; a stored
				// z of -1000 itself is therefore skipped.
				int nz	=tempNode.z;
				tempNode.z=-1000;
				tempNode.setZ(nz);
				tempNode.released = false;
				for (int i = 0; i < tempNode.childs.size(); i++) {
					queue.add(tempNode.childs.get(i));
				}
			}
			released = false;
		}
	}

	/**
	 * Recreates only this view's handle, with the untyped createView, reattaches it and restores
	 * its properties, then calls rebuild on children from last to first; children not flagged
	 * released are left alone by rebuild's guard.
	 */
	public void rebuild2() {
		nativUIView = Nativ.createView(this,frame.x, frame.y,
				frame.width, frame.height);

		if (parentView != null) {
			nativParentView = parentView.nativUIView;
			Nativ.addView(nativParentView, nativUIView);
		}
		Nativ.setHidden( nativUIView , !visibility);
		Nativ.rotateScaleView( nativUIView,(int) rotate , scaleX , scaleY);
		Nativ.setAlpha( nativUIView, alpha );
		int nz	=z;
		z=-1000;
		setZ(nz);
		System.err.println("Setting " + visibility+" "+z);

		for (int i = childs.size() - 1; i >= 0; i--) {
			childs.get(i).rebuild();
		}
	}

	public JavaView() {
		this(new Rectangle(10, 10));
		setClipToBounds(true);
	}
	public void draw(Object g) {

	}

	public void setClipToBounds(boolean b) {
		if (!isDestroyed(true)){
		cliped = b;
		if (nativUIView != null)
			Nativ.setViewClipped(nativUIView, b);
		}
	}

	/**
	 * Removes this view from the parent's list and inserts it before the first sibling with a
	 * strictly larger z, so it lands after siblings of equal z. That sibling and every later one
	 * are brought to front natively so native order follows list order. Example: siblings z 0, 5,
	 * 9 and new z 5 put the view at index 2, before 9. With no larger z it is appended; without a
	 * parent only the field changes.
	 */
	public void setZ(int z) {

		if (isDestroyed(true) || (z==this.z))return;
		JavaView p = parentView;
		
			if (p == null) {
				this.z = z;
			}else{

				synchronized (p.childs) {
					p.childs.remove(this);

					int si = p.childs.size();
					this.z = z;
					boolean inserted = false;

					for (int i = 0; i < si; i++) {
						JavaView child = p.childs.get(i);
						if (!inserted && z < child.z) {
							// Insertion shifts the tail up by one, so the bound grows to still
							// reach the last element; the next pass sees the same sibling again at
							// its new index.
							si++;
							p.childs.add(i, this);

							if (nativParentView != null && nativUIView!=null)
								Nativ.bringToFront(nativParentView, nativUIView);
							inserted = true;
						}

						if (inserted)
							if (child.nativParentView != null&& child.nativUIView!=null )
								{
								Nativ.bringToFront(child.nativParentView, child.nativUIView);
								}

					}

					if (!inserted) {
						p.childs.add(this);
						if (nativParentView != null&& nativUIView!=null )
							Nativ.bringToFront(nativParentView, nativUIView);
					}
				}
			}
		
	}

	public int getZ() {
		return z;
	}

	public void setZVisual(int z){
		if (!isDestroyed(true))Nativ.zpos(nativUIView, z);
	}
	
	public void toFront() {
		if (isDestroyed(true)||parentView==null || parentView.childs.size()<=0)return;
		
	
			// z is set one below the last sibling's z so setZ sees a change; setZ(z + 1) then
			// appends the view after the last sibling with that sibling's z, e.g. last z 7 gives
			// 6, then setZ(7).
			z = parentView.childs.get(parentView.childs.size() - 1).z - 1;
			setZ(z + 1);
	
	}

	/**
	 * Moves this view to index 0 of the parent's list and copies the first sibling's z; the native
	 * view is sent to back first.
	 */
	public void toBack() {
		if (!isDestroyed(true)){
		Nativ.sendToBack(nativParentView, nativUIView);
		if (parentView!=null && parentView.childs.size()>0){
		z = parentView.childs.get(0).z;
		parentView.childs.remove(this);
		parentView.childs.add(0, this);
		}
		}
	}

	public void refresh() {
		if (needRepaint) {
			needRepaint = false;
		}
	}

	public void repaint() {
		if (!isDestroyed(true))
			if (nativUIView != null)
				Nativ.repaint(nativUIView);
	}

	public boolean isIgnoreEvent() {
		return ignoreEvent;
	}

	public void setIgnoreEvent(boolean ignoreEvent) {
		this.ignoreEvent = ignoreEvent;
	}

	/**
	 * Keeps the passed point itself and moves the frame so its unscaled size is centered there,
	 * e.g. width 100 at center x 300 gives frame.x 250.
	 */
	public void setCenter(JvPoint p) {
		if (!isDestroyed(true)) {
			center = p;

			frame.x = center.x - frame.width / 2;
			frame.y = center.y - frame.height / 2;

			if (nativUIView != null)
				Nativ.setCenter(nativUIView, p.x, p.y);
		}
	}

	
	/**
	 * Takes the scaled box's top-left from the center, then for a nested view scales it by the
	 * parent's scale and adds the parent's screen top-left, recursing up to the root; rotation is
	 * ignored and results are truncated to int. Example: center (100,50), size 40x20, scale 1
	 * gives (80,40); a parent with scale 2 at (10,10) turns that into (170,90).
	 */
	public JvPoint getScreenTopLeft(){
		int sumX=getCenter().x-getScaledWidth()/2;
		int sumY=getCenter().y-getScaledHeight()/2;
		if (parentView!=null) {
			sumX*=parentView.getScaleX();
			sumY*=parentView.getScaleY();
			sumX+=parentView.getScreenTopLeft().x;
			sumY+=parentView.getScreenTopLeft().y;			
		}
		return new JvPoint(sumX,sumY);
	}
	public JvPoint getScreenCenter(){
		JvPoint p = getScreenTopLeft();
		// Half the on-screen size includes the parent's scale, matching the scaling applied to the
		// top-left.
		double ox = getScaledWidth()*(parentView!=null ? parentView.getScaleX() : 1)/2;
		double oy = getScaledHeight()*(parentView!=null ? parentView.getScaleY() : 1)/2;
		return new JvPoint(p.x+(int)ox,p.y+(int)oy);
	}
	
	public Rectangle getScreenFrame(){
		JvPoint p=getScreenTopLeft();
		return new Rectangle(p.x,p.y,getScaledWidth(),getScaledHeight());
	}
	
	public void setCenter(int x, int y) {
		setCenter(new JvPoint(x, y));
	}

	public JvPoint getCenter() {

		// Reads the native center while a handle exists, so positions moved by running animations
		// are reported; otherwise a copy of the stored center is returned.
		return isDestroyed(true)? new JvPoint(center.x, center.y): nativUIView == null ? new JvPoint(
				center.x, center.y) : new JvPoint(
						Nativ.getCenterX(nativUIView),
				Nativ.getCenterY(nativUIView));
	}

	/**
	 * Only frame changes; the stored center is not updated here.
	 */
	public void setFrame(int x, int y, int w, int h) {
		if (!isDestroyed(true)){
		frame = new Rectangle(x, y, w, h);
		if (nativUIView != null)
			Nativ.setFrame(nativUIView, x, y, w, h);
		}
	}

	public void setBounds(int x, int y, int w, int h) {
		if (!isDestroyed(true)){
		bounds = new Rectangle(x, y, w, h);
		if (nativUIView != null)
			Nativ.setBounds(nativUIView, x, y, w, h);
	}
	}

	public void down(int x, int y, int sx, int sy) {

	}

	public void up(int x, int y, int sx, int sy) {

	}

	public void move(int x, int y, int sx, int sy) {

	}
	public void motionEvent(GeneralMotionEvent event){
		
	}

	/**
	 * The field keeps the double rotation, but Nativ receives it truncated to whole degrees.
	 */
	public void setRotateScale(double scaleX, double scaleY, double rotate) {
		if (!isDestroyed(true)){
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		this.rotate = rotate;
		if (nativUIView != null){
			Nativ.rotateScaleView(nativUIView, (int)rotate, scaleX, scaleY);}
		}
	}
	public void setScaleX(double scaleX) {
		if (!isDestroyed(true)){
		this.scaleX = scaleX;
		if (nativUIView != null)
			Nativ.rotateScaleView(nativUIView, (int)rotate, scaleX, scaleY);
		}
	}
	
	public double getScaleX(){
		return  scaleX;
	}
	public void setScaleY(double scaleY) {
		if (!isDestroyed(true)){
		this.scaleY = scaleY;
		if (nativUIView != null)
			Nativ.rotateScaleView(nativUIView, (int)rotate, scaleX, scaleY);
		}
	}
	
	public double getScaleY(){
		return  scaleY;
	}
	public void setRotate(double rotate) {
		if (!isDestroyed(true)){
		this.rotate = rotate;
		if (nativUIView != null)
			Nativ.rotateScaleView(nativUIView, (int)rotate, scaleX, scaleY);
		}
	}

	public void setScale(double scale) {
		if (!isDestroyed(true)){
		scaleY = scale;
		scaleX = scale;
		if (nativUIView != null)
			Nativ.rotateScaleView(nativUIView, (int)rotate, scale, scale);
		}
	}

	public double getRotate() {
		return rotate;
	}

	public void setAlpha(float alpha) {
		// An unchanged alpha returns early, so no native call is made.
		if (isDestroyed(true)||this.alpha==alpha)return;
		this.alpha=alpha;
			if (nativUIView != null)
				Nativ.setAlpha(nativUIView, alpha);
		
	}

	public double getAlpha() {
		// A destroyed view reports 0; an attached one reports the native alpha, which can differ
		// from the field during an animation.
		return isDestroyed(true)? 0: nativUIView == null ? alpha : Nativ
				.getAlpha(nativUIView);
	}

	public boolean isVisible() {
		return visibility;
	}

	public void setVisibleState(boolean vis) {
		if (!isDestroyed(true)){
		// A repaint is requested only on a hidden-to-visible change and only when a native view
		// exists.
		boolean becomesVisible=(vis && !visibility);
		visibility = vis;
		if (nativUIView != null){
			Nativ.setHidden( nativUIView, vis?false:true);
			if (becomesVisible){
				repaint();
			}
		}
		}
	}

	public void receiveEvent(int eventId, Object data) {
		
	}

	public void addView(JavaView v) {
		if (!isDestroyed(true)){
		// Detaches v from any former parent first; removeView ignores its argument and acts on v
		// itself.
		v.removeView(null);
		v.parentView = this;
		v.nativParentView = nativUIView;
		childs.add(v);
		if (nativUIView != null&& v.nativUIView!=null )
			Nativ.addView(nativUIView, v.nativUIView);
		// Flipping the lowest bit makes setZ see a change, so v is re-sorted into place, e.g. z 4
		// becomes 5, then setZ(4).
		int z=v.z;
		v.z=z^1;
		v.setZ(z);
		v.receiveEvent(VIEW_ADDED, this);
		}
	}

	/**
	 * The argument is not used: this view detaches itself from its parent and from the native
	 * superview.
	 */
	public void removeView(JavaView v) {
		if (!isDestroyed(true)){
		if (parentView != null){
			synchronized (parentView.childs) {
				parentView.childs.remove(this);
			}
		}
		if (nativUIView != null)
			Nativ.removeFromSuperview(nativUIView);
		parentView = null;
		nativParentView=null;
		}
	}

	public void clear() {
		// Runs from the end because each removeView takes the child out of this same list.
		for (int i = childs.size() - 1; i >= 0; i--)
			childs.get(i).removeView(null);
	}

	public void addAnimation(NativAnimation anim) {
		addAnimation(anim, false);
	}

	/**
	 * An animation starts at once when the queue is empty, or when it is a TYPE_MIXANIM with no
	 * follow-on; only animations that change alpha, rotate/scale or center are queued, others are
	 * dropped. Without a native view, or when immediate is set, the end values are applied
	 * directly between the animation's started and finished hooks.
	 */
	public void addAnimation(NativAnimation anim, boolean immediate) {
		if (!isDestroyed(true)) {
			boolean startAnim = false;

			if (queue.size() == 0)
				startAnim = true;
			else if (anim.getType() == NativAnimation.TYPE_MIXANIM
					&& anim.getFollowOnAnimation() == null)
				startAnim = true;

			if (anim.isAlphaChanging() || anim.isRotateScaleChanging()
					|| anim.isCenterChanging()) {
				queue.add(anim);

				if (startAnim) {
					anim.markAsRunning();

					if (nativUIView != null && !immediate)
						Nativ.startAnimation(anim);
					else {
						anim.animationStarted();

						if (anim.isCenterChanging())
							setCenter(anim.getCenter());
						if (anim.isAlphaChanging())
							setAlpha(anim.getAlpha());
						if (anim.isRotateScaleChanging()) {
							double[] rs = anim.getRotateScale();
							setRotateScale(rs[0], rs[1], rs[2]);
						}
						anim.animationFinished();
					}
				}
			}
		}
	}

	/**
	 * Plays the optional start sounds from the animation's properties and makes a hidden view
	 * visible.
	 */
	public void animationStarted(NativAnimation anim) {
		receiveEvent(ANIMATION_STARTED, anim);
		if (anim.getProperty("startsound")!=null) Nativ.playSample((String)anim.getProperty("startsound"));
		if (anim.getProperty("startSoundFx")!=null) MenuMaster.playSoundFX((String)anim.getProperty("startSoundFx"));
		if (!isVisible())
			setVisibleState(true);
	}

	/**
	 * Commits the final rotate/scale, alpha and center to the Java fields, runs the
	 * hide/release/destroy options, then starts the next animation that is not running.
	 */
	public void animationFinished(NativAnimation anim) {
		if (anim != null) {
			receiveEvent(ANIMATION_FINISHED, anim);
			if (nativUIView!=null&&!isDestroyed() && anim.getProperty("stopSoundFx")!=null) MenuMaster.playSoundFX((String)anim.getProperty("stopSoundFx"));
			if (anim.isRotateScaleChanging()) {
				scaleX = anim.getRotateScale()[0];
				scaleY = anim.getRotateScale()[1];
				rotate = anim.getRotateScale()[2];
			}
			if (anim.isAlphaChanging())
				alpha = anim.getAlpha();
			if (anim.isCenterChanging())
				center = anim.getCenter();
			queue.remove(anim);

			if (anim.isHideAfterAnim()) {
				anim.view.setVisibleState(false);
			}
			if (anim.isRemoveAfterAnim())
				anim.view.release();
			if (anim.isDestroyAfterAnim())
				anim.view.destroy();
		}

		NativAnimation nextAnimation = null;

		if (queue.size() > 0) {

			// A view without a native handle cannot run animations, so the pending ones are
			// discarded.
			if ((nativUIView == null || isDestroyed())){
				queue.clear();
				return;
			}

			// Picks the first idle animation without a follow-on, but an idle one whose follow-on
			// is the animation that just finished wins and ends the search.
			for (int i = 0; i < queue.size(); i++) {
				NativAnimation tmpAnim = queue.get(i);

				if (!tmpAnim.isRunning()) {

					if (nextAnimation == null
							&& tmpAnim.getFollowOnAnimation() == null)
						nextAnimation = tmpAnim;

					if (anim != null && anim.equals(tmpAnim.getFollowOnAnimation())) {
						nextAnimation = tmpAnim;
						break;
					}
				}
			}

			if (nextAnimation != null)
				Nativ.startAnimation(nextAnimation);
		}
	}

	public void soundFinished(String name) {

	}

	/**
	 * One GeneralMotionEvent is reused for the whole gesture and dropped when it ends, so the next
	 * touch starts a fresh object.
	 */
	public final void touchEvent(long id, int x, int y, int screenX,
			int screenY, int action) {
		if (gme==null)gme=new GeneralMotionEvent();
		gme.event(id, x, y, screenX, screenY, action, System.currentTimeMillis());
		motionEvent(gme);
		// actions 1 and 3 end the gesture
		if (action==GeneralMotionEvent.ACTION_UP || action==GeneralMotionEvent.ACTION_CANCEL )gme=null;
	}
	
	public Vector<NativAnimation> getQueue() {
		return queue;
	}

	public void setQueue(Vector<NativAnimation> queue) {
		this.queue = queue;
	}

	protected static final String COOPER_BT_BLACK = "CooperBT-Black"; //$NON-NLS-1$
	private boolean needRepaint;
	/**
	 * Kept sorted by ascending z by setZ; some changes lock on this list.
	 */
	public ArrayList<JavaView> childs = new ArrayList<JavaView>();
	public JavaView parentView;
	/**
	 * Sibling ordering key; setZ skips work when the value is unchanged.
	 */
	private int z = 0;
	Rectangle bounds;
	public Rectangle frame;
	public int id = 10000;
	String type="";
	public JvPoint center = new JvPoint(0, 0);
	double scaleX = 1;
	double scaleY = 1;
	double rotate = 0;
	/**
	 * Holds both running and waiting animations; finished ones are removed in animationFinished.
	 */
	Vector<NativAnimation> queue = new Vector<NativAnimation>();
	private boolean released = false;
	private boolean destroyed = false;
	public boolean visibility = true;
	public boolean ignoreEvent=false;
	public Object nativParentView;
	public boolean cliped=false;
	GeneralMotionEvent gme=null;
	private float alpha=1;
	/**
	 * Null while released or destroyed; setters then only update the fields.
	 */
	public Object nativUIView;

    /**
     * Event ids passed to receiveEvent.
     */
    public static final int VIEW_ADDED = 01;

    public static final int ANIMATION_STARTED = 02;
    public static final int ANIMATION_FINISHED = 03;
    
	/**
	 * Uses only this view's center and unscaled size, not its scale, rotation or ancestors.
	 */
	public JvPoint localToScreenCoor(JvPoint localPoint){
		JvPoint c=getCenter();
		return new JvPoint(c.x-frame.width/2+localPoint.x, c.y-frame.height/2+localPoint.y);
	}
	
	/**
	 * Recurses only into children that are not released, and does nothing while this view is
	 * released.
	 */
	public void layout(){
		if (!isReleased())
			for (int i = 0; i < childs.size(); i++) {
				if (!childs.get(i).isReleased())
				childs.get(i).layout();
		}	
	}

	/**
	 * Walks up from this view, mapping its center through each ancestor's scale and rotation about
	 * that ancestor's center and multiplying scales and adding rotations. The walk stops once the
	 * given view's own transform is applied or the root is reached, and returns null for a view
	 * without a parent. Example: an ancestor with center (200,100), size 100x50 and scale 2 maps a
	 * child center (10,5) to (120,60).
	 */
	public Transform getTransformForParent(JavaView parentView) {
		JavaView cur = this;
		JavaView parent = this.parentView;
		Transform t = null;
		while (parent != null && cur != parentView) {
			if (t==null) t = new Transform(cur);
			else{
				cur = parent;
				parent = cur.parentView;
				double cx = cur.getCenter().x;
				double cy = cur.getCenter().y;
				//scale
				t.x = cx - (cur.getWidth()/2 - t.x) * cur.getScaleX();
				t.y = cy - (cur.getHeight()/2 - t.y) * cur.getScaleY();
				//rotate
				if (cur.getRotate()!=0) {
					// Rotates the mapped point about the ancestor's center by its rotation in
					// degrees.
					double rad = Math.toRadians(cur.getRotate());
					double x = cx + (Math.cos(rad) * (t.x - cx) - Math.sin(rad) * (t.y - cy));
					double y = cy + (Math.sin(rad) * (t.x - cx) + Math.cos(rad) * (t.y - cy));

					t.x = x; 
					t.y = y;
				}
				//over all scale
				t.sx*=cur.getScaleX();
				t.sy*=cur.getScaleY();
				
				//overall rotate
				t.r+=cur.getRotate();
			}
		}
		return t;
	}

	/**
	 * Position, total scale and summed rotation in degrees produced by getTransformForParent.
	 */
	public class Transform {
		public double x = 0;
		public double y = 0;
		public double sx = 1;
		public double sy = 1;
		public double r = 0;
		
		public Transform(JavaView v) {
			x= v.getCenter().x;
			y= v.getCenter().y;
			// Scale and rotation come from the enclosing view's getters, not from v;
			// getTransformForParent only builds it with v as that same view.
			sx= getScaleX();
			sy= getScaleY();
			r = getRotate();
		}
		public int getX() {
			return (int)x;
		}
		public int getY() {
			return (int)y;
		}
	}
}
