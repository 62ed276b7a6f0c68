/*
 * Lets the user edit eight metadata text fields and keeps them in one XML file on external
 * storage. The constructor inflates a separate layout that is not attached to this view, and wires
 * its two buttons; the host reaches that layout through getMetadataView. The yes button writes the
 * fields through MetadataSerializer in saveMetadata, and the no button reloads the file with
 * loadMetadata, so edits made since the last save are discarded. Both buttons then dismiss the
 * dialog field, but only when it has been set.
 */
package com.gardario.android.anywhere.component;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.gardario.android.anywhere.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * View for editing the metadata settings
 */
public class MetadataView extends LinearLayout {

	private static final String LOG_TAG = "TVUMetadata";
	/**
	 * Fixed absolute path used by both saving and loading; each save replaces the whole file.
	 */
	private static final String METADATA_FILE = "/mnt/sdcard/tvu/metadata_info.xml";

	private Context context;
	private View metadataLayout;
	private EditText userName, jobNumber, phoneNumber, department, columnGroup,
			contentShoot, title, description;
	private Button yesButton, noButton;
	private AlertDialog dialog;
	private MetadataSerializer serializer;

	/* 
	 * MetadataView构造函数：初始化metadata参数设置布局
	 */
	public MetadataView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// 获取布局
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null parent, so the layout is not a child of this view; callers must
		// place it themselves through getMetadataView.
		metadataLayout = inflater.inflate(R.layout.metadata_setting, null);
		// 获取metadata参数输入框
		userName = (EditText) metadataLayout.findViewById(R.id.edit_user_name);
		jobNumber = (EditText) metadataLayout.findViewById(R.id.edit_job_num);
		phoneNumber = (EditText) metadataLayout
				.findViewById(R.id.edit_phone_number);
		department = (EditText) metadataLayout
				.findViewById(R.id.edit_department);
		columnGroup = (EditText) metadataLayout
				.findViewById(R.id.edit_column_group);
		contentShoot = (EditText) metadataLayout
				.findViewById(R.id.edit_content_shoot);
		title = (EditText) metadataLayout.findViewById(R.id.edit_title);
		description = (EditText) metadataLayout
				.findViewById(R.id.edit_description);
		// 获取metadata设置，保存按钮
		noButton = (Button) metadataLayout
				.findViewById(R.id.button_metadata_no);
		yesButton = (Button) metadataLayout
				.findViewById(R.id.button_metadata_yes);
		// Acts only on ACTION_UP. Returning false leaves the event to the button's own handling,
		// so normal press behaviour still runs.
		noButton.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() != MotionEvent.ACTION_DOWN) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						// Restores the last saved values, so cancelling throws away any unsaved
						// edits.
						loadMetadata();
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				}
				return false;
			}
		});

		yesButton.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() != MotionEvent.ACTION_DOWN) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						saveMetadata();
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				}
				return false;
			}
		});
		serializer = new MetadataSerializer();
	}

	// save metadata to xml file 
	private void saveMetadata() {
		// Always writes exactly one item built from the current text of all eight fields; an empty
		// field is stored as an empty string.
		MetadataItem item = new MetadataItem();
		List<MetadataItem> items = new ArrayList<MetadataItem>();
		items.clear();

		item.setUserName(userName.getText().toString());
		item.setJobNumber(jobNumber.getText().toString());
		item.setPhoneNumber(phoneNumber.getText().toString());
		item.setDepartment(department.getText().toString());
		item.setColumnGroup(columnGroup.getText().toString());
		item.setContentShoot(contentShoot.getText().toString());
		item.setTitle(title.getText().toString());
		item.setDescription(description.getText().toString());
		items.add(item);
		try {
			String xmlSerialize = serializer.serialize(items);
			Log.d(LOG_TAG, "serialize result: "
					+ xmlSerialize);
			File file = new File(METADATA_FILE);
			// Opening the stream creates or truncates the file, so earlier metadata is replaced
			// rather than appended.
			FileOutputStream fos = new FileOutputStream(file);
			try {
				if (!file.exists()) {
					file.createNewFile();
				}
				// getBytes uses the platform default charset.
				fos.write(xmlSerialize.getBytes());
				fos.flush();
			} finally {
				fos.close();
			}
		} catch (Exception e) {
			// Any failure, whether from serializing or from file access, is only logged; the
			// fields keep their text and the caller is not told.
			Log.e(LOG_TAG, "save metadata failed", e);
		}
	}

	// load metadata from the xml file, only the first entry is shown
	public void loadMetadata() {
		List<MetadataItem> items = new ArrayList<MetadataItem>();
		try {
			File file = new File(METADATA_FILE);
			// When there is no file yet, the fields keep whatever text they already hold.
			if (!file.exists()) {
				Log.d(LOG_TAG, METADATA_FILE
						+ " is not existence");
				return;
			} else {
				Log.d(LOG_TAG, METADATA_FILE
						+ " is existence");
			}
			InputStream is = new FileInputStream(METADATA_FILE);
			try {
				items = serializer.parse(is);
			} finally {
				is.close();
			}
		} catch (Exception e) {
			// A read or parse error is logged, and the fields are left unchanged.
			Log.e(LOG_TAG, e.getMessage());
			return;
		}

		Iterator<MetadataItem> iterator = items.iterator();
		// Only the first parsed item is applied. Further items are ignored, and an empty list
		// changes nothing.
		if (iterator.hasNext()) {
			MetadataItem item = iterator.next();
			userName.setText(item.getUserName());
			Log.d(LOG_TAG,
					"ReadMetadata user_name:" + item.getUserName());

			jobNumber.setText(item.getJobNumber());
			Log.d(LOG_TAG,
					"ReadMetadata job_number:" + item.getJobNumber());

			phoneNumber.setText(item.getPhoneNumber());
			Log.d(LOG_TAG,
					"ReadMetadata phone_number:" + item.getPhoneNumber());

			department.setText(item.getDepartment());
			Log.d(LOG_TAG,
					"ReadMetadata department:" + item.getDepartment());

			columnGroup.setText(item.getColumnGroup());
			Log.d(LOG_TAG,
					"ReadMetadata column_group:" + item.getColumnGroup());

			contentShoot.setText(item.getContentShoot());
			Log.d(LOG_TAG,
					"ReadMetadata content_shoot:" + item.getContentShoot());

			title.setText(item.getTitle());
			Log.d(LOG_TAG, "ReadMetadata title:"
					+ item.getTitle());

			description.setText(item.getDescription());
			Log.d(LOG_TAG,
					"ReadMetadata description:" + item.getDescription());
		}
	}

	public View getMetadataView() {
		return metadataLayout;
	}
}
