/*
 * Shows the scrolling level map: seven stacked island views, each holding ten level buttons.
 * Bridges join the islands, and a lock overlay covers each bridge from the current level's island
 * upward. Scrolling comes from drags, from a fling speed measured on touch-up that then decays,
 * and from an eased animation toward a level. All of these pass through setScrollPos, which clamps
 * the offset and calls layout, and layout rebuilds every position from yOff and the screen scale.
 * Starting a level may first show an interstitial ad, after which interstitialClosed starts the
 * stored level.
 */
package de.nornelin.menu;

import de.nornelin.gen.ActionReceiver;
import de.nornelin.gen.Dimension;
import de.nornelin.gen.GeneralMotionEvent;
import de.nornelin.gen.ImageButton;
import de.nornelin.gen.ImageView;
import de.nornelin.gen.JvPoint;
import de.nornelin.gen.MultiSound;
import de.nornelin.nativ.Nativ;

import java.util.ArrayList;

public class GeckoBackgroundView extends BackgroundView implements ActionReceiver, IAdMobInterstitialListener
{
	public static MultiSound zwitscherSounds = new MultiSound(new String[] { "sound/zwitscher1.mp3",
		"sound/zwitscher2.mp3",
		"sound/zwitscher3.mp3",
		"sound/zwitscher4.mp3" });

	/**
	 * Level kept while an interstitial shows, so that interstitialClosed can start it.
	 */
	static int levelToStart = -1;
	/**
	 * Starts at 1 so the first loaded ad shows at once; after that it resets to 3.
	 */
	static int showInterstitial = 1; // Interstitial Ad is shown every 3 levels
	String oldTime;

	Dimension screenSize = new Dimension();
	float screenDiagonal = -1;
	/**
	 * Button centres in island-local design coordinates. Buttons are numbered in creation order,
	 * so island i holds levels 10*i+1 to 10*i+10.
	 */
	JvPoint[] levelPos = new JvPoint[] { new JvPoint(207, 581), new JvPoint(314, 476),
		new JvPoint(452, 462),
		new JvPoint(584, 474), new JvPoint(722, 497),
		new JvPoint(837, 401),
		new JvPoint(736, 263), new JvPoint(598, 254),
		new JvPoint(472, 258),
		new JvPoint(328, 225) };
	/**
	 * -1000 means start() has no finished level to process.
	 */
	int levelFinished = -1000;
	double islandScale = 1;
	int scrollDiff = 0;
	int yOff = 0;	
	/**
	 * floatYOff is yOff as a fraction of maxOff, so a relayout at a new screen size restores the
	 * same relative position.
	 */
	float maxOff = 0;
	float floatYOff = 0;
	int lastDownY = -1;
	int targetYOff = 0;
	int startYOff = 0;
	int scrollStep = 0;
	/**
	 * -1 means layout has not yet auto-scrolled to the current level. scrollStep counts animation
	 * frames and starts negative to give a delay.
	 */
	int scrollSteps = -1;
	boolean interstitialRequested = false;
	GeckoConfig config = (GeckoConfig) Factory.getMConfig();
	ArrayList<LevelButton> levelButtons;
	GeckoLevelView[] islands;
	ImageView[] bridges;
	ImageView[] bridges_lock;
	ImageButton butSettings;
	ImageButton butInfo;
	Info info;
	
	
	public GeckoBackgroundView(String name, int page)
	{
		super(name, page);	
		int curLevel = config.getCurLevel();		
		levelButtons = new ArrayList<LevelButton>();
		islands = new GeckoLevelView[7];
		bridges = new ImageView[islands.length-1];
		bridges_lock = new ImageView[islands.length-1];
		for (int i = 0; i < islands.length; i++)
		{
			islands[i] = new GeckoLevelView(this, i);
			addView(islands[i]);
			if (i < bridges.length)
			{
				bridges[i] = new ImageView("bridge.png");
				addView(bridges[i]);
				bridges[i].setZ(1);
				// The current level's island is (curLevel-1)/10, so level 15 gives 1 and bridges 1
				// to 5 get locks.
				if ((config.getCurLevel() - 1) / 10 <= i)
				{
					bridges_lock[i] = new ImageView("bridge_locked.png");
					addView(bridges_lock[i]);
					bridges_lock[i].setZ(2);
				}
			}				
			for (int j = 0; j < levelPos.length; j++)
			{				
				LevelButton lb = new LevelButton(levelButtons.size() + 1, curLevel, this);				
				islands[i].addView(lb);
				lb.setCenter(levelPos[j]);
				levelButtons.add(lb);
			}
		}
		butSettings = new ImageButton("button_settings.png", 30000, this);
		butInfo = new ImageButton("button_info.png", 30001, this);
		addView(butSettings);
		addView(butInfo);
		info = new Info(this, Info.TYPE_MAIN);
		addView(info);
		info.setZ(10);					
	}

