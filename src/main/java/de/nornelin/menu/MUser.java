/*
 * Represents a player, human or computer, kept in the static user list and stored as one
 * space-separated line with the same tab encoding as MRecord. Lookups scan that list, where bot -1
 * marks a human and 0 or more a computer level. getProgress and getRecords read this user's
 * sections in the shared MConfig, creating them when missing. They save the config through
 * MenuData only when they added something.
 */
package de.nornelin.menu;

import de.nornelin.nativ.Nativ;
import de.nornelin.server.Async;

import java.io.Serializable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class MUser implements Comparable<MUser>, Serializable {
	private static final long serialVersionUID = 889153153393613529L;

	public static Vector<MUser> user = new Vector<MUser>();

	public String name = "";
	
	public String onlineName = "";

	public String onlinePwd = "";
	
	/**
	 * -1 for a human player; getScreenName labels levels 0 to 3 and shows any other non-negative
	 * value as plain AI.
	 */
	public int bot = -1;
	
	public Async async;

	public String toData() {
		String ret;
		String add = getAdditionalData();
		// bot is written as a bare number without encoding; the field order must match the indices
		// read in fromData.
		ret = encode(name) + " " + bot + " " + encode(onlineName) + " " + encode(onlinePwd);
		ret += (add.length() == 0) ? "" : " " + add;
		return ret;
	}

	protected String getAdditionalData() {
		return "";
	}

	/**
	 * Needs at least four tokens or returns null; tokens beyond the fourth go to
	 * fromAdditionalData.
	 */
	public static MUser fromData(String dat, int version) {
		MUser ret = Factory.createMuser();
		StringTokenizer st = new StringTokenizer(dat);
		int anzahlT = st.countTokens();
		String[] f = dat.split(" ");
		if (f.length < 4) {
			Nativ.e("String split error:" + dat);
			ret = null;
		} else {
			ret.name = decode(f[0]);
			ret.bot = Nativ.toInt(f[1]);
			ret.onlineName = decode(f[2]);
			ret.onlinePwd = decode(f[3]);
			int len = f.length - 4;
			String[] additionalData = new String[len];
			if (len > 0) {
				System.arraycopy(f, 4, additionalData, 0, len);
			}
			ret.fromAdditionalData(version, additionalData);
		}
		return ret;
	}

	protected void fromAdditionalData(int version, String[] data) {

	}

	Vector<MUser> fromOldData(Vector<String> players, int version) {
		return null;
	}

	protected static String encode(String txt) {
		if (txt.length() == 0) {
			return "\t";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < txt.length(); i++) {
			char c = txt.charAt(i);
			if (c == ' ') {
				c = '\t';
			}
			sb.append(c);
		}

		return sb.toString();
	}

	protected static String decode(String txt) {
		if ("\t".equals(txt)) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < txt.length(); i++) {
			char c = txt.charAt(i);
			if (c == '\t') {
				c = ' ';
			}
			sb.append(c);
		}

		return sb.toString();
	}

	@Override
	public boolean equals(Object o) {
		// Equality uses only name, while compareTo treats every pair of users as equal.
		boolean result = false;
		if (o != null && o instanceof MUser) {
			MUser other = (MUser) o;
			result = other.name.equals(name);
		}
		return result;
	}

	@Override
	public int compareTo(MUser compareObject) {
		return 0;
	}
	
	/**
	 * Matches only computer players (bot above -1) and returns the first hit, or null.
	 */
	static MUser getKIbyName(String name){
		MUser user = null;
		for(int i=0;i<MUser.user.size();i++){
			if((MUser.user.elementAt(i).bot>-1) && (MUser.user.elementAt(i).name!=null) && (MUser.user.elementAt(i).name.equals(name))){
				user = MUser.user.elementAt(i);
				break;
			}
		}
		return user;
	}
	
	static MUser getKI(int stufe){
		MUser user = null;
		for(int i=0;i<MUser.user.size();i++){
			if((MUser.user.elementAt(i).bot>-1) && (MUser.user.elementAt(i).bot==stufe)){
				user = MUser.user.elementAt(i);
				break;
			}
		}
		return user;
	}

	/**
	 * Returns the index of the first human with this name, or -1.
	 */
	static int getUserAt(String name) {
		int at = -1;
		for(int i=0;i<user.size();i++){
			if((user.elementAt(i).bot==-1) && (user.elementAt(i).name!=null) && (user.elementAt(i).name.equals(name))){
				at = i;
				break;
			}
		}
		return at;
	}

	/**
	 * Matches humans and computers alike and keeps the last match.
	 */
	public static MUser getUser(String name) {
		MUser usr = null;
		for(int i=0;i<user.size();i++){
			if((user.elementAt(i).getName()!=null) && (user.elementAt(i).getName().equals(name))){
				usr = user.elementAt(i);
			}
		}
		return usr;
	}

	public String getScreenName() {
		String nation = MenuMaster.language;
		if (nation==null || nation.length()==0){
			nation = "en";
		}
		
		// Human players get their own name. For computers, "de" and "en" give level labels, e.g.
		// "de" with bot 2 gives "Computer (mittel)", and any other language gives "AI" for every
		// level.
		return (bot<0) ? name : (nation.equals("de") ? ((bot==0)?"Computer (neuling)":(bot==1)?"Computer (leicht)":(bot==2)?"Computer (mittel)":((bot==3)?"Computer (schwer)":"KI")) : (nation.equals("en") ? ((bot==0)?"AI (beginner)":((bot==1)?"AI (easy)":((bot==2)?"AI (medium)":((bot==3)?"AI (hard)":"AI"))))     : "AI"));
		
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getBot() {
		return bot;
	}

	public void setBot(int bot) {
		this.bot = bot;
	}

	public String getOnlineName() {
		return onlineName;
	}

	public void setOnlineName(String onlineName) {
		// Acts only while the current onlineName is empty, so once a name is set, this method
		// leaves it unchanged.
		if(this.onlineName.isEmpty()){
			JSONObject prog = Factory.getMConfig().optJSONObject("progress");
			if(prog!=null){
				// Moves progress stored under the old, empty name to the new name, with dots as
				// spaces as getProgress looks it up, and saves the config.
				JSONObject jsonProgress = prog.optJSONObject(this.onlineName);
				if(jsonProgress!=null){
					try {
						prog.put(onlineName.replace('.', ' '), jsonProgress);
						prog.remove(this.onlineName);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					MenuData.writeConfig();
				}
			}
			this.onlineName = onlineName;
		}
	}

	public String getOnlinePwd() {
		return onlinePwd;
	}

	public void setOnlinePwd(String onlinePwd) {
		this.onlinePwd = onlinePwd;
	}
	
	public Async getAsync() {
		return async;
	}
	
	public void setAsync(Async async) {
		this.async = async;
	}
	
	/**
	 * Throws unless the config is JSON. In order, it creates the progress object, this user's
	 * entry keyed by onlineName with dots turned into spaces, and one entry per achievement
	 * holding its id and startProgress (0 if absent). It fires one change event per created entry
	 * and writes the config once at the end if anything was added. The returned object is the one
	 * stored in the config.
	 */
	public JSONObject getProgress() {
		boolean write = false;
		MConfig c = Factory.getMConfig();
		if (!c.isJSON()) {
			throw new IllegalStateException("Config ist nicht vom Typ JSON");
		}
		JSONObject prog = c.optJSONObject("progress");
		if(prog==null){
			prog = new JSONObject();
			c.set("progress", prog);
			write = true;
		}
		String on = onlineName.replace('.', ' ');
		JSONObject jsonProgress = prog.optJSONObject(on);
		if(jsonProgress==null){
			jsonProgress = new JSONObject();
			try {
				prog.putOpt(on, jsonProgress);
				c.fireConfigChangedEvent("progress - "+onlineName, null, jsonProgress);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			write = true;
		}
		for (MAchievement ach : MAchievement.achievements) {
			JSONObject p = jsonProgress.optJSONObject(ach.getId());
			if(p==null){
				JSONObject p1 = new JSONObject();
				try {
					p1.put("achievementId", ach.getId());
					p1.put("progress", ach.optInt("startProgress", 0));
					jsonProgress.put(ach.getId(), p1);
					c.fireConfigChangedEvent("progress - "+onlineName+" - "+ach.getId(), null, p1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				write = true;
			}
		}
		if(write){
			MenuData.writeConfig();
		}
		return jsonProgress;
	}
	
	/**
	 * Like getProgress but keyed by name instead of onlineName and without change events. The
	 * records object and the per-user object are added with putOpt when missing, and the config is
	 * written once if either was created.
	 */
	public JSONObject getRecords() {
		boolean write = false;
		MConfig c = Factory.getMConfig();
		if (!c.isJSON()) {
			throw new IllegalStateException("Config ist nicht vom Typ JSON");
		}
		JSONObject rec = c.optJSONObject("records");
		if(rec==null){
			rec = new JSONObject();
			try {
				c.putOpt("records", rec);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			write = true;
		}
		JSONObject userRec = rec.optJSONObject(name);
		if(userRec==null){
			userRec = new JSONObject();
			try {
				rec.putOpt(name, userRec);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			write = true;
		}
		if(write){
			MenuData.writeConfig();
		}
		return userRec;
	}

}
