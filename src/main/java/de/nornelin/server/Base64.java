package de.nornelin.server;

import java.io.IOException;

/**
 * Base64 of bytes, and of a Data as the Base64 of its Vect frame.
 */
public class Base64 {

	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	/**
	 * @throws IOException if s is not Base64
	 */
	public static byte[] decode(String s) throws IOException {
		try {
			// Only the standard alphabet is read here, so '-' or '_' fail, unlike in stringToData.
			return java.util.Base64.getDecoder().decode(s);
		} catch (IllegalArgumentException e) {
			// The error is wrapped so that callers handle bad input as an IOException.
			throw new IOException(e);
		}
	}

	public static String dataToString(Data dat) {
		return dataToString(dat, false);
	}

	/**
	 * @param urlSafe true for the URL alphabet ('-', '_') without padding, for use in a query
	 */
	public static String dataToString(Data dat, boolean urlSafe) {
		// makeData also replaces dat.v.b and dat.v.bc.
		byte[] frame = dat.v.makeData(dat.typ);
		return (urlSafe ? java.util.Base64.getUrlEncoder().withoutPadding() : java.util.Base64.getEncoder()).encodeToString(frame);
	}

	/**
	 * Reads either alphabet. Throws IllegalArgumentException if s is not Base64.
	 */
	public static Data stringToData(String s) {
		Data dat = new Data();
		// The URL alphabet is mapped to the standard one; the basic decoder does not require
		// padding, so both forms decode.
		dat.v.b = java.util.Base64.getDecoder().decode(s.replace('-', '+').replace('_', '/'));
		dat.v.bc = dat.v.b.length;
		dat.typ = dat.v.toVector();
		return dat;
	}
}
