/*
 * Keeps the player's saved game state as keys in the inherited JSON object: coins, lives and their
 * regeneration timer, current level, per-level finish digits, booster bit flags and settings.
 * fromData reads a positional list of strings into those keys, and toData writes them back in the
 * same key order. Setters store a key and call MenuData.writeConfig. Lives refill lazily:
 * getLifes, getTimeToNextLife and the life-changing methods call checkLifes, which moves the timer
 * forward on wall-clock or uptime seconds. Purchases go through payCoins, and bought coin packs
 * arrive through bougth from InAppBillingHandler.
 */
package de.nornelin.menu;

import de.nornelin.gen.MultiSound;
import de.nornelin.nativ.Nativ;

import java.util.Vector;

import org.json.JSONException;

public class GeckoConfig extends MConfig {

	public static final int LEVEL = 60;
	
	/**
	 * Bit positions in the boosterUsed and boosterPayed masks and the keys of getCost;
	 * BOOSTER_TIPP is charged costHint.
	 */
	public static final int BOOSTER_STEPBACK = 0;
	public static final int BOOSTER_WAYPOINT = 1;
	public static final int BOOSTER_TIPP = 2;
	public static final int BOOSTER_BESTWAYPOINT = 3;
	public static final int BOOSTER_MUTATION = 4;
	public static final int TUTORIAL_LEVEL = 10;

	/**
	 * nextLevel lets curLevel climb to MAX_LEVEL + 1, that is 71.
	 */
	public static final int MAX_LEVEL = 70;
	/**
	 * Seconds per regenerated life, 900, compared against seconds from System.currentTimeMillis
	 * and the uptime; fromData always stores this constant instead of the loaded value.
	 */
	final int lifeFillTime=15*60;

	@Override
	public void fromData(Vector<String> input, int version) {
		super.fromData(input, version);
		try {
			// Each index selects one key, in the order toData appends its values; booleans arrive
			// as 1 or 0, indices past 17 are ignored, and absent ones leave the key unset so the
			// getters' defaults apply.
			for (int i = 0; i < input.size(); i++) {
				switch (i) {
				case 0: // Coins
					put("coins", Nativ.toInt(input.get(i)));
					break;
				case 1: // lifeFillTime
					// The loaded value is skipped and the constant is put instead.
					put("lifeFillTime", lifeFillTime);
					break;
				case 2: // maxLifes
					put("maxLifes", Nativ.toInt(input.get(i)));
					break;
				case 3: // lifes
					put("lifes", Nativ.toInt(input.get(i)));
					break;
				case 4: // nextLifeAt
					put("nextLifeAt", Nativ.toInt(input.get(i)));
					break;
				case 5: // nextUptimeLifeAt
					put("nextUptimeLifeAt", Nativ.toInt(input.get(i)));
					break;
				case 6: // waypointFlat
					put("waypointFlat", Nativ.toInt(input.get(i)) == 1);
					break;
				case 7: // curLevel
					put("curLevel", Nativ.toInt(input.get(i)));
					break;
				case 8: // showAdMob
					put("showAdMob", Nativ.toInt(input.get(i)) == 1);
					break;
				case 9: // isTutorialMode
					put("tutorialMode", Nativ.toInt(input.get(i)) == 1);
					break;
				case 10: // levelFinishState
					put("levelFinishState", input.get(i));
					break;
				case 11: // boosterUsed
					put("boosterUsed", Nativ.toInt(input.get(i)));
					break;
				case 12: // boosterPayed
					put("boosterPayed", Nativ.toInt(input.get(i)));
					break;
				case 13: // language
					put("language", input.get(i));
					break;
				case 14: // sound
					put("sound", Nativ.toInt(input.get(i)) == 1);
					break;
				case 15: // backgroundMusic
					put("music", Nativ.toInt(input.get(i)) == 1);
					break;
				case 16: // animation
					put("animation", Nativ.toInt(input.get(i)) == 1);
					break;
				case 17: // showHighlights
					put("showHighlights", Nativ.toInt(input.get(i)) == 1);
					break;
				default:
					break;
				}

			}
			// Data older than version 1 gets five zero digits inserted after the fifth level, e.g.
			// "2311122" becomes "231110000022", so later levels move five places back and curLevel
			// is raised by 5 to match; the config is written at once, even when nothing changed.
			if (version < 1) {
				// konversion von v0 zu v1
				if (optString("levelFinishState", "").length() > 5) {
					put("levelFinishState", optString("levelFinishState", "").substring(0, 5) + "00000" + 
							((optString("levelFinishState", "").length() > 5) ? optString("levelFinishState", "").substring(5) : "").toString());
					put("curLevel", getCurLevel() + 5); // 5 insel mehr freischalten
				}
				
				MenuData.writeConfig();
				
			}
			
			// "notSet" is getLanguage's default, so only a stored language replaces
			// MenuMaster.language.
			if(! getLanguage().equals("notSet"))
				MenuMaster.language = getLanguage();

		} catch (Exception e) {
			// Any failure skips the remaining fields and steps, but json is still set below.
			e.printStackTrace();
		}

		json = true;
	}

