/*
 * Holds the setup of one game: a player count, player slots, a mode number, an async game id and
 * an options string, all read and written through plain accessors.
 */
package de.nornelin.menu;

import java.io.Serializable;

public class MSpiel implements Serializable {
	private static final long serialVersionUID = -4348124163560067490L;
	int anzSpieler = 0; 
	/**
	 * Six slots by default; getPlayer(at) throws for any at outside 0 to 5 unless setPlayer has
	 * replaced the array.
	 */
	MUser[] player = new MUser[6];
	int modus = 0;
	String asyncGameId;
	String optionsString; 
	
	public MSpiel(){
		
	}

	public int getAnzSpieler() {
		return anzSpieler;
	}
	public void setAnzSpieler(int anzSpieler) {
		this.anzSpieler = anzSpieler;
	}
	public MUser getPlayer(int at) {
		return player[at];
	}
	public MUser[] getPlayer() {
		return player;
	}
	public void setPlayer(MUser[] player) {
		this.player = player;
	}

	public void setModus(int modus){
		this.modus = modus;
	}
	
	public int getModus() {
		return modus;
	}

	public String getAsyncGameId() {
		return asyncGameId;
	}

	public void setAsyncGameId(String asyncGameId) {
		this.asyncGameId = asyncGameId;
	}

	public String getOptionsString() {
		return optionsString;
	}

	public void setOptionsString(String optionsString) {
		this.optionsString = optionsString;
	}
	
}
