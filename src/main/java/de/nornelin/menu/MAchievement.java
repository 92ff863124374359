/*
 * Defines an achievement (id, name, description, a count of targets and the target values) that is
 * a JSONObject itself. It is stored either in plain fields or in its own JSON keys, chosen by a
 * static flag. toData()/fromData() convert it to and from one space-separated line, using tabs to
 * keep each text field a single token. fromJson() fills the JSON keys from a definition object.
 * Subclasses append or parse extra fields through the additional-data hooks. A shared static list
 * holds the known achievements for lookup by id.
 */
package de.nornelin.menu;

import de.nornelin.nativ.Nativ;

import java.util.StringTokenizer;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MAchievement extends JSONObject {
    /**
     * Shared by all instances. It is only ever set to true, by fromJson, so after the first JSON
     * load every getter and setter of every instance, including those built by fromData, uses the
     * JSON keys.
     */
    private static boolean json = false;
	/**
	 * Number of fixed fields before the targets: id, name, description and target count. fromData
	 * uses it both as the minimum field count and as the start of the trailing data.
	 */
	private static int anzMember = 4;
	static Vector<MAchievement> achievements = new Vector<MAchievement>();

    public String id = "";
	public String name = "";
	public String beschreibung = "";
	public int targetAnz = 1;
	public int[] targets;

	/**
	 * Line format: id name description count target... [additional]. For example, name "Gold Rush"
	 * with targets 5 and 9 gives "id Gold\tRush desc 2 5 9".
	 */
	public String toData() {
		String add = getAdditionalData();
		String ret = encode(id) + " " + encode(getName()) + " " + encode(getBeschreibung()) + " " + targetAnz;
		for (int i = 0; i < getTargetAnz(); i++) {
			ret += " " + getTargets()[i];
		}
		return ret + (add.length() == 0 ? "" : " " + add);
	}

	protected String getAdditionalData() {
		return "";
	}

	/**
	 * The id, name and description objects and the targets array are required. targetAnz defaults
	 * to 0, max to true and startProgress to 0. A JSONException is printed and the partly filled
	 * object is still returned.
	 */
	public static MAchievement fromJson(JSONObject jo, int version) {
		MAchievement ret = Factory.createMAchievement();
        json = true;
        try {
            ret.setId(jo.getString("id"));
            ret.put("name", jo.getJSONObject("name"));
            ret.put("beschreibung", jo.getJSONObject("beschreibung"));
            ret.put("targetAnz", jo.optInt("targetAnz"));
            ret.put("targets", jo.getJSONArray("targets"));
            ret.put("max", jo.optBoolean("max", true));
            ret.put("startProgress", jo.optInt("startProgress", 0));
            ret.getName();
            ret.fromAdditionalData(version, jo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
		return ret;
	}

	/**
	 * Splits on single spaces. Fewer than anzMember fields logs an error and returns null.
	 */
	public static MAchievement fromData(String dat, int version) {
		MAchievement ret = Factory.createMAchievement();
		StringTokenizer st = new StringTokenizer(dat);
		st.countTokens();
		String f[] = dat.split(" ");
		if (f.length < anzMember) {
			Nativ.e("String split error achievement:" + dat);
			ret = null;
		} else {
			ret.id = decode(f[0]);
			ret.name = decode(f[1]);
			ret.beschreibung = decode(f[2]);
			ret.targetAnz = Nativ.toInt(decode(f[3]));
			ret.targets = new int[ret.targetAnz];
			for(int i = 0; i < ret.targetAnz; i++){
				ret.targets[i] = Nativ.toInt(decode(f[i + 4]));
			}

			// Fields after the targets go to the hook. For "a b c 2 5 9 x", targets are [5, 9] and
			// the hook receives ["x"].
			int len = f.length - anzMember - ret.targetAnz;
			String[] additionalData = new String[len];
			if(len > 0){
				System.arraycopy(f, anzMember + ret.targetAnz, additionalData, 0, len);
			}
			ret.fromAdditionalData(version, additionalData);
		}
		return ret;
	}

	protected void fromAdditionalData(int version, String[] data) {
	}

	protected void fromAdditionalData(int version, JSONObject data) {
    }

	/**
	 * Spaces become tabs, and an empty string becomes a single tab, so each text writes exactly
	 * one split field. decode reverses both.
	 */
	protected static String encode(String txt) {
		String ret;
		if (txt.length() == 0) {
			ret = "\t";
		} else {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < txt.length(); i++) {
				char c = txt.charAt(i);
				if (c == ' ') {
					c = '\t';
				}
				sb.append(c);
			}
			ret = sb.toString();
		}
		return ret;
	}

	protected static String decode(String txt) {
		String ret;
		if ("\t".equals(txt)) {
			ret = "";
		} else {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < txt.length(); i++) {
				char c = txt.charAt(i);
				if (c == '\t') {
					c = ' ';
				}
				sb.append(c);
			}
			ret = sb.toString();
		}
		return ret;
	}


	/**
	 * Linear search that keeps scanning, so with duplicate ids the last match wins. It returns
	 * null when nothing matches.
	 */
	public static MAchievement getAchievement(String n) {
		MAchievement ach = null;
		for(int i = 0; i < achievements.size(); i++){
			if(achievements.elementAt(i).getId() != null
				&& achievements.elementAt(i).getId().equals(n)){
				ach = achievements.elementAt(i);
			}
		}
		return ach;
	}


    public static int getAnzMember() {
        return anzMember;
    }

    public static void setAnzMember(int anzMember) {
        MAchievement.anzMember = anzMember;
    }

    public static Vector<MAchievement> getAchievements() {
        return achievements;
    }

    public static void setAchievements(Vector<MAchievement> achievements) {
        MAchievement.achievements = achievements;
    }

    public String getId() {
        return id;
    }

    public void setId(String i) {
        if (json) try {
            put("id", i);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.id = i;
    }

    /**
     * In JSON mode the text comes from MenuData.getLocalized with the "name" key and id + ".name".
     */
    public String getName() {
        return json ? MenuData.getLocalized(this, "name", id + ".name") : name;
    }

    public void setName(String name) {
        // Writes the text into the "name" object under the current MenuMaster.language, then
        // always updates the field too.
        if (json) try {
            optJSONObject("name").put(MenuMaster.language, name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.name = name;
    }

    public String getBeschreibung() {
        return json ? MenuData.getLocalized(this, "beschreibung", id + ".beschreibung") : beschreibung;
    }

    public void setBeschreibung(String beschreibung) {
        if (json) try {
            optJSONObject("beschreibung").put(MenuMaster.language, beschreibung);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.beschreibung = beschreibung;
    }

    public int getTargetAnz() {
        return json ? optInt("targetAnz") : targetAnz;
    }

    public void setTargetAnz(int targetAnz) {
        if (json) try {
            put("targetAnz", targetAnz);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.targetAnz = targetAnz;
    }

    /**
     * JSON mode builds a new array from "targets", or a zero-filled one of getTargetAnz() length
     * if the key is missing. Field mode returns the stored array itself, so changes to it change
     * the achievement.
     */
    public int[] getTargets() {
        int[] is;
        if (json) {
            JSONArray ar = optJSONArray("targets");
            if (ar != null) {
                is = new int[ar.length()];
                for (int i = 0; i < is.length; i++)
                    is[i] = ar.optInt(i);
            } else
                is = new int[getTargetAnz()];
        } else
            is = targets;
        return is;
    }

    public void setTargets(int[] targets) {
        if (json) try {
            put("targets", new JSONArray(targets));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.targets = targets;
    }

    /**
     * Two achievements are equal when their id fields match. No other field is compared.
     */
    @Override
    public boolean equals(Object o) {
        boolean z = false;
        if(o != null && o instanceof MAchievement){
            MAchievement t = (MAchievement)o;
            z = t.id.equals(id);
        }
        return z;
    }
}
