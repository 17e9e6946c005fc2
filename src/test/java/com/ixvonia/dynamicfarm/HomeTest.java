/*
 * Walks the app's screens the way a user does: Home's three buttons, the buyer flow from Buyer1
 * through Buyer2 and Buyer3 to Buyer5, the seller flow from Seller1 to Seller2, and FarmList
 * taking back PropertyDetail's results. Each step fills a form, presses Continue, captures the
 * started intent and builds the next activity from it, so every extra a later screen needs must
 * survive each hop. The closing figures are the ones Buyer5Test and Seller2Test expect from their
 * own extras, which ties the flows to those tests.
 */
package com.ixvonia.dynamicfarm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.ixvonia.dynamicfarm.utils.Globals;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class HomeTest extends StandInTest {

	/** Fills a form's fields, named by their tags, and returns the screen that Continue starts. */
	static Intent fill(Activity form, String... tagsAndValues) {
		// Tags and values alternate; for a CheckBox the value "Yes" checks it and anything else
		// unchecks it, and any other field is cast to EditText and typed into.
		for (int i = 0; i < tagsAndValues.length; i += 2) {
			// Searches only inside R.id.form. A tag that is not found gives null, which falls to
			// the EditText branch and throws a NullPointerException on setText.
			Object field = form.findViewById(R.id.form).findViewWithTag(tagsAndValues[i]);
			if (field instanceof CheckBox)
				((CheckBox) field).setChecked(tagsAndValues[i + 1].equals("Yes"));
			else
				((EditText) field).setText(tagsAndValues[i + 1]);
		}
		form.findViewById(R.id.btncontinue).performClick();
		// Returns the intent that Continue started, or null when Continue starts nothing.
		return shadowOf(form).getNextStartedActivity();
	}

	@Test
	public void homeOpensTheBuyerSellerAndFarmScreens() {
		// The key is committed synchronously before Home is built, and the assertions below expect
		// it as APIKEY on both Buyer1 and Seller1.
		RuntimeEnvironment.getApplication().getSharedPreferences("DynamicFarm", Context.MODE_PRIVATE).edit().putString("APIKey", "key-7").commit();
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		home.findViewById(R.id.btnBuyer).performClick();
		Intent buyer = shadowOf(home).getNextStartedActivity();
		assertEquals(Buyer1.class.getName(), buyer.getComponent().getClassName());
		assertEquals("key-7", buyer.getStringExtra("APIKEY"));
		// The Buyer button starts the flow with an empty TAB rather than a tab name.
		assertEquals("", buyer.getStringExtra("TAB"));
		home.findViewById(R.id.btnSeller).performClick();
		Intent seller = shadowOf(home).getNextStartedActivity();
		assertEquals(Seller1.class.getName(), seller.getComponent().getClassName());
		assertEquals("key-7", seller.getStringExtra("APIKEY"));
		home.findViewById(R.id.btnFarm).performClick();
		assertEquals(FarmList.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theBuyerFlowCarriesEveryValueToBuyer5() throws Exception {
		Intent intent = new Intent().putExtra("APIKEY", "k").putExtra("TAB", "");
		Buyer1 buyer1 = Robolectric.buildActivity(Buyer1.class, intent).setup().get();
		// The price, down payment and percent agree: 250000 - 25000 = 225000, which is 10% down.
		intent = fill(buyer1, "NAME", "Ann Lee", "ADDRESS", "1315 10th St", "CITY", "Sacramento", "PRICE", "250000", "LESS", "25000",
				"LESSPERC", "10", "LOANAMOUNT", "225000", "YEARS", "30", "PERC", "6", "PRIMARY", "Yes", "INSPECTION", "400",
				"RECORDING", "100", "TRANSFER", "2000", "TRANSFERCHECK", "No");
		assertEquals("Yes", intent.getStringExtra("PRIMARY"));
		assertEquals("k", intent.getStringExtra("APIKEY"));

		Buyer2 buyer2 = Robolectric.buildActivity(Buyer2.class, intent).setup().get();
		// Each value is 100 times the matching fee in Buyer5Test.extras (NewView 50000 against NEW
		// 500, DocView 7500 against DOC 75, and so on in view order), and the flow must still end
		// at that helper's $5,300.00 and $2,835.10.
		String[] fees = { "50000", "7500", "40000", "10000", "135000", "30000", "10000", "5000" };
		EditText[] views = { buyer2.NewView, buyer2.DocView, buyer2.InspectionView, buyer2.RecordingView, buyer2.HazardView,
				buyer2.WarrantyView, buyer2.EndorView, buyer2.FedexView };
		for (int i = 0; i < fees.length; i++)
			views[i].setText(fees[i]);
		buyer2.ButtonContinue.performClick();
		intent = shadowOf(buyer2).getNextStartedActivity();
		assertEquals(Buyer3.class.getName(), intent.getComponent().getClassName());

		Buyer3 buyer3 = Robolectric.buildActivity(Buyer3.class, intent).setup().get();
		intent = fill(buyer3, "TRANSFER", "275", "CPL", "50", "BROKERT", "250", "MISC", "100", "LOANL", "1500", "SELLERC", "1000",
				"HOME", "1350", "PROPTAX", "2451", "PREPAID", "600", "TOTALP", "1950", "EARNEST", "5000");
		assertEquals(Buyer5.class.getName(), intent.getComponent().getClassName());

		// Buyer5Test.open waits for the title and escrow answers before Calculate is pressed.
		Buyer5 buyer5 = Buyer5Test.open(intent);
		Buyer5Test.calculate(buyer5, R.id.btncontinue, buyer5.MonthlyView);
		assertEquals("$5,300.00", buyer5.TotalCostView.getText().toString());
		assertEquals("$2,835.10", buyer5.MonthlyView.getText().toString());
	}

	@Test
	public void theSellerFlowCarriesEveryValueToSeller2() throws Exception {
		Seller1 seller1 = Robolectric.buildActivity(Seller1.class, new Intent().putExtra("APIKEY", "k")).setup().get();
		Intent intent = fill(seller1, "NAME", "Bo Chen", "ADDRESS", "2701 Capitol Ave", "PRICE", "500000", "FIRST", "300000",
				"SECOND", "", "REPAIR", "1000", "COSTS", "500", "WARRANTY", "400", "MISC", "100");
		assertEquals(Seller2.class.getName(), intent.getComponent().getClassName());
		final Seller2 seller2 = Robolectric.buildActivity(Seller2.class, intent).setup().get();
		// Waits for the same two startup answers that Seller2Test.open waits for.
		Run.until(() -> seller2.AsyncCounter == 2);
		Seller2Test.calculate(seller2);
		// Matches Seller2Test for the same sale: 200000 of equity less 34350 of costs with neither
		// check box ticked.
		assertEquals("$165,650.00", seller2.TotalView.getText().toString());
	}

	@Test
	public void farmListTakesBackTheNotesAndReloadsOnResult3() throws Exception {
		FarmList list = PropertyDetailTest.farm1();
		PropertyDetail detail = PropertyDetailTest.open(list, 1);
		((EditText) PropertyDetailTest.page(detail, 1).findViewById(R.id.edtNotes)).setText("Gate code 42");
		// Back sets the result that carries the edited notes; the test hands it to FarmList
		// itself, because the two activities were built separately.
		detail.onBackPressed();
		shadowOf(list).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		// FarmList writes the returned notes into the Globals record at index 1.
		assertEquals("Gate code 42", Globals.getInstance().getFarm().get(1).getmNotes());

		final PropertyDetail delete = PropertyDetailTest.open(list, 0);
		PropertyDetailTest.page(delete, 0).findViewById(R.id.btnDelete).performClick();
		// Delete finishes the screen with result code 3, which makes FarmList reload its records.
		Run.until(() -> delete.isFinishing());
		shadowOf(list).receiveResult(delete.getIntent(), shadowOf(delete).getResultCode(), shadowOf(delete).getResultIntent());
		final ListView listFarms = (ListView) list.findViewById(R.id.listFarms);
		Run.until(() -> listFarms.getAdapter().getCount() == 2);
		// After the reload the record that was at index 1 comes first, and the list has two rows
		// instead of three.
		assertEquals("2701 Capitol Ave, Sacramento, CA", listFarms.getAdapter().getItem(0));
	}
}