	@Override
	public Vector<String> toData() {
		// Appends 18 values after the base class's; getLifes runs checkLifes first, so the timer
		// values written after it are already up to date.
		Vector<String> v = super.toData();
		v.add(String.valueOf(getCoins())); // Coins
		v.add(String.valueOf(lifeFillTime)); // lifeFillTime
		v.add(String.valueOf(getMaxLifes())); // maxLifes
		v.add(String.valueOf(getLifes())); // lifes
		v.add(String.valueOf(optInt("nextLifeAt", 0))); // nextLifeAt
		v.add(String.valueOf(optInt("nextUptimeLifeAt", 0))); // nextUptimeLifeAt
		v.add(String.valueOf(hasWaypointFlat() ? 1 : 0)); // waypointFlat
		v.add(String.valueOf(getCurLevel())); // curLevel
		v.add(String.valueOf(isShowAdMob() ? 1 : 0)); // showAdMob
		v.add(String.valueOf(isTutorialMode() ? 1 : 0)); // tutorialMode
		v.add(String.valueOf(optString("levelFinishState", "")));// level
		v.add(String.valueOf(optInt("boosterUsed", 0)));// boosterUsed
		v.add(String.valueOf(optInt("boosterPayed",0)));// boosterPayed
		v.add(String.valueOf(getLanguage())); // language
		v.add(String.valueOf(isSound() ? 1 : 0)); // sound
		v.add(String.valueOf(isBackgroundMusic() ? 1 : 0)); // music
		v.add(String.valueOf(isAnimation() ? 1 : 0)); // animation
		v.add(String.valueOf(isShowHighlights() ? 1 : 0)); // showHighlights
		return v;
	}
	
	public int getCoins() {
		return optInt("coins", 0);
	}

	// InApp Coins billing
	public boolean buyCoins(int nr) {
		// nr must be 0 to 3; this only starts the native purchase and returns true at once, and
		// the coins arrive later through bougth.
		Nativ.buyInAppBillingProduct(InAppBillingHandler.COIN_IDS[nr],true);
		return true;
	}

	public void bougth(String productId) {
		// Maps the product's position in COIN_IDS to 50, 100, 200 or 500 coins; unknown IDs add
		// nothing.
		if(InAppBillingHandler.COIN_IDS[0].equals(productId))
			setCoins(getCoins()+50);
		else if(InAppBillingHandler.COIN_IDS[1].equals(productId))
			setCoins(getCoins()+100);
		else if(InAppBillingHandler.COIN_IDS[2].equals(productId))
			setCoins(getCoins()+200);
		else if(InAppBillingHandler.COIN_IDS[3].equals(productId))
			setCoins(getCoins()+500);
	}

