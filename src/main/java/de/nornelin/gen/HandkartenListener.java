package de.nornelin.gen;

/**
 * cardHover marks "no card" with -700, not -1, so a -1 index must not be taken to mean none.
 */
public interface HandkartenListener {
	/** @param index the card under the pointer, -700 for none */
	void cardHover(int index);

	void cardSelect(int index);
}
