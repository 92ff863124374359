/*
 * Checks the message encodings against one fixed message: a Data with a type number and four
 * values of different kinds is turned into a length-prefixed frame and into Base64 text (standard
 * and query-safe), decoded again and compared field by field. Two further tests check Base64 on
 * all 256 byte values and Pkg's numbered placeholders.
 */
package de.nornelin.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class MessageTest {
	/**
	 * The values include a negative int, non-ASCII text, a boolean and an int array holding a
	 * negative and 300000, which is above 65535.
	 */
	static Data message() {
		Data d = new Data();
		d.typ = 4798;
		d.v.addElement(-7);
		d.v.addElement("Grüße, §1");
		d.v.addElement(true);
		d.v.addElement(new int[] { 1, -2, 300000 });
		return d;
	}

	static void assertSameMessage(Data expected, Data d) {
		assertEquals(expected.typ, d.typ);
		assertEquals(4, d.v.size());
		assertEquals(expected.v.elementAt(0), d.v.elementAt(0));
		assertEquals(expected.v.elementAt(1), d.v.elementAt(1));
		assertEquals(expected.v.elementAt(2), d.v.elementAt(2));
		// The array needs assertArrayEquals, because assertEquals on arrays compares identity, not
		// content.
		assertArrayEquals((int[]) expected.v.elementAt(3), (int[]) d.v.elementAt(3));
	}

	@Test
	public void aMessageRoundTripsThroughItsFrame() {
		Data sent = message();
		byte[] frame = sent.v.makeData(sent.typ);
		// 3-byte big-endian length that counts itself
		assertEquals(frame.length, ((frame[0] & 0xff) << 16) | ((frame[1] & 0xff) << 8) | (frame[2] & 0xff));
		// as BSWConnection reads it: header first, then the body into a grown buffer
		Data received = new Data();
		received.v.b[0] = frame[0];
		received.v.b[1] = frame[1];
		received.v.b[2] = frame[2];
		received.v.ensureCapacity(frame.length);
		System.arraycopy(frame, 3, received.v.b, 3, frame.length - 3);
		received.v.bc = frame.length;
		// toVector returns the decoded type number that makeData wrote into the frame.
		received.typ = received.v.toVector();
		assertSameMessage(sent, received);
	}

	@Test
	public void aMessageRoundTripsThroughBase64InBothAlphabets() {
		assertSameMessage(message(), Base64.stringToData(Base64.dataToString(message())));
		String query = Base64.dataToString(message(), true);
		assertFalse(query.contains("+") || query.contains("/") || query.contains("="));
		assertSameMessage(message(), Base64.stringToData(query));
	}

	@Test
	public void base64RoundTripsAnyBytes() throws Exception {
		byte[] bytes = new byte[256];
		for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) i;
		assertArrayEquals(bytes, Base64.decode(Base64.encode(bytes)));
	}

	@Test
	public void pkgFillsNumberedPlaceholders() {
		// §1 takes the first argument, so "§2 §1 for §3" with ("coins", 3, 30) gives "3 coins for
		// 30".
		assertEquals("3 coins for 30", Pkg.GAMES.f("§2 §1 for §3", "coins", 3, 30).toString());
		// A § that is not followed by a digit stays as it is.
		assertEquals("x§y", Pkg.GAMES.f("x§y").toString());
	}
}