	public void updateButtons()
	{
		info.update();
	}

	public void layout()
	{
		super.layout();
		screenSize = MenuMaster.getScreenSize();
		if (screenDiagonal < 0)
		{
			screenDiagonal =  (float) Math.sqrt(screenSize.width * screenSize.width + screenSize.height * screenSize.height) / Nativ.getDensity();
		}
		// Fits a 1024x768 design space; for example, 2048x1152 gives min(2, 1.5) = 1.5.
		islandScale = Math.min(screenSize.getWidth() / 1024d, screenSize.getHeight() / 768d);
		for (int i = 0; i < islands.length; i++)
		{
			// Island i sits 820 scaled pixels above island i-1, with island 0 centred 384 scaled
			// pixels above the bottom edge. Adding yOff moves everything down.
			JvPoint c = new JvPoint(screenSize.width / 2, (int) (screenSize.height - 384 * islandScale - i * 820 * islandScale + yOff) );

			islands[i].setCenter(c);
			islands[i].setRotateScale(islandScale, islandScale, 0);
			if (i < bridges.length)
			{
				bridges[i].setCenter((int) (c.x - 200 * islandScale), (int) (c.y - 384 * islandScale));
				bridges[i].setRotateScale(islandScale, islandScale, 0);		
				// Locks that still apply are positioned; a lock the current level has passed is
				// detached.
				if ((config.getCurLevel() - 1) / 10 <= i)
				{
					bridges_lock[i].setCenter((int) (c.x - 201 * islandScale), (int) (c.y - 474 * islandScale));
					bridges_lock[i].setRotateScale(islandScale, islandScale, 0);	
				}
				else if (bridges_lock[i] != null)
					bridges_lock[i].removeView(null);
			}
		}		

		// Button scale is clamped to the range 1 to 2.
		double bScale = Math.max(1, Math.min(2, 0.44 * Nativ.getDensity() / 58 / islandScale) );
		for (LevelButton lb : levelButtons)
		{	
			lb.setRotateScale(bScale, bScale, 0);
		}

		double iScale = Math.min(islandScale  * 1.8, 1.561 * Nativ.getDensity() / info.getWidth());
		// Limits the info panel to half the screen width.
		if (info.getWidth() * iScale > screenSize.width / 2)
		{
			iScale = screenSize.width / 2 / info.getWidth();
		}

		info.setCenter((int) (getWidth() - (10 + info.getWidth() / 2) * iScale),
			(int) ( (10 + info.getHeight() / 2) * iScale));
		info.setRotateScale(iScale, iScale, 0);

		// Scroll range is the column height minus the screen height. When the column fits, the
		// value is negative and halved, and setScrollPos then clamps every offset to it.
		maxOff = (float) (820 * islandScale * islands.length - screenSize.height);
		if (maxOff < 0)
			maxOff /= 2;
		// Reapplies the stored fraction after a size change. The 2-pixel tolerance absorbs
		// rounding and stops layout and setScrollPos from calling each other again.
		int off = (int) (maxOff * floatYOff);
		if (Math.abs(off - yOff) > 2)
		{
			setScrollPos(off);			
		}
		// On the first layout, starts the animation to the current level, with scrollStep set to 0
		// to skip the delay.
		if (scrollSteps == -1)
		{
			scrollToLevel(config.getCurLevel());
			scrollStep = 0;
		}
		double butScale = (butSettings.getWidth() / 132.0) * Nativ.getDensity() / butSettings.getWidth();
		if (butSettings.getWidth() * butScale > 150 * islandScale)
		{
			butScale = 150 * islandScale / butSettings.getWidth();
		}
		butSettings.setRotateScale(butScale, butScale, 0);
		butInfo.setRotateScale(butScale, butScale, 0);
		
		int d = (int) (0.03787878787878788 * Nativ.getDensity() + butSettings.getWidth() / 2 * butScale);
		butSettings.setCenter(d, getHeight() - d);
		butInfo.setCenter(getWidth() - d, getHeight() - d);
	}

