package com.ixvonia.dynamicfarm;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class Buyer2Test {

	StandInServer server;

	@Before
	public void start() throws Exception {
		server = new StandInServer().useForApp();
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void opensOnCashWithHalfTheEscrow() throws Exception {
		Intent intent = new Intent().putExtra("APIKEY", "k").putExtra("TAB", "CASH").putExtra("PRICE", "250000")
				.putExtra("INSPECTION", "400").putExtra("RECORDING", "100").putExtra("TRANSFER", "2000").putExtra("PRIMARY", "Yes");
		final Buyer2 screen = Robolectric.buildActivity(Buyer2.class, intent).setup().get();
		assertEquals("Buyer", ((TextView) screen.findViewById(R.id.titleTxt)).getText().toString());
		Run.until(() -> screen.EscrowView_CASH.getText().length() > 0);
		assertEquals("$500.00", screen.EscrowView_CASH.getText().toString());
	}
}
