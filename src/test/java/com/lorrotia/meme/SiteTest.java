package com.lorrotia.meme;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import stubserver.MemeSiteServer;

/** A test class that reaches the feed and the image site: their replacement runs meanwhile. */
public abstract class SiteTest {

	@BeforeClass
	public static void startSite() throws Exception {
		MemeSiteServer.start();
	}

	@AfterClass
	public static void stopSite() {
		MemeSiteServer.stop();
	}
}
