/*
 * Routes game data between a game engine (localGame), the board view (localBoard) and the player
 * list, with the route chosen by modus. In local, tutorial and host modes data goes to the engine,
 * and the host relays data for remote players to their peers. A network client forwards its data
 * to the host, online mode passes it to Nativ, and async mode queues it for the next rundo tick.
 * setModus rebuilds the engine and board and then resets, addPlayer fills seats, and start
 * launches the game or replays async history. rundo is the periodic tick that also enforces the
 * network countdown, and every listener disconnect ends in networkError.
 */
package de.nornelin.server;

import de.nornelin.game.BaseBoard;
import de.nornelin.game.RemotePlayer;
import de.nornelin.gen.JavaView;
import de.nornelin.gen.NetClientListener;
import de.nornelin.gen.NetServerListener;
import de.nornelin.gen.Network;
import de.nornelin.menu.Factory;
import de.nornelin.menu.GameInf;
import de.nornelin.menu.MSpiel;
import de.nornelin.menu.MUser;
import de.nornelin.menu.MenuData;
import de.nornelin.menu.MenuMaster;
import de.nornelin.nativ.Nativ;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Implements both the client and the server listener interfaces, so one instance can be the
 * delegate of either network session.
 */
public abstract class Server implements NetClientListener,NetServerListener {
	
	/**
	 * Values for onlineCancelReason; rundo adds 10 to a pending reason before passing it to
	 * updateAcceptRefuse, and REASON_MANUAL_RESET goes only to MenuMaster.resetBack.
	 */
	public static final int REASON_IN_GAME_NOT_AT_TABLE=0;
	public static final int REASON_NOT_IN_GAME=1;
	public static final int REASON_IN_GAME_WAITING_FOR_JOIN=2;
	public static final int REASON_IN_GAME_WAITING_FOR_START=3;
	public static final int REASON_MANUAL_RESET=4;
	
	/**
	 * Player kinds handed to Factory.createPlayer; TYPE_REMOTE_PLAYER_UNUSED marks placeholder
	 * seats filled in for players this side does not control.
	 */
	public static final int TYPE_LOCAL_PLAYER=0;
	public static final int TYPE_KI_PLAYER=1;
	public static final int TYPE_REMOTE_PLAYER=2;
	public static final int TYPE_REMOTE_PLAYER_UNUSED=3;
	public static final int TYPE_TUTORIAL_PLAYER=4;
	
	/**
	 * Target id for Nativ.sendData in online mode.
	 */
	public static final int SERVER=0;

	public static final int MODUS_LOCAL=0;
	public static final int MODUS_TUTORIAL=1;
	public static final int MODUS_NETWORK_HOST=2;
	public static final int MODUS_NETWORK_REMOTE=3;
	public static final int MODUS_ONLINE=4;
	public static final int MODUS_ASYNC=5;

	/**
	 * Starts at -1, so the first setModus call with any MODUS_ value rebuilds engine and board;
	 * reset and dataToBoard do nothing while it stays -1.
	 */
	public int modus=-1;
	public SpielInformer localGame;
	public BaseBoard localBoard;
	/**
	 * List order, engine id (playing) and board seat (position) are three different numbers;
	 * getPlayerAtPos searches by playing, not by index.
	 */
	public Vector<ServerThread> player = new Vector<ServerThread>();
	/**
	 * Per-player cancel flags, six slots, cleared by reset.
	 */
	boolean[] spielabbruch = new boolean[6];
	public static int port=7670;
	public static Network network;

	/*
	 * Nur fuer HostIddee
	 */
	Vector<String> peers = new Vector<String>();
	/**
	 * Host-side session; the static network field is the client-side one, and both are nulled by
	 * the countdown timeout in rundo.
	 */
	public static transient Network networkServer;
	
	/*
	 * Nur fuer Online
	 */
	public int onlineError = 0;
	public String onlineErrorText = "";
	/**
	 * Set by addPlayer when a local player is added in online or async mode; async send, peek and
	 * replay go through its MUser.
	 */
	ServerThread onlinePlayer;
	/**
	 * Deadline after which rundo shows onlineCancelReason; -1 in that reason means nothing is
	 * pending.
	 */
	long onlineCancelTime;
	int onlineIamId = -1;
	int onlineCancelReason = -1;
	boolean onlineMasterreset=false;
	public MUser asyncUser;
	public AsyncGame asyncGame;
	
	
	/**
	 * Milliseconds added to the current time to arm networkStartTime; a networkStartTime of 0
	 * means the countdown is off.
	 */
	public static final int NETWORK_WAIT=10000;
	public long networkStartTime=0;
	public long networkStartTimeLastLog=0;
	/**
	 * Time of the next async poll; dataToGame and rundo push it forward.
	 */
	public long nextAsyncPeek=0;
	public String asyncNotificationId=null;
	
	/**
	 * Seat occupancy for six seats, rebuilt by reset and by every seat-assignment routine before
	 * use.
	 */
	boolean[] besetzt;
	String networkPeer;
	
