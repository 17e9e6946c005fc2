/*
 * Robolectric tests for the Buyer5 cost screen. The screen has one tab per loan type: index 1 is
 * FHA, and index 3 leaves for Buyer1 with TAB "CASH". Each tab has its own suffixed fields and
 * buttons. Each test builds the screen from extras and passes it to open, which waits until the
 * screen's two startup answers (title and escrow) are in. It then calls calculate, which presses a
 * tab's button and polls until that tab's monthly payment is filled. Most expected dollar strings
 * follow from the fixed amounts in extras, so changing one amount there shifts several assertions.
 */
package com.ixvonia.dynamicfarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class Buyer5Test extends StandInTest {

	static Intent extras(String tab, String loanAmount) {
		// Builds on Buyer2Test.extras with "250000" and then sets only LOANAMOUNT, so the PMI band
		// test can vary the loan while everything else stays fixed.
		Intent intent = Buyer2Test.extras(tab, "250000").putExtra("LOANAMOUNT", loanAmount);
		// These amounts feed the expected figures below: HAZARD and HOME are both 1350, and the
		// FHA insurance line expects 1350 / 12 = $112.50; PROPTAX 2451 halves to the $1,225.50
		// property-tax line.
		String[] fees = { "NEW", "500", "FEDEX", "50", "ENDOR", "100", "DOC", "75", "INSP", "400", "RECORD", "100", "HAZARD", "1350",
				"WARRANTY", "300", "TRANSFER", "275", "CPL", "50", "BROKERT", "250", "MISC", "100", "LOANL", "1500", "SELLERC", "1000",
				"HOME", "1350", "PROPTAX", "2451", "PREPAID", "600", "TOTALP", "1950", "EARNEST", "5000" };
		// Keys and values alternate, so the loop steps by two; an odd-length array would throw on
		// fees[i + 1].
		for (int i = 0; i < fees.length; i += 2)
			intent.putExtra(fees[i], fees[i + 1]);
		return intent;
	}

	/** Opens the screen and waits for the first pair of answers (title and escrow). */
	static Buyer5 open(Intent intent) throws Exception {
		final Buyer5 screen = Robolectric.buildActivity(Buyer5.class, intent).setup().get();
		// Run.until idles the main looper and polls every 10 ms for up to 15 seconds, so this
		// returns once AsyncInit reads "No" or fails the test with "timed out".
		Run.until(() -> "No".equals(screen.AsyncInit));
		return screen;
	}

	static void calculate(final Buyer5 screen, int button, final TextView monthly) throws Exception {
		screen.findViewById(button).performClick();
		// The wait ends on the first non-empty text in the monthly view; the other result fields
		// are read right after it with no wait of their own.
		Run.until(() -> monthly.getText().length() > 0);
	}

	@Test
	public void opensOnFhaWithTitleAndEscrow() throws Exception {
		Buyer5 screen = open(extras("FHA", "225000"));
		// The "FHA" tab extra selects tab index 1 on open.
		assertEquals(1, screen.tabMenu.getCurrentTab());
		assertEquals("$750.00", screen.TitleView_FHA.getText().toString());
		assertEquals("$500.00", screen.EscrowView_FHA.getText().toString());
		// Totals stay empty until Calculate is pressed, even though title and escrow are already
		// shown.
		assertEquals("", screen.TotalCostView_FHA.getText().toString());
	}

	@Test
	public void calculateOnFhaFillsTheCostsAndTheMonthlyPayment() throws Exception {
		Buyer5 screen = open(extras("FHA", "225000"));
		calculate(screen, R.id.btncontinue_FHA, screen.MonthlyView_FHA);
		assertEquals("$5,300.00", screen.TotalCostView_FHA.getText().toString());
		assertEquals("$27,250.00", screen.CashView_FHA.getText().toString());
		assertEquals("$1,349.00", screen.PrincipalView_FHA.getText().toString());
		assertEquals("$112.50", screen.InsuranceView_FHA.getText().toString());
		assertEquals("$1,225.50", screen.PropertyTax_FHA.getText().toString());
		assertEquals("$148.10", screen.PMTView_FHA.getText().toString());
		// The sum of the four lines above: 1349.00 + 112.50 + 1225.50 + 148.10 = 2835.10.
		assertEquals("$2,835.10", screen.MonthlyView_FHA.getText().toString());
	}

	@Test
	public void calculateOnVaLeavesPmiOutOfTheMonthlyPayment() throws Exception {
		Buyer5 screen = open(extras("VA", "225000"));
		assertEquals("$750.00", screen.TitleView_VA.getText().toString());
		calculate(screen, R.id.btncontinue_VA, screen.MonthlyView_VA);
		assertEquals("$5,300.00", screen.TotalCostView_VA.getText().toString());
		// The FHA figure 2835.10 less the 148.10 PMT line, so the VA monthly payment counts no
		// PMI.
		assertEquals("$2,687.00", screen.MonthlyView_VA.getText().toString());
	}

	@Test
	public void pmiFollowsTheLoanToPriceBands() throws Exception {
		// Against the 250000 price these loans are 80%, 82%, 85% and 90% of it, and only the 80%
		// loan expects no PMI.
		String[][] bands = { { "200000", "$0.00" }, { "205000", "$66.60" }, { "212500", "$93.90" }, { "225000", "$148.10" } };
		for (String[] band : bands) {
			// Tab "" opens the screen on its unsuffixed views, which this and later tests use.
			Buyer5 screen = open(extras("", band[0]));
			calculate(screen, R.id.btncontinue, screen.MonthlyView);
			// The loan amount is the assertion message, so a failure names its band.
			assertEquals(band[0], band[1], screen.PMTView.getText().toString());
		}
	}

	@Test
	public void aNoFromTheServiceStillCountsTowardThePair() throws Exception {
		// open still returns for this loan, so a failed title answer still ends the startup wait.
		Buyer5 screen = open(extras("", "2000000"));
		// A 2000000 loan gets no title rate; the toast is the only sign, and the title view stays
		// empty.
		assertEquals("Rate not found", ShadowToast.getTextOfLatestToast());
		assertEquals("", screen.TitleView.getText().toString());
		assertEquals("$500.00", screen.EscrowView.getText().toString());
		calculate(screen, R.id.btncontinue, screen.MonthlyView);
		// Without the 750 title the total drops from 5300.00 to 4550.00, and Calculate still runs
		// with only escrow in.
		assertEquals("$4,550.00", screen.TotalCostView.getText().toString());
	}

	@Test
	public void sendOnFhaMailsTheFhaTemplateWithTheMip() throws Exception {
		final Buyer5 screen = open(extras("FHA", "225000"));
		calculate(screen, R.id.btncontinue_FHA, screen.MonthlyView_FHA);
		screen.ButtonSend_FHA.performClick();
		Intent mail = Run.mail(screen);
		// The subject uses a typographic apostrophe (U+2019), while the body text checked below
		// uses a plain one.
		assertEquals("Buyer\u2019s Cost Breakdown", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		String text = mail.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.startsWith("Buyer's Cost Breakdown (FHA)"));
		// On the FHA tab the 148.10 PMT amount is labelled MIP in the mail.
		assertTrue(text, text.contains("MIP: $148.10"));
		assertTrue(text, text.contains("Title insurance: $750.00"));
		assertTrue(text, text.contains("Total monthly payment: $2,835.10"));
	}

	@Test
	public void calculateOnATabChosenAfterOpeningFillsThatTab() throws Exception {
		Buyer5 screen = open(extras("", "225000"));
		// After opening with tab "" and switching to FHA, the FHA button must fill the FHA views
		// with the same figures as opening on FHA.
		screen.tabMenu.setCurrentTab(1);
		calculate(screen, R.id.btncontinue_FHA, screen.MonthlyView_FHA);
		assertEquals("$750.00", screen.TitleView_FHA.getText().toString());
		assertEquals("$5,300.00", screen.TotalCostView_FHA.getText().toString());
		assertEquals("$2,835.10", screen.MonthlyView_FHA.getText().toString());
	}

	@Test
	public void costsWithCentsKeepTheirCents() throws Exception {
		Buyer5 screen = open(extras("FHA", "225000").putExtra("NEW", "500.07"));
		calculate(screen, R.id.btncontinue_FHA, screen.MonthlyView_FHA);
		// NEW 500.07 adds exactly 0.07 to both the total (5300.00) and the cash figure (27250.00),
		// so the cents survive every step.
		assertEquals("$5,300.07", screen.TotalCostView_FHA.getText().toString());
		assertEquals("$27,250.07", screen.CashView_FHA.getText().toString());
	}

	@Test
	public void sendBeforeCalculateAsksForItAndARateWithAFractionSends() throws Exception {
		// PERC 6.5 replaces the rate that Buyer2Test.extras set; the send after Calculate must
		// still work with a fractional rate.
		final Buyer5 screen = open(extras("", "225000").putExtra("PERC", "6.5"));
		screen.ButtonSend.performClick();
		// Buyer5 puts this prompt in the dialog title, whereas Seller2 puts its prompts in the
		// message.
		assertEquals("Please fill in every amount and Calculate first", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		calculate(screen, R.id.btncontinue, screen.MonthlyView);
		screen.ButtonSend.performClick();
		String text = Run.mail(screen).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.startsWith("Buyer's Cost Breakdown (CONV)"));
	}

	@Test
	public void aFeeLeftEmptyBeforeAsksForTheAmounts() throws Exception {
		Buyer5 screen = open(extras("", "225000").putExtra("DOC", ""));
		screen.ButtonCalculate.performClick();
		// The alert is awaited instead of read right after the click; the empty total then shows
		// that Calculate stopped.
		Run.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Please fill in every amount", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertEquals("", screen.TotalCostView.getText().toString());
	}

	@Test
	public void aRecreatedScreenKeepsItsValues() throws Exception {
		ActivityController<Buyer5> controller = Robolectric.buildActivity(Buyer5.class, extras("FHA", "225000")).setup();
		// recreate destroys and rebuilds the activity, so controller.get() returns the new
		// instance, and the startup wait must run again on it.
		controller.recreate();
		final Buyer5 screen = controller.get();
		// The FHA tab chosen by the extras survives recreation.
		assertEquals(1, screen.tabMenu.getCurrentTab());
		Run.until(() -> "No".equals(screen.AsyncInit));
		calculate(screen, R.id.btncontinue_FHA, screen.MonthlyView_FHA);
		assertEquals("$2,835.10", screen.MonthlyView_FHA.getText().toString());
	}

	@Test
	public void theCashTabOpensBuyer1ForCash() throws Exception {
		Buyer5 screen = open(extras("FHA", "225000"));
		// Selecting tab 3 leaves this screen for Buyer1 instead of showing a tab.
		screen.tabMenu.setCurrentTab(3);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(Buyer1.class.getName(), next.getComponent().getClassName());
		assertEquals("CASH", next.getStringExtra("TAB"));
		assertEquals("k", next.getStringExtra("APIKEY"));
	}
}
