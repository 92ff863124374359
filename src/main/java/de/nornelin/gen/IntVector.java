package de.nornelin.gen;

import java.util.Arrays;

/**
 * Growable list of ints, used as a stack (the page stack).
 */
public class IntVector {
	int[] data;
	int count;
	int growth;

	public IntVector() {
		this(new int[0], 10);
	}

	/**
	 * @param data copied as the initial contents
	 * @param growth how many slots are added when the array is full
	 */
	public IntVector(int[] data, int growth) {
		// The array is cloned, so later writes to the caller's array do not show here.
		this.data = data.clone();
		this.count = data.length;
		this.growth = growth;
	}

	public int size() {
		return count;
	}

	public boolean isEmpty() {
		return count == 0;
	}

	public int lastElement() {
		// An empty vector has count 0, so this reads data[-1] and throws.
		return data[count - 1];
	}

	public void removeLast() {
		count--;
	}

	public void addElement(int v) {
		// When the array is full it grows by growth slots; with growth 10, a full 10-slot array
		// becomes 20.
		if (count == data.length) data = Arrays.copyOf(data, count + growth);
		data[count++] = v;
	}

	public void removeAllElements() {
		// The array is kept; old values stay in it past count.
		count = 0;
	}

	/**
	 * @return a copy of exactly size() elements
	 */
	public int[] getArray() {
		return Arrays.copyOf(data, count);
	}
}