	String serverPeer="";
	
	/**
	 * FIFO of moves waiting for the async service; rundo sends at most one per tick.
	 */
	public Vector<Data> asyncSendData = new Vector<Data>();
	
	/**
	 * Only host mode looks at the owner of the id: data for a remote player is sent to its peer
	 * and never reaches the local board. Example: id 3 belongs to a RemotePlayer, so the packet
	 * goes out and the method returns. An unknown modus also returns without touching the board.
	 */
	public void dataToBoard(int id,int typ,Data dat) {
		switch (modus) {
		case MODUS_LOCAL:
		case MODUS_TUTORIAL:
		case MODUS_NETWORK_REMOTE:
		case MODUS_ONLINE:
		case MODUS_ASYNC:
			break;
			
		case MODUS_NETWORK_HOST:
			ServerThread pl=getPlayerAtPos(id);
			if (pl==null) {
				Nativ.e("Feler in dataToGame(): Spieler mit ID "+id+" nicht gefunden.");
				return;
			}
			// Daten fuer entfernte Spieler ueber das Netzwerk weiterreichen
			if (pl.isRemotePlayer()) {
				pl.sendDataObject(dat);
				return;
			}
			break;
			
		default:
			return;
		}
		localBoard.getNioData(id,typ,dat);
	}
	
	/**
	 * Sends a player's answer toward whatever decides the game in this modus: the local engine,
	 * the host peer, Nativ, or the async queue. An unknown id is logged and dropped before any
	 * mode runs.
	 */
	public void dataToGame(int id,int typ,Data dat) {
		ServerThread pl=getPlayerAtPos(id);
		if (pl==null) {
			Nativ.e("Feler in dataToGame(): Spieler mit ID "+id+" nicht gefunden.");
			return;
		}
		switch (modus) {
		
		case MODUS_LOCAL:
		case MODUS_TUTORIAL:
		case MODUS_NETWORK_HOST: localGame.doAnswer(typ,pl,dat); break;
		
		case MODUS_NETWORK_REMOTE:
			/*
			 * Position im Freitext mitschicken.
			 */
			dat.v.addElement(id);
			pl.sendDataObject(dat);
			break;
			
		case MODUS_ONLINE:
			Nativ.sendData(SERVER, dat.typ, dat.v);
			break;
			
		
		case MODUS_ASYNC: 
			// The next peek is pushed back 5 s, but rundo still runs at once because a non-empty
			// queue alone satisfies its condition.
			nextAsyncPeek=System.currentTimeMillis()+5000;
			asyncSendData.add(dat);
			break;
		}
	}
	
	/**
	 * Returns the first player whose playing equals id, or null when none does.
	 */
	public ServerThread getPlayerAtPos(int id) {
		ServerThread pl=null;
		for (int i=0;i<player.size();i++) {
			if (player.get(i).playing==id) {
				pl=player.get(i);
				break;
			}
		}
		return pl;
	}
	
	/**
	 * Rebuilds only when the mode really changes: old engine and board are stopped, and the board
	 * is destroyed, before the new ones are made. The new board needs its framework before
	 * construct, and it must be added to the game page before layout. reset runs in every case, so
	 * calling this with the current mode still clears players.
	 */
	public void setModus(int modus) {
		if (this.modus!=modus) {
			if (localGame != null) {
				localGame.stop();
			}
			if (localBoard != null) {
				localBoard.stop();
				localBoard.destroy();
			}
			
			this.modus=modus;
			
			localGame = Factory.createInformer(modus);
			localGame.construct(0);
			
			localBoard = Factory.createBoard(modus);
			localBoard.createFramework((JavaView) MenuMaster.gamePage);
			localBoard.construct(MenuData.spiel);
			localBoard.localInit();
			((JavaView) MenuMaster.gamePage).addView(localBoard);
			localBoard.layout();
		}
		reset();
	}
	
	public void reset() {
		// Fresh seat table in every mode, even one the switch below does not handle.
		besetzt = new boolean[6];
		switch (modus) {
		case MODUS_LOCAL:
		case MODUS_TUTORIAL:
		case MODUS_NETWORK_HOST:
			// Falls through on purpose: engine modes deregister each player from the engine first,
			// then share the clearing steps of the other modes.
			localGame.reset();
			for (int i=0;i<player.size();i++) {
				localGame.deregister(player.get(i));
			}
		case MODUS_NETWORK_REMOTE:
		case MODUS_ONLINE:
		case MODUS_ASYNC:
			player.clear();
			spielabbruch = new boolean[6];
			if (localBoard != null) {
				localBoard.dataBuffer.clear();
				localBoard.reset();
				// All six seats start marked OK.
				localBoard.updatePlayerOK(new boolean[] { true, true, true, true, true, true });
			}
			break;
		}
	}
	