	public void levelFinished(int level)
	{
		int curLevel = config.getCurLevel();
		// Finishing the current level advances progress and records the new level. Replaying an
		// earlier level records it and scrolls to the next one.
		if (level == curLevel)
		{
			if (config.nextLevel())
			{
				int newLevel = config.getCurLevel();
				levelFinished = newLevel;
			}
		}
		else
		{
			levelFinished = level;				
			if (level + 1 < levelButtons.size())
				scrollToLevel(level + 1);
		}
	}

	public void motionEvent(GeneralMotionEvent event)
	{
		switch (event.lastAction)
		{
		case GeneralMotionEvent.ACTION_DOWN: // down
			lastDownY = event.lastScreenY;
			scrollDiff = 0;
			break;
		case GeneralMotionEvent.ACTION_UP: // up: derive fling speed from the last 300 ms of touch history
			GeneralMotionEvent.GenTouches gt = event.getTouches(event.lastId);
			int i = gt.coords.size();
			if (i > 2)
			{
				long now = event.lastTimeStamp;

				int endY = event.lastScreenY;
				int startY = endY;
				long startTime = now;
				// Walks back while samples are under 300 ms old and stops before index 0, so
				// startY ends up as the oldest recent sample.
				while (--i > 0 && now - gt.timestamp.get(i) < 300)
				{
					startY = gt.screenCoords.get(i).y;
					startTime = gt.timestamp.get(i);
				}
				// Speed in pixels per 1/60 s: 150 px upward in 250 ms gives 150/250*60 = 36.
				scrollDiff = (int) ((double) (startY - endY) / (now - startTime) * 60);
			}			
			break;
		case GeneralMotionEvent.ACTION_MOVE: // drag
			// Moves the map by the finger's movement since the last event.
			targetYOff = yOff + event.lastScreenY - lastDownY;
			setScrollPos(targetYOff);			
			lastDownY = event.lastScreenY;
			break;
		}		
	}

	public void setScrollPos(int off)
	{
		// Clamps the offset to 0..maxOff and relayouts only when it really changes.
		if (off < 0)
			off = 0;
		if (off > maxOff)
			off = (int) maxOff;
		if (off != yOff)
		{
			yOff = off;
			floatYOff = yOff / maxOff;
			layout();
		}		
	}

	public void scrollToLevel(int level)
	{		
		if (maxOff > 0 && level > 0 && level <= levelButtons.size())
		{
			LevelButton lb = levelButtons.get(level - 1);
			GeckoLevelView p = (GeckoLevelView) lb.parentView;
			startYOff = yOff;
			// Turns the button's island-local y into a map offset using the 820 island spacing and
			// a 420 margin, all in design units times islandScale.
			targetYOff =  (int) ( (p.nr * 820 + p.getHeight() - lb.getCenter().y - (400 + 20)) * islandScale);
			scrollStep = -20;
			// At least 10 frames, or one frame per 50 pixels; for example, 1200 px gives 24
			// frames.
			scrollSteps = Math.max(10, Math.abs((startYOff - targetYOff) / 50));
		}
	}


	public void rundo()
	{		
		super.rundo();		
		// Negative steps only wait. Steps 1 to scrollSteps then follow the curve and end exactly
		// at targetYOff.
		if (scrollStep <= scrollSteps)
		{
			if (scrollStep++ >= 0)
			{
				double t = easeInOut(scrollStep, 0, 1, scrollSteps);				
				setScrollPos(startYOff - (int) (t * (startYOff - targetYOff)));
			}			
		}
		if (scrollDiff > 1 || scrollDiff < -1)
		{
			// Speed is cut by 20% each frame, with int truncation (36, 28, 22, ...), until it is
			// within ±1.
			scrollDiff *= 0.8;
			setScrollPos(yOff - scrollDiff);
		}
		updateButtons();
		// Requests an interstitial once per instance, as soon as advertising is enabled.
		if (interstitialRequested == false)
		{			
			if (MenuMaster.advertisingHandler != null && MenuMaster.advertisingHandler.isEnabled())
			{
				AdMobHandler.createAndLoadInterstitial(this);
				interstitialRequested = true;
			}
		}
		IDialog dia = MenuMaster.modalDialog;
		// Same life-timer repaint as in GamePage.
		if (dia != null && (dia.getId() == 5 || dia.getId() == 7))
		{
			GeckoConfig config = (GeckoConfig) Factory.getMConfig();
			String next = config.getTimeToNextLife();
			if (next.equals(oldTime) == false)
			{
				((DialogView)dia).repaint();
				oldTime = next;
			}
		}
	}

