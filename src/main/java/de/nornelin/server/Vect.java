package de.nornelin.server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Vector;

/**
 * The elements of a message (Integer, Boolean, String, int[]) and the byte frame they are sent
 * as. Frame: a 3-byte big-endian length that counts itself, the type as int, then per element a
 * tag byte ('I', 'B', 'S', 'A') and its value. Other elements are sent as their String value.
 */
public class Vect extends Vector<Object> {
	private static final long serialVersionUID = 1L;

	/** The frame; b[0..bc) is valid, header included. */
	public byte[] b = new byte[256];
	/**
	 * bc is the number of valid bytes; b.length may be larger.
	 */
	public int bc;

	public void putString(String s) {
		addElement(s);
	}

	/**
	 * Grows the frame buffer to at least n bytes, keeping its contents, besides the element
	 * capacity.
	 */
	@Override
	public synchronized void ensureCapacity(int n) {
		super.ensureCapacity(n);
		// A larger array is put in place, so anyone holding the old b does not see it grow.
		if (b.length < n) b = Arrays.copyOf(b, n);
	}

	/**
	 * Encodes typ and the elements into b and bc.
	 * @return b, exactly bc bytes long
	 */
	public byte[] makeData(int typ) {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bo);
		try {
			// These three bytes hold the place of the length, which is known only after all
			// elements are written.
			out.write(new byte[3]);
			out.writeInt(typ);
			// Elements go on the wire in the Vector's order, and toVector restores that order.
			for (Object o : this) {
				if (o instanceof Integer) {
					out.writeByte('I');
					// An Integer is written as 4 big-endian bytes.
					out.writeInt((Integer) o);
				} else if (o instanceof Boolean) {
					out.writeByte('B');
					out.writeBoolean((Boolean) o);
				} else if (o instanceof int[]) {
					int[] a = (int[]) o;
					out.writeByte('A');
					out.writeInt(a.length);
					for (int i : a) out.writeInt(i);
				} else {
					// Everything else, null included, goes as its String value (null becomes
					// "null") and comes back as a String. The length counts UTF-8 bytes, not
					// chars, so "ä" counts 2.
					byte[] s = String.valueOf(o).getBytes(StandardCharsets.UTF_8);
					out.writeByte('S');
					out.writeInt(s.length);
					out.write(s);
				}
			}
		} catch (IOException e) {
			// a ByteArrayOutputStream does not throw
		}
		// b is replaced, not reused, so its length is exactly bc.
		b = bo.toByteArray();
		bc = b.length;
		// Only the low 24 bits of bc are written, and the length includes the header: an empty
		// vector gives bc = 3 + 4 = 7, so the bytes are 0, 0, 7.
		b[0] = (byte) (bc >> 16);
		b[1] = (byte) (bc >> 8);
		b[2] = (byte) bc;
		return b;
	}

	/**
	 * Decodes b[0..bc) into the elements, replacing the old ones.
	 * @return the message type
	 */
	public int toVector() {
		// The header is skipped, and reading stops at bc, not at the length written in the header.
		// A bc below 3 throws here.
		ByteBuffer in = ByteBuffer.wrap(b, 3, bc - 3);
		int typ = in.getInt();
		// The elements are cleared only after the type has been read, so a frame too short for the
		// type throws and leaves the old elements in place.
		removeAllElements();
		while (in.hasRemaining()) {
			// An unknown tag is read as a string.
			switch (in.get()) {
			case 'I':
				addElement(in.getInt());
				break;
			case 'B':
				// Any nonzero byte reads as true; writeBoolean writes only 1 or 0.
				addElement(in.get() != 0);
				break;
			case 'A':
				// A negative count throws NegativeArraySizeException, and a count past the end
				// throws BufferUnderflowException.
				int[] a = new int[in.getInt()];
				for (int i = 0; i < a.length; i++) a[i] = in.getInt();
				addElement(a);
				break;
			default: // 'S'
				byte[] s = new byte[in.getInt()];
				in.get(s);
				addElement(new String(s, StandardCharsets.UTF_8));
			}
		}
		return typ;
	}
}