	private void setCoins(int i) {
		// Skips the write when the balance is unchanged.
		if(getCoins()!=i) {
			try {
				put("coins", i);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			MenuData.writeConfig();
		} 
	}

	public void addCoins(int addCoins) {
		// Zero or negative amounts are ignored.
		if(addCoins>0) { // sollte immer der Fall sein
			setCoins(getCoins()+addCoins);
		}
	}

	public boolean payCoins(int price) {
		// Rejects non-positive prices and short balances without change: with 30 coins, a price of
		// 30 leaves 0 and returns true, while a price of 31 returns false.
		if(price>0) {
			if(getCoins()>=price) {
				setCoins(getCoins()-price);
				return true;
			}
		}
		

		return false;
	}

	private void checkLifes() {
		checkLifes(false);
	}

	/**
	 * b forces a write even when nothing changes here. The timer work runs at most once per
	 * wall-clock second because of curSec, so repeated calls in the same second keep the previous
	 * timeString.
	 */
	private void checkLifes(boolean b) {
		try {
			if (optInt("lifes", 5) < getMaxLifes()) {
				int now = (int) (System.currentTimeMillis() / 1000);
				if(now!=curSec) {
					curSec=now;
					int uptime=Nativ.getUptimeSeconds();// seit system bootstart
					// No timer is running, so the next life is scheduled lifeFillTime ahead on
					// both clocks.
					if (optInt("nextLifeAt", 0) == 0) {
						put("nextLifeAt", now + lifeFillTime);
						put("nextUptimeLifeAt", uptime + lifeFillTime);
						b = true;
					}
					

					
					int timeToNext = optInt("nextLifeAt",0);
					// Uptime is used while it is past the moment the timer started. Example:
					// started at uptime 1000, so nextUptimeLifeAt is 1900; uptime 1500 is used,
					// but after a restart uptime 200 is below 1000 and the wall-clock deadline
					// applies.
					if (uptime > optInt("nextUptimeLifeAt", 0) - lifeFillTime) {// kein reboot zwischendrin nur uptime rechnen
						now = uptime;
						timeToNext = optInt("nextUptimeLifeAt",0);
					}
					// Grants one life per elapsed period. With 1 of 5 lives and the deadline 2000
					// s past, three passes give 4 lives and leave the deadline 700 s ahead. With 2
					// lives, the third pass reaches 5, clears both deadlines and stops.
					while (timeToNext > 0 && timeToNext < now) {
						b = true;
						if (optInt("lifes", 5) < getMaxLifes())
							put("lifes", optInt("lifes", 5) + 1);
						if (optInt("lifes", 5) >= getMaxLifes()) {
							put("nextLifeAt", 0);
							put("nextUptimeLifeAt", 0);
							timeString = null;
							break;
						}
						timeToNext += lifeFillTime;
						// Both stored deadlines advance together, whichever clock was chosen.
						put("nextLifeAt", optInt("nextLifeAt", 0) + lifeFillTime);
						put("nextUptimeLifeAt", optInt("nextUptimeLifeAt", 0) + lifeFillTime);
					}

					// Formats the remaining time as m:ss, e.g. 700 s gives "11:40".
					if (optInt("nextLifeAt", 0) > 0) {
						int sec = timeToNext - now;
						int min = sec / 60;
						sec %= 60;
						timeString = String.valueOf(min) + ":" + ((sec < 10) ? "0" : "") + String.valueOf(sec);
					}
				}
			} else if (optInt("nextLifeAt", 0) != 0) {
				// Lives are full but a deadline is left over, e.g. after addLifes fills them, so
				// the timer is cleared.
				put("nextLifeAt", 0);
				put("nextUptimeLifeAt", 0);
				timeString = null;
				b = true;
			}

			if (b) {
				MenuData.writeConfig();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cached countdown text; null makes getTimeToNextLife show the LifesFull text.
	 */
	private String timeString=null;
	/**
	 * The last wall-clock second checkLifes processed.
	 */
	private int curSec=0;

    public int getLifes() {
    	checkLifes();
		return optInt("lifes",5);
	}

    public void addLifes(int inc) {
    	// Clamps to the maximum: 3 lives plus 4 with a maximum of 5 gives 5. checkLifes(true) then
    	// clears the timer if lives are full and forces a write.
    	if(optInt("lifes",5)<getMaxLifes() && inc>0) {
    		try {
				put("lifes", Math.min(getMaxLifes(), optInt("lifes", 5) + inc));
			} catch (Exception e) {
				e.printStackTrace();
			}
	    	checkLifes(true);
    	}
    }
    
	public int getMaxLifes() {
		return optInt("maxLifes",5);
	}

	public boolean removeLife() {
		// Returns false at zero lives; checkLifes(true) afterwards may schedule the next life and
		// always persists.
		if(optInt("lifes",5)>0) {
			try {
				put("lifes",optInt("lifes",5)-1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
	    	checkLifes(true);
			return true;
		}

		return false;
	}

	public String getTimeToNextLife() {
		checkLifes(); // das muss hier sein falls lifes voll sind
		// A null timeString shows the localized LifesFull text.
		return ( timeString==null) ? MenuMaster.getText("LifesFull") : timeString;
	}

	public int getCurLevel() {
		return optInt("curLevel",1);
	}

	public boolean nextLevel() {
		// Returns false once curLevel is 71 and writes after every successful step.
		if(getCurLevel()<(MAX_LEVEL+1)) {
			try {
				put("curLevel",getCurLevel()+1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			MenuData.writeConfig();
			return true;
		} else
			return false;
	}

	/**
	 * Each booster purchase charges its price and sets the booster's used bit; nothing changes
	 * when payCoins refuses.
	 */
	public boolean buyStapback() {
		if(payCoins(costStepback)) {
			setBoosterUsed(BOOSTER_STEPBACK);
			return true;
		}
		return false;
	}

	public boolean buyWaypoint() {
		if(payCoins(costWaypoint)) {
			setBoosterUsed(BOOSTER_WAYPOINT);
			return true;
		}
		return false;
	}

	public boolean buyHint() {
		if(payCoins(costHint)) {
			setBoosterUsed(BOOSTER_TIPP);
			return true;
		}
		return false;
	}

	public boolean buyBestWaypoint() {
		if(payCoins(costBestWaypoint)) {
			setBoosterUsed(BOOSTER_BESTWAYPOINT);
			return true;
		}
		return false;
	}

	public boolean buyMutation() {
		if(payCoins(costMutation)) {
			setBoosterUsed(BOOSTER_MUTATION);
			return true;
		}
		return false;
	}

	public boolean buyWaypointFlat() {
		// One-time purchase: returns false if already owned or unaffordable.
		if(!hasWaypointFlat())
			if(payCoins(costWaypointFlat)) {
				try {
					put("waypointFlat",true);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				MenuData.writeConfig();
				return true;
			}

		return false;
	}

	public boolean hasWaypointFlat() {
		return optBoolean("waypointFlat",false);
	}

	public boolean buyIncrease() {
		if(payCoins(costIncrease)) {
			try {
				// Each purchase raises the maximum by 5 with no cap; lives stay as they are, so
				// the next checkLifes starts regenerating toward the new maximum.
				put("maxLifes",getMaxLifes()+5);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			MenuData.writeConfig();
			return true;
		}
		
		return false;
	}
	
	public boolean buyRefresh() {
		// getLifes updates regeneration first, so nothing is charged when lives have just filled
		// up; on success lives are filled and the timer is cleared.
		if(getLifes()<getMaxLifes()) {
			if(payCoins(costRefresh)) {
				try {
					put("lifes",getMaxLifes());
					put("nextLifeAt",0);
					put("nextUptimeLifeAt",0);
					timeString=null;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				MenuData.writeConfig();
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Only the five boosters have a cost here, and any other number gives 0; the waypoint flat,
	 * increase and refresh prices have their own getters.
	 */
	public int getCost(int booster) {
		switch (booster) {
		case BOOSTER_STEPBACK:return getCostStepback();
		case BOOSTER_WAYPOINT:return getCostWaypoint();
		case BOOSTER_TIPP:return getCostHint();
		case BOOSTER_BESTWAYPOINT:return getCostBestWaypoint();
		case BOOSTER_MUTATION:return getCostMutation();
		}
		return 0;
	}
	/**
	 * Coin prices, held only in fields and not among the values toData writes.
	 */
	private int costStepback=1;
	private int costWaypoint=10;
	private int costHint=30;
	private int costBestWaypoint=50;
	private int costMutation=100;
	private int costWaypointFlat=200;
	private int costIncrease=200;
	private int costRefresh=100;

	public int getCostStepback() {
		return costStepback;
	}

	public int getCostWaypoint() {
		return costWaypoint;
	}

	public int getCostHint() {
		return costHint;
	}

	public int getCostBestWaypoint() {
		return costBestWaypoint;
	}

	public int getCostMutation() {
		return costMutation;
	}

	public int getCostWaypointFlat() {
		return costWaypointFlat;
	}

	public int getCostIncrease() {
		return costIncrease;
	}
	
	public int getCostRefresh() {
		return costRefresh;
	}
	
	/**
	 * Both flags default to true when absent.
	 */
	public boolean isShowAdMob() {
		return optBoolean("showAdMob", true);
	}
	
	public void setShowAdMob(boolean b) {
		if(isShowAdMob()!=b) {
			try {
				put("showAdMob", b);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			MenuData.writeConfig();
		}
	}
	public boolean isTutorialMode() {
		return optBoolean("tutorialMode", true);
	}

	public void setTutorialMode(boolean b) {
		if (isTutorialMode() != b) {
			try {
				put("tutorialMode", b);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			MenuData.writeConfig();
		}
	}

	public int getLevelFinishState(int level) {
		// levelFinishState holds one digit per level, with level 1 at index 0: for "2301", level 2
		// gives 3 and level 5 gives -1.
		if (level-1 < optString("levelFinishState", "").length())
			return optString("levelFinishState", "").charAt(level - 1) - '0';
		return -1;
	}

	public void setLevelFinishState(int level, int finishState) {
		// Pads with '0' up to the level and replaces its digit: "21" with level 4 and state 3
		// becomes "2103". finishState should be 0 to 9 so each level keeps one character.
		if (finishState != getLevelFinishState(level)) {
			String state = optString("levelFinishState", "");
			while (state.length()<level)
				state = state + "0";
			String head = ((level-1 > 0) ? state.substring(0, level-1) : "");
			String tail = ((level-1+1 < state.length()) ? state.substring(level-1 + 1) : "");
			state = head + finishState + tail;
			try {
				put("levelFinishState", state);
			} catch (Exception e) {
				e.printStackTrace();
			}
			MenuData.writeConfig();
		}
	}
	
	/**
	 * Sets bit boosterNr once, e.g. mask 5 means boosters 0 and 2; a bit that is already set
	 * causes no write.
	 */
	public void setBoosterPayed(int boosterNr) {
		int i = optInt("boosterPayed", 0);
		if ((i & (1 << boosterNr)) == 0) {
			i = i | (1 << boosterNr);
			try {
				put("boosterPayed", i);
			} catch (Exception e) {
				e.printStackTrace();
			}
			MenuData.writeConfig();
		}
	}

	public boolean isBoosterPayed(int boosterNr) {
		int i = optInt("boosterPayed", 0);
		return (i & (1 << boosterNr)) > 0;
	}

	/**
	 * Same bit scheme as boosterPayed, kept under the boosterUsed key.
	 */
	public void setBoosterUsed(int boosterNr) {
		int i = optInt("boosterUsed", 0);
		if ((i & (1 << boosterNr)) == 0) {
			i = i | (1 << boosterNr);
			try {
				put("boosterUsed", i);
			} catch (Exception e) {
				e.printStackTrace();
			}
			MenuData.writeConfig();
		}
	}

	public boolean isBoosterUsed(int boosterNr) {
		int i = optInt("boosterUsed", 0);
		return (i & (1 << boosterNr)) > 0;
	}

	public String getLanguage() {
		// "notSet" marks that no language was chosen; fromData checks for it.
		return optString("language", "notSet");
	}

	public void setLanguage(String language) {
		if (!getLanguage().equals(language)) {
			try {
				put("language", language);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			MenuData.writeConfig();
		}
	}

	@Override
	public boolean isSound() {
		return optBoolean("sound", true);
	}

	public void setSound(boolean b) {
		if (isSound() != b) {
			try {
				put("sound", b);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			MenuData.writeConfig();
			// Keeps the global mute flag the inverse of the setting.
			MultiSound.mute=!b;
		}
	}

	@Override
	public boolean isBackgroundMusic() {
		return optBoolean("music", true);
	}

	public void setBackgroundMusic(boolean b) {
		if (isBackgroundMusic() != b) {
			try {
				put("music", b);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			MenuData.writeConfig();
			// Also starts or stops the playing music right away.
			if (b) {
				MenuMaster.backgroundMusic.start();
			} else {
				MenuMaster.backgroundMusic.stop();
			}
		}
	}

	@Override
	public String getBackgroundMusicName() {
		return "sound/jungle.mp3";
	}

	public boolean isAnimation() {
		return optBoolean("animation", true);
	}

	public void setAnimation(boolean b) {
		if (isAnimation() != b) {
			try {
				put("animation", b);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			MenuData.writeConfig();
		}
	}
	
	public boolean isShowHighlights() {
		return optBoolean("showHighlights", true);
	}

	public void setShowHighlights(boolean b) {
		if (isShowHighlights() != b) {
			try {
				put("showHighlights", b);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			MenuData.writeConfig();
		}
	}
	



	/**
	 * Kept only in this field, not among the values toData writes; setAdvertisingType ignores null
	 * or an equal value.
	 */
	private String advertisingType="000NONE,000AdMob,100AdMobTest";
	public String getAdvertisingType() {
		return advertisingType;
	}
	
	public void setAdvertisingType(String s) {
		if(s!=null && ! advertisingType .equals(s) ) {
			advertisingType=s;
			MenuData.writeConfig();
		}
	}

}
