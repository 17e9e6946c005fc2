/*
 * Shows a farm's records one page per record in a ViewPager and lets the user save notes, change
 * occupancy or status, delete a record, open a report and jump to the record nearest the device.
 * Each service call shows a progress dialog and builds a SOAP request on a worker thread. The
 * reply goes into the shared field so, and a message code is posted to the handler, which runs the
 * follow-up on the main thread. The pager's adapter is attached only after the status list has
 * loaded, because every page needs that list. Record changes are written into FarmLists and handed
 * back to Globals.
 */
package com.ixvonia.dynamicfarm;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.Toast;

import com.ixvonia.dynamicfarm.SOAP.WSSoap;
import com.ixvonia.dynamicfarm.models.Farms;
import com.ixvonia.dynamicfarm.models.Status;
import com.ixvonia.dynamicfarm.utils.AppConstants;
import com.ixvonia.dynamicfarm.utils.AppPreference;
import com.ixvonia.dynamicfarm.utils.Globals;
import com.ixvonia.dynamicfarm.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class PropertyDetail extends FragmentActivity implements LocationListener {

	private EditText edtNotes;
	/**
	 * Application context, used for the toasts and handed to every page fragment.
	 */
	private Context ctx;
	/**
	 * The activity itself, cast to LocationListener when location updates are requested and
	 * removed.
	 */
	private Context ctxActivity;
	/**
	 * Dialog for the SOAP calls. Each call replaces it with a new one, and the handler dismisses
	 * whichever is current when a result message arrives.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Separate dialog for waiting on a location fix. It is created on the first findClosest,
	 * reused after that, and dismissed in onLocationChanged.
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * Reply of the latest SOAP call. Worker threads write it before posting their message, and the
	 * handler reads it afterwards; every call writes to this same field.
	 */
	private SoapObject so;
	private SoapPrimitive sp;
	/**
	 * Records shown one per page, so page i shows FarmLists.get(i). Record updates write into
	 * these objects before the list is handed back to Globals.
	 */
	private ArrayList<Farms> FarmLists = new ArrayList<Farms>();
	private String farmId;
	private String farmName;
	/**
	 * Page to open first, from the "index" extra (-1 if the extra is absent). It is also returned
	 * to the caller from onBackPressed.
	 */
	private int index = -1; 
	/**
	 * Parallel to listStatusDesc: both are filled together in handler case 2, with the "Set
	 * Status" placeholder at position 0 of each.
	 */
	List<Status> listStatus = new ArrayList<Status>(); 
	List<String> listStatusDesc = new ArrayList<String>();

	private LocationManager locationManager;
	private double currentLat, currentLon;
	Location location;
	/**
	 * Chosen in onCreate and used again by findClosest when it requests updates.
	 */
	private String provider = "";
	
	private ViewPager mPager;
    private ScreenSlidePagerAdapter mPagerAdapter;
	private String urlReport;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_property_detail);
		
		// Cleared so that onBackPressed returns notes only if a page sets them during this visit.
		AppConstants.NOTES = "";
		// Started before the extras are read, and this order is fine. The handler runs on the main
		// thread, so case 2 cannot run until onCreate has returned and mPager and mPagerAdapter
		// are set.
		getStatus();
		
		FarmLists =  Globals.getInstance().getFarm(); 
		index = getIntent().getIntExtra("index", -1);
		
		farmId = getIntent().getExtras().getString("farmId");
		farmName = getIntent().getExtras().getString("farmName");
		ctxActivity = this;
		ctx = getApplicationContext();

        mPager = (ViewPager)findViewById(R.id.viewPager);
        mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int pos) {


            }

            @Override
            public void onPageScrolled(int pos, float arg1, int arg2) {
            	
                // pos is the first page currently on screen during the scroll, so the notes saved
                // belong to the page being left or still partly shown.
                Farms mData = FarmLists.get(pos);
                
                // Save notes edited on this page before moving on
                if(mData.UpdateNotes)
                {
                	saveNotes(mData.getmId(), mData.getmNotes());
                	// Scroll callbacks fire many times during one swipe. Clearing the flag right
                	// after the call sends each edit only once.
                	mData.UpdateNotes = false;
                }

            }

            @Override
            public void onPageScrollStateChanged(int arg0) { }
        });
        
        
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		Criteria criteria=new Criteria();
		// With an empty Criteria and enabledOnly set to false, the provider returned may be one
		// that is switched off.
		provider = locationManager.getBestProvider(criteria, false);
		// For gettting the current location
		
		if (ActivityCompat.checkSelfPermission(PropertyDetail.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(PropertyDetail.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			// Without either location permission, onCreate stops here, so neither the last known
			// location lookup nor the GPS settings prompt is reached.
			return;
		}
		location = locationManager.getLastKnownLocation(provider);
		if (location == null) 
		{
			// Fall back to the most accurate last known location of any enabled provider
			List<String> providers = locationManager.getProviders(true);
			for (String provider : providers) 
			{
				Location l = locationManager.getLastKnownLocation(provider);
				
				if (l == null) 
				{
					continue;
				}
				// A lower getAccuracy value is a smaller radius in metres, so a fix reporting 20
				// replaces one reporting 50.
				if (location == null || l.getAccuracy() < location.getAccuracy()) 
				{
					location = l;
				}
			}
		}

		LocationManager lm = (LocationManager)getSystemService(Context.LOCATION_SERVICE);

	    boolean gps_enabled = false;
	    
	    gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);

	    // If the GPS provider is off, the system location settings screen opens on top of this
	    // one; nothing waits for its result.
	    if(!gps_enabled) {
	            Intent myIntent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS );
	            startActivity(myIntent);
	    }

	}

	@Override
	public void onLocationChanged(Location arg0) 
	{
		currentLat = arg0.getLatitude();
		currentLon = arg0.getLongitude();
		
		location= arg0; 

		// Updates are registered only by findClosest, which also sets this flag. The first fix
		// stops the updates, moves the pager and closes the wait dialog, so one request gives one
		// jump.
		if(requestingLocationForTarget){
			//Remove the Location Updates
			locationManager.removeUpdates((LocationListener) ctxActivity);
			getClosestProperty();
			if(mProgressDialog != null){
				if(mProgressDialog.isShowing()) mProgressDialog.dismiss();
			}
			requestingLocationForTarget = false;
		}
		
	}
	int currentIndex=0;
	boolean requestingLocationForTarget=false;
	
	/**
	 * Finds the nearest record using Location.distanceTo, in metres. The index counts every record
	 * so that it stays equal to the page position. Records with empty coordinates fall through to
	 * the final index++, and those with a zero latitude or longitude step it before continuing.
	 * Example: for [empty, (0,5), 300 m, 120 m], positions 2 and 3 are measured and closestIndex
	 * ends at 3.
	 */
	public void getClosestProperty(){
		
		// Starting distance in metres, larger than any distance between two points on Earth. If no
		// record qualifies, closestIndex stays 0.
		float closest = 1000000000;
		int index=0;
		int closestIndex =0;
		for(Farms currentData:FarmLists){
			
			if(currentData.getmLongitude().length()>0 && currentData.getmLatitude().length()>0){
				
				// Non-empty text that is not a number makes parseDouble throw
				// NumberFormatException, which nothing here catches.
				double lat=Double.parseDouble(currentData.getmLatitude());
				double lng=Double.parseDouble(currentData.getmLongitude());
				
				if(lat==0 || lng==0){
					index++;
					continue;
				}
				
				Location locationPoint = new Location("");
				locationPoint.setLatitude(lat);
				locationPoint.setLongitude(lng);
				
				// location is the fix that onLocationChanged stored just before calling this
				// method.
				float distance = location.distanceTo(locationPoint);
				if(distance<closest){
					closest = distance;
					closestIndex = index;
				}
				
			}
			
			index++;
			
		}
		
		// currentIndex is the page passed to findClosest. The pager moves, with animation, only
		// when the nearest record is on a different page.
		if(currentIndex != closestIndex){
			
			mPager.setCurrentItem(closestIndex,true);
		} 
		
	}
	
	@Override
	public void onProviderDisabled(String arg0) {
		
	}

	@Override
	public void onProviderEnabled(String arg0) 
	{
	
	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) 
	{
		
	}


	/**
	 * FragmentStatePagerAdapter builds a fragment when a page is needed and keeps only the saved
	 * state of pages that are off screen. Each page gets its position, its record, the farm id and
	 * the shared status lists.
	 */
	private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
        	
        	
            return new ScreenSlidePageFragment(position, ctx, FarmLists.get(position),farmId, listStatus, listStatusDesc);
        }

        @Override
        public int getCount() {
            // One page per record; the count is read when the adapter is attached in handler case
            // 2.
            return FarmLists.size();
        }
    }
	
	/**
	 * Opens ViewReport on a report address built from the parcel number, FIPS code, zip and the
	 * stored user id. The values go into the query string as given, and APN is also passed as its
	 * own extra.
	 */
	public void getReport(String apn, String fips, String zip){

		
		String url = "https://reports.example/el/GetProfileBN.aspx?APN="+apn+"&FIPS="+fips+"&Zip="+zip+"&Affiliate=DYNAMICFARM&Search=APNSpecial&uid="+new AppPreference(getApplicationContext()).getId()+"&Arg="+apn;
		Intent intent = new Intent(PropertyDetail.this, ViewReport.class);
        intent.putExtra("url", url);
        intent.putExtra("APN", apn);
        startActivity(intent);
	}
	
	/**
	 * Asks for a fresh fix and jumps to the nearest record when it arrives. cIndex is the page the
	 * caller is on, kept for the comparison in getClosestProperty. Updates use the provider from
	 * onCreate with no minimum time or distance. The method returns at once, with no dialog, when
	 * neither location permission is granted.
	 */
	public void findClosest(int cIndex){
		
		if (ActivityCompat.checkSelfPermission(ctx, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(ctx, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		
		currentIndex = cIndex;
		
		// Set before the request so that the first onLocationChanged knows it must act.
		requestingLocationForTarget = true;
		if(mProgressDialog==null)
		{
			mProgressDialog = Utils.createProgressDialog(PropertyDetail.this);
			
			mProgressDialog.setMessage("Getting current location");
			mProgressDialog.show();

		}
		else
		{
			mProgressDialog.setMessage("Getting current location");
			mProgressDialog.show();
		}
		
		// For gettting the current location
		locationManager.requestLocationUpdates(provider, 0, 0, (LocationListener) ctxActivity);

	
	}

	/**
	 * Loads the status list on a worker thread. The reply goes to so, and message 2 makes the
	 * handler build the status lists and attach the pager.
	 */
	public void getStatus() 
	{
		progressDialog = ProgressDialog.show(PropertyDetail.this, "Please wait ...","Loading Farm Record ...", true);
		progressDialog.setCancelable(true);

		if (!progressDialog.isShowing())
			progressDialog.show();

		new Thread(new Runnable() {
			public void run() {
				SoapObject request = new SoapObject("http://tempuri.org/", "GetStatusList");			
				
				WSSoap wsSoap = new WSSoap();
				so = wsSoap.makeSoapRequest("GetStatusList", request);
				
				handler.sendEmptyMessage(2);
				
			}// END run method
		}).start();
	}
	
	/**
	 * Sends the notes for one record, with the stored user profile, then copies them into the
	 * local record and passes the list to Globals. The local copy is updated whatever the reply;
	 * message 0 only shows a failure toast.
	 */
	public void saveNotes(final String recordId, final String notes)
	{
		progressDialog = ProgressDialog.show(PropertyDetail.this, "Please wait ...", "Saving ...", true);
		progressDialog.setCancelable(true);

		if (!progressDialog.isShowing())
			progressDialog.show();

		new Thread(new Runnable() {
			public void run() {
				SoapObject request = new SoapObject("http://tempuri.org/", "SaveNotes");
				// saveNotes, deleteFarmRecord, changeOwner and updateStatus all pack the same 14
				// user fields from AppPreference into oUser.
				SoapObject oUser = new SoapObject("http://tempuri.org/", "oUser");
	
				AppPreference appPreference = new AppPreference(getApplicationContext());
				oUser.addProperty("ID",appPreference.getId());
				oUser.addProperty("FirstName",appPreference.getFirstName());
				oUser.addProperty("LastName",appPreference.getLastName());
				oUser.addProperty("Company",appPreference.getCompany());
				oUser.addProperty("Email",appPreference.getEmail());
				oUser.addProperty("Credits",appPreference.getCredits());
				oUser.addProperty("APIKey",appPreference.getApiKey());
				oUser.addProperty("UserName",appPreference.getUserName());
				oUser.addProperty("Address",appPreference.getAddress());
				oUser.addProperty("City",appPreference.getCity());
				oUser.addProperty("State",appPreference.getState());
				oUser.addProperty("Zip",appPreference.getZip());
				oUser.addProperty("Photo",appPreference.getPhoto());
				oUser.addProperty("Phone",appPreference.getPhone());
				request.addProperty("oUser", oUser);
					
				request.addProperty("FarmID",farmId);
				// This call names the record FarmRecordID, while the other record calls use
				// RecordID.
				request.addProperty("FarmRecordID",recordId);
				request.addProperty("Notes", notes);

				WSSoap wsSoap = new WSSoap();
				so = wsSoap.makeSoapRequest("SaveNotes", request);			
				
				Globals globals = Globals.getInstance();				
				// This writes to the record whose id was sent. FarmLists is changed from this
				// worker thread, and Globals receives the same list.
				getRecord(recordId).setmNotes(notes);
				globals.setFarm(FarmLists);

				handler.sendEmptyMessage(0);			
			
				
			}// END run method
		}).start();
	}

	/** The record of FarmLists with the given id: the one that a call about that id changes. */
	private Farms getRecord(String recordId)
	{
		for (Farms mData : FarmLists)
		{
			if (mData.getmId().equals(recordId))
				return mData;
		}
		return null;
	}

	/**
	 * Deletes the record on the service. The local list is not touched, because message 1 finishes
	 * the activity with result code 3.
	 */
	public void deleteFarmRecord(final String recordId)
	{
		progressDialog = ProgressDialog.show(PropertyDetail.this, "Please wait ...", "Delete Farm Record ...", true);
		progressDialog.setCancelable(true);

		if (!progressDialog.isShowing())
			progressDialog.show();

		new Thread(new Runnable() {
			public void run() {
				SoapObject request = new SoapObject("http://tempuri.org/", "DeleteFarmRecord");
				SoapObject oUser = new SoapObject("http://tempuri.org/", "oUser");
	
				AppPreference appPreference = new AppPreference(getApplicationContext());
				oUser.addProperty("ID",appPreference.getId());
				oUser.addProperty("FirstName",appPreference.getFirstName());
				oUser.addProperty("LastName",appPreference.getLastName());
				oUser.addProperty("Company",appPreference.getCompany());
				oUser.addProperty("Email",appPreference.getEmail());
				oUser.addProperty("Credits",appPreference.getCredits());
				oUser.addProperty("APIKey",appPreference.getApiKey());
				oUser.addProperty("UserName",appPreference.getUserName());
				oUser.addProperty("Address",appPreference.getAddress());
				oUser.addProperty("City",appPreference.getCity());
				oUser.addProperty("State",appPreference.getState());
				oUser.addProperty("Zip",appPreference.getZip());
				oUser.addProperty("Photo",appPreference.getPhoto());
				oUser.addProperty("Phone",appPreference.getPhone());
				request.addProperty("oUser", oUser);
					
				request.addProperty("FarmID",farmId);
				request.addProperty("RecordID",recordId);

				WSSoap wsSoap = new WSSoap();
				so = wsSoap.makeSoapRequest("DeleteFarmRecord", request);			
				

				handler.sendEmptyMessage(1);			
			
				
			}// END run method
		}).start();
	}	
	
	
	/**
	 * Sends the occupancy value and copies it into the local record. Message 1 then closes the
	 * screen with result code 3, the same as a delete.
	 */
	public void changeOwner(final String recordId, final String ownerOccupied)
	{
		progressDialog = ProgressDialog.show(PropertyDetail.this, "Please wait ...", "Updating Farm Record ...", true);
		progressDialog.setCancelable(true);

		if (!progressDialog.isShowing())
			progressDialog.show();

		new Thread(new Runnable() {
			public void run() {
				SoapObject request = new SoapObject("http://tempuri.org/", "UpdateFarmRecordOccupation");
				SoapObject oUser = new SoapObject("http://tempuri.org/", "oUser");
	
				AppPreference appPreference = new AppPreference(getApplicationContext());
				oUser.addProperty("ID",appPreference.getId());
				oUser.addProperty("FirstName",appPreference.getFirstName());
				oUser.addProperty("LastName",appPreference.getLastName());
				oUser.addProperty("Company",appPreference.getCompany());
				oUser.addProperty("Email",appPreference.getEmail());
				oUser.addProperty("Credits",appPreference.getCredits());
				oUser.addProperty("APIKey",appPreference.getApiKey());
				oUser.addProperty("UserName",appPreference.getUserName());
				oUser.addProperty("Address",appPreference.getAddress());
				oUser.addProperty("City",appPreference.getCity());
				oUser.addProperty("State",appPreference.getState());
				oUser.addProperty("Zip",appPreference.getZip());
				oUser.addProperty("Photo",appPreference.getPhoto());
				oUser.addProperty("Phone",appPreference.getPhone());
				request.addProperty("oUser", oUser);
					
				request.addProperty("FarmID",farmId);
				request.addProperty("RecordID",recordId);
				request.addProperty("Occupied", ownerOccupied);

				WSSoap wsSoap = new WSSoap();
				so = wsSoap.makeSoapRequest("UpdateFarmRecordOccupation", request);			
				

				Globals globals = Globals.getInstance();				
				getRecord(recordId).setmOwnerOccupied(ownerOccupied);
				globals.setFarm(FarmLists);

				handler.sendEmptyMessage(1);			

			}// END run method
		}).start();
	}	
	
	public void updateStatus(final String recordId, final String status)
	{
		progressDialog = ProgressDialog.show(PropertyDetail.this, "Please wait ...", "Updating Farm Record ...", true);
		progressDialog.setCancelable(true);

		if (!progressDialog.isShowing())
			progressDialog.show();

		new Thread(new Runnable() {
			public void run() {
				SoapObject request = new SoapObject("http://tempuri.org/", "UpdateFarmRecordStatus");
				SoapObject oUser = new SoapObject("http://tempuri.org/", "oUser");
	
				AppPreference appPreference = new AppPreference(getApplicationContext());
				oUser.addProperty("ID",appPreference.getId());
				oUser.addProperty("FirstName",appPreference.getFirstName());
				oUser.addProperty("LastName",appPreference.getLastName());
				oUser.addProperty("Company",appPreference.getCompany());
				oUser.addProperty("Email",appPreference.getEmail());
				oUser.addProperty("Credits",appPreference.getCredits());
				oUser.addProperty("APIKey",appPreference.getApiKey());
				oUser.addProperty("UserName",appPreference.getUserName());
				oUser.addProperty("Address",appPreference.getAddress());
				oUser.addProperty("City",appPreference.getCity());
				oUser.addProperty("State",appPreference.getState());
				oUser.addProperty("Zip",appPreference.getZip());
				oUser.addProperty("Photo",appPreference.getPhoto());
				oUser.addProperty("Phone",appPreference.getPhone());
				request.addProperty("oUser", oUser);
					
				request.addProperty("FarmID",farmId);
				request.addProperty("RecordID",recordId);
				request.addProperty("Status", status);

				WSSoap wsSoap = new WSSoap();
				so = wsSoap.makeSoapRequest("UpdateFarmRecordStatus", request);			
				

				Globals globals = Globals.getInstance();				
				getRecord(recordId).setRecordStatus(status);
				// The status string is parsed as an int and used as a position in both lists.
				// Position 0 is the "Set Status" placeholder, so "2" picks the second status from
				// the service. A non-numeric string makes parseInt throw.
				getRecord(recordId).setColorStatus(listStatus.get(Integer.parseInt(status)).getColor());
				getRecord(recordId).setDescriptionStatus(listStatusDesc.get(Integer.parseInt(status)));
				globals.setFarm(FarmLists);

				// Message 4 only dismisses the dialog; the pages are not rebuilt here.
				handler.sendEmptyMessage(4);			
			
				
			}// END run method
		}).start();
	}	
	
	/**
	 * Created as a field initializer while the activity is built on the main thread, so the
	 * handler runs on the main looper and can show toasts and touch views. Worker threads reach it
	 * only through the message code.
	 */
	public Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Every message closes the shared dialog first, whatever its code.
			if (progressDialog.isShowing())
				progressDialog.dismiss();

			switch (msg.what) {
			// Code 0 comes from saveNotes. "Failed" is shown when the reply has no properties, or
			// when its first property's text is 10 characters or fewer. A null reply shows
			// nothing.
			case 0:	
	               if (so != null) {
					if (so.getPropertyCount()>0)
					{
						if (so.getProperty(0).toString().length()<=10)
						{
							Toast.makeText(ctx, "Failed", Toast.LENGTH_LONG).show();				
						}
					}
					else
					{
						Toast.makeText(ctx, "Failed", Toast.LENGTH_LONG).show();				
					}
				} 
				break;
			case 1:
				// Code 1 comes from deleteFarmRecord and changeOwner. Result code 3, also put in
				// the "result" extra, goes back to the caller before the screen closes.
				Intent result = new Intent();
	            result.putExtra("result",3);
	            setResult(3, result);
	            finish();
				break;
			case 2:
				
				// The adapter is attached only here, after the status list arrives, because each
				// page fragment takes listStatus and listStatusDesc. Attaching it earlier would
				// build pages with empty lists. If the request failed and so is null, no pages are
				// shown.
				if (so == null) {
					Toast.makeText(ctx, "Failed", Toast.LENGTH_LONG).show();
					break;
				}
				int propertyCount = so.getPropertyCount();
				
				// The placeholder, with id "0", name "Set Status" and colour "000000", takes
				// position 0, so status i from the service sits at position i+1.
				Status mStatus = new Status();
				mStatus.setId("0");
				mStatus.setName("Set Status");
				mStatus.setColor("000000");
				listStatusDesc.add("Set Status");
				listStatus.add(mStatus);
				
				for(int i=0;i<propertyCount;i++)
				{
					// Each child is read by position: 0 is the id, 1 the name, 2 the colour. A
					// child that is not a SoapObject makes the cast throw.
					SoapObject mSo = (SoapObject)so.getProperty(i);
					mStatus = new Status();
					
					mStatus.setId(mSo.getPropertyAsString(0));
					mStatus.setName(mSo.getPropertyAsString(1));
					mStatus.setColor(mSo.getPropertyAsString(2));
					listStatusDesc.add(mSo.getPropertyAsString(1));
					listStatus.add(mStatus);
				}				
				
		        mPager.setAdapter(mPagerAdapter);
		        // Opens on the record the screen was started for.
		        mPager.setCurrentItem(index);
				break;
				
			case 3:
				
				// Code 3 opens ViewReport on the address held in sp, but only when that text is
				// non-empty.
				if (sp.toString().length() > 0) {
				Intent intent = new Intent(PropertyDetail.this, ViewReport.class);
		        intent.putExtra("url", sp.toString());
		        startActivity(intent);
				}
				
				break;
				
			case 4:
				
				
				break;
			}// End Switch

			// Returning false lets the Handler also run its own handleMessage, which is the
			// default and does nothing.
			return false;
		}
	});

	/** A fix that has not arrived when the screen goes is no longer asked for. */
	@Override
	protected void onDestroy() {
		// ctxActivity is this same object, so this call also removes the listener registered by
		// findClosest.
		locationManager.removeUpdates(this);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {

		// NOTES is cleared in onCreate. When a page has set it, the notes and the opening index go
		// back to the caller with RESULT_OK; otherwise back behaves as usual.
		if(AppConstants.NOTES.length()>0){
			
			Utils.debug("onBackPressed : "+AppConstants.NOTES+" : "+AppConstants.NOTES);
		    Intent result = new Intent();
		    
		    result.putExtra("mNotes", AppConstants.NOTES);
		    result.putExtra("index", index);
		    setResult(RESULT_OK, result);
		    finish();
			
		}else
			 super.onBackPressed();
	}
}
