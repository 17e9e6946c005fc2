/*
 * Tests Seller2, which takes a sale from its extras, fetches the owner's title and escrow on open,
 * and works out brokerage, transfer tax, reconveyance, equity, costs and proceeds. open waits
 * until AsyncCounter reaches 2, the two startup answers. calculate types the broker and Fedex fees
 * and presses ButtonSend, which calculates; ButtonSendEmail sends the mail. asked counts the "fill
 * in every amount" alerts so that a test can tell how many prompts a step added.
 */
package com.ixvonia.dynamicfarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class Seller2Test extends StandInTest {

	static Intent extras(String price) {
		// SECOND is empty, which the mail shows as a $0.00 second mortgage.
		return new Intent().putExtra("APIKEY", "k").putExtra("PRICE", price).putExtra("FIRST", "300000")
				.putExtra("SECOND", "").putExtra("REPAIR", "1000").putExtra("COSTS", "500").putExtra("WARRANTY", "400")
				.putExtra("MISC", "100").putExtra("NAME", "Bo Chen").putExtra("ADDRESS", "2701 Capitol Ave");
	}

	/** Opens the screen for a sale of 500000 and waits for the owner's title and escrow. */
	static Seller2 open() throws Exception {
		// setup() runs create, start and resume before the wait begins.
		return open(Robolectric.buildActivity(Seller2.class, extras("500000")).setup());
	}

	static Seller2 open(ActivityController<Seller2> controller) throws Exception {
		final Seller2 screen = controller.get();
		Run.until(() -> screen.AsyncCounter == 2);
		return screen;
	}

	/** Types the broker and Fedex fees and calculates. */
	static void calculate(final Seller2 screen) throws Exception {
		// The cost sum in calculateFillsEquityTotalCostsAndProceeds counts these two fees as 250
		// and 50, one hundredth of what is typed.
		screen.BrokerView.setText("25000");
		screen.FedexView.setText("5000");
		// On this screen ButtonSend is the Calculate button.
		screen.ButtonSend.performClick();
		Run.until(() -> screen.TotalView.getText().length() > 0);
	}

	/** How many alerts have asked for the amounts. */
	static int asked() {
		int asked = 0;
		// Counts every dialog shown since the last ShadowDialog.reset by its message, so prompts
		// with other texts are ignored.
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if ("Please fill in every amount".equals(shadowOf((AlertDialog) dialog).getMessage()))
				asked++;
		return asked;
	}

	@Test
	public void opensWithBrokerageOwnersTitleAndHalfTheEscrow() throws Exception {
		Seller2 screen = open();
		assertEquals("6", screen.spinner.getSelectedItem());
		// The default rate "6" gives 500000 × 6% = 30000.
		assertEquals("$30,000.00", screen.BrokerageView.getText().toString());
		assertEquals("$1,400.00", screen.OwnerView.getText().toString());
		assertEquals("$650.00", screen.EscrowView.getText().toString());
		assertEquals("$0.00", screen.ReconView.getText().toString());
		// the answers on open fill the fields, not the totals
		assertEquals("", screen.TotCosts.getText().toString());

		screen.spinner.setSelection(2);
		// The spinner's selection callback runs from the main looper, so the looper is idled
		// before the new brokerage is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Position 2 yields 15000, which is 3% of 500000.
		assertEquals("$15,000.00", screen.BrokerageView.getText().toString());
	}

	@Test
	public void transferTaxAndReconveyanceCheckBoxes() throws Exception {
		Seller2 screen = open();
		screen.Check1.performClick();
		// 500000 / 1000 × 5.1 = 2550; unticking sets the tax back to $0.00 instead of clearing the
		// field.
		assertEquals("$2,550.00", screen.TaxView.getText().toString());
		screen.Check1.performClick();
		assertEquals("$0.00", screen.TaxView.getText().toString());
		screen.Check2.performClick();
		// Reconveyance is 121 for this sale when ticked and $0.00 when unticked.
		assertEquals("$121.00", screen.ReconView.getText().toString());
		screen.Check2.performClick();
		assertEquals("$0.00", screen.ReconView.getText().toString());
	}

	@Test
	public void aTaxWithMoreThanTwoDecimalsShowsItsCents() throws Exception {
		Seller2 screen = open(Robolectric.buildActivity(Seller2.class, extras("123457")).setup());
		screen.Check1.performClick();
		// 123457 / 1000 * 5.1
		assertEquals("$629.63", screen.TaxView.getText().toString());
	}

	@Test
	public void aRecreatedScreenKeepsItsValues() throws Exception {
		ActivityController<Seller2> controller = Robolectric.buildActivity(Seller2.class, extras("500000")).setup();
		// recreate rebuilds the activity; open(controller) then waits on the new instance.
		controller.recreate();
		Seller2 screen = open(controller);
		assertEquals("$30,000.00", screen.BrokerageView.getText().toString());
		calculate(screen);
		// Without the two check boxes the costs are 37021 - 121 - 2550 = 34350, and 200000 - 34350
		// = 165650.
		assertEquals("$165,650.00", screen.TotalView.getText().toString());
	}

	@Test
	public void sendBeforeCalculateOrCalculateWithAnEmptyFeeAsksForTheAmounts() throws Exception {
		final Seller2 screen = open();
		screen.ButtonSendEmail.performClick();
		assertEquals("Please fill in every amount and Calculate first", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// Clearing the latest alert lets the wait below see the next alert rather than this one.
		ShadowAlertDialog.reset();
		screen.BrokerView.setText("25000");
		// Fedex is still empty, so Calculate prompts and leaves the totals empty.
		screen.ButtonSend.performClick();
		Run.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Please fill in every amount", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals("", screen.TotCosts.getText().toString());

		// no sale price: the brokerage on open, the tax and Calculate ask for it
		ShadowDialog.reset();
		// ShadowDialog.reset just before this means asked() counts only this screen's prompts.
		Seller2 noPrice = Robolectric.buildActivity(Seller2.class, extras("")).setup().get();
		int opened = asked();
		// Opening without a price already prompts at least once, from the brokerage figure.
		assertTrue(opened > 0);
		assertEquals("", noPrice.BrokerageView.getText().toString());
		noPrice.Check1.performClick();
		assertEquals(opened + 1, asked());
		noPrice.ButtonSend.performClick();
		assertEquals(opened + 2, asked());
	}

	@Test
	public void calculateFillsEquityTotalCostsAndProceeds() throws Exception {
		Seller2 screen = open();
		screen.Check1.performClick();
		screen.Check2.performClick();
		calculate(screen);
		// The 500000 sale less the 300000 first loan; SECOND is empty.
		assertEquals("$200,000.00", screen.EquityView.getText().toString());
		// 1000 + 500 + 400 + 100 + 1400 + 650 + 30000 + 121 + 2550 + 250 + 50
		assertEquals("$37,021.00", screen.TotCosts.getText().toString());
		// 200000 - 37021 = 162979.
		assertEquals("$162,979.00", screen.TotalView.getText().toString());
	}

	@Test
	public void sendMailsTheFilledTemplate() throws Exception {
		final Seller2 screen = open();
		calculate(screen);
		screen.ButtonSendEmail.performClick();
		Intent mail = Run.mail(screen);
		assertEquals("Seller\u2019s Cost Breakdown", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		String text = mail.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.contains("Bo Chen\n"));
		assertTrue(text, text.contains("Brokerage (6%): $30,000.00"));
		assertTrue(text, text.contains("Less second mortgage: $0.00"));
		// Proceeds match the Calculate result without the check boxes.
		assertTrue(text, text.contains("Seller's approximate proceeds: $165,650.00"));
	}

	@Test
	public void sendWithTheTemplateHostDownShowsLoadTemplateError() throws Exception {
		final Seller2 screen = open();
		calculate(screen);
		// Stopping the server after Calculate leaves only the template download to fail.
		server.stop();
		screen.ButtonSendEmail.performClick();
		// The mail chooser still opens after the failure, and the toast reports the error.
		Run.mail(screen);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Load template error"));
	}
}
