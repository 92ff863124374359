/*
 * Loads and saves the menu's persistent data: achievement definitions, records, users and the
 * config. Each comes from a saved file or a bundled resource, and the language-specific resource
 * is the fallback when nothing parses. Text data begins with a "V:" line that gives the format
 * version used to parse the lines after it. startUp also runs a background loop that lets the
 * local board think while a game page is shown. The loaded data lives in static lists on MUser,
 * MAchievement and MRecord, which these methods clear and refill.
 */
package de.nornelin.menu;

import de.nornelin.nativ.Nativ;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class MenuData implements Runnable {

	public static final boolean demoMode = false;
	
	private static boolean online=false;
	
	public static MSpiel spiel=Factory.createMSpiel();

	static void startUp() {
		// Starts the polling thread first, then reads the config on the calling thread.
		Thread th = new Thread(new MenuData(), "MenuData");
		th.start();
		readConfig();
	}

	@Override
	public void run() {
		while (true) {
			// While offline on a game page, the local board is advanced every 200 ms. On any other
			// page, or when online, each pass only sleeps one second, and the loop never ends.
			if (MenuMaster.curPage > -1 && MenuMaster.backGrounds[MenuMaster.curPage].isGamePage()) 
			{
				if (!online) {
					MenuMaster.server.localBoard.think();
					try {
						Thread.sleep(200);
					} catch (Exception e) {
					}
					continue;
				}
			}
			try {
				Thread.sleep(1000);
			} catch (Exception e) {
			}
		}
	}

	public static void readDataN(Vector<String> pl, int version) {
		if(pl.size()>0)
		{
			boolean tryOld=false;
			// User count before this call, kept so that the entries added from this format can be
			// dropped if the old format gives a result.
			int before=MUser.user.size();
			// Stops at the first line that does not parse and rereads the whole list in the older
			// format. If that gives users, they replace the ones this format added before the
			// failing line.
			for (int i = 0; i < pl.size()&&!tryOld; i++) {

				MUser u = MUser.fromData(pl.get(i), version);
				if (u != null && u.getName()!=null) {
					MUser.user.add(u);
				} else {
					tryOld=true;
				}
			}
			if(tryOld){ //old version
				Vector<MUser> vMUsers=Factory.createMuser().fromOldData(pl,version);
				// If the old-format reader returns null, the users added before the failing line
				// are kept.
				if(vMUsers!=null) MUser.user.setSize(before);
	            if(vMUsers!=null)
	            	for (MUser u:vMUsers) {
	    				MUser.user.add(u);
	    			}
			}
		}
	}

	public static void readDataA(Vector<String> pl, int version) {
		if(pl.size()>0)
		{
			Nativ.i("Lese Achivements");
			for (int i = 0; i < pl.size(); i++) {
				Nativ.d("Zeile: "+i);
				MAchievement ach = MAchievement.fromData(pl.get(i), version);
				// Entries without an id are skipped and the loading goes on.
				if (ach != null&&ach.getId()!=null) 
					MAchievement.achievements.add(ach);
			}
		}
	}
	
	public static void readDataR(Vector<String> pl, int version) 
	{
		if(pl.size()>0)
			for (int i = 0; i < pl.size(); i++) 
			{
				MRecord rec = MRecord.fromData(pl.get(i), version);
				if (rec != null && rec.getId()!=null) 
					MRecord.records.add(rec);
			}
	}
	
	public static boolean loadAchievements()
	{
		int versionA;
		boolean write=false;
		MAchievement.achievements.removeAllElements();
		versionA = -1;
		// The JSON resource is read first. Its lines are joined by getJSON, and each array entry
		// becomes an achievement with the file's "version" (0 if absent). Any parse error empties
		// the list again.
		Vector<String> ach = Nativ.readResourceFile("achivements_json");
		if(!ach.isEmpty()) {
			try
			{
				JSONObject jo=new JSONObject(getJSON(ach));
				int ver=jo.optInt("version",0);
				JSONArray ja=jo.optJSONArray("achivements");
				if(ja!=null) {
					for(int i=0;i<ja.length();i++) {
						MAchievement.achievements.add(MAchievement.fromJson(ja.getJSONObject(i),ver));
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				MAchievement.achievements.removeAllElements();
			}
		}
		// The text resource is read only when the JSON resource gave no lines. write then becomes
		// true so readData saves the defaults.
		if (ach==null||ach.size() < 1) {
			write=true; //Standard Erfolge aus Ressource
			ach = Nativ.readResourceFile("achievements_res_" + MenuMaster.language);
		}
		// A header such as "V:3" gives version 3 and is removed. At least two lines are required,
		// so a file holding only the header is skipped.
		if (ach.size() > 1 && ach.get(0).startsWith("V:")) {
			versionA = Nativ.toInt(ach.get(0).substring(2));
			ach.removeElementAt(0);
		}
		if(versionA>-1)
		{
			try
			{
				MenuData.readDataA(ach, versionA);
			} catch (Exception ex) {
				Nativ.e("", ex);
				MAchievement.achievements.removeAllElements();
			}
		}
		// If nothing has loaded, the language resource is read again as the last source.
		if(MAchievement.achievements.size()==0)
		{
			write=true; //Standard Erfolge aus Ressource
			ach = Nativ.readResourceFile("achievements_res_" + MenuMaster.language);
			if (ach.size() > 1 && ach.get(0).startsWith("V:")) 
			{
				versionA = Nativ.toInt(ach.get(0).substring(2));
				ach.removeElementAt(0);
			}
			if(versionA>-1)
			{
				try
				{
					MenuData.readDataA(ach, versionA);
				} 
				catch (Exception ex) 
				{
					MAchievement.achievements.removeAllElements();
				}
			}
		}
		// True when default resource data was used and should be written out.
		return write;
	}
	
	public static void readData() {
		
		boolean write=loadAchievements();
		// records
		MRecord.records.removeAllElements();
		int versionR = -1;
		// Records come from the saved file first. A missing or empty file falls back to the
		// resource and marks the data for writing.
		Vector<String> rec = Nativ.readFile("records");
		if (rec == null || rec.size() < 1) 
		{
			write=true; //Standard Rekorde aus Ressource
			rec = Nativ.readResourceFile("records_res_" + MenuMaster.language);
		}
		if (rec.size() > 1 && rec.get(0).startsWith("V:")) 
		{
			versionR = Nativ.toInt(rec.get(0).substring(2));
			rec.removeElementAt(0);
		}
		if(versionR>-1)
		{
			try
			{
				MenuData.readDataR(rec, versionR);
			} 
			catch (Exception ex) 
			{
				Nativ.e("", ex);
				MRecord.records.removeAllElements();
			}
		}
		if(MRecord.records.size()==0)
		{
			write=true; //Standard Rekorde aus Ressource
			rec = Nativ.readResourceFile("records_res_" + MenuMaster.language);
			if (rec.size() > 1 && rec.get(0).startsWith("V:")) 
			{
				versionR = Nativ.toInt(rec.get(0).substring(2));
				rec.removeElementAt(0);
			}
			if(versionR>-1)
			{
				try
				{
					MenuData.readDataR(rec, versionR);
				} 
				catch (Exception ex) 
				{
					MRecord.records.removeAllElements();
				}
			}
		}
	
		// users
		MUser.user.removeAllElements();
		int version = -1;
		String usersFile="users";
		// In the simulator the usersFile system property can override the users file name.
		// writeData uses the same rule, so both read and write the same file.
		if(Nativ.getSystem().equals("Simulator"))
			usersFile=System.getProperty("usersFile", "users");
		Vector<String> pl = Nativ.readFile(usersFile);
		if (pl == null || pl.size() < 1) {
			pl = Nativ.readResourceFile("users_res_" + MenuMaster.language);
		}
		if (pl.size() > 1 && pl.get(0).startsWith("V:")) {
			version = Nativ.toInt(pl.get(0).substring(2));
			pl.removeElementAt(0);
		}
		if(version>-1)
		{
			try
			{
				MenuData.readDataN(pl, version);
			} catch (Exception ex) {
				Nativ.e("", ex);
				MUser.user.removeAllElements();
			}
		}
		// Unlike achievements and records, falling back to the resource users does not set write.
		if(MUser.user.size()==0)
		{
			pl = Nativ.readResourceFile("users_res_" + MenuMaster.language);
			if (pl.size() > 1 && pl.get(0).startsWith("V:")) 
			{
				version = Nativ.toInt(pl.get(0).substring(2));
				pl.removeElementAt(0);
			}
			if(version>-1)
			{
				try
				{
					MenuData.readDataN(pl, version);
				}
				catch (Exception ex) 
				{
					MUser.user.removeAllElements();
				}
			}
		}
		if(write)writeData();
		spiel=Factory.createMSpiel();
	}

	public static void writeData() {
		Vector<String> strs = new Vector<String>();
		// Each file is written as its version header followed by one toData line per entry.
		strs.add("V:" + Factory.getUserFileVersion());
		int i;
		for (i = 0; i < MUser.user.size(); i++) {
			MUser u = MUser.user.elementAt(i);
			strs.add(u.toData());
		}
		String usersFile="users";
		if(Nativ.getSystem().equals("Simulator"))
			usersFile=System.getProperty("usersFile", "users");
		if (!Nativ.writeText(usersFile, strs))
		{
			// A failed write switches to page 0 and sets modalAfter to 101. Each of the three
			// writes does this on its own.
			MenuMaster.setPage(0);
			MenuMaster.modalAfter=101;
		}
		//Corresponding Achievements
		Vector<String> strsA = new Vector<String>();
		strsA.add("V:" + Factory.getAchievementFileVersion());
		for (i = 0; i < MAchievement.achievements.size(); i++) {
			MAchievement ach = MAchievement.achievements.elementAt(i);
			strsA.add(ach.toData());
		}
		if (!Nativ.writeText("achievements", strsA))
		{
			MenuMaster.setPage(0);
			MenuMaster.modalAfter=101;
		}
		//Corresponding Records
		Vector<String> strsR = new Vector<String>();
		strsR.add("V:" + Factory.getRecordFileVersion());
		for (i = 0; i < MRecord.records.size(); i++) {
			MRecord rec = MRecord.records.elementAt(i);
			strsR.add(rec.toData());
		}
		if (!Nativ.writeText("records", strsR))
		{
			MenuMaster.setPage(0);
			MenuMaster.modalAfter=101;
		}
	}

	public static void writeConfig() {
		MConfig c = Factory.getMConfig();
		Vector<String> strs = new Vector<String>();
		// A JSON config is written as a single line with no version header.
		if(c.isJSON()){
			strs.add(c.toString());
		}else{
			strs.add("V:" + Factory.getConfigFileVersion());
			strs.addAll(c.toData());
		}
		if(!Nativ.writeText("config", strs))
		{
			MenuMaster.setPage(0);
			MenuMaster.modalAfter=101;
		}
	}

	public static void readConfig() {
		// Empties the user list before the config is read.
		MUser.user.removeAllElements();
		MConfig c = Factory.getMConfig();
		Vector<String> pl = Nativ.readFile("config");
		if (pl.size() < 1) {
			pl = Nativ.readResourceFile("config");
			if (pl.size() < 1)
				return;
		}
		// A "V:" header selects the line-based format, and a first line starting with "{" is
		// parsed as JSON. Anything else is ignored.
		if (pl.get(0).startsWith("V:"))
		{
			int version = Nativ.toInt(pl.get(0).substring(2));
			pl.removeElementAt(0);
			if (version > -1)
				c.fromData(pl, version);
		}
		else if (pl.get(0).startsWith("{"))
		{
			c.fromJSONString(getJSON(pl));
		}
	}
	
	public static String getJSON(Vector<String> data){
		// Joins the lines with no separator and drops those whose trimmed text starts with "//".
		// Example: "{", "// note", "\"a\":1}" give {"a":1}.
		StringBuilder sb=new StringBuilder();
		for(String s:data){
			if(!s.trim().startsWith("//"))sb.append(s);
		
		}
		return sb.toString();
	}
	
	
	public static String getLocalized(JSONObject jo)
	{
		String ret="";
		if(jo!=null)
		{
			// Tries the current language, then "en", then "de". It returns "" if none has a
			// non-empty text or jo is null. Example: language "fr" with only "en":"Hi" gives "Hi".
			if(jo.has(MenuMaster.language))
			{
				ret=jo.optString(MenuMaster.language, "");
			}
			if(ret.isEmpty())
			{
				ret=jo.optString("en","");
			}
			if(ret.isEmpty())
			{
				ret=jo.optString("de","");
			}
		}
		return ret;
	}
	
	public static String getLocalized(JSONObject jo,String name)
	{
		return getLocalized(jo,name,name);
	}
	
	public static String getLocalized(JSONObject jo,String name,String fallback)
	{
		// The fallback is returned only when name has no object. A present object with no usable
		// text gives "".
		String ret = fallback;
		JSONObject joLang=jo.optJSONObject(name);
		if(joLang!=null)
		{
			ret=getLocalized(joLang);
		}
		return ret;
	}
	
}