	/**
	 * Local mode restarts directly; the host sends control 4798 with action 102, after which
	 * clients hand their network delegate to netPage, and then it does the same itself. Other
	 * modes do nothing.
	 */
	public void restartGame() {
		switch (modus) {
		case MODUS_LOCAL:
			start(MenuData.spiel);
			break;

		case MODUS_NETWORK_HOST:
			Data dat = new Data();
			dat.typ = 4798;
			dat.v.addElement(102);
			dat.v.addElement(0);
			sendDataToAll(dat);
			
			networkServer.setDelegate(MenuMaster.netPage);
			network.setDelegate(MenuMaster.netPage);
			MenuMaster.netPage.goServer();
			break;
		}
	}

	/**
	 * Returns true only in engine modes when both register and join succeed; the other modes add
	 * the player and return false. Engine modes take the board slot from the engine's player
	 * count, and the others use the list index.
	 */
	public boolean addPlayer(MUser user, int type, int position) {		
		Nativ.d("Server.addPlayer() modus=" + this.modus + " type=" + type + " position=" + position);

		ServerThread pl=Factory.createPlayer(type, user);
		pl.position=position;
		
		switch (modus) {
		
		case MODUS_LOCAL:
		case MODUS_TUTORIAL:
		case MODUS_NETWORK_HOST:
			// join runs only if register succeeded; on failure the player is not added to the
			// list.
			if (localGame.register(pl) && localGame.join(pl)) {
				player.add(pl);
				localBoard.setPosition(localGame.anzMitSpieler - 1, position);
				return true;
			}
			break;
			
		case MODUS_NETWORK_REMOTE:
			player.add(pl);
			localBoard.setPosition(player.size()-1, position);
			break;
			
		case MODUS_ONLINE:
		case MODUS_ASYNC:
			if (type==TYPE_LOCAL_PLAYER) {
				onlinePlayer=pl;
			}
			player.add(pl);
			localBoard.setPosition(player.size()-1, position);
			break;
		}
		
		return false;
	}
	
	/*
	 * Statemaschine wird gestartet
	 */
	public void start(MSpiel spiel) {
		// Only engine-backed modes run spielStart here; remote, online and async games take their
		// state from incoming data.
		boolean startGame=false;
		onlineMasterreset=false;
		switch (modus) {
		case MODUS_LOCAL:
		case MODUS_TUTORIAL:
		case MODUS_NETWORK_HOST:
			startGame=true;
			break;
		case MODUS_ASYNC:
			break;
		}
		
		for (int i=0;i<player.size();i++) {
			ServerThread st=player.get(i);
			localBoard.setPosition(i, st.position);
			if (modus==MODUS_ASYNC) {
				// In async mode a player's engine id is its seat.
				st.playing=st.position;
			}
		}
		
		if (startGame) {

			String os=spiel.getOptionsString();
			if (os!=null&&!os.isEmpty()) {
				localGame.setOptionsFromString(os);
			}
			localGame.spielStart();
		}
		
		// An all-zero, eight-entry state reset for the score line.
		int[] state = new int[8];
		localBoard.updateWertungLineState(1, state);
		localBoard.updatePlayerOK(new boolean[] { true, true, true, true, true, true });
		if (startGame) {
			localGame.sendComplete();
		}
		
		
		if (modus==MODUS_ASYNC) {
			Data[] data;
			try {
				// Replays the stored async history; a null result or any exception shows the
				// connection-lost dialog and returns to page 0. onlinePlayer must already exist
				// for this call to work.
				data = this.onlinePlayer.muser.async.examineGame(spiel.getAsyncGameId());
				if (data==null) {
					MenuMaster.modalAfter=getConnectionLostDialog();
					MenuMaster.setPage(0);
					return;
				}
			} catch (Exception e) {
				MenuMaster.modalAfter=getConnectionLostDialog();
				MenuMaster.setPage(0);
				return;
			}
			
			for (Data dat: data) {
				if (dat==null) {
					continue;
				}
				// Types 100 to 4999 carry a leading element that the board does not take, so it is
				// removed first.
				if (dat.typ>=100&&dat.typ<5000) {
					dat.v.removeElementAt(0);
				}
				dataToBoard(onlinePlayer.position, dat.typ, dat);
			}
		}
	}

	/**
	 * Builds an eight-slot MSpiel with one MUser for each of the first anzSpieler seats; the seat
	 * equal to the game's own id gets activeUser, and the others get fresh users named by the
	 * game. asyncGame and asyncUser are set only after start returns, so start cannot use them.
	 */
	public void startAsyncGame(AsyncGame game,MUser activeUser) {
		int anzSpieler=game.getAnzSpieler();
		MenuData.spiel=new MSpiel();
		MenuData.spiel.setModus(MODUS_ASYNC);
		MenuData.spiel.setAsyncGameId(game.getGameId());
		MenuData.spiel.setAnzSpieler(anzSpieler);
		MUser[] users=new MUser[8];
		for (int i=0;i<anzSpieler;i++) {
			if (i==game.getiAmId()) {
				users[i]=activeUser;
			} else {
				users[i]=Factory.createMuser();
				users[i].name=game.getPlayerName(i);
			}
		}
		MenuData.spiel.setPlayer(users);
		this.start(MenuData.spiel);
		this.asyncGame=game;
		this.asyncUser=activeUser;
	}
	
