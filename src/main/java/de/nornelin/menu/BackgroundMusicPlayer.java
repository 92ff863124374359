/*
 * Loops one sound sample. The constructor loads it on a separate thread, start and stop
 * synchronize with that loader, and soundFinished plays the sample again each time native playback
 * reports its end. A null file or a failed load sets musik to null, after which start and stop do
 * nothing.
 */
package de.nornelin.menu;

import de.nornelin.nativ.Nativ;

public class BackgroundMusicPlayer {
	String musik="sound/bg.mp3";
	boolean playing=false,loading=false;
	/**
	 * shouldStart records a start() that arrives while loading; the loader thread plays the music
	 * once the sample is ready.
	 */
	boolean shouldStart=false;

	public BackgroundMusicPlayer(String soundFile) {
		musik=soundFile;
		if (soundFile==null) {
			musik=null;
		} else {
			loading=true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (Nativ.loadSample(musik)!=null) {
						synchronized (BackgroundMusicPlayer.this) {
							loading=false;
							if (shouldStart) {							
								// start is synchronized on the same object, so calling it while
								// holding the lock is allowed.
								start();
							}
						}
					} else {
						musik=null;
						loading=false;
					}
					shouldStart=false;
				}
			}, "Musicloader").start();
		}
	}
	/**
	 * Clears a pending start; while loading, nothing else happens.
	 */
	public synchronized void stop() {
		shouldStart=false;
		if (musik !=null && !loading) {
			Nativ.stopSample(musik);
			playing=false;
		}
	}
	/**
	 * While loading it only records the request; otherwise playing keeps a second call from
	 * starting the sample again.
	 */
	public synchronized void start() {
		if (musik !=null) {
			if (loading) {
				shouldStart=true;
			} else if (!playing) {
				Nativ.playSample(musik);
				Nativ.callbackSample(musik,this);
				playing=true;
			}
		}
	}
	public void soundFinished(String name) {
		Nativ.playSample(musik);
	}
}