	/**
	 * Computes b + c*(3x - 3x² + x³) with x = t/d, which equals 1-(1-x)³. It moves fast at first
	 * and slows at the end; x = 0.5 gives 0.875.
	 */
	public double easeInOut(double t, double b,  double c, double d)
	{
		double d1 = t / d;
		double ts = d1 * d1;
		double tc = ts * d1;

		return b + c * ((-3 * ts) + tc + (3 * d1));
	}


	public void start(int formerPage)
	{
		super.start(formerPage);
		updateButtons();
		int curLevel = config.getCurLevel();
		// Refreshes the buttons for levels levelFinished-1 and levelFinished (list indices minus
		// one each), then clears the marker.
		if (levelFinished > -1000)
		{
			if (levelFinished - 2 >= 0)
			{
				LevelButton lb = levelButtons.get(levelFinished - 2);			
				lb.setCurrentLevel(curLevel);
			}

			if (levelFinished - 1 < levelButtons.size())
			{
				LevelButton lb = levelButtons.get(levelFinished - 1);			
				lb.setCurrentLevel(curLevel);
			}
			levelFinished = -1000;
		}
		updateBanner();
	}

	public void stop()
	{
		super.stop();
		updateButtons();
		updateBanner();
	}

	public void updateBanner()
	{
		// The banner is refreshed only when the config enables ads.
		if (config.isShowAdMob())
			MenuMaster.advertisingHandler.updateBanner();
	}
	
	public void action(int action)
	{		
		switch (action)
		{
		// 30000 and 30001 are the IDs the constructor gives the settings and info buttons.
		case 30000:
			SettingsView.openDialog();
			break;
		case 30001:
			MenuMaster.setPage(3);
			break;
		case Info.ACTION_LIFE:
			MenuMaster.addModalDialog(7);
			break;
		case Info.ACTION_COIN:
			InAppBillingHandler.requestGeckoCoinDialog(8);
			break;
		case Info.ACTION_WAYP:
			MenuMaster.addModalDialog(9);
			break;
		}
	}
	
	public static void startLevel(int level)
	{
		levelToStart = level;
		// With an ad loaded, the ad shows on every third call, the first included. If it shows,
		// the level starts later from interstitialClosed.
		if (AdMobHandler.isInterstitialLoaded())
		{
			if (--showInterstitial <= 0)
			{
				showInterstitial = 3;
				if (AdMobHandler.showInterstitial())
					return;
			}
		}

		((GamePage)MenuMaster.gamePage).getBoard().setLevel(level);
		MenuMaster.setPage(FactoryImpl.GAMEPAGE);
	}

	public void draw(Object gr)
	{
		Nativ.setColor(gr, 0x5784);
		Nativ.fillRect(gr, 0, 0, getWidth(), getHeight());
		super.draw(gr);
	}

	public void interstitialOpened()
	{	
	}

	public void interstitialClosed()
	{
		// From page 0, the page stack is reset to hold only page 0, with curPage set to 1, before
		// switching to the game page.
		if (MenuMaster.curPage == 0)
		{
			MenuMaster.pageStack.removeAllElements();
			MenuMaster.curPage = 1;
			MenuMaster.pageStack.addElement(0);
			MenuMaster.blockSetPage = 0;
		}
		((GamePage)MenuMaster.gamePage).getBoard().setLevel(levelToStart);
		MenuMaster.setPage(FactoryImpl.GAMEPAGE);
	}

	public void back()
	{		
		// Closes the settings dialog if it is open; otherwise performs normal back navigation.
		if (SettingsView.closeDialog() == false)
			 MenuMaster.back();
	}
}