	public void initRestart(MSpiel spiel) {
		
	}
	
	public void rundo() {
		int add;

		// A pending reason waits until its deadline and is cleared after it, whether or not a game
		// page was showing.
		if (modus==MODUS_ONLINE&&onlineCancelReason>-1&&System.currentTimeMillis()>onlineCancelTime) {
			if (MenuMaster.backGrounds[MenuMaster.curPage].isGamePage()) {
				String text="";
				switch (onlineCancelReason) {
				case REASON_IN_GAME_NOT_AT_TABLE: 
				case REASON_NOT_IN_GAME:
				case REASON_IN_GAME_WAITING_FOR_JOIN: text=MenuMaster.getText("Du nimmst nicht am Spiel Teil."); break;
				case REASON_IN_GAME_WAITING_FOR_START: text=MenuMaster.getText("Das Spiel wurde noch nicht gestartet."); break;
				}
				// Adding 10 keeps these ids apart from action types 1 to 3 used by
				// evaluateUserGameToolState; for example REASON_NOT_IN_GAME becomes 11.
				localBoard.updateAcceptRefuse(onlineCancelReason+10, text, false);
			}
			onlineCancelReason=-1;
		}
		
		// check if Countdown data received
		if ((modus==MODUS_NETWORK_HOST || modus==MODUS_NETWORK_REMOTE) ||
			(MenuMaster.curPage>-1 &&MenuMaster.backGrounds[MenuMaster.curPage].isGamePage())) {
			if (networkStartTime>0) {
				if (System.currentTimeMillis()-networkStartTimeLastLog>10000) {
					Nativ.d("check for Networkreset in rundo mode: "+modus+" curPage="+MenuMaster.curPage);
					networkStartTimeLastLog=System.currentTimeMillis();
				}
			}
			// Once the deadline passes with a host session present, both sessions are disconnected
			// and nulled before networkError, and the rest of the tick is skipped.
			if (networkServer!=null&&networkStartTime>0&&networkStartTime<System.currentTimeMillis()) {
				Nativ.w("No countdowndata for 5 seconds. -> Networkreset");
				if (networkServer!=null) {
					networkServer.disconnect();					
					networkServer = null;
				}
				if (network!=null) {
					network.disconnect();
					network = null;
				}
				networkError();
				
				return;
			}
		}
		
		if (modus==MODUS_ASYNC&& MenuMaster.backGrounds[MenuMaster.curPage].isGamePage() && onlinePlayer!=null && onlinePlayer.muser.async!=null && (!asyncSendData.isEmpty()||nextAsyncPeek<System.currentTimeMillis())) {
			try {
				// After a plain poll, the next one comes in 5 s; after a send, it comes in 150 ms,
				// so the next queued item or follow-up peek comes soon.
				add=5000;
				Data[] data;
				if (!asyncSendData.isEmpty()) {
					// Sending takes precedence over peeking, and the reply can carry new data for
					// the board as well.
					data=onlinePlayer.getMuser().getAsync().sendData(MenuData.spiel.getAsyncGameId(),asyncSendData.remove(0));
					add=150;
					Nativ.d("Data size after send: "+(data==null?"null":data.length));
				} else {
					data=onlinePlayer.getMuser().getAsync().peekGame(MenuData.spiel.getAsyncGameId());
				}
				
				
				if (data==null) {
					MenuMaster.modalAfter=getConnectionLostDialog();
					MenuMaster.setPage(0);
					return;
				}
				for (Data dat: data) {
					if (dat.typ>=100&&dat.typ<5000) {
						dat.v.removeElementAt(0);
					}
					dataToBoard(onlinePlayer.position, dat.typ, dat);
				}
				nextAsyncPeek=System.currentTimeMillis()+add;
			} catch (Exception e) {
				
				MenuMaster.modalAfter=getConnectionLostDialog();
				MenuMaster.setPage(0);
				return;
			}
		}
		
		
		// Only KI players get a tick here, and the board ticks after them.
		for (int i=0;i<player.size();i++) {
			if (player.get(i).isKI()) {
				player.get(i).rundo();
			}
		}
		if (localBoard!=null) {
			localBoard.rundo();
		}
	}
	
	/*
	 * Spiel wird im Netzwerk gestartet
	 */
	public void goStart(MSpiel spiel) {
		// Makes this object the host session's delegate before starting, so client packets arrive
		// in receiveData.
		networkServer.setDelegate(this);
		start(spiel);
	}
	
