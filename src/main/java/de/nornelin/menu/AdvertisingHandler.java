/*
 * Chooses between no banner and a banner ad by weighted random draw. The weights come from an
 * "Advertisments:" line in server info, which parseTypes reads. They are stored with a check time
 * in the local "advert" file, which readConfig reads back at construction. Ads count as enabled
 * while the "none" weight is below the total. A positive test weight selects fixed test unit ids
 * instead of the Factory ones.
 */
package de.nornelin.menu;

import de.nornelin.nativ.Nativ;

import java.util.Vector;

public class AdvertisingHandler implements ServerInfoListener {
	int all = 0, typeNone = 0, typeAdMob = 0,typeAdMobTest=0;
	boolean interstitialInitialized=false;
	long checkAdvertismentTypesAt=System.currentTimeMillis()+30000;

	public AdvertisingHandler() {
		MenuMaster.serverInfo.addServerInfoListener(this);
		readConfig();
	}
	
	/**
	 * Entries are comma-separated, a three-digit weight followed by a type name;
	 * "070none,030AdMob" gives none 70, AdMob 30, total 100. Entries of three characters or fewer
	 * and unknown names are skipped, and an unparsable weight counts as 0. Null changes nothing,
	 * while "" sets every weight to zero.
	 */
	public void parseTypes(String types) {
		if (types!=null) {
			all=0;typeNone=0;typeAdMob=0;typeAdMobTest=0;
			String [] ts=types.split(",");
			for (String type:ts) {
				if (type.length()>3) {
					int val=0;
					try {
						val=Integer.parseInt(type.substring(0, 3));					
					} catch (Exception e) {
						Nativ.e("",e);
					}
					type=type.substring(3);
					if (type.equalsIgnoreCase("none")) {
						typeNone=val;
					} else if (type.equalsIgnoreCase("AdMob")) {
						typeAdMob=val;
					} else if (type.equalsIgnoreCase("AdMobTest")) {
						typeAdMobTest=val;
					}				
				}				
			}
			// A positive test weight zeroes the live weight, so the two never add up.
			if (typeAdMobTest>0 && typeAdMob>0) typeAdMob=0;
			all = typeNone + typeAdMob + typeAdMobTest;
			writeConfig();
		}
	}

	protected void writeConfig() {
		Vector<String> data=new Vector<>();
		data.add(String.valueOf(checkAdvertismentTypesAt/1000));
		data.add(String.valueOf(all));
		data.add(String.valueOf(typeNone));
		data.add(String.valueOf(typeAdMob));
		data.add(String.valueOf(typeAdMobTest));
		Nativ.writeText("advert", data);
	}

	protected void readConfig() {
		// Keeps the old weights so that a change destroys any existing banner before updateBanner
		// draws again.
		int oldAdMob=typeAdMob, oldAdMobTest=typeAdMobTest;
		Vector<String> data=Nativ.readFile("advert");
		if (data!=null && !data.isEmpty()) {
			for (int i=0;i<data.size();i++) {
				switch (i) {
				case 0:
					// The file holds seconds; multiplying by 1000L gives milliseconds without int
					// overflow.
					checkAdvertismentTypesAt=Nativ.toInt(data.get(i))*1000L;
					break;
				case 1:
					all=Nativ.toInt(data.get(i));
					break;
				case 2:
					typeNone=Nativ.toInt(data.get(i));
					break;
				case 3:
					typeAdMob=Nativ.toInt(data.get(i));
					break;
				case 4:
					typeAdMobTest=Nativ.toInt(data.get(i));
					break;
				default:
					break;
				}
			}
		} else {
			writeConfig();
		}
		if (oldAdMob!=typeAdMob || oldAdMobTest!=typeAdMobTest) {
			if (AdMobHandler.adMob!=null) {
				AdMobHandler.destroySmartBanner();
			}
		}
		updateBanner();
	}

	public void updateBanner() {
		// show falls in [0, all); with none 70 and AdMob 30, a draw of 0 to 69 removes the banner
		// and 70 to 99 adds it.
		int show = (int) (all * Math.random());
		int cur=0;
		if (typeNone > 0 && show < (cur+=typeNone)) {
			AdMobHandler.removeSmartBanner();
		} else if (typeAdMob>0 && show < (cur+=typeAdMob)) {
			AdMobHandler.addSmartBanner();
		} else if (typeAdMobTest > 0 && show < (cur+=typeAdMobTest)) {
			AdMobHandler.addSmartBanner();
		} else if (show < typeAdMobTest + (cur += typeAdMobTest)) {
		} else {
		}
	}

	public void removeBanner() {
		AdMobHandler.removeSmartBanner();
	}

	public boolean isEnabled() {
		// False when every weight is zero, since 0 < 0 fails.
		return typeNone<all;
	}

	protected String getUpdateUrl() {
		return null;
	}

	public String getAdMobBannerUnitId() {
		return typeAdMobTest>0?(Nativ.getSystem().equals("iOS")?"ca-app-pub-3940256099942544/2934735716":"ca-app-pub-3940256099942544/6300978111"):Factory.getAdMobBannerUnitId();
	}

	public String getAdMobInterstitialUnitId() {
		return typeAdMobTest>0?(Nativ.getSystem().equals("iOS")?"ca-app-pub-3940256099942544/4411468910":"ca-app-pub-3940256099942544/1033173712"):Factory.getAdMobInterstitialUnitId();
	}		

	@Override
	public void serverInfoUpdated() {
		// A bare "Advertisments:" line resets all weights through parseTypes("").
		if (MenuMaster.serverInfo.hasValidInfo()) {
			String [] lines=MenuMaster.serverInfo.getServerInfo().split("\n");
			for (String line : lines) {
				if (line.startsWith("Advertisments:")) {
					if (line.length()>14) {
						parseTypes(line.substring(14));
					} else {
						parseTypes("");						
					}
				}
			}
		}
	}
}
