/*
 * Shows the signed-in user's farms from a GetFarms SOAP call. A tap on a farm reuses the same list
 * for that farm's records from GetFarmRecords, and a later tap opens the tapped record in
 * PropertyDetail. Whether farmId is null decides which list is on screen. Each service call runs
 * on its own thread and hands its result back through runOnUiThread, so lists, adapters and the
 * Globals records are touched only on the UI thread. The records live in Globals, where
 * showRecords reads them and onActivityResult changes them or reloads them.
 */
package com.ixvonia.dynamicfarm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvonia.dynamicfarm.SOAP.WSSoap;
import com.ixvonia.dynamicfarm.models.Farms;
import com.ixvonia.dynamicfarm.utils.AppPreference;
import com.ixvonia.dynamicfarm.utils.Globals;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

/**
 * Lists the user's farms (GetFarms); choosing one loads its records (GetFarmRecords) into Globals
 * and lists their addresses; choosing a record opens it in PropertyDetail.
 */
public class FarmList extends Activity {

	/**
	 * The list itself is never replaced, only its adapter: first it holds the farm names, then the
	 * record addresses.
	 */
	private ListView listFarms;
	/**
	 * Kept parallel to farmNames. Both are filled in the same loop, in the order of the adapter
	 * rows, so a row position indexes both.
	 */
	private ArrayList<String> farmIds = new ArrayList<String>();
	private ArrayList<String> farmNames = new ArrayList<String>();
	/** The farm whose records are listed; null while the farms are. */
	private String farmId, farmName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.farm_list);
		((TextView) findViewById(R.id.titleTxt)).setText("Farms");
		findViewById(R.id.back_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		listFarms = (ListView) findViewById(R.id.listFarms);
		listFarms.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The first tap picks a farm. From then on farmId stays set, so every later tap is
				// taken as a tap on a record.
				if (farmId == null) {
					farmId = farmIds.get(position);
					farmName = farmNames.get(position);
					loadRecords();
				} else {
					Intent intent = new Intent(FarmList.this, PropertyDetail.class);
					// The row position is also the record's index in Globals, because showRecords
					// builds the rows in that list's order.
					intent.putExtra("index", position);
					intent.putExtra("farmId", farmId);
					intent.putExtra("farmName", farmName);
					// onActivityResult checks only the result code, not this request code.
					startActivityForResult(intent, 1);
				}
			}
		});
		loadFarms();
	}

	private void loadFarms() {
		final SoapObject request = new SoapObject(WSSoap.NAMESPACE, "GetFarms");
		// AppPreference gives "" for a user ID that was never stored, and that "" is sent as is.
		request.addProperty("UserID", new AppPreference(getApplicationContext()).getId());
		new Thread(new Runnable() {
			public void run() {
				// This is a blocking network call, hence the separate thread. Null means the call
				// failed or the answer was not a SoapObject.
				final SoapObject so = new WSSoap().makeSoapRequest("GetFarms", request);
				runOnUiThread(new Runnable() {
					public void run() {
						// On failure the farm list stays empty, and only a toast says so.
						if (so == null) {
							Toast.makeText(FarmList.this, "Failed", Toast.LENGTH_LONG).show();
							return;
						}
						for (int i = 0; i < so.getPropertyCount(); i++) {
							SoapObject farm = (SoapObject) so.getProperty(i);
							farmIds.add(farm.getPropertyAsString("ID"));
							farmNames.add(farm.getPropertyAsString("Name"));
						}
						listFarms.setAdapter(new ArrayAdapter<String>(FarmList.this, android.R.layout.simple_list_item_1, farmNames));
					}
				});
			}
		}).start();
	}

	private void loadRecords() {
		final SoapObject request = new SoapObject(WSSoap.NAMESPACE, "GetFarmRecords");
		request.addProperty("FarmID", farmId);
		new Thread(new Runnable() {
			public void run() {
				// Unlike loadFarms, a failed call is not reported here: the loop below runs zero
				// times, and an empty list is stored and shown.
				SoapObject so = new WSSoap().makeSoapRequest("GetFarmRecords", request);
				final ArrayList<Farms> records = new ArrayList<Farms>();
				for (int i = 0; so != null && i < so.getPropertyCount(); i++) {
					SoapObject record = (SoapObject) so.getProperty(i);
					// Each record element maps to one Farms, with every value copied as a string.
					// The record's page later parses Status as a number and Color as a hex colour.
					Farms farm = new Farms();
					farm.setmId(record.getPropertyAsString("ID"));
					farm.setmAddress(record.getPropertyAsString("Address"));
					farm.setmLatitude(record.getPropertyAsString("Latitude"));
					farm.setmLongitude(record.getPropertyAsString("Longitude"));
					farm.setmNotes(record.getPropertyAsString("Notes"));
					farm.setmOwnerOccupied(record.getPropertyAsString("OwnerOccupied"));
					farm.setRecordStatus(record.getPropertyAsString("Status"));
					farm.setColorStatus(record.getPropertyAsString("Color"));
					farm.setDescriptionStatus(record.getPropertyAsString("Description"));
					farm.setmApn(record.getPropertyAsString("APN"));
					farm.setmFips(record.getPropertyAsString("FIPS"));
					farm.setmZip(record.getPropertyAsString("Zip"));
					records.add(farm);
				}
				// Globals is replaced on the UI thread, the same thread that reads it in
				// showRecords and onActivityResult.
				runOnUiThread(new Runnable() {
					public void run() {
						// setFarm swaps in the new list instead of filling the old one.
						Globals.getInstance().setFarm(records);
						showRecords();
					}
				});
			}
		}).start();
	}

	private void showRecords() {
		// The rows come from Globals rather than from the answer, so they match the indexes that
		// PropertyDetail and onActivityResult use.
		ArrayList<String> addresses = new ArrayList<String>();
		for (Farms farm : Globals.getInstance().getFarm())
			addresses.add(farm.getmAddress());
		listFarms.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, addresses));
	}

	/** 3: a record was changed or deleted, so the records are loaded again; RESULT_OK: notes were edited. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 3) {
			loadRecords();
		} else if (resultCode == RESULT_OK) {
			// The result must carry "index" and "mNotes"; a missing index falls back to 0, the
			// first record. Only the in-memory record changes here, and nothing is sent to the
			// service.
			Globals.getInstance().getFarm().get(data.getIntExtra("index", 0)).setmNotes(data.getStringExtra("mNotes"));
		}
	}
}