	/*
	 * IdDee: Spiel wird gestartet mit Server
	 */
	public void goPeerServer(Hashtable<String, GameInf> hash) {
		this.setModus(MODUS_NETWORK_HOST);
		peers.clear();
		besetzt = new boolean[6];
		int cl=0;
		for (GameInf gi: hash.values()) {
			if (gi.local) {
				cl++;
				MUser[] mu=MenuData.spiel.getPlayer();
				Nativ.i("Found "+cl+" local GameInf with "+mu.length+" players");
				for (int i=0;i<mu.length;i++) {
					if (mu[i]!=null) {
						addPlayer(mu[i],TYPE_LOCAL_PLAYER,i);
						besetzt[i]=true;
					}
				}
			}
		}
		int cr=0;
		for (GameInf gi: hash.values()) {
			if (!gi.local) {
				MUser[] mu=gi.spieler;
				peers.add(gi.peerID);
				cr++;
				Nativ.i("Found "+cr+" rmovete GameInf with "+mu.length+" players");
				int c=0;
				for (int i=0;i<mu.length;i++) {
					// c restarts at 0 for each remote GameInf, and the scan skips the seats
					// already taken.
					while (c<6&&besetzt[c]) {
						c++;
					}
					if (mu[i]!=null&&!besetzt[c]) {
						addPlayer(mu[i],TYPE_REMOTE_PLAYER_UNUSED,c);
						RemotePlayer pl=(RemotePlayer)player.get(player.size()-1);
						pl.network=networkServer;
						pl.peerId=gi.peerID;
						besetzt[c]=true;
					}
				}
			}
		}
	}
	
	/*
	 * IdDee: Spiel wird gestartet mit Client
	 */
	public void goPeerClient(String serverPeer, MSpiel spiel) {
		// Arms the countdown, which a later 4703 packet disarms. Remote-mode state is built only
		// when no host session exists; otherwise only the countdown, peer and page change.
		networkStartTime=System.currentTimeMillis()+NETWORK_WAIT;
		networkPeer = serverPeer;
		if (networkServer == null) {
			this.serverPeer = serverPeer;
			// Delegate is set before the mode switch, so client data from the host is handled by
			// this object.
			network.setDelegate(this);

			this.setModus(MODUS_NETWORK_REMOTE);
			
			besetzt = new boolean[6];
			MUser[] mu = spiel.getPlayer();
			for (int i = 0; i < mu.length; i++) {
				if (mu[i] != null) {
					// Every member is added as a remote player bound to the host peer at its own
					// index as seat.
					this.addPlayer(mu[i], TYPE_REMOTE_PLAYER, i);
					RemotePlayer pl = (RemotePlayer) this.player.get(this.player.size() - 1);
					pl.network = this.network;
					pl.peerId = serverPeer;
					besetzt[i] = true;
				}
			}
		}
		MenuMaster.setPage(6);
	}
	
