package com.ixvonia.dynamicfarm;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixvonia.dynamicfarm.models.Farms;
import com.ixvonia.dynamicfarm.models.Status;
import com.ixvonia.dynamicfarm.utils.AppConstants;

import java.util.List;

/**
 * One page of PropertyDetail: a farm record's address, status, owner occupation and notes, with
 * the actions that PropertyDetail sends to the farm service.
 */
public class ScreenSlidePageFragment extends Fragment {

	private final int position;
	private final Context ctx;
	private final Farms farm;
	private final List<String> listStatusDesc;

	public ScreenSlidePageFragment(int position, Context ctx, Farms farm, String farmId, List<Status> listStatus, List<String> listStatusDesc) {
		this.position = position;
		this.ctx = ctx;
		this.farm = farm;
		this.listStatusDesc = listStatusDesc;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_screen_slide_page, container, false);
		final PropertyDetail activity = (PropertyDetail) getActivity();

		((TextView) rootView.findViewById(R.id.txtAddress)).setText(farm.getmAddress());
		TextView txtStatus = (TextView) rootView.findViewById(R.id.txtStatus);
		txtStatus.setText(farm.getDescriptionStatus());
		txtStatus.setBackgroundColor(Color.parseColor("#" + farm.getColorStatus()));

		// The entries' positions are the status values: 0 is "Set Status", the service's
		// statuses follow.
		Spinner spinnerStatus = (Spinner) rootView.findViewById(R.id.spinnerStatus);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctx, R.layout.spinner_item, listStatusDesc);
		spinnerStatus.setAdapter(adapter);
		spinnerStatus.setSelection(Integer.parseInt(farm.getRecordStatus()));
		spinnerStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				// The spinner also reports the record's own status when it is first laid out.
				if (!String.valueOf(pos).equals(farm.getRecordStatus()))
					activity.updateStatus(farm.getmId(), String.valueOf(pos));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		CheckBox checkOwner = (CheckBox) rootView.findViewById(R.id.checkOwner);
		checkOwner.setChecked(farm.getmOwnerOccupied().equals("Yes"));
		checkOwner.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.changeOwner(farm.getmId(), ((CheckBox) v).isChecked() ? "Yes" : "No");
			}
		});

		EditText edtNotes = (EditText) rootView.findViewById(R.id.edtNotes);
		edtNotes.setText(farm.getmNotes());
		// An edit is kept on the record and saved by PropertyDetail when the pager moves on.
		edtNotes.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				farm.setmNotes(s.toString());
				farm.UpdateNotes = true;
				// Back returns AppConstants.NOTES with the index that opened the screen, so only
				// that record's page sets it.
				if (position == activity.getIntent().getIntExtra("index", -1))
					AppConstants.NOTES = s.toString();
			}
		});

		rootView.findViewById(R.id.btnDelete).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.deleteFarmRecord(farm.getmId());
			}
		});
		rootView.findViewById(R.id.btnNearest).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.findClosest(position);
			}
		});
		rootView.findViewById(R.id.btnReport).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.getReport(farm.getmApn(), farm.getmFips(), farm.getmZip());
			}
		});
		return rootView;
	}
}
