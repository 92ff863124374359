/*
 * Tests three small helpers on their own: Rectangle's hit test, which counts the left and top
 * edges as inside but not the right and bottom, JvPoint's equality by value, and IntVector used as
 * a page stack that is saved as an int array and rebuilt from it.
 */
package de.nornelin.gen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GeometryAndStackTest {
	@Test
	public void rectangleContainsItsLeftAndTopEdgesButNotItsRightAndBottom() {
		Rectangle r = new Rectangle(10, 20, 30, 40);
		assertTrue(r.contains(10, 20));
		// 39, 59 is the last pixel inside, since x + width - 1 = 10 + 30 - 1 and y + height - 1 =
		// 20 + 40 - 1.
		assertTrue(r.contains(39, 59));
		assertFalse(r.contains(40, 30));
		assertFalse(r.contains(20, 60));
		assertFalse(r.contains(9, 30));
		// A rectangle of zero size contains no point, not even its own corner.
		assertFalse(new Rectangle(5, 5, 0, 0).contains(5, 5));
	}

	@Test
	public void pointsAreEqualByValue() {
		assertEquals(new JvPoint(3, 4), new JvPoint(3, 4));
		// A point built by the copy constructor hashes like the original, so equal points agree in
		// hash-based collections.
		assertEquals(new JvPoint(3, 4).hashCode(), new JvPoint(new JvPoint(3, 4)).hashCode());
		assertNotEquals(new JvPoint(3, 4), new JvPoint(4, 3));
	}

	@Test
	public void pageStackRoundTripsThroughItsArray() {
		IntVector stack = new IntVector();
		stack.addElement(0);
		stack.addElement(1);
		stack.addElement(2);
		stack.removeLast();
		assertArrayEquals(new int[] { 0, 1 }, stack.getArray());
		// As BaseActivity saves and restores it: the array holds exactly the stack, and grows again.
		IntVector restored = new IntVector(stack.getArray(), 1);
		// The rebuilt vector keeps the two saved entries and grows past the array's length as more
		// are appended.
		restored.addElement(3);
		restored.addElement(4);
		assertEquals(4, restored.lastElement());
		assertArrayEquals(new int[] { 0, 1, 3, 4 }, restored.getArray());
		restored.removeAllElements();
		assertTrue(restored.isEmpty());
	}
}