	// Network
	/*
	 * Host: Daten vom Client ankommend
	 * Remote Player: Daten von real player oder Server ankommend
	 */
	@Override
	public void receiveData(Object peer,String peerID,byte[] data){
		Nativ.d("session Receive Data from: "+peerID);
		Data da=new Data();
		da.v.b = data;
		int len = ((da.v.b[0]&0xff)<<16) | ((da.v.b[1]&0xff)<<8) | (da.v.b[2]&0xff);
		da.v.bc=len;
		int typ=da.v.toVector();
		da.typ=typ;
		int id=(Integer)da.v.elementAt(da.v.size()-1);
		da.v.removeElementAt(da.v.size()-1);
		// A host accepts any peer; a client accepts only its server peer.
		if (!peerID.equals(serverPeer)&&modus!=MODUS_NETWORK_HOST) {
			Nativ.e("wrong Data: "+typ+" from peer "+peerID+" for Player "+id+" in modus "+modus);
		} else {
			Nativ.d("GotData: "+typ+" from peer "+peerID+" for Player "+id);
			
			// reset Network.TimeOut
			if (modus==MODUS_NETWORK_HOST||modus==MODUS_NETWORK_REMOTE) {
				// In network modes only type 4703 disarms the countdown; in other modes any
				// accepted packet disarms MenuMaster.server's countdown.
				if (typ==4703) {
					networkStartTime=0;
					Nativ.i("Reset timer Data: "+typ+" from peer "+peerID+" for Player "+id+" in modus "+modus);
				}
				
			} else {
				MenuMaster.server.networkStartTime=0;
			}
			
			
			
			if (modus==MODUS_NETWORK_HOST) {
				// Host control 4798 with action 101 sets player id's cancel flag from element 1,
				// with id bounds-checked; action 103 clears the board's restart state. The packet
				// is passed on to dataToGame in both cases.
				if (typ==4798) {
					int todo=(Integer)da.v.elementAt(0);
					if (todo==101&&modus==MODUS_NETWORK_HOST&&id>=0&&id<spielabbruch.length) {
						requestCancelGame(id, (Boolean)da.v.elementAt(1));
					} else
					if (todo==103&&modus==MODUS_NETWORK_HOST) {
						localBoard.updateRestartGame(false);
					}
				}
				dataToGame(id,typ,da);
			} else {
				if (typ==4700) {
					// Needs at least 20 elements; element 8 is an index into this vector, and the
					// string there names the seated player. If element 8 holds 5, the local player
					// whose name equals element 5 gets engine id 5.
					if (da.v.size()<20) {
						return;
					}
					int iAmId=(Integer)da.v.elementAt(8);
					if (iAmId<0||iAmId>=da.v.size()) {
						return;
					}
					String name=(String)da.v.elementAt(iAmId);
					for (int i=0;i<player.size();i++) {
						ServerThread pl=player.get(i);
						if (pl.isLocalPlayer()&&name.equals(pl.name)) {
							pl.playing=iAmId;
						}
					}
				} else
				if (typ==4701) {
					// Element 0 is the player count. Missing ids are filled with placeholder
					// players named from the board, each taking the lowest free id and the lowest
					// free seat. Example: three players and one local player with id 1 at seat 0
					// give placeholders with id 0 at seat 1 and id 2 at seat 2. Out-of-range or
					// duplicate ids abort the packet.
					if (da.v.size()<8) {
						return;
					}
					
					int anzSpieler=(Integer)da.v.elementAt(0);
					if (anzSpieler<0||anzSpieler>besetzt.length) {
						return;
					}
					if (player.size()<anzSpieler) {
						// Spielhuehlen anlegen
						ServerThread[] players=new ServerThread[anzSpieler];
						int i;
						for (i=0;i<player.size();i++) {
							ServerThread pl=player.get(i);
							if (pl.playing<0||pl.playing>=anzSpieler||players[pl.playing]!=null) {
								return;
							}
							players[pl.playing]=pl;
						}
						int c=0;
						int d=0;
						while (player.size()<anzSpieler) {
							while (players[c]!=null) {
								c++;
							}
							while (besetzt[d]) {
								d++;
							}
							// RemotePlayer nachfuellen
							MUser fakeMUser = new MUser();
							fakeMUser.setName(localBoard.spielerName[c]);
							addPlayer(fakeMUser,TYPE_REMOTE_PLAYER_UNUSED,d);
							players[c]=player.get(player.size()-1);
							players[c].playing=c;
							players[c].position=d;
							besetzt[d]=true;
						}
						// The list is rebuilt in id order, so list index equals engine id
						// afterwards.
						player.clear();
						for (i=0;i<anzSpieler;i++) {
							player.add(players[i]);
							localBoard.setPosition(i, players[i].position);
						}
					}
				} else
				if (typ==4798) {
					// Action 100 from the host resets this client and returns to page 0; action
					// 102 hands the client session to netPage. The packet still reaches the board
					// afterwards.
					int todo=(Integer)da.v.elementAt(0);
					if (todo==100&&modus==MODUS_NETWORK_REMOTE) {
						reset();
						MenuMaster.setPage(0);
					}else
					if (todo==102) {
						network.setDelegate(MenuMaster.netPage);
					}
				}
				dataToBoard(id,typ,da);
			}
		}
	}
	
	/*
	 * ONLINE: Daten vom Host ankommend
	 */
	public void receiveData(int id,Data dat) {
		if (modus!=MODUS_ONLINE) {
			return;
		}
		
		int typ=dat.typ;
		if (typ==4701) {
			int anzSpieler=(Integer)dat.v.elementAt(0);
			int iAmId=(Integer)dat.v.elementAt(1);
			if (anzSpieler<0||anzSpieler>spielabbruch.length||iAmId<-1) {
				return;
			}
			
			// A changed own id empties the list, which forces the rebuild below.
			if (iAmId!=onlineIamId) {
				player.clear();
				onlineIamId=iAmId;
			}
			
			if (player.size()!=anzSpieler) {
				// Spielhuehlen anlegen
				player.clear();
				ServerThread[] players=new ServerThread[anzSpieler];
				besetzt = new boolean[6];
				// The own player is seated at 2, so that seat is taken before the placeholders are
				// placed.
				besetzt[2]=(onlineIamId>-1);				
				int i;
				int c=0;
				int d=0;
				while (player.size()<anzSpieler) {
					// Example with three players and own id 1: id 0 is a placeholder at seat 0, id
					// 1 is the own player at seat 2, and id 2 is a placeholder at seat 1.
					if (onlineIamId==player.size()) {
						// myself
						addPlayer(onlinePlayer.muser,TYPE_LOCAL_PLAYER,2); // Position 2 default after join
						players[onlineIamId]=onlinePlayer;
						onlinePlayer.playing=onlineIamId;
						onlinePlayer.position=2;
					} else {
						while (players[c]!=null) {
							c++;
						}
						while (besetzt[d]) {
							d++;
						}
						// RemotePlayer nachfuellen
						MUser fakeMUser = new MUser();
						fakeMUser.setName(localBoard.spielerName[c]);
						addPlayer(fakeMUser,TYPE_REMOTE_PLAYER_UNUSED,d);
						players[c]=player.get(player.size()-1);
						players[c].playing=c;
						players[c].position=d;
						besetzt[d]=true;
					}
				}
				player.clear();
				for (i=0;i<anzSpieler;i++) {
					player.add(players[i]);
					localBoard.setPosition(i, players[i].position);
				}
			}
		} 
		if (typ>=10000) {
			// The leading tool name is removed so that element 0 is the first field of the
			// payload.
			if (dat.v.elementAt(0).equals("SpielEndeTool")) {
				dat.v.removeElementAt(0);

				int[] state=null;
				switch (dat.typ) {
				
				case 10015:
					// enable Weiter
					state = new int[6]; // 0=disabled
					localBoard.updateWertungLineState(2, state);
					break;
					
				case 10016:
					// Spiel wurde abgelegt alle Spieler Wertungen eintragen
					boolean restartPossible=(Boolean) dat.v.elementAt(0);
					state = (int[]) dat.v.elementAt(2);
					localBoard.updateWertungLineState(restartPossible?2:1, state);
					break;

				case 10018: // Enter Wertung
					state = new int[6];
					for (int i = 0; i < 6; i++) {
						state[i] = 3;
					}
					localBoard.updateWertungLineState(1, state);
					break;
				}
				
			} else
			if (dat.v.elementAt(0).equals("UserGameTool")) {
				dat.v.removeElementAt(0);
				evaluateUserGameToolState(dat);
			}
		} 
		dataToBoard(onlineIamId,typ,dat);
	}
	
