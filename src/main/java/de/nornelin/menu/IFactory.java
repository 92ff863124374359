/*
 * Declares what a game supplies to the shared menu, server and board code. This covers fixed
 * settings such as log level and tag, channel name, supported languages, data file versions, and
 * ad and key identifiers. It also covers the objects for users, games, records, achievements,
 * dialogs, backgrounds, boards, server players, the config and the billing handler.
 */
package de.nornelin.menu;

import de.nornelin.game.BaseBoard;
import de.nornelin.gen.JavaView;
import de.nornelin.gen.Rectangle;
import de.nornelin.nativ.ISplashScreen;
import de.nornelin.server.BSWWeb;
import de.nornelin.server.Server;
import de.nornelin.server.ServerThread;
import de.nornelin.server.SpielInformer;

/**
 * Creates various objects
 */
public interface IFactory {
	boolean adMobAtTop();
	int getLogLevel();
	String getChannelName();
	int getAsyncConnectType();
	double getResizeScale();
	boolean usesCrashLytics();
	String[] getSupportedLanguages();
	String getLogTag();
	int getConfigFileVersion();
	int getRecordFileVersion();
	int getUserFileVersion();
	int getAchievementFileVersion();
	ISplashScreen getSplashScreen();
	String getGcmId();
	String getAdMobBannerUnitId();
	int getAdMobBorderWidth();
	String getAdMobInterstitialUnitId();
	MUser createMuser();
	MSpiel createMSpiel();
	IDialog createModalDialog(int type);
	BackgroundView[] createBackgrounds();
	MRecord createMRecord();
	MConfig getMConfig();
	boolean getMusicState();
	MUserRecord createMUserRecord();
	MAchievement createMAchievement();
	MUserAchievementProgress createMUserAchievementProgress();
	String getBoardName();
	ServerThread createPlayer(int player, MUser user);
	SpielInformer createInformer(int modus);
	String getAsyncGameName();
	BSWWeb getBSWWeb();
	String getServerInfoID();
	IInAppBillingHandler createInAppBillingHandler();
	Server createServer();
	String getPublicKey();
	BaseBoard createBoard(int modus);
	String getAdvertisingType();
	AdvertisingHandler getAdvertisingHandler();
	JavaView createBaseJavaView(Rectangle r);
}
