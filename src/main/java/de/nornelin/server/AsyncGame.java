/*
 * Holds one asynchronous game's summary (id, players, whose turn, last move, creation field, free
 * text), built from fields or by parsing one server line.
 */
package de.nornelin.server;

import de.nornelin.menu.Factory;

import java.io.Serializable;

public class AsyncGame implements Serializable {

	private static final long serialVersionUID = 8807329062614145785L;
	
	public int iAmId = -1;
	public int currentPlayer = -1;
	public String lastMove = "";
	public String createDate = "";
	public String otherInfo = "";
	public String gameId;

	public String[] playerNames;

	public AsyncGame(String myName, String gameString) {
		// Tokens are split on single spaces, so doubled spaces are collapsed first.
		gameString = gameString.replaceAll("  ", " ");
		int index = gameString.indexOf(" - ");
		if (index == -1)
			index = gameString.length();
		String gameStringData = gameString.substring(0, index);
		String gameStringRest = "";
		if (index < gameString.length())
			gameStringRest = gameString.substring(index + 3);
		// With myName amy and a second token that is not the game name, "g7 1 e4 d bob amy - note"
		// gives currentPlayer 1, lastMove e4, createDate d, players bob and amy, iAmId 1 and
		// otherInfo note.
		String[] entries = gameStringData.split(" ");
		int c = 0;
		gameId = entries[c++];
		if (entries[1].equals(Factory.getAsyncGameName()))
			c++; // skip the game name if it is sent
		currentPlayer = Integer.parseInt(entries[c++]);
		lastMove = entries[c++];
		if (lastMove.startsWith("19"))
			lastMove = "---";
		createDate = entries[c++];
		otherInfo = gameStringRest;
		playerNames = new String[entries.length - c];
		for (int i = 0; i < playerNames.length; i++) {
			playerNames[i] = entries[i + c];
			// iAmId stays -1 when myName is not among the players; with duplicates the last match
			// wins.
			if (playerNames[i].equals(myName)) {
				iAmId = i;
			}
		}
	}

	public AsyncGame(String gameId, String[] playerNames, int iAmId, int currentPlayer, String lastMove, String createDate, String otherInfo) {
		this.gameId = gameId;
		this.playerNames = playerNames;
		this.iAmId = iAmId;
		this.currentPlayer = currentPlayer;
		this.lastMove = lastMove;
		this.createDate = createDate;
		this.otherInfo = otherInfo;
	}

	public int getAnzSpieler() {
		return playerNames.length;
	}

	public String getPlayerName(int at) {
		return playerNames[at];
	}

	public int getCurrentPlayer() {
		return currentPlayer;
	}

	public int getiAmId() {
		return iAmId;
	}

	public String getGameId() {
		return gameId;
	}

}
