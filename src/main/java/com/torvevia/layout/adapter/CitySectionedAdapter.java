/*
 * Feeds a pinned-header list in which each province is a section and its cities are the rows.
 * Section headers show the province name and rows show the city string, reusing the recycled view
 * when one is passed in. getItem and getSection tolerate a null list by returning null. The count
 * methods read the list and each province's cities directly.
 */
package com.torvevia.layout.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvevia.base.R;
import com.torvevia.core.APP;
import com.torvevia.data.base.Province;
import com.garsatro.core.U;

import java.util.List;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

public class CitySectionedAdapter extends SectionedBaseAdapter {

	private List<Province> mProvinces;

	public CitySectionedAdapter(List<Province> list) {
		mProvinces = list;
	}
	
	public Province getSection(int position) {
		// Returns null when no list was given; otherwise the index must be within the list.
		return U.notNull(mProvinces) ? mProvinces.get(position) : null;
	}

	@Override
	public Object getItem(int section, int position) {
		if (U.notNull(mProvinces)) {
			Province p = mProvinces.get(section);
			// Null when the list or the province's city list is missing, so getItemView then
			// leaves the text unchanged.
			if (U.notNull(p.cities)) {
				return p.cities.get(position);
			}
		}
		return null;
	}

	@Override
	public long getItemId(int section, int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public int getSectionCount() {
		// Counting requires a non-null province list.
		return mProvinces.size();
	}
	
	@Override
	public int getCountForSection(int section) {
		// Counting requires each province to have a non-null cities list.
		return mProvinces.get(section).cities.size();
	}

	@Override
	public View getItemView(int section, int position, View convertView, ViewGroup parent) {
		LinearLayout layout = null;
		if (convertView == null) {
			// Inflated with no parent, then reused on later calls through convertView.
			layout = (LinearLayout) APP.getInflater().inflate(R.layout.item_filter_location, null);
		} else {
			layout = (LinearLayout) convertView;
		}
		// City entries are read as plain strings.
		String city = (String) getItem(section, position);
		if (U.notNull(city)) {
			((TextView)layout.findViewById(R.id.text)).setText(city);
		}
		return layout;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		LinearLayout layout = null;
		if (convertView == null) {
			layout = (LinearLayout) APP.getInflater().inflate(R.layout.item_filter_location_head, null);
		} else {
			layout = (LinearLayout) convertView;
		}
		Province p = mProvinces.get(section);
		// A missing province or name leaves the recycled header's previous text in place.
		if (U.notNull(p) && U.notNull(p.name)) {
			((TextView)layout.findViewById(R.id.text)).setText(p.name);
		}
		return layout;
	}
}
