/*
 * Animated gecko image driven by its own animation callbacks. When a move starts, it measures the
 * unscaled distance to the target, picks a step sound and starts looping. When the last animation
 * of a chain finishes, it stops, silences the steps and hands control back to the GeckoBoard.
 */
package de.nornelin.game;

import de.nornelin.gen.AnimatedImage2;
import de.nornelin.gen.JvPoint;
import de.nornelin.gen.MultiSound;
import de.nornelin.gen.NativAnimation;
import de.nornelin.gen.Rectangle;

 /**
  * Animierte Darstellung eines Geckos auf dem Brett. 
  */
 public class Gecko extends AnimatedImage2 {
	 double rotation;
	 double scale = 1;
	 double oldDistTime = 0;
	 MultiSound schritteSounds = new MultiSound(new String[] {"sound/schritte1_1.mp3","sound/schritte1_2.mp3","sound/schritte1_3.mp3","sound/schritte1_4.mp3"});
     boolean moving = false;
	GeckoBoard board;
	 
	public Gecko(Rectangle r,GeckoBoard board) {	
		this.board = board;
	}
	
	@Override
	public void animationStarted(NativAnimation animation) {
		super.animationStarted(animation);		
		boolean wasMoving = moving;
		moving = true;
		
		// The target is the center of the chained follow-on animation if there is one, otherwise
		// the center of this animation.
		JvPoint p1;
		if (animation.getFollowOnAnimation()==null) 
			p1 = animation.getCenter();
		else
			p1 = animation.getFollowOnAnimation().getCenter();
		
		JvPoint p2 = getCenter();
		double dx = (p2.x-p1.x)/scale;
		double dy = (p1.y-p2.y)/scale;
		// For example, an unscaled distance of 200 gives about 0.19 and plays sound 1. Any value
		// up to 0.05 also falls through to sound 1, and 0.35 or more plays sound 3.
		double distTime = Math.sqrt(dx*dx+dy*dy)/1070;
		if (distTime != oldDistTime) {
			oldDistTime = distTime;
		}
		// Only the first animation of a walk plays a sound, so chained animations don't restart
		// the steps.
		if (!wasMoving) {
			// Schrittgeräusch nach Länge des Weges wählen
			if (distTime > 0.05 && distTime < 0.15) 
				schritteSounds.play(0);
			else if (distTime < 0.25) 
				schritteSounds.play(1);
			else if (distTime < 0.35) 
				schritteSounds.play(2);
			else 
				schritteSounds.play(3);
		}
		loop((int) Math.sqrt(dx*dx+dy*dy));
		start();
	}
	
	@Override
	public void animationFinished(NativAnimation animation) {
		super.animationFinished(animation);
		// stop at last animation, else continue
		if (animation.getFollowOnAnimation()==null) {
			stop(); // Animation beenden
			moving = false;
			schritteSounds.stop();
			// The board is told of the end before its step view is refreshed, and checkStatus runs
			// only when onAfterStep returns true.
			board.spielende();
			board.updateStepView(true);
			if(board.onAfterStep()) board.checkStatus();
		}
		double[] rs = animation.getRotateScale();
		if (rs!=null) rotation = rs[2];
	}
	
	@Override
	public void setRotateScale(double scalex, double scaley, double rotate) {
		rotation = rotate;
		scale = scalex;
		super.setRotateScale(scalex, scaley, rotate);
	}
	
	public double getRotation() {
		return rotation;
	}
}
