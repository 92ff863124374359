/*
 * Holds the settings of one animation of a JavaView: an optional end center, an optional scale and
 * rotation triple, an optional alpha, a curve, a duration, a delay, post-animation flags, a type
 * and an optional follow-on animation. A null target means that value is not animated, and the
 * is...Changing methods test exactly that. The running flag is set by markAsRunning and cleared by
 * animationFinished, which then reports to the owning view. Extra named values live in a table
 * that setProperty creates on first use.
 */
package de.nornelin.gen;

import java.util.Hashtable;

public class NativAnimation{
	public final static int CURVE_LINEAR=0,CURVE_EASE_IN=1,CURVE_EASE_OUT=2,CURVE_EASE_IN_OUT=3;
	public final static int TYPE_FOLLOWANIM=0,TYPE_MIXANIM=1;

	int type=TYPE_FOLLOWANIM;
	JvPoint center=null;
	/**
	 * Holds {scaleX, scaleY, rotation} in that order, as setRotateScale builds it; null means
	 * scale and rotation stay unchanged.
	 */
	double[] rotateScale=null;
	Float alpha=null;
	int curve=CURVE_LINEAR;
	boolean hideAfterAnim=false,removeAfterAnim=false,destroyAfterAnim=false;
	long duration=50,delay=0;
	boolean running=false;
	Hashtable<String,Object> properties;
	NativAnimation followOnAnimation;
	public JavaView view;


	public NativAnimation(JavaView view){
		this.view=view;
	}
	public boolean isRemoveAfterAnim(){return removeAfterAnim;}
	public void setRemoveAfterAnim(boolean removeAfterAnim){this.removeAfterAnim=removeAfterAnim;}
	public boolean isDestroyAfterAnim(){return destroyAfterAnim;}
	public void setDestroyAfterAnim(boolean destroyAfterAnim){this.destroyAfterAnim=destroyAfterAnim;}


	public void setCenter(int xEnd,int yEnd){
		setCenter(new JvPoint(xEnd,yEnd));
	}
	public void setCenter(JvPoint pEnd){
		this.center=pEnd;
	}
	/**
	 * With no target set, this falls back to the view's current center, so callers always get a
	 * point.
	 */
	public JvPoint getCenter(){
		return center!=null?center:view.getCenter();
	}
	public boolean isCenterChanging(){
		return center!=null;
	}

	public void setRotateScale(double scaleXEnd,double scaleYEnd,double rotateEnd){
		this.rotateScale=new double[]{scaleXEnd,scaleYEnd,rotateEnd};
	}
	public double[] getRotateScale(){
		return rotateScale;
	}
	public boolean isRotateScaleChanging(){
		return rotateScale!=null;
	}

	public void setAlpha(Float alphaEnd){
		this.alpha=alphaEnd;
	}
	public Float getAlpha(){
		return alpha;
	}
	public boolean isAlphaChanging(){
		return this.alpha!=null;
	}

	public boolean isHideAfterAnim(){
		return hideAfterAnim;
	}
	public void setHideAfterAnim(boolean hideAfterAnim){
		this.hideAfterAnim=hideAfterAnim;
	}
	public long getDuration(){
		return duration;
	}
	public void setDuration(long duration){
		this.duration=duration;
	}
	public long getDelay(){
		return delay;
	}
	public void setDelay(long delay){
		this.delay=delay;
	}
	public int getCurve(){
		return curve;
	}
	public void setCurve(int curve){
		this.curve=curve;
	}
	public boolean isRunning(){
		return running;
	}
	public void markAsRunning(){
		running=true;
	}
	public void animationStarted(){
		view.animationStarted(this);
	}
	/**
	 * The flag is cleared before the view is told, so the view already sees this animation as not
	 * running when it handles the callback.
	 */
	public void animationFinished(){
		running=false;
		view.animationFinished(this);
	}
	public Object getProperty(String name){
		// Returns null both for an unknown name and when no property was ever set, because the
		// table only exists after the first setProperty.
		return properties!=null?properties.get(name):null;
	}
	public void setProperty(String name,Object value){
		if(properties==null){
			properties=new Hashtable<String,Object>();
		}
		properties.put(name,value);
	}
	public void setFollowOnAnimation(NativAnimation anim){
		this.followOnAnimation=anim;
	}
	public NativAnimation getFollowOnAnimation(){
		return followOnAnimation;
	}
	public int getType(){return type;}
	public void setType(int type){this.type=type;}

}
