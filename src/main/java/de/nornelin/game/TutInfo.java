package de.nornelin.game;

import de.nornelin.gen.JavaView;
import de.nornelin.gen.JvPoint;
import de.nornelin.gen.Rectangle;
import de.nornelin.menu.GamePage;
import de.nornelin.menu.MenuMaster;
import de.nornelin.nativ.Nativ;

import java.util.ArrayList;

/**
 * Klasse für Tutorial-Anzeigen.
 */
public class TutInfo extends JavaView {
	String text = "";
	ArrayList<String> lines;
	Rectangle r;
	Rectangle drawRect;
	int typ,zeile,spalte;

	public TutInfo(String text,int typ,int zeile, int spalte) {
		super(new Rectangle(0,0,10,10));
		this.text = text;
		lines = new ArrayList<String>(); 
		r = new Rectangle(0,0,10,10);
		drawRect = new Rectangle(0,0,10,10);
		this.typ = typ;
		this.zeile = zeile;
		this.spalte = spalte;
	}
	public TutInfo(String text,int typ) {
		this(text,typ, 0, 0);
	}
	
	public void setPossibleFrame(Rectangle r) {
		this.r = r;
		layout();
	}
	@Override
	public void layout() {
		String s = text;
		String l = "";
		lines.clear();
		int w = Nativ.getStringWidth("Helvetica", 30, s);
		// +10 wegen Rand
		int maxW = w;
		// Ten pixels are kept for the border, so text fits on one line only when its width is at
		// most width-10.
		if (w<=r.width-10) {
			lines.add(s);
		}
		else {
			maxW = 0;
			do {
				String word;
				// Wort abziehen
				int idx = s.indexOf(' ');
				// A leading space yields index 0 and ends up treating the whole rest as a single
				// word.
				if (idx>0) {
					word = s.substring(0,idx);
					s = s.substring(idx+1);
				}
				else {
					word = s;
					s = "";
				}
				// Probe-Zeile eines anhängen 
				String newL = l+(l.isEmpty()?"":" ")+word;
				int newWidth = Nativ.getStringWidth("Helvetica", 30, newL);
				// Gehts?
				if (newWidth>r.width-10 && !l.isEmpty()) {
					// Zurück damit: das Wort wieder vor den Rest setzen, die bisherige Zeile ausgeben
					s = word+" "+s;
					newL = l;
					l = "";
				}
				else {
					// Gehts? Wort dabei lassen
					l = newL;
					maxW = Math.max(maxW,newWidth);
				}
				if (newWidth>r.width-10 || s.isEmpty()) {
					//  wenn zu breit oder  alles verbraucht Zeile hinzufügen
					lines.add(newL);
					l = "";
				}
				// solange restl. Wörter vorhanden
			} while (!s.isEmpty());
		}
		// vertikal zentriert: 35P pro Zeile plus 5P Rand
		int y=r.y+(r.height-lines.size()*35-5)/2;
		switch (typ) {
		case 0:
			y = r.y+r.height-lines.size()*35-5; // Board unten
			break;
		case 1:
			y=r.y;// Board oben
			break;
			default:
				break;
		}
		
		int x=r.x+(r.width-maxW-10)/2;
		if ((typ==0) || (typ==1)) {
			// über dem Gecko ausrichten
			JvPoint p = ((GamePage)MenuMaster.gamePage).getBoard().getGeckoCenter(spalte, zeile);
			// Types 0 and 1 centre the box over the gecko, clamped only on the left edge.
			x = p.x-maxW/2;
			if (x<r.x) {
				x = r.x;
			}
		}
		// Each line takes 35 pixels plus a 5 pixel margin, e.g. 3 lines give a height of 110.
		drawRect.setBounds(x,y,maxW+10, lines.size()*35+5);
		setFrame(drawRect.x,drawRect.y,drawRect.width,drawRect.height);
	}

	@Override
	public void draw(Object g) {
		Nativ.setColor(g, 0xdcc2a8);
		Nativ.fillRect(g, 0, 0, drawRect.width-1, drawRect.height-1);
		Nativ.setColor(g, 0x5f452e);
		Nativ.drawRect(g, 0, 0, drawRect.width-1, drawRect.height-1);
		for (int i=0;i<lines.size();i++) {
			Nativ.drawString(g, "Helvetica",30, lines.get(i), 0, i*35, drawRect.width, 35);
		}
	}
	
}
