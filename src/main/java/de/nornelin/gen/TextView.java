/*
 * Lays out a text as wrapped lines that fit a width and optional height, shrinking the font until
 * they fit, then sizes its frame and draws each line. setText splits the text on the platform line
 * separator and then into words, packs words greedily into lines, and retries with a looser
 * character limit or a smaller font while the result is too wide or too tall. The lines, font size
 * fs and line height hs are fields that draw reads; both methods are synchronized. setFontSize and
 * setFont(String) only store values, which take effect on the next setText.
 */
package de.nornelin.gen;

import de.nornelin.game.BaseBoard;
import de.nornelin.nativ.Nativ;

import java.util.ArrayList;
import java.util.List;

/**
 * simple text output view. multi line, wrapped to a share of the max width.
 * font size shrinks until the text fits.
 * optional font border color
 */
public class TextView extends JavaView {
	
	public String txt;
	public String font;
	public int fontSize;
	public int maxWidth;
	double factor = 0.7;
	int color = 0;
	int fontBorderColor = -1;
	int align = 0;
	private int maxHeight = -1;
	public TextView(String text, String font, int fontSize, int width) {
		super();
		this.font = font;
		this.fontSize = fontSize;
		maxWidth = width;
		setText(text);
	}
	public void setFullWidth(int w, double factor) {
		maxWidth = w;
		this.factor = factor;
		setText(txt);
	}
	public void setMaxHeight(int h) {
		maxHeight = h;
	}
	public synchronized void setText(String txt) {
		this.txt = txt;
		fs = fontSize;
		hs = (int) (fs * 1.4);
		int maxW = (int)(maxWidth * factor);
		int maxH;
		if (maxHeight > -1)
			maxH = maxHeight;
		else
			maxH = 10000;
		
		// Per-line character limit; it starts at 60 and can grow in steps of 5 up to 100.
		int chars = 60;
		String lines[] = txt.split(Nativ.getSplitString());
		String contents[][] = new String[lines.length][];
		for (int i = 0; i < lines.length; i++)
			contents[i] = lines[i].split(" ");
		
		int w = maxWidth;
		// Starts above the default height limit of 10000 so the loop runs at least once, even when
		// factor is 1.
		int h = 11000;
		while (w > maxW || h > maxH) {
			w = 0;
			text.clear();
			for (String contentsWords[]: contents) {
				String line = "";
				for (String word : contentsWords) {
					if (line.length() == 0) {
						// empty words are skipped
						if (!word.isEmpty()) {
							if (word.equals(":emptyLine:")) {
								text.add("");
								line = "";
							} else {
								line = word;
								w = Math.max(w, Nativ.getStringWidth(font, fs, word));
							}
						}
					} else {
						String newLine = line + " " + word;
						int newW = Nativ.getStringWidth(font, fs, newLine);
						if (newLine.length() > chars || newW > maxW) {
							text.add(line);
							line = word;
							w = Math.max(w, Nativ.getStringWidth(font, fs, word));
						} else {
							line = newLine;
							w = Math.max(w, newW);
						}
					}
				} // words
				if (line.length() > 0) {
					text.add(line);
				}
			}
			// Each line takes fs except the last, which takes hs; 3 lines at fs 20, hs 28 give 60
			// - 20 + 28 = 68.
			h = text.size() * fs - fs + hs;
			if (w > maxW || h > maxH) {
				// Lines under 90% of the width budget are being split by the character limit, so
				// that limit is raised before the font is shrunk.
				if (w < maxW * 0.9 && chars < 100) {
					chars += 5; // try again.
					continue;
				}
				if (fs == 5)
					break; // give up
				fs--;
				hs = (int) (fs * 1.4);
			}
		}
		// Adds half a font size of width as padding, or a full font size when a border is drawn.
		setFrame(0, 0, fs / (fontBorderColor > -1 ? 1 : 2) + w, text.size() * fs - fs + hs);
		repaint();
	}
	public void setAlign(int align) {
		this.align = align;
	}
	@Override
	public synchronized void draw(Object g) {
		super.draw(g);
		int y = 0;
		for (String s : text) {
			if (fontBorderColor > -1) {
				BaseBoard.drawBorderedString(g, font, fs, s, fs / 4, y,getWidth(), fs, 1, fontBorderColor, color, align);
			} else {
				Nativ.setColor(g, color);
				Nativ.drawString(g, font, fs, s, fs / 4, y, getWidth(), fs, align);
			}
			y += fs;
		}
	}
	int fs, hs;
	ImageView imgs[];
	public void setFontSize(int fs) {
		fontSize = fs;
	}
	public void setFont(String fo) {
		font = fo;
	}
	public void setFont(String fo, int fs) {
		font = fo;
		fontSize = fs;
		setText(txt);
	}
	public void setColor(int color) {
		this.color = color;
		repaint();
	}
	public void setFontBorderColor(int color) {
		this.fontBorderColor = color;
		repaint();
	}
	List<String> text = new ArrayList<String>();
}
