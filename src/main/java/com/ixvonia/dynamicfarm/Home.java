/*
 * The home screen, whose three buttons open the buyer screens, the seller screens and the farm
 * list. The API key is read once in onCreate and captured by the buyer and seller listeners.
 * FarmList gets no extras because it reads the user's ID from AppPreference itself.
 */
package com.ixvonia.dynamicfarm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.ixvonia.dynamicfarm.utils.AppPreference;

/**
 * The launcher: opens the buyer flow (Buyer1), the seller flow (Seller1) and the farm records
 * (FarmList) with the user's API key.
 */
public class Home extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		((TextView) findViewById(R.id.titleTxt)).setText("Dynamic Farm");
		// This is "" when no key was stored. A key stored after this screen was created is not
		// seen until the screen is created again.
		final String APIKEY = new AppPreference(this).getApiKey();

		findViewById(R.id.back_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btnBuyer).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Home.this, Buyer1.class);
				intent.putExtra("APIKEY", APIKEY);
				// TAB starts empty. Form copies every extra forward, so later buyer screens still
				// see it.
				intent.putExtra("TAB", "");
				startActivity(intent);
			}
		});
		findViewById(R.id.btnSeller).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Home.this, Seller1.class);
				intent.putExtra("APIKEY", APIKEY);
				startActivity(intent);
			}
		});
		findViewById(R.id.btnFarm).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Home.this, FarmList.class));
			}
		});
	}
}
