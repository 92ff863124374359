package de.nornelin.menu;

/**
 * A modal dialog, shown by its id; implementations are JavaViews.
 */
public interface IDialog {
	/**
	 * The id tells open dialogs apart; PlayTest.dialog reads it through getId.
	 */
	void setId(int id);

	int getId();
}
