package de.nornelin.server;

/**
 * A text whose placeholders Pkg.f has already filled in.
 */
public class Localized {
	String text;

	public Localized(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		// The text is returned as given; nothing is formatted here.
		return text;
	}
}
