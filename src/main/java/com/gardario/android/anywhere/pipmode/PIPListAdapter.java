/*
 * A list adapter over PipItem objects that shows each item as one RadioButton row carrying the
 * item's name and selected state. Rows are recycled through a ViewHolder stored in the view's tag,
 * and ButterKnife fills the holder's field.
 */
package com.gardario.android.anywhere.pipmode;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardario.android.anywhere.R;

import java.util.List;

public class PIPListAdapter extends BaseAdapter {

	private List<PipItem> pipItems;

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows rather than failing.
		if (pipItems == null)
			return 0;
		else
			return pipItems.size();
	}

	@Override
	public Object getItem(int position) {
		if (pipItems == null)
			return null;
		else
			return pipItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A fresh row is inflated and gets a holder only when no recycled view is offered. A
		// recycled row reuses the holder kept in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.picture_in_picture_item, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.bind(position);
		return convertView;
	}

	class ViewHolder {
		@BindView(R.id.pip_check) RadioButton pipCheck;

		ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}

		void bind(int position) {
			// Checks the adapter's list again at bind time and leaves the row untouched while that
			// list is null.
			if (pipItems != null) {
				pipCheck.setText(pipItems.get(position).getName());
				pipCheck.setChecked(pipItems.get(position).isSelected());
			}
		}
	}
}
