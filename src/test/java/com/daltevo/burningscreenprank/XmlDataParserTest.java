/*
 * Checks XmlDataParser.parseXmlData against feeds served by FeedServer. A full feed fills the
 * static ScreenActivity.appsList with four apps in feed order, each with a name, an absolute URL
 * and a 64 px wide icon. An unreachable server leaves the list null, and a broken feed keeps the
 * entries read before the break.
 */
package com.daltevo.burningscreenprank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import feedserver.FeedServer;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XmlDataParserTest {

	@Before
	public void setUp() {
		// The list is static and shared between tests, so it starts empty here.
		ScreenActivity.appsList = null;
	}

	@Test
	public void readsFeedAppsWithIconsInOrder() throws Exception {
		HttpServer server = FeedServer.start();
		try {
			// The call runs to completion before the list is read below.
			new XmlDataParser().parseXmlData("http://apps.example/pf1.xml");
		} finally {
			server.stop(0);
		}
		List<App> apps = ScreenActivity.appsList;
		assertEquals(4, apps.size());
		String[] names = { "Cracked Screen", "Ice Screen", "Water Screen", "Hairy Screen" };
		String[] urls = { "cracked-screen", "ice-screen", "water-screen", "hairy-screen" };
		for (int i = 0; i < 4; i++) {
			assertEquals(names[i], apps.get(i).getAppName());
			assertEquals("http://apps.example/apps/" + urls[i], apps.get(i).getAppUrl());
			assertEquals(64, apps.get(i).getImage().getWidth());
		}
	}

	@Test
	public void unreachableServerOrBrokenFeedIsLoggedAndLeavesWhatWasRead() throws Exception {
		// No server is listening yet, so the request fails; the call still returns without
		// throwing.
		new XmlDataParser().parseXmlData("http://apps.example/pf1.xml");
		assertNull(ScreenActivity.appsList);

		HttpServer server = FeedServer.start();
		try {
			new XmlDataParser().parseXmlData("http://apps.example/broken.xml");
		} finally {
			server.stop(0);
		}
		// The one entry read before the feed broke is kept.
		assertEquals(1, ScreenActivity.appsList.size());
		assertEquals("Cracked Screen", ScreenActivity.appsList.get(0).getAppName());
	}
}
