/*
 * Holds the game settings as a JSON object. Its typed set methods write a value only when it
 * differs from the stored one, then report the change through fireConfigChangedEvent. That method
 * marks the config as modified and calls each registered listener while holding the list's lock.
 * updateAll applies a whole incoming object through those setters, drops keys the incoming object
 * lacks, and then clears the modified flag. The getters return fixed defaults unless the json flag
 * has been set by fromJSONString.
 */
package de.nornelin.menu;

import de.nornelin.gen.IntVector;
import de.nornelin.nativ.Nativ;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Diese Klasse verwaltet die Spieleinstellungen bzw. die Spielkonfiguration.
 *
 */
public class MConfig extends JSONObject {
	/**
	 * Set to true only by fromJSONString; while it is false, the getters below ignore stored keys
	 * and return their defaults.
	 */
	protected boolean json;

	/**
	 * Registered listeners; every add, remove and notify synchronizes on this list.
	 */
	ArrayList<MConfigChangedListener> listener = new ArrayList<MConfigChangedListener>();

	public MConfig(){
		
	}
	
	/**
	 * Parses the text, then fills in each of the five keys with a default when it is absent, so a
	 * stored config without "sound" reads back as true. The json flag stays false here.
	 */
	public MConfig(String json) throws JSONException {
		super(json);
		if(!has("startPage")){
			put("startPage", 0);
		}
		if(!has("sound")){
			put("sound", true);
		}
		if(!has("backgroundMusic")){
			put("backgroundMusic", true);
		}
		if(!has("backgroundMusicName")){
			put("backgroundMusicName", "sound/bg.mp3");
		}
		if(!has("modifiedSinceLastOnlineCompare")){
			put("modifiedSinceLastOnlineCompare", true);
		}
	}
	
	public boolean doOnlineCompare(){
		return false;
	}
	
	/** Erzeugt aus dieser Config die Daten zum Speichern
	 */
	public Vector<String> toData() {
		return new Vector<String>();
	}

	public void fromData(Vector<String> data, int version) {
		
	}
	
