package com.ixvonia.dynamicfarm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

/**
 * A screen of fields whose tags name the extras they fill. Continue opens the next screen with the
 * extras this one was given and what was typed: a check box as "Yes" or "No", a field as typed.
 */
public abstract class Form extends Activity {

	private final int layout;
	private final String title;
	private final Class<?> next;

	protected Form(int layout, String title, Class<?> next) {
		this.layout = layout;
		this.title = title;
		this.next = next;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		((TextView) findViewById(R.id.titleTxt)).setText(title);

		findViewById(R.id.back_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btncontinue).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Form.this, next);
				intent.putExtras(getIntent());
				ViewGroup form = (ViewGroup) findViewById(R.id.form);
				for (int i = 0; i < form.getChildCount(); i++) {
					View field = form.getChildAt(i);
					if (field instanceof CheckBox)
						intent.putExtra((String) field.getTag(), ((CheckBox) field).isChecked() ? "Yes" : "No");
					else if (field instanceof EditText)
						intent.putExtra((String) field.getTag(), ((EditText) field).getText().toString());
				}
				startActivity(intent);
			}
		});
	}
}
