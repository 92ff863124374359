/*
 * Integer rectangle whose bounds are public fields; every constructor but the empty one ends in
 * setBounds, and the getters return double as java.awt.Rectangle does.
 */
package de.nornelin.gen;

/**
 * Mutable integer rectangle, like java.awt.Rectangle.
 */
public class Rectangle {
	public int x, y, width, height;

	public Rectangle() {
	}

	public Rectangle(int width, int height) {
		this(0, 0, width, height);
	}

	public Rectangle(int x, int y, int width, int height) {
		setBounds(x, y, width, height);
	}

	public Rectangle(Rectangle r) {
		this(r.x, r.y, r.width, r.height);
	}

	/**
	 * Takes only the size of d and places the rectangle at the origin.
	 */
	public Rectangle(Dimension d) {
		this(0, 0, d.width, d.height);
	}

	/**
	 * The left and top edges are inside, the right and bottom edges are not.
	 */
	public boolean contains(int px, int py) {
		// With x = 10 and width = 5, px 10 to 14 are inside and 15 is not, so rectangles placed
		// edge to edge share no point.
		return px >= x && px < x + width && py >= y && py < y + height;
	}

	public void setBounds(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public void setLocation(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getWidth() {
		return width;
	}

	public double getHeight() {
		return height;
	}
}
