package de.nornelin.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.sun.net.httpserver.HttpServer;

import de.nornelin.nativ.Nativ;
import de.nornelin.nativ.NativBaseImpl;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's plain-http and https requests go to a server on this machine through the JVM's
 * proxy settings; it answers the server info with {@link #answer}.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	HttpServer server;
	volatile String answer = "";
	/** Answered as image/png to a request for a .png. */
	volatile byte[] image;

	@Before
	public void serveLocally() throws Exception {
		// Port 0 lets the system choose a free port; the proxy properties below take the port it
		// chose.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = answer.getBytes(StandardCharsets.UTF_8);
			// Every other path gets the text of answer, so one server serves both the server info
			// and the image.
			if (exchange.getRequestURI().getPath().endsWith(".png")) {
				exchange.getResponseHeaders().add("Content-Type", "image/png");
				body = image;
			}
			// With an empty answer the length is 0, which HttpServer takes as a chunked body;
			// close() still ends it.
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		for (String scheme : new String[] { "http", "https" }) {
			System.setProperty(scheme + ".proxyHost", "127.0.0.1");
			System.setProperty(scheme + ".proxyPort", String.valueOf(server.getAddress().getPort()));
		}
	}

	@After
	public void stopServing() {
		// Clearing the proxy properties keeps later tests in the same JVM from sending requests to
		// a stopped server.
		for (String scheme : new String[] { "http", "https" }) {
			System.clearProperty(scheme + ".proxyHost");
			System.clearProperty(scheme + ".proxyPort");
		}
		server.stop(0);
	}

	/** The server info as the app's poll takes it: its first poll starts the request, the next one reads the answer. */
	void serverInfo(String text) throws Exception {
		answer = text;
		for (int i = 0; i < 2; i++) {
			MenuMaster.serverInfo.lastUpdate = 0; // the poll is due
			App.tick(1);
			// The poll's request runs on a thread of its own; waiting for the flag to drop lets
			// the next poll read the finished answer.
			while (((NativBaseImpl) Nativ.getNativImpl()).requestingServerInfo)
				Thread.sleep(10);
		}
	}

	@Test
	public void theServerInfoTurnsTheBannerOnAndOff() throws Exception {
		App.start();
		serverInfo("Advertisments:100none\n");
		App.openMap();
		assertEquals(0, AdMobHandler.getSmartBannerHeight());
		serverInfo("Advertisments:100AdMob\n");
		App.back(); // the level map stops and decides anew
		App.settle();
		assertEquals(0, MenuMaster.curPage);
		assertTrue(AdMobHandler.getSmartBannerHeight() > 0);
		assertEquals(Nativ.getScreenHeight() - AdMobHandler.getSmartBannerHeight(), MenuMaster.getScreenSize().height);
	}

	@Test
	public void aTestBannerWeightBesideANoneWeightShowsTheBanner() throws Exception {
		App.start();
		// Each entry is a three-digit weight and a type: here half the weight is on no banner,
		// half on the test banner.
		MenuMaster.advertisingHandler.parseTypes("050none,050AdMobTest");
		boolean shown = false;
		// One draw may choose no banner; if each draw chooses by these weights, 20 draws all miss
		// the banner only about once in a million runs.
		for (int draw = 0; draw < 20 && !shown; draw++) {
			MenuMaster.advertisingHandler.updateBanner();
			shown = AdMobHandler.getSmartBannerHeight() > 0;
		}
		assertTrue(shown);
	}

	@Test
	public void theInterstitialShowsOnTheFirstAndEveryThirdLevelStartAndTheLevelStartsWhenItCloses() throws Exception {
		App.start();
		MenuMaster.advertisingHandler.parseTypes("100AdMob");
		App.openMap(); // loads the interstitial
		for (int start = 1; start <= 4; start++) {
			GeckoBackgroundView.startLevel(1);
			// showInterstitial starts at 1 (App.processStart), so starts 1 and 4 show the ad and
			// stay on the map, page 1, until it closes; the others go straight to the game page,
			// 2.
			boolean ad = start == 1 || start == 4;
			assertEquals("start " + start, ad ? 1 : 2, MenuMaster.curPage);
			App.idle(); // the ad is closed
			assertEquals(2, MenuMaster.curPage);
			assertEquals(1, ((GamePage) MenuMaster.gamePage).getBoard().getLevel());
			App.settle();
			// Each start begins again from the map.
			MenuMaster.setPage(1);
			App.settle();
		}
	}

	/** Saves a cross-promotion with that image and lets the app check for a newer one. */
	static void savedAdv(String image) {
		Nativ.writeText("adv", new Vector<>(Arrays.asList("V:1", "0", "3", "2099-01-01-00-00-00", image,
				"http://shop.example/gecko", "0")));
		Adv.first = 1; // the app has run for more than five seconds
		App.tick(1);
	}

	/** The cross-promotion shown within ms, or null. */
	static Adv shownAdv(long ms) throws Exception {
		for (long until = System.currentTimeMillis() + ms; System.currentTimeMillis() < until;) {
			Thread.sleep(20);
			App.idle();
			for (Object view : MenuMaster.baseJavaView.childs.toArray())
				if (view instanceof Adv)
					return (Adv) view;
		}
		return null;
	}

	@Test
	public void aSavedCrossPromotionShowsAndATouchOpensItsShop() throws Exception {
		App.start();
		savedAdv("logo.png");
		Adv adv = shownAdv(10000); // the fetch has failed and the saved one is shown
		assertNotNull("no cross-promotion shown", adv);
		App.touch(adv.adv, 20, adv.adv.getHeight() - 20);
		assertEquals("http://shop.example/gecko", shadowOf(App.activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void aCrossPromotionImageFromTheWebShows() throws Exception {
		// A real PNG from the app's assets, so the app has an image it can decode.
		image = Files.readAllBytes(Paths.get("src/main/assets/data/pics/field.png"));
		App.start();
		savedAdv("http://img.example/logo.png"); // the server names it "Content-type"
		assertNotNull("no cross-promotion shown", shownAdv(10000));
	}
}
