/*
 * Carries the screen area not covered by the keyboard together with the focused text view and its
 * screen position; a handler calls consume to mark the event as handled.
 */
package de.nornelin.menu;

import de.nornelin.gen.JavaView;
import de.nornelin.gen.Rectangle;

public class VisibleScreenRectChangedEvent {

public boolean consumed;

/** visible rect not occluded by keyboard **/
public Rectangle visibleRect;

/** view having application focus **/
public JavaView focusedTextView;

/** the focused view's position in the screen **/
public Rectangle focusedTextViewScreenRect;

/**
 * consumed starts false; only consume or a direct write to the public field sets it.
 */
public VisibleScreenRectChangedEvent(Rectangle visibleRect, JavaView focusedTextView, Rectangle focusedTextViewScreenRect){
	this.visibleRect = visibleRect;
	this.focusedTextView = focusedTextView;
	this.focusedTextViewScreenRect = focusedTextViewScreenRect;
}

public Rectangle getVisibleRect() {
	return visibleRect;
}

public JavaView getFocusedTextView() {
	return focusedTextView;
}

public Rectangle getFocusedTextViewScreenRect() {
	return focusedTextViewScreenRect;
}

public boolean isConsumed() {
	return consumed;
}

public void consume(){
	consumed = true;
}

}
