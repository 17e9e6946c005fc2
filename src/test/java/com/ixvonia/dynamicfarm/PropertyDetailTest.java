/*
 * Drives PropertyDetail, a pager with one farm record per page, after FarmList has opened farm 1
 * and listed records 101, 102 and 103. The helpers chain as farm1, then open, then page, and
 * record reads the Globals farm list that both screens share. server comes from StandInTest; its
 * records map is keyed by record id, and the tests read element 5 as the notes, 6 as owner
 * occupied and 7 as the status. The tests expect notes to be saved when the pager leaves a page
 * and a status as soon as it is chosen. Owner-occupied and delete end the screen with result code
 * 3.
 */
package com.ixvonia.dynamicfarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixvonia.dynamicfarm.models.Farms;
import com.ixvonia.dynamicfarm.utils.Globals;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class PropertyDetailTest extends StandInTest {

	/** FarmList, as the app starts it, listing farm 1's records: 101, 102, 103. */
	static FarmList farm1() throws Exception {
		final FarmList list = Robolectric.buildActivity(FarmList.class).setup().get();
		final ListView listFarms = (ListView) list.findViewById(R.id.listFarms);
		// The adapter appears once the farms have loaded; a click before then would find no row.
		Run.until(() -> listFarms.getAdapter() != null);
		shadowOf(listFarms).performItemClick(0);
		// Row 0 opens farm 1 in the same ListView, so the wait ends once row 0 is the 1315
		// address, meaning the records have replaced the farms.
		Run.until(() -> listFarms.getAdapter().getItem(0).toString().startsWith("1315"));
		return list;
	}

	/** Chooses the record at index in FarmList and opens the PropertyDetail that it starts. */
	static PropertyDetail open(FarmList list, int index) throws Exception {
		shadowOf((ListView) list.findViewById(R.id.listFarms)).performItemClick(index);
		Intent intent = shadowOf(list).getNextStartedActivity();
		final PropertyDetail screen = Robolectric.buildActivity(PropertyDetail.class, intent).setup().get();
		// The pager gets its adapter only after the status list has loaded, so this wait covers
		// that request too; when the request fails the adapter stays null.
		Run.until(() -> pager(screen).getAdapter() != null);
		return screen;
	}

	static PropertyDetail open(int index) throws Exception {
		return open(farm1(), index);
	}

	static ViewPager pager(PropertyDetail screen) {
		return (ViewPager) screen.findViewById(R.id.viewPager);
	}

	static View page(PropertyDetail screen, int position) {
		ViewPager pager = pager(screen);
		// Asks the pager's adapter for the fragment at the given position and returns its view, so
		// tests can reach any page's fields by index.
		return ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
	}

	static Farms record(int index) {
		return Globals.getInstance().getFarm().get(index);
	}

	/** A user's swipe to the next page. */
	static void swipeLeft(ViewPager pager) {
		// Event times start at the current uptime, so the pager reads a drag velocity from real
		// timestamps.
		long t = SystemClock.uptimeMillis();
		// The finger starts at 90% of the width, and ten moves of 8% each end at 10%: an 80% drag
		// over 100 ms, lifted at 110 ms.
		float y = pager.getHeight() / 2f, x = pager.getWidth() * 0.9f, step = pager.getWidth() * 0.08f;
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++)
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * step, y, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x - 10 * step, y, 0));
	}

	@Test
	public void opensOnTheChosenRecordOnceTheStatusListIsLoaded() throws Exception {
		PropertyDetail screen = open(1);
		assertEquals(3, pager(screen).getAdapter().getCount());
		assertEquals(1, pager(screen).getCurrentItem());
		View page = page(screen, 1);
		assertEquals("2701 Capitol Ave, Sacramento, CA", ((TextView) page.findViewById(R.id.txtAddress)).getText().toString());
		assertEquals("Met the owner", ((EditText) page.findViewById(R.id.edtNotes)).getText().toString());
		Spinner status = (Spinner) page.findViewById(R.id.spinnerStatus);
		assertEquals(5, status.getCount());
		assertEquals("Set Status", status.getItemAtPosition(0));
		assertEquals("Hot lead", status.getSelectedItem());
	}

	@Test
	public void notesAreSavedWhenThePagerMovesOnAndBackReturnsThem() throws Exception {
		final PropertyDetail screen = open(1);
		((EditText) page(screen, 1).findViewById(R.id.edtNotes)).setText("Gate code 42");
		swipeLeft(pager(screen));
		// Waits for the saved note on the service's record 102 and for the screen's handler to
		// have no pending message of what 0, so nothing is still queued when the asserts run.
		Run.until(() -> server.records.get("102")[5].equals("Gate code 42") && !screen.handler.hasMessages(0));
		assertEquals(2, pager(screen).getCurrentItem());
		assertEquals("Gate code 42", record(1).getmNotes());
		// After a successful save, the record's UpdateNotes flag is false.
		assertFalse(record(1).UpdateNotes);
		// No toast at all means the save showed no message.
		assertEquals(null, ShadowToast.getTextOfLatestToast());

		screen.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals("Gate code 42", shadowOf(screen).getResultIntent().getStringExtra("mNotes"));
		// The result carries the notes together with the index of the record they belong to.
		assertEquals(1, shadowOf(screen).getResultIntent().getIntExtra("index", -1));
	}

	@Test
	public void notesEditedAfterASwipeStayOnTheirRecord() throws Exception {
		FarmList list = farm1();
		final PropertyDetail screen = open(list, 0);
		// The swipe moves from page 0 to page 1 before the edit, so the notes belong to record 1,
		// not to the record the screen opened on.
		swipeLeft(pager(screen));
		((EditText) page(screen, 1).findViewById(R.id.edtNotes)).setText("Gate code 42");
		swipeLeft(pager(screen));
		Run.until(() -> server.records.get("102")[5].equals("Gate code 42") && !screen.handler.hasMessages(0));
		screen.onBackPressed();
		// FarmList receives the result as if PropertyDetail had been started for it; record 0 must
		// keep its empty notes.
		shadowOf(list).receiveResult(new Intent(list, PropertyDetail.class), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		assertEquals("Gate code 42", record(1).getmNotes());
		assertEquals("", record(0).getmNotes());
	}

	@Test
	public void notesOfARecordTheServiceDoesNotHoldShowFailed() throws Exception {
		PropertyDetail screen = open(1);
		// Removing 102 from the service before the swipe makes the save of these notes fail.
		server.records.remove("102");
		((EditText) page(screen, 1).findViewById(R.id.edtNotes)).setText("Gate code 42");
		swipeLeft(pager(screen));
		Run.until(() -> "Failed".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aStatusChosenAfterASwipeUpdatesThatRecord() throws Exception {
		PropertyDetail screen = open(0);
		swipeLeft(pager(screen));
		((Spinner) page(screen, 1).findViewById(R.id.spinnerStatus)).setSelection(3);
		// Position 3 of the status spinner, where position 0 is "Set Status". The wait checks both
		// the service and the local record, because they update separately.
		Run.until(() -> server.records.get("102")[7].equals("3") && record(1).getDescriptionStatus().equals("Listed"));
		assertEquals("3", record(1).getRecordStatus());
		// Status 3 reads "Listed" with color 2E7D32, while record 0 keeps status "0", shown as
		// "Set Status".
		assertEquals("2E7D32", record(1).getColorStatus());
		assertEquals("0", record(0).getRecordStatus());
		assertEquals("Set Status", record(0).getDescriptionStatus());
		// Unlike owner-occupied and delete, a status change leaves the screen open.
		assertFalse(screen.isFinishing());
	}

	@Test
	public void ownerOccupiedAndDeleteCloseTheScreenWithResult3() throws Exception {
		final PropertyDetail owner = open(0);
		CheckBox checkOwner = (CheckBox) page(owner, 0).findViewById(R.id.checkOwner);
		// Record 101 starts owner occupied, so the click unchecks it and sets the service's
		// element 6 to "No".
		assertTrue(checkOwner.isChecked());
		checkOwner.performClick();
		Run.until(() -> owner.isFinishing());
		assertEquals(3, shadowOf(owner).getResultCode());
		assertEquals("No", server.records.get("101")[6]);
		assertEquals("No", record(0).getmOwnerOccupied());

		final PropertyDetail delete = open(2);
		page(delete, 2).findViewById(R.id.btnDelete).performClick();
		Run.until(() -> delete.isFinishing());
		assertEquals(3, shadowOf(delete).getResultCode());
		// Delete removes record 103 from the service's map entirely.
		assertFalse(server.records.containsKey("103"));
	}

	@Test
	public void nearestMovesToTheNearestRecordAndGpsOffOpensTheLocationSettings() throws Exception {
		// The location permission is granted first, so the screen can use GPS without asking.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		PropertyDetail off = open(0);
		// With GPS off, opening the screen sends the user to the location settings.
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(off).getNextStartedActivity().getAction());

		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		PropertyDetail screen = open(0);
		// With GPS on, opening starts nothing else.
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
		page(screen, 0).findViewById(R.id.btnNearest).performClick();
		// a fix beside 1020 O St, record 103
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(38.5737);
		fix.setLongitude(-121.4970);
		// Both clocks are set so that the fix carries the current time.
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(locationManager).simulateLocation(fix);
		// The pager moves to page 2, the index of record 103.
		Run.until(() -> pager(screen).getCurrentItem() == 2);
	}

	@Test
	public void leavingBeforeAFixStopsTheLocationUpdates() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		FarmList list = farm1();
		shadowOf((ListView) list.findViewById(R.id.listFarms)).performItemClick(0);
		// The controller is kept so that the lifecycle can be driven down to destroy below.
		ActivityController<PropertyDetail> controller = Robolectric.buildActivity(PropertyDetail.class, shadowOf(list).getNextStartedActivity()).setup();
		final PropertyDetail screen = controller.get();
		Run.until(() -> pager(screen).getAdapter() != null);
		page(screen, 0).findViewById(R.id.btnNearest).performClick();
		// Nearest registers exactly one location listener while it waits for a fix.
		assertEquals(1, shadowOf(locationManager).getLocationUpdateListeners().size());
		controller.pause().stop().destroy();
		// Pausing, stopping and destroying the screen before any fix arrives removes that
		// listener.
		assertEquals(0, shadowOf(locationManager).getLocationUpdateListeners().size());
	}

	@Test
	public void aFailedStatusListShowsFailed() throws Exception {
		FarmList list = farm1();
		// Stopping the server after farm1 lets the farm list load but makes PropertyDetail's
		// status request fail.
		server.stop();
		shadowOf((ListView) list.findViewById(R.id.listFarms)).performItemClick(0);
		PropertyDetail screen = Robolectric.buildActivity(PropertyDetail.class, shadowOf(list).getNextStartedActivity()).setup().get();
		Run.until(() -> "Failed".equals(ShadowToast.getTextOfLatestToast()));
		// The pager never gets an adapter when the status list fails.
		assertNull(pager(screen).getAdapter());
	}

	@Test
	public void reportOpensViewReportOnTheReportUrl() throws Exception {
		PropertyDetail screen = open(0);
		page(screen, 0).findViewById(R.id.btnReport).performClick();
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(ViewReport.class.getName(), intent.getComponent().getClassName());
		String url = intent.getStringExtra("url");
		// The report URL carries the record's APN, FIPS and Zip as query parameters.
		assertTrue(url, url.contains("APN=006-0093-001&FIPS=06067&Zip=95814"));
		ViewReport report = Robolectric.buildActivity(ViewReport.class, intent).setup().get();
		// ViewReport's content root holds the WebView as its first child.
		WebView webView = (WebView) ((ViewGroup) report.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(url, shadowOf(webView).getLastLoadedUrl());
	}
}
