/*
 * Builds Localized values from template text by substituting numbered placeholders: §1 for the
 * first argument, §2 for the second, and so on. Each f overload packs its arguments into an array
 * for the static array format, which calls the single-value format once per argument in order; the
 * one-argument f wraps the text without substitution.
 */
package de.nornelin.server;

/**
 * Formats texts with numbered placeholders into Localized values.
 */
public class Pkg {
	
	public static final Pkg GAMES = new Pkg();
	public static final Pkg GAMEBOARD = new Pkg();

	/**
	 * Placeholder prefix; the argument's position number is appended to it for each argument.
	 */
	private static String replacement = "§";
	
	public Localized f(Object text) {
		return new Localized(String.valueOf(text));
	}

	public Localized f(Object text, Object arg1) {
		return new Localized(format(text, replacement, new Object[]{arg1}));
	}

	public Localized f(Object text, Object arg1, Object arg2) {
		return new Localized(format(text, replacement, new Object[]{arg1, arg2}));
	}

	public Localized f(Object text, Object arg1, Object arg2, Object arg3) {
		return new Localized(format(text, replacement, new Object[]{arg1, arg2, arg3}));
	}

	public Localized f(Object text, Object arg1, Object arg2, Object arg3, Object arg4) {
		return new Localized(format(text, replacement, new Object[]{arg1, arg2, arg3, arg4}));
	}

	public Localized f(Object text, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) {
		return new Localized(format(text, replacement, new Object[]{arg1, arg2, arg3, arg4, arg5}));
	}

	public Localized f(Object text, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6) {
		return new Localized(format(text, replacement, new Object[]{arg1, arg2, arg3, arg4, arg5, arg6}));
	}

	public Localized f(Object text, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6, Object arg7) {
		return new Localized(format(text, replacement, new Object[]{arg1, arg2, arg3, arg4, arg5, arg6, arg7}));
	}

	public Localized f(Object text, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6, Object arg7, Object arg8) {
		return new Localized(format(text, replacement, new Object[]{arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8}));
	}

	public Localized f(Object text, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6, Object arg7, Object arg8, Object arg9) {
		return new Localized(format(text, replacement, new Object[]{arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9}));
	}

	public static String format(Object text, String replacement, Object[] param) {
		String ret = String.valueOf(text);
		// "§1 beats §2" with A and B becomes "A beats B".
		for (int i = 0; i < param.length; i++) {
			ret = format(ret, replacement + (i + 1), param[i]);
		}
		return ret;
	}

	public static String format(String text, String replacement, Object param) {
		String ret = text;
		int pos = -1;
		// Each pass searches from the start and replaces the first match, so every occurrence is
		// replaced before the loop ends; a null param is inserted as the text null.
		do {
			pos = ret.indexOf(replacement);
			// Both branches build the same text; at position 0 there is just no prefix to keep.
			if (pos > 0) {
				ret = ret.substring(0, pos) + param + ret.substring(pos + replacement.length());
			} else if (pos == 0) {
				ret = param + ret.substring(pos + replacement.length());
			}
		} while (pos >= 0);
		return ret;
	}

}
