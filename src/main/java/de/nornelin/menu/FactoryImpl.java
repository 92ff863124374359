/*
 * The IFactory for the Gecko game, loaded by name through Factory. It supplies the four menu
 * pages, a DialogView for modal dialogs, a single GeckoConfig, the GeckoServer and GeckoBoard, and
 * fixed values for versions, languages, ads and logging. Several user, achievement and player
 * factories return null.
 */
package de.nornelin.menu;

import de.daltatra.genericbase.BswParams;
import de.nornelin.game.BaseBoard;
import de.nornelin.game.GeckoBoard;
import de.nornelin.gen.JavaView;
import de.nornelin.gen.Rectangle;
import de.nornelin.nativ.ISplashScreen;
import de.nornelin.nativ.Nativ;
import de.nornelin.server.BSWWeb;
import de.nornelin.server.GeckoServer;
import de.nornelin.server.Server;
import de.nornelin.server.ServerThread;
import de.nornelin.server.SpielInformer;

public class FactoryImpl implements IFactory
{
    /**
     * Page number of the game page; each page's number equals its index in createBackgrounds (0 to
     * 3).
     */
    public static int GAMEPAGE = 2;
    /**
     * One config per factory instance, returned by every getMConfig call; getMusicState relies on
     * it being a GeckoConfig.
     */
    private MConfig config=new GeckoConfig();
    
    public FactoryImpl()
    {
        
    }
    
    @Override
    public int getUserFileVersion()
    {
        return 0;
    }

    /**
     * Supported language codes: German and English.
     */
    @Override
    public String[] getSupportedLanguages()
    {
        return new String[]{"de", "en"};
    }
    
    /**
     * The config file format is at version 1, while the user, achievement and record files stay at
     * 0.
     */
    @Override
    public int getConfigFileVersion()
    {
        return 1;
    }

    @Override
    public int getAchievementFileVersion()
    {
        return 0;
    }
    
    @Override
    public int getRecordFileVersion()
    {
        return 0;
    }
    
    @Override
    public int getAsyncConnectType()
    {
        return 0;
    }
    
    @Override
    public BackgroundView[] createBackgrounds()
    {
        // Builds new page views on every call, so callers should call it once and keep the array.
        return new BackgroundView[]{
                new StartBackgroundView("Start", 0),
                new GeckoBackgroundView("Level", 1),
                new GamePage("Game", GAMEPAGE),
                new InfoBackgroundView("Info", 3),};
    }
    
    @Override
    public IDialog createModalDialog(int id)
    {
        // Each call makes a new DialogView with an empty rectangle; only the id tells dialogs
        // apart.
        IDialog d=new DialogView(new Rectangle());
        d.setId(id);
        return d;
    }

    @Override
    public boolean getMusicState()
    {
        return ((GeckoConfig)getMConfig()).isBackgroundMusic();
    }

    @Override
    public String getAsyncGameName()
    {
        return "Gecko";
    }

    @Override
    public String getBoardName()
    {
        return "GeckoBoard";
    }

    /**
     * No channel name is provided.
     */
    @Override
    public String getChannelName()
    {
        return null;
    }

    @Override
    public Server createServer()
    {
        return new GeckoServer();
    }

    /**
     * No user, achievement or achievement progress objects are created here.
     */
    @Override
    public MUser createMuser()
    {
        return null;
    }

    @Override
    public MAchievement createMAchievement()
    {
        return null;
    }

    @Override
    public MUserAchievementProgress createMUserAchievementProgress()
    {
        return null;
    }

    @Override
    public MUserRecord createMUserRecord()
    {
        return new MUserRecord();
    }

    @Override
    public MRecord createMRecord()
    {
        return new MRecord();
    }

    @Override
    public MConfig getMConfig()
    {
        return config;
    }

    @Override
    public MSpiel createMSpiel()
    {
        return new MSpiel();
    }

    @Override
    public BaseBoard createBoard(int modus)
    {
        // modus is ignored; the board always uses a 1024x768 frame.
        return new GeckoBoard(new Rectangle(1024, 768));
    }

    @Override
    public SpielInformer createInformer(int modus)
    {
        return new SpielInformer();
    }

    /**
     * No player threads are created, for any id.
     */
    @Override
    public ServerThread createPlayer(int id, MUser muser)
    {
        return null;
    }

    @Override
    public ISplashScreen getSplashScreen()
    {
        return new SplashScreen();
    }

    @Override
    public IInAppBillingHandler createInAppBillingHandler()
    {
        return new InAppBillingHandler();
    }

    @Override
    public String getAdMobBannerUnitId()
    {
        return "YOUR_ADMOB_BANNER_UNIT_ID";
    }
    
    @Override
    public String getAdMobInterstitialUnitId()
    {
        return "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
    }
    
    public String getRevMobAdMediaId()
    {
    	return null;
    }
    
    @Override
    public boolean adMobAtTop()
    {
        return false;
    }
    
    @Override
    public int getAdMobBorderWidth()
    {
        // The border is 0 on iOS and 20 on all other systems.
        return Nativ.getSystem().equals("iOS")?0:20;
    }

    @Override
    public AdvertisingHandler getAdvertisingHandler()
    {
        return new AdvertisingHandler();
    }

    @Override
    public String getServerInfoID()
    {
        return "de.daltatra.gecko";
    }

    @Override
    public double getResizeScale() {
        return 1;
    }

    @Override
    public String getLogTag()
    {
        // Log tag and public key both come from BswParams.
        return BswParams.PROJECT_NAME;
    }

    @Override
    public int getLogLevel()
    {
        return Nativ.LOG_LEVEL_DEBUG;
    }

    @Override
    public BSWWeb getBSWWeb()
    {
        // Each call builds a new BSWWeb with a null argument.
        return new BSWWeb(null);
    }

    @Override
    public String getPublicKey()
    {
        return BswParams.GOOGLE_PUBLIC_KEY;
    }

    @Override
    public String getGcmId()
    {
        return BswParams.GOOGLE_GCM_ID;
    }

    @Override
    public String getAdvertisingType()
    {
    	return null;
    }
    
    @Override
    public boolean usesCrashLytics()
    {
        return true;
    }
    
    /**
     * A plain JavaView with no subclass behaviour.
     */
    @Override
    public JavaView createBaseJavaView(Rectangle r)
    {
        return new JavaView(r);
    }
}
