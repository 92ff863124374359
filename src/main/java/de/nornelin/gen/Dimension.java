package de.nornelin.gen;

/**
 * Mutable integer size; like java.awt.Dimension, getWidth and getHeight return double.
 */
public class Dimension {
	public int width, height;

	public Dimension() {
	}

	public Dimension(int width, int height) {
		setSize(width, height);
	}

	public Dimension(Dimension d) {
		this(d.width, d.height);
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * The value is stored as an int; double is returned only to match java.awt.
	 */
	public double getWidth() {
		return width;
	}

	public double getHeight() {
		return height;
	}
}
