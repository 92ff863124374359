package de.nornelin.menu;

/** Listener für Änderungen an der Konfiguration
 *
 */
public interface MConfigChangedListener {
	/**
	 * Wird bei jeder Änderung eines Config-Wertes aufgerufen
	 * @param ckey geänderter Key
	 * @param old vorheriger Wert
	 * @param value neuer Wert
	 */
	public void configChanged(String ckey, Object old, Object value);
}
