package de.nornelin.menu;

/**
 * If the listener does not consume the event, the screen shifts as it does by default.
 */
public interface VisibleScreenRectChangedListener {
	/** May consume the event to stop the default shift of the screen. */
	void visibleScreenRectChanged(VisibleScreenRectChangedEvent e);
}
