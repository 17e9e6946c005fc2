/*
 * Robolectric tests of Buyer2, each building the screen from an intent that holds the extras the
 * earlier buyer screens pass on. Answers arrive asynchronously, so the tests wait with Run.until
 * for a field, toast or dialog to change before asserting. They cover currency typing, the extras
 * Continue passes, Calculate's totals, lookups with no rate, recreation, the mailed breakdown and
 * the tab that goes back to Buyer1.
 */
package com.ixvonia.dynamicfarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class Buyer2Test extends StandInTest {

	/**
	 * TAB chooses the opening tab; the price is the only other extra a test varies.
	 */
	static Intent extras(String tab, String price) {
		return new Intent().putExtra("APIKEY", "k").putExtra("TAB", tab).putExtra("PRICE", price).putExtra("LESS", "25000")
				.putExtra("LOANAMOUNT", "225000").putExtra("YEARS", "30").putExtra("PERC", "6").putExtra("PRIMARY", "Yes")
				.putExtra("INSPECTION", "400").putExtra("RECORDING", "100").putExtra("TRANSFER", "2000").putExtra("TRANSFERCHECK", "No")
				.putExtra("NAME", "Ann Lee").putExtra("ADDRESS", "1315 10th St").putExtra("CITY", "Sacramento").putExtra("LESSPERC", "10");
	}

	/** Opened on CASH for 250000: the escrow field shows half the table's 1000. */
	static Buyer2 openCash() throws Exception {
		final Buyer2 screen = Robolectric.buildActivity(Buyer2.class, extras("CASH", "250000")).setup().get();
		// The wait is needed because the escrow amount comes from an asynchronous call.
		Run.until(() -> screen.EscrowView_CASH.getText().length() > 0);
		return screen;
	}

	/** Fills the CASH fees and calculates: 400 + 500 + 100 + 2000 + 600 + 300 + 250 + 50 - 1000. */
	static void calculate(final Buyer2 screen) throws Exception {
		calculate(screen, "60000");
	}

	/**
	 * Fee fields read typed digits as cents: "60000" becomes $600.00, "30000" $300.00, "25000"
	 * $250.00 and "5000" $50.00, while the seller credit "100000" is $1,000.00 and is subtracted
	 * in the total.
	 */
	static void calculate(final Buyer2 screen, String hazard) throws Exception {
		screen.HazardView_CASH.setText(hazard);
		screen.WarrantyView_CASH.setText("30000");
		screen.TransactionView_CASH.setText("25000");
		screen.MiscView_CASH.setText("5000");
		screen.SellerView_CASH.setText("100000");
		// The earnest "500000" is $5,000.00. Balance due is price plus total closing cost minus
		// earnest: 250000 + 3200 - 5000 = 248200.
		screen.EarnestView_CASH.setText("500000");
		screen.ButtonCalculate_CASH.performClick();
		Run.until(() -> screen.BalanceView_CASH.getText().length() > 0);
	}

	@Test
	public void opensOnCashWithHalfTheEscrow() throws Exception {
		Buyer2 screen = openCash();
		assertEquals("Buyer", ((TextView) screen.findViewById(R.id.titleTxt)).getText().toString());
		// A screen opened for CASH starts on tab 3.
		assertEquals(3, screen.tabMenu.getCurrentTab());
		assertEquals("$500.00", screen.EscrowView_CASH.getText().toString());
		// the answer on open fills the escrow field, not the totals
		assertEquals("", screen.TotalCostView_CASH.getText().toString());
	}

	@Test
	public void feeFieldsTurnTypedDigitsIntoCurrency() throws Exception {
		Buyer2 screen = Robolectric.buildActivity(Buyer2.class, extras("", "250000")).setup().get();
		// Digits typed one at a time accumulate as cents: 1, 12 and 123 end as $1.23.
		screen.NewView.append("1");
		screen.NewView.append("2");
		screen.NewView.append("3");
		assertEquals("$1.23", screen.NewView.getText().toString());
		// Non-digits are dropped before formatting, so "$1,234.5" keeps 12345 and becomes $123.45.
		screen.NewView.setText("$1,234.5");
		assertEquals("$123.45", screen.NewView.getText().toString());
		// An empty field stays empty rather than becoming $0.00.
		screen.NewView.setText("");
		assertEquals("", screen.NewView.getText().toString());
	}

	@Test
	public void continueCarriesTheValuesAndTheFeesWithoutDollarsAndCommas() throws Exception {
		Buyer2 screen = Robolectric.buildActivity(Buyer2.class, extras("FHA", "250000")).setup().get();
		// "123456" shows as $1,234.56 and reaches Buyer3 as "1234.56", without the dollar sign and
		// the comma.
		screen.NewView_FHA.setText("123456");
		screen.HazardView_FHA.setText("135000");
		screen.ButtonContinue_FHA.performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(Buyer3.class.getName(), next.getComponent().getClassName());
		assertEquals("FHA", next.getStringExtra("TAB"));
		assertEquals("1234.56", next.getStringExtra("NEW"));
		assertEquals("1350.00", next.getStringExtra("HAZARD"));
		assertEquals("225000", next.getStringExtra("LOANAMOUNT"));
		assertEquals("Ann Lee", next.getStringExtra("NAME"));
		// A field left empty is passed on as "".
		assertEquals("", next.getStringExtra("DOC"));

		// Each tab's Continue sets TAB to its own tab, here "" for the plain one, overriding the
		// incoming "FHA".
		screen.ButtonContinue.performClick();
		assertEquals("", shadowOf(screen).getNextStartedActivity().getStringExtra("TAB"));
	}

	@Test
	public void cashCalculateFillsTotalClosingCostAndBalanceDue() throws Exception {
		Buyer2 screen = openCash();
		calculate(screen);
		assertEquals("$3,200.00", screen.TotalCostView_CASH.getText().toString());
		assertEquals("$248,200.00", screen.BalanceView_CASH.getText().toString());
	}

	@Test
	public void priceAboveTheRateTableGivesRateNotFound() throws Exception {
		// 2000000 is above the rate table, so the escrow lookup answers "No" and the field stays
		// empty.
		final Buyer2 screen = Robolectric.buildActivity(Buyer2.class, extras("CASH", "2000000")).setup().get();
		Run.until(() -> "Rate not found".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", screen.EscrowView_CASH.getText().toString());
		assertEquals(1, screen.AsyncCounter);
		// Calculate gets "No" again: there is no escrow to total
		ShadowToast.reset();
		screen.MiscView_CASH.setText("5000");
		screen.ButtonCalculate_CASH.performClick();
		Run.until(() -> "Rate not found".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", screen.TotalCostView_CASH.getText().toString());
	}

	@Test
	public void totalsWithCentsAndInAGermanLocale() throws Exception {
		Locale locale = Locale.getDefault();
		// With a German default locale, totals must still format with "$", a comma for thousands
		// and a dot for cents.
		Locale.setDefault(Locale.GERMANY);
		try {
			Buyer2 screen = openCash();
			assertEquals("$500.00", screen.EscrowView_CASH.getText().toString());
			// "60011" adds $600.11, so both totals gain 11 cents.
			calculate(screen, "60011");
			assertEquals("$3,200.11", screen.TotalCostView_CASH.getText().toString());
			assertEquals("$248,200.11", screen.BalanceView_CASH.getText().toString());
		} finally {
			// Restored in finally so later tests keep the original default locale.
			Locale.setDefault(locale);
		}
	}

	@Test
	public void sendBeforeCalculateOrCalculateWithAnEmptyFeeAsksForTheAmounts() throws Exception {
		final Buyer2 screen = openCash();
		// Pressing Send before any Calculate asks for the amounts and for Calculate first.
		screen.ButtonSend_CASH.performClick();
		assertEquals("Please fill in every amount and Calculate first", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		ShadowAlertDialog.reset();
		// Only the hazard fee is filled, so Calculate stops with the shorter message and leaves
		// the total empty.
		screen.HazardView_CASH.setText("60000");
		screen.ButtonCalculate_CASH.performClick();
		Run.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Please fill in every amount", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertEquals("", screen.TotalCostView_CASH.getText().toString());
	}

	@Test
	public void aRecreatedScreenKeepsItsValues() throws Exception {
		ActivityController<Buyer2> controller = Robolectric.buildActivity(Buyer2.class, extras("CASH", "250000")).setup();
		// recreate destroys and rebuilds the activity; the tab and the values must survive it.
		controller.recreate();
		final Buyer2 screen = controller.get();
		assertEquals(3, screen.tabMenu.getCurrentTab());
		Run.until(() -> screen.EscrowView_CASH.getText().length() > 0);
		calculate(screen);
		assertEquals("$248,200.00", screen.BalanceView_CASH.getText().toString());
	}

	@Test
	public void cashSendMailsTheFilledTemplate() throws Exception {
		final Buyer2 screen = openCash();
		calculate(screen);
		screen.ButtonSend_CASH.performClick();
		Intent mail = Run.mail(screen);
		// The subject uses a typographic apostrophe, U+2019.
		assertEquals("Buyer\u2019s Cost Breakdown", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		String text = mail.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.contains("Ann Lee\n"));
		assertTrue(text, text.contains("1315 10th St, Sacramento"));
		assertTrue(text, text.contains("Sale price: $250,000.00"));
		assertTrue(text, text.contains("Escrow: $500.00"));
		assertTrue(text, text.contains("Total closing cost: $3,200.00"));
		assertTrue(text, text.contains("Balance due: $248,200.00"));
	}

	@Test
	public void sendWithTheTemplateHostDownShowsLoadTemplateError() throws Exception {
		final Buyer2 screen = openCash();
		calculate(screen);
		// With the server stopped, fetching the mail template fails.
		server.stop();
		screen.ButtonSend_CASH.performClick();
		Run.mail(screen);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Load template error"));
	}

	@Test
	public void openedForCashALoanTabOpensBuyer1() throws Exception {
		Buyer2 screen = openCash();
		// On a screen opened for CASH, choosing tab 1 starts Buyer1 with TAB "FHA" and the API
		// key, so the loan figures can be entered.
		screen.tabMenu.setCurrentTab(1);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(Buyer1.class.getName(), next.getComponent().getClassName());
		assertEquals("FHA", next.getStringExtra("TAB"));
		assertEquals("k", next.getStringExtra("APIKEY"));

		Buyer2 conv = Robolectric.buildActivity(Buyer2.class, extras("", "250000")).setup().get();
		conv.tabMenu.setCurrentTab(2);
		// With TAB "", choosing tab 2 starts nothing.
		assertNull(shadowOf(conv).getNextStartedActivity());
	}
}
