/*
 * Spinner that lists receiver names and records the user's choice. Picking any entry other than
 * the two placeholder names stores it through RSelectionHelper. Then, on the UI thread, it shows
 * the activity's share panel only for the receiver named TVUME, and only while the app is idle and
 * no settings dialog or menu popup is open; any other choice hides the panel. The context must be
 * a RecorderActivity, because the constructor casts it.
 */
package com.gardario.android.anywhere.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.gardario.android.anywhere.AppFlags;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.RecorderActivity;
import com.gardario.android.anywhere.Utils.RSelectionHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner listing the receivers; selecting one makes it the current receiver
 */
public class RListSpinner extends Spinner {
	private static final String LOG_TAG = RListSpinner.class.getSimpleName();

	private RecorderActivity activity;
	private List<String> receiverNames = new ArrayList<String>();
	private ArrayAdapter<String> receiverAdapter, plainAdapter;

	/**
	 * constructor
	 */
	public RListSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		activity = (RecorderActivity) context;
		setupAdapters(context);
	}

	private void setupAdapters(final Context context) {
		// adapter that hides the last entry from the list
		receiverAdapter = new ArrayAdapter<String>(context,
				R.layout.rlist_spinner_item, receiverNames) {
			@Override
			public int getCount() {
				int i = super.getCount();
				// Hides the last name from the list: 3 names give a count of 2, while an empty
				// list stays at 0.
				return (i > 0) ? i - 1 : i;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);

				// getCount is one less than the list size, so this position is the hidden last
				// entry, and its text is taken from that entry directly. For example, with 3
				// names, position 2 shows the third name.
				if (position == getCount())
					((TextView) v.findViewById(android.R.id.text1))
							.setText(getItem(getCount()));

				return v;
			}
		};
		plainAdapter = new ArrayAdapter<String>(context,
				R.layout.rlist_spinner_item, receiverNames);
		receiverAdapter.setDropDownViewResource(R.layout.rlist_spinner_dropdown_item);
		plainAdapter.setDropDownViewResource(R.layout.rlist_spinner_dropdown_item);

		setAdapter(plainAdapter);
		this.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				final String name = String.valueOf(parent
						.getItemAtPosition(position));
				// Placeholder entries are neither saved nor allowed to change the share panel.
				if ("No Receiver".equals(name) || "Select Receiver".equals(name))
					return;
				RSelectionHelper.saveRName(name);

				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// All four conditions must hold: both AppFlags states at 0, and neither
						// the settings dialog nor the menu popup showing.
						if (name.equals("TVUME") && AppFlags.liveState == 0
								&& AppFlags.busyState == 0
								&& !activity.getSettingsDialog().isShowing()
								&& !activity.getMenuPanel().popupWindow.isShowing()) {
							activity.getSharePanelView()
									.setVisibility(View.VISIBLE);
						} else {
							activity.getSharePanelView()
									.setVisibility(View.GONE);
						}
					}
				});
				Log.d(LOG_TAG, "select receiver:" + name);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}
}
