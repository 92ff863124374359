/*
 * Holds one participant's settings such as board index, seat, name and flags, and sends Data
 * messages to that board through MenuMaster.server. The boolean hooks return fixed defaults meant
 * to be overridden.
 */
package de.nornelin.server;

import de.nornelin.menu.MUser;
import de.nornelin.menu.MenuMaster;

import java.io.Serializable;

public class ServerThread	implements Serializable, GameReceiver // jeder Spieler oder Kiebitz hat damit seine
														// Parameter zugeordnet
{
	private static final long serialVersionUID = 1L;
	
	MUser muser;
	
	public int playing = -1;
	public int position = -1;
	public boolean quit = false;
	public String name = "";
	public boolean kiebitz = false;
	public int sex = 1;
	public int type = -1;
	
	public ServerThread() {
		super();
	}

	public ServerThread(MUser user) {
		this.muser = user;
		this.name = this.muser.name;
	}

	public MUser getMuser() {
		return muser;
	}

	public void setMuser(MUser muser) {
		this.muser = muser;
	}

	public Data makeData(int typ) {

		Data dat = new Data();
		dat.typ = typ;
		return dat;
	}

	public Data makeData(int typ, Object source) {
		Data dat = new Data();
		dat.typ = typ;
		dat.sender = source;
		return dat;
	}

	public void sendDataObject(Data dat) {
		// playing selects the board that receives the message.
		MenuMaster.server.dataToBoard(playing, dat.typ, dat);
	}

	public String getPName() {
		// When a user is set, the user's screen name takes precedence over name.
		return muser != null ? muser.getScreenName() : name;
	}

	public void setPName(String name) {
		this.name = name;
	}

	public void sendSound(int sample) {
		Data dat = makeData(19);
		dat.v.addElement(new Integer(sample));
		sendDataObject(dat);
	}

	public void sendSound(String pack, int sample) {
		Data dat = makeData(19);
		// The pack form adds 1000 to the sample and appends the pack name as a second element.
		dat.v.addElement(new Integer(sample + 1000));
		dat.v.addElement(pack);
		sendDataObject(dat);
	}

	/** 
	 * override this
	 */
	public boolean isKI() {
		return false;
	}
	
	public void rundo() {
		
	}

	public boolean isRemotePlayer() {
		return false;
	}

	public boolean isLocalPlayer() {
		return true;
	}

	@Override
	public int getPlaying() {
		return playing;
	}

	@Override
	public Data makeData(int typ, String className) {
		Data dat = new Data();
		dat.typ = typ;
		dat.sender = className;
		return dat;
	}

	@Override
	public String translate(Object str) {
		// Returns the text unchanged.
		return String.valueOf(str);
	}

}
