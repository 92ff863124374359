/*
 * An ImageButton on the dialog button image with white centred text, which fires its action on
 * touch down and then plays a random sound.
 */
package de.nornelin.menu;

import de.nornelin.gen.ActionReceiver;
import de.nornelin.gen.GeneralMotionEvent;
import de.nornelin.gen.ImageButton;
import de.nornelin.nativ.Nativ;

public class DialogButton extends ImageButton {

	String text;

	public DialogButton(int a, ActionReceiver r, String text) {
		super("dialog/button.png", a, r);
		this.text = text;

	}
	
	@Override
	public void draw(Object g) {
		super.draw(g);
        Nativ.setColor(g, 0xffffff);
        Nativ.drawString(g, "Helvetica", 24, text, 0, 14, getWidth(), getHeight());
	}
	
    @Override
    public void motionEvent(GeneralMotionEvent motionEvent)
    {
    	// Disabled buttons swallow all events.
    	if (!this.enabled) 
    		return;
        // Fires on the first ACTION_DOWN, not on release, and only when a receiver is set.
        if (motionEvent.lastAction == GeneralMotionEvent.ACTION_DOWN && receiver != null) {
            receiver.action(this.action);
            GeckoBackgroundView.zwitscherSounds.playRandom();
        }
    }
}
