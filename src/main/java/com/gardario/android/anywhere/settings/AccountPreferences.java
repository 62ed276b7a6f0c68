package com.gardario.android.anywhere.settings;

import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gardario.android.anywhere.R;

/**
 * Settings row whose click launches an activity chosen by the preference key.
 */
public class AccountPreferences extends Preference
		implements Preference.OnPreferenceClickListener {

	private static final int SCAN_WIDTH = 800;
	private static final int SCAN_HEIGHT = 800;

	private Context context;
	private View view;
	private ImageView iconView;

	public AccountPreferences(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setLayoutResource(R.layout.settings_pref_item);
		setOnPreferenceClickListener(this);
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		view = super.onCreateView(parent);
		iconView = (ImageView) view.findViewById(android.R.id.icon);

		// All three known keys use the same star icon. Other keys keep the layout's default icon.
		if ("pref_upload_key".equals(getKey())) {
			iconView.setImageResource(android.R.drawable.btn_star);
		} else if ("pref_token_key".equals(getKey())) {
			iconView.setImageResource(android.R.drawable.btn_star);
		} else if ("pref_settings_key".equals(getKey())) {
			iconView.setImageResource(android.R.drawable.btn_star);
		}

		return view;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		Intent intent = new Intent();
		if ("pref_settings_key".equals(preference.getKey())) {
			// These actions are implicit, so they are resolved by intent filters declared in the
			// manifest.
			intent.setAction("android.intent.action.TVU_SETTINGS");
		} else if ("pref_token_key".equals(preference.getKey())) {
			intent.setAction("com.gardario.android.anywhere.SCAN");
			// The scan screen receives an 800 by 800 size through these extras.
			intent.putExtra("SCAN_WIDTH", SCAN_WIDTH);
			intent.putExtra("SCAN_HEIGHT", SCAN_HEIGHT);
		} else if ("pref_upload_key".equals(preference.getKey())) {
			intent.setAction("android.intent.action.TVU_UPLOAD");
		}
		context.startActivity(intent);
		return true;
	}
}
