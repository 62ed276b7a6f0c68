/*
 * A custom LinearLayout inflates the upload panel into itself, shows a multi-select list backed by
 * an UploadListAdapter, and wires two buttons. The add button opens a photo viewer, and the delete
 * button asks the adapter to remove the checked rows. A radio-group listener field stores the
 * chosen button's label in shared preferences under "r_name".
 */
package com.gardario.android.anywhere.component;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.RecorderActivity;

public class UploadView extends LinearLayout{
	private String logTag = "TVUUploadView";
	private View panelView = null;
	private Context context = null;
	private ListView listView;
	/**
	 * Public so that code outside the view can reach the adapter that holds the list rows.
	 */
	public UploadListAdapter adapter;
	private Button deleteButton, addButton;
	
	public UploadView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot true, inflate returns this view itself, so panelView.findViewById and
		// this.findViewById search the same tree.
		panelView = (View) mInflater.inflate(R.layout.upload_panel, this, true);
		
		listView = (ListView) panelView.findViewById(R.id.lv);
		adapter = new UploadListAdapter(context);
		listView.setAdapter(adapter);
		// Rows must not give focus to their child views, otherwise a tap would not reach the list;
		// CHOICE_MODE_MULTIPLE then lets each tap toggle that row's checked state.
		listView.setItemsCanFocus(false);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		Log.d(logTag, "Enter UploadView");
		deleteButton = (Button) this.findViewById(R.id.buttonDel);
		addButton = (Button) this.findViewById(R.id.buttonAdd);
		addButton.setOnClickListener(new OnClickListener() {
			String[] photoAppComponent = null;

			@Override
			public void onClick(View v) {
				Intent it = new Intent(Intent.ACTION_VIEW);
				photoAppComponent = (String[]) RecorderActivity.photoApps.get(Build.MODEL);
				if (photoAppComponent != null) {
					Log.d(logTag, "find Photo App:" + photoAppComponent[1]);
					it.setClassName(photoAppComponent[0], photoAppComponent[1]);
				} else {
					Log.d(logTag,
							"Not find Photo App, use default MIME type image/*");
					it.setType("image/*");
				}
				context.startActivity(it);
			}
		});
		deleteButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				adapter.deleteSelected();
			}
		});
	}
	
	private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(android.widget.RadioGroup group, int checkedId) {
			// Looks up the checked button by its id and stores its label with commit, which writes
			// synchronously before the callback returns.
			RadioButton button = (RadioButton) UploadView.this.findViewById(group.getCheckedRadioButtonId());
			String name = (String) button.getText();
			SharedPreferences pref = UploadView.this.getContext().getSharedPreferences("r_name_selection",Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("r_name", name);
			editor.commit();
		};
	};
}
