/*
 * Preloads a fixed list of sample names and plays one at random, in round-robin order, by index or
 * by name, remembering the last so stop can halt it. A static mute flag, read from the
 * configuration when the class loads, and a probability gate every play except playNamed.
 */
package de.nornelin.gen;

import de.nornelin.menu.Factory;
import de.nornelin.nativ.Nativ;

public class MultiSound {
	String[] sndNames;

	public static boolean mute=!Factory.getMConfig().isSound();	
	String current;
	int pos=0; 
	
	public MultiSound(
			String[] name)
			{
		this.sndNames = name;
		for (String s:sndNames)
		{
		Nativ.loadSample(s);
		}
	}
	
	public void playRandom() {playRandom(1);}
/**
 * The index is floor(random times length), so each name in 0..length-1 is equally likely.
 */
public boolean playRandom(float probability) {
		boolean played;
		if(playIt(probability)){
			current = sndNames[(int)(Math.random()*sndNames.length)];
			Nativ.playSample(current);
			played = true;
		}else{
			played = false;
		}
		return played;
	}
	
public void playOrdered() {playOrdered(1);}
	
	public boolean playOrdered(float probability) {
		boolean played;
		// pos wraps, so three names play 0, 1, 2, 0; a skipped draw leaves pos unchanged.
		if ((pos<sndNames.length) &&playIt(probability)){
			current = sndNames[pos];
			Nativ.playSample(current);
			pos=(pos+1)%(sndNames.length);
			played = true;
		}else{
			played = false;
		}
		return played;
	}
	
	public void play(int pos) {play(pos,1);}
	public boolean play(int pos,float probability) {
		boolean played;
		if(pos>-1 &&pos<sndNames.length && playIt(probability)){
			current = sndNames[pos];
			Nativ.playSample(current);
			played = true;
		}else{
			played = false;
		}
		return played;
	}
	
	public boolean playNamed(String nam) {
		boolean played;
		for (int i = 0; i < sndNames.length; i++) {
			if(sndNames[i].equals(nam)){
				current = sndNames[i];
				Nativ.playSample(current);
				played = true;
				return played;
			}
		}
		played = false;
		return played;
	}
	
	/**
	 * A probability of 1 always passes because Math.random() is below 1, and 0 never does.
	 */
	private boolean playIt(float probability) {
		return (!mute) && (Math.random()<probability);
	}

	public void stop() {
		if (current!=null) Nativ.stopSample(current);
	}

	
	
}
