/*
 * Integer point with value equality, so it can serve as a hash key or set element.
 */
package de.nornelin.gen;

/**
 * Mutable integer point; equal when x and y are equal.
 */
public class JvPoint {
	public int x, y;

	public JvPoint() {
	}

	public JvPoint(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public JvPoint(JvPoint p) {
		this(p.x, p.y);
	}

	public void setLocation(int x, int y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof JvPoint && ((JvPoint) o).x == x && ((JvPoint) o).y == y;
	}

	@Override
	public int hashCode() {
		// Equal points give equal hashes, as equals requires; for example (1, 2) gives 31 + 2 =
		// 33.
		return 31 * x + y;
	}

	@Override
	public String toString() {
		return "JvPoint[x=" + x + ",y=" + y + "]";
	}
}