	/**
	 * Copies each value of newConfig through the matching typed set method, so only real changes
	 * fire events. Values of other types, such as JSONObject.NULL, are skipped.
	 */
	public void updateAll(JSONObject newConfig) {
		Iterator<String> it = newConfig.keys();
		while(it.hasNext()){
			String key = it.next();
			Object val = newConfig.opt(key);
			if(val instanceof Boolean){
				set(key, (Boolean)val);
			}else if(val instanceof Double){
				set(key, (Double)val);
			}else if(val instanceof Integer){
				set(key, (Integer)val);
			}else if(val instanceof JSONArray){
				set(key, (JSONArray)val);
			}else if(val instanceof JSONObject){
				set(key, (JSONObject)val);
			}else if(val instanceof Long){
				set(key, (Long)val);
			}else if(val instanceof String){
				set(key, (String)val);
			}
		}
		// Second pass: removes, via the key iterator, every key that newConfig lacks; these
		// removals fire no event.
		it = keys();
		while(it.hasNext()){
			String key = it.next();
			if(!newConfig.has(key)){
				it.remove();
			}
		}
		// Runs after the setters, which each set the flag to true when they fire, so the merged
		// state ends up marked as not modified.
		try {
			put("modifiedSinceLastOnlineCompare", false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if(newConfig.has("language")){
			MenuMaster.setLanguage(newConfig.optString("language"));
		}
	}
	
	public int getStartPage(){
		// Returns page 0 both when the config is not JSON and when the key is missing or not a
		// number.
		return isJSON() ? optInt("startPage", 0) : 0;
	}
	
	public boolean isSound(){
		return isJSON() ? optBoolean("sound", true) : true;
	}
	
	public boolean isBackgroundMusic(){
		return isJSON() ? optBoolean("backgroundMusic", true) : true;
	}
	
	public String getBackgroundMusicName(){
		return isJSON() ? optString("backgroundMusicName", "sound/bg.mp3") : "sound/bg.mp3";
	}
	
	public void addConfigChangedListener(MConfigChangedListener listener){
		synchronized (this.listener) {
			if(!this.listener.contains(listener)){
				this.listener.add(listener);
			}
		}
	}

	public void removeConfigChangedListener(MConfigChangedListener listener){
		synchronized (this.listener) {
			this.listener.remove(listener);
		}
	}
	
	/**
	 * Logs the change and marks the config as modified since the last online compare. It then
	 * calls listeners in registration order while holding the list lock, so an add or remove from
	 * another thread waits until the loop ends.
	 */
	public void fireConfigChangedEvent(String key, Object oldValue, Object newValue){
		Nativ.d("Config changed - "+key+": "+oldValue+" -> "+newValue);
		try {
			put("modifiedSinceLastOnlineCompare", true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		synchronized (listener) {
			for(MConfigChangedListener l: listener){
				l.configChanged(key, oldValue, newValue);
			}			
		}
	}
	
	public boolean isJSON() {
		return json;
	}
	
	/**
	 * Sets the json flag even when parsing fails. Each parsed key is then copied in with a plain
	 * put, so no change events fire and keys absent from the text are kept. Returns false only on
	 * a JSONException.
	 */
	public boolean fromJSONString(String jsonString) {
		boolean result = true;
		json = true;
		try {
			JSONObject json = new JSONObject(jsonString);
			Iterator<String> it = json.keys();
			while(it.hasNext()){
				String key = it.next();
				put(key, json.get(key));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}
	
	/**
	 * Writes and fires only when the key is missing or holds a different value; set("sound",
	 * false) over a stored true fires ("sound", true, false). A stored value that getBoolean
	 * cannot read throws, is logged, and the value is left unchanged.
	 */
	public void set(String key, boolean val){
		try {
			Boolean b = has(key) ? getBoolean(key) : null;
			if((b==null) || b.booleanValue() != val){
				put(key, val);
				fireConfigChangedEvent(key, b, new Boolean(val));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void set(String key, double val){
		try {
			Double d = has(key) ? getDouble(key) : null;
			if((d==null) || d.doubleValue() != val){
				put(key, val);
				fireConfigChangedEvent(key, d, new Double(val));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void set(String key, int val){
		try {
			Integer d = has(key) ? getInt(key) : null;
			if((d==null) || d.intValue() != val){
				put(key, val);
				fireConfigChangedEvent(key, d, new Integer(val));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void set(String key, long val){
		try {
			Long d = has(key) ? getLong(key) : null;
			if((d==null) || d.longValue() != val){
				put(key, val);
				fireConfigChangedEvent(key, d, new Long(val));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void set(String key, String val){
		try {
			String d = has(key) ? getString(key) : null;
			if((d==null) || !d.equals(val)){
				put(key, val);
				fireConfigChangedEvent(key, d, val);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Arrays are compared by their JSON text: a missing key with a null argument gives "null" on
	 * both sides and fires nothing, and an equal array in another instance also fires nothing.
	 */
	public void set(String key, JSONArray val){
		try {
			JSONArray d = has(key) ? getJSONArray(key) : null;
			if((!String.valueOf(d).equals(String.valueOf(val)))){
				put(key, val);
				fireConfigChangedEvent(key, d, val);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void set(String key, JSONObject val){
		try {
			JSONObject d = has(key) ? getJSONObject(key) : null;
			if((!String.valueOf(d).equals(String.valueOf(val)))){
				put(key, val);
				fireConfigChangedEvent(key, d, val);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the vector as a JSON array built from getArray. The old IntVector is read before the
	 * put, so listeners receive the previous and new vectors.
	 */
	public void set(String key, IntVector val){
		try {
			JSONArray newVal = new JSONArray(val.getArray());
			JSONArray d = has(key) ? getJSONArray(key) : null;
			if((d==null) || !d.toString().equals(newVal.toString())){
				IntVector old = getIntVector(key);
				put(key, newVal);
				fireConfigChangedEvent(key, old, val);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the key is missing or an element cannot be read as an int; the 5 is passed
	 * to the IntVector constructor as is.
	 */
	public IntVector getIntVector(String name) {
		IntVector ret = null;
		if(has(name)){
			try {
				JSONArray jarr = getJSONArray(name);
				int[] arr = new int[jarr.length()];
				for (int i = 0; i < arr.length; i++) {
					arr[i] = jarr.getInt(i);
				}
				ret = new IntVector(arr, 5);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/** Erhöhen eines Config-Wertes um 1. Der Config-Wert muss ein Integerwert sein
	 * @param name Name des Config-Wertes
	 */
	public void inc(String name){
		inc(name, 1);
	}
	
	/** Erhöhen eines Config-Wertes um "cnt". Der Config-Wert muss ein Integerwert sein
	 * @param name Name des Config-Wertes
	 * @param cnt Wert um den erhöht werden soll
	 */
	public void inc(String name, int cnt){
		// Adds cnt to the stored int, where a missing key counts as 0, and adds the same cnt under
		// incrementsForOnlineUpdate. Two inc("games") calls on an empty config leave both games
		// and incrementsForOnlineUpdate.games at 2. Unlike set, this fires no change event.
		try {
			put(name, optInt(name)+cnt);
			JSONObject incs = optJSONObject("incrementsForOnlineUpdate");
			if(incs==null){
				incs = new JSONObject();
			}
			incs.put(name, incs.optInt(name)+cnt);
			put("incrementsForOnlineUpdate", incs);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
