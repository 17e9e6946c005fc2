package com.ixvonia.dynamicfarm.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user's stored fields, read from SharedPreferences. The sign-in that writes them is
 * not part of this app; a field never written reads as "".
 */
public class AppPreference {

	private final SharedPreferences preferences;

	public AppPreference(Context context) {
		preferences = context.getSharedPreferences("DynamicFarm", Context.MODE_PRIVATE);
	}

	private String get(String key) {
		return preferences.getString(key, "");
	}

	public String getId() {
		return get("ID");
	}

	public String getFirstName() {
		return get("FirstName");
	}

	public String getLastName() {
		return get("LastName");
	}

	public String getCompany() {
		return get("Company");
	}

	public String getEmail() {
		return get("Email");
	}

	public String getCredits() {
		return get("Credits");
	}

	public String getApiKey() {
		return get("APIKey");
	}

	public String getUserName() {
		return get("UserName");
	}

	public String getAddress() {
		return get("Address");
	}

	public String getCity() {
		return get("City");
	}

	public String getState() {
		return get("State");
	}

	public String getZip() {
		return get("Zip");
	}

	public String getPhoto() {
		return get("Photo");
	}

	public String getPhone() {
		return get("Phone");
	}
}
