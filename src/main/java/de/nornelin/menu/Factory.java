/*
 * A static facade that forwards every call to one IFactory instance, giving shared menu code
 * access to per-game pages, dialogs, config, server, board, ads and versions. The implementation
 * is created by reflection from the class name de.nornelin.menu.FactoryImpl when the class is
 * first used. If that fails, the stack trace is printed and impl stays null, so each later call
 * throws NullPointerException.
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

public class Factory {

    /**
     * Set once in the static initializer and never replaced.
     */
    private static IFactory impl;

    static {
        try {
            // Needs a public no-argument constructor and a class that implements IFactory; any
            // failure, including a failed cast, is caught below.
            impl = (IFactory) Class.forName("de.nornelin.menu.FactoryImpl").getConstructor().newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saved-file format numbers for users, config, achievements and records all come from the
     * implementation.
     */
    public static int getUserFileVersion() {
        return impl.getUserFileVersion();
    }

    public static int getConfigFileVersion() {
        return impl.getConfigFileVersion();
    }

    public static int getAchievementFileVersion() {
        return impl.getAchievementFileVersion();
    }

    public static int getRecordFileVersion() {
        return impl.getRecordFileVersion();
    }

    public static int getAsyncConnectType() {
        return impl.getAsyncConnectType();
    }

    public static String getGcmId() {
        return impl.getGcmId();
    }

    public static String getPublicKey() {
        return impl.getPublicKey();
    }

    /**
     * The array order and each page's number are both defined by the implementation.
     */
    public static BackgroundView[] createBackgrounds() {
        return impl.createBackgrounds();
    }

    /**
     * The dialog id is passed straight through; the implementation decides what it builds from it.
     */
    public static IDialog createModalDialog(int dialog) {
        return impl.createModalDialog(dialog);
    }

    public static String getAsyncGameName() {
        return impl.getAsyncGameName();
    }

    public static String getBoardName() {
        return impl.getBoardName();
    }

    public static String getChannelName() {
        return impl.getChannelName();
    }

    public static Server createServer() {
        return impl.createServer();
    }

    public static MAchievement createMAchievement() {
        return impl.createMAchievement();
    }

    public static MRecord createMRecord() {
        return impl.createMRecord();
    }

    public static MUser createMuser() {
        return impl.createMuser();
    }

    public static MUserAchievementProgress createMUserAchievementProgress() {
        return impl.createMUserAchievementProgress();
    }

    public static MUserRecord createMUserRecord() {
        return impl.createMUserRecord();
    }

    public static MConfig getMConfig() {
        return impl.getMConfig();
    }

    public static MSpiel createMSpiel() {
        return impl.createMSpiel();
    }

    /**
     * modus is handed on unchanged; the implementation decides whether to use it.
     */
    public static BaseBoard createBoard(int modus) {
        return impl.createBoard(modus);
    }

    public static SpielInformer createInformer(int modus) {
        return impl.createInformer(modus);
    }

    /**
     * May return null, depending on the implementation.
     */
    public static ServerThread createPlayer(int type, MUser user) {
        return impl.createPlayer(type, user);
    }

    public static boolean getMusicState() {
        return impl.getMusicState();
    }

    public static ISplashScreen getSplashScreen() {
        return impl.getSplashScreen();
    }

    public static IInAppBillingHandler createInAppBillingHandler() {
        return impl.createInAppBillingHandler();
    }

    public static String getAdMobBannerUnitId() {
        return impl.getAdMobBannerUnitId();
    }

    public static String getAdMobInterstitialUnitId() {
        return impl.getAdMobInterstitialUnitId();
    }

    public static String getAdvertisingType() {
        return impl.getAdvertisingType();
    }

    public static boolean adMobAtTop() {
        return impl.adMobAtTop();
    }

    public static int getAdMobBorderWidth() {
        return impl.getAdMobBorderWidth();
    }

    public static AdvertisingHandler getAdvertisingHandler() {
        return impl.getAdvertisingHandler();
    }

    public static String getServerInfoID() {
        return impl.getServerInfoID();
    }

    public static double getResizeScale() {
        return impl.getResizeScale();
    }

    public static String getLogTag() {
        return impl.getLogTag();
    }

    public static int getLogLevel() {
        return impl.getLogLevel();
    }

    public static BSWWeb getBSWWeb() {
        return impl.getBSWWeb();
    }

    public static boolean usesCrashLytics() {
        return impl.usesCrashLytics();
    }

    /**
     * Lets the implementation choose the concrete base view class for a given frame.
     */
    public static JavaView createBaseJavaView(Rectangle r) {
        return impl.createBaseJavaView(r);
    }
    public static String[] getSupportedLanguages() {
        return impl.getSupportedLanguages();
    }
}
