package com.ixvonia.dynamicfarm;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** Runs each test under Robolectric with the stand-in server started and the app pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {

	StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = new StandInServer().useForApp();
	}

	@After
	public void stopServer() {
		server.stop();
	}
}