	/**
	 * Records who's cancel flag. In engine modes, once every non-KI player in the list (checked by
	 * list index) has flagged, the host tells clients to reset and everything returns to page 0. A
	 * client sends 4798/101 with the flag and who last, matching the host's id handling.
	 */
	public void requestCancelGame(int who,boolean cancel){
		spielabbruch[who]=cancel;
		switch (modus) {
		
		case MODUS_LOCAL:
		case MODUS_TUTORIAL:
		case MODUS_NETWORK_HOST: 
			int allCancel=1;
			for (int i=0;i<player.size();i++) {
				if (!spielabbruch[i]&&!player.get(i).isKI()) {
					allCancel=0;
					break;
				}
			}
			if (allCancel==1) {
				if (modus==MODUS_NETWORK_HOST) {
					sendResetToAllClients();
				}
				reset();
				MenuMaster.setPage(0);
			}
			break;
			
		case MODUS_NETWORK_REMOTE:
			Data dat=new Data();
			dat.typ=4798;
			dat.v.addElement(101);
			dat.v.addElement(spielabbruch[who]);
			dat.v.addElement(who);
			network.sendData(networkPeer, dat.v.makeData(dat.typ));
			break;
		}
	}
	
	/**
	 * Action 100 tells clients to reset; the trailing 0 is read as the player id by receiveData.
	 */
	public void sendResetToAllClients() {
		Data dat=new Data();
		dat.typ=4798;
		dat.v.addElement(100);
		dat.v.addElement(0);
		sendDataToAll(dat);
	}
	
	/**
	 * Action 103 makes the host clear its board's restart state.
	 */
	public void sendResetToHost() {
		Data dat=new Data();
		dat.typ=4798;
		dat.v.addElement(103);
		dat.v.addElement(0);
		network.sendData(networkPeer, dat.v.makeData(dat.typ));
	}
	
	/**
	 * Encodes once and sends the same bytes to every peer in peers; with no peers nothing is sent.
	 */
	public void sendDataToAll(Data dat) {
		byte[] send=dat.v.makeData(dat.typ);
		for (int i=0;i<peers.size();i++) {
			networkServer.sendData(peers.get(i), send);
		}
	}
	
	/**
	 * Connect notifications need no action; every disconnect, session end, unavailable server or
	 * missing network ends in networkError.
	 */
	@Override
	public void clientDidConnect(Object server,String peerID){
	}
	@Override
	public void clientDidDisconnect(Object server,String peerID){
		networkError();
	}
	@Override
	public void sessionDidEnd(Object server){
		networkError();
	}
	
	// NetClient
	@Override
	public void serverBecameAvailable(Object client,String peerID) {
	}
	@Override
	public void serverBecameUnavailable(Object client,String peerID) {
		networkError();
	}
	@Override
	public void didDisconnectFromServer(Object client,String peerID) {
		networkError();
	}
	@Override
	public void didConnectToServer(Object client,String peerID) {
	}
	@Override
	public void noNetwork(Object client) {
		networkError();
	}

	public Vector<String> getPeers() {
		return peers;
	}
	/**
	 * Replaces the list reference that sendDataToAll iterates.
	 */
	public void setPeers(Vector<String> peers) {
		this.peers = peers;
	}
	
	// Online specific
	public void evaluateUserGameToolState(Data dat) {
		// Clears any earlier prompt before the new state is read.
		localBoard.updateAcceptRefuse(-1, "", false);
		boolean[] playerOK;
		
		int reason=-1;
		switch (dat.typ) {
		
		case 10003:
			
			// Any other status or game name sets REASON_NOT_IN_GAME.
			if (((Integer)dat.v.elementAt(0))==1&&(((String)dat.v.elementAt(2)).equals("Ligretto"))) {
				int anzSpieler=(Integer)dat.v.elementAt(3); // anzSpieler
				int myId=(Integer)dat.v.elementAt(anzSpieler+6); // MyID
				String aktion=(String)dat.v.elementAt(anzSpieler+4); // Aktion
				
				if (aktion.equals("not running")) {
					// Spiel noch nicht gestartet oder resetet
					boolean reseted=(Boolean)dat.v.elementAt(anzSpieler+9); // reset
					if (reseted) {
						if (myId>-1) {
							reason=REASON_IN_GAME_WAITING_FOR_START;
						} else{
							reason=REASON_IN_GAME_WAITING_FOR_JOIN;
						}
					} else {
						if (myId>-1) {
							reason=-1;
						} else {
							reason=REASON_IN_GAME_NOT_AT_TABLE;
						}
					}
				} else {
					// eine Nachricht immer bei -+,-xxx oder %... auf Bildschirm Meldung

					playerOK=new boolean[anzSpieler];
					String name;
					for (int i=0;i<anzSpieler;i++) {
						name=(String)dat.v.elementAt(i+4);
						// A name of at least three characters counts as an OK seat.
						playerOK[i]=(name.length()>=3);
					}
					localBoard.updatePlayerOK(playerOK);
					
					if (myId>-1) {
						int aktionnr;
						int aktionTyp=-1;
						String aktionText;
						if (aktion.startsWith("+")||aktion.startsWith("-")||aktion.startsWith("%")) {
							// The action string is a kind character (+, - or %), one digit naming
							// a 1-based player, then text. For "-2…", the name shown is element 5,
							// the second player's name.
							aktionnr=Integer.parseInt(String.valueOf(aktion.charAt(1)));
							if (aktion.startsWith("+")) {
								aktionTyp=1;
							}
							if (aktion.startsWith("-")) {
								aktionTyp=2;
							}
							if (aktion.startsWith("%")) {
								aktionTyp=3;
								onlineMasterreset=true;
							}
							aktionText=aktion.substring(2);
							if (aktionTyp==1) {
								// A join request is accepted automatically, and no prompt is shown
								// for it.
								MenuMaster.sendString("/accept");
							} else if (aktionTyp==2) {
								aktionText=Pkg.GAMES.f(MenuMaster.getText("\u00a71 soll aus dem Spiel geworfen werden."),dat.v.elementAt(aktionnr+3)).toString();
							} else if (aktionTyp==3){
								aktionText=Pkg.GAMES.f(MenuMaster.getText("\u00a71 moechte das Spiel zuruecksetzen."),aktionText).toString();
							}
							if (aktionTyp>1) {
								// Prompts are interactive unless the action comes from this
								// player, that is unless aktionnr equals myId + 1.
								localBoard.updateAcceptRefuse(aktionTyp, aktionText, myId>-1&&myId+1!=aktionnr);
							}
						} else {
							// da ist kein +/-
							onlineMasterreset=false;
						}
					} else {
						// Nicht am Tisch 
						if (aktion.startsWith("+")&&aktion.substring(2).equals(onlinePlayer.muser.onlineName)) {
							// ich will mit machen
							String aktionText=Pkg.GAMES.f(MenuMaster.getText("Die Mitspieler muessen deine Spielteilname noch bestaetigen."),aktion.substring(2),1).toString();
							localBoard.updateAcceptRefuse(1, aktionText, false);
						} else {
							reason=REASON_IN_GAME_NOT_AT_TABLE;
						}
					}
				} 
			} else {
				reason=REASON_NOT_IN_GAME;
			}
			
			// Only a changed reason acts: a pending master reset jumps straight back to the menu,
			// and otherwise the reason is shown by rundo 5 s later.
			if (reason!=onlineCancelReason) {
				if (onlineMasterreset) {
					onlineCancelReason=-1;
					MenuMaster.resetBack(REASON_MANUAL_RESET);
					onlineMasterreset=false;
				} else {
					onlineCancelReason=reason;
					onlineCancelTime=System.currentTimeMillis()+5000;
				}
			}
			break;
		}
	}
	
	/**
	 * Returns -1, which start and rundo store in MenuMaster.modalAfter before going to page 0.
	 */
	public int getConnectionLostDialog() {
			return -1;
	}
	
	/**
	 * Leaves a game page for page 0 with modal 100, except in tutorial mode; on other pages it
	 * does nothing.
	 */
	public void networkError() {
		if (MenuMaster.backGrounds[MenuMaster.curPage].isGamePage()&&modus!=MODUS_TUTORIAL) {
			MenuMaster.modalAfter = 100;	
			MenuMaster.setPage(0);
		}
	}
	
}
