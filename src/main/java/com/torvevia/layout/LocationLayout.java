/*
 * Lets the user pick a place from a province-and-city list parsed from the provinceAndCity.json
 * asset and returns it to the previous layout. A choice is stored with LayoutManager.setParam as a
 * key followed by two strings, the city and the province name, and then goBack is called. The left
 * header button goes back without setting anything.
 */
package com.torvevia.layout;

import android.view.View;
import android.widget.AdapterView;

import com.torvevia.base.R;
import com.torvevia.core.APP;
import com.torvevia.core.T;
import com.torvevia.core.TLayout;
import com.torvevia.data.ProvinceResult;
import com.torvevia.data.base.Province;
import com.torvevia.layout.adapter.CitySectionedAdapter;
import com.garsatro.core.L;
import com.garsatro.core.U;
import com.garsatro.helper.file.FileHelper;
import com.garsatro.helper.json.G;
import com.garsatro.layout.LayoutManager;

import java.io.IOException;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

public class LocationLayout extends TLayout{
	/**
	 * These keys hold the same values as the constants in FilterLayout: 9, 10 and 11.
	 */
	public static final int CHECK_TYPE     = 9;
	public static final int CHECK_LOCATION = 10;
	public static final int CHECK_LOCATION_SECTION = 11;
	private CitySectionedAdapter mCitySectionedAdapter;
	private View mStickyLayout;
	private PinnedHeaderListView mPinnedHeaderListView;
	
	
	@Override
	public void onDisplay(String callerName, View root, int flag,
			Object... params) {

	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public int getLayout() {
		return R.layout.layout_location;
	}

	@Override
	public void onAttach(View root) {
		super.onAttach(root);
		T.setTitle(root, "地区");
		mPinnedHeaderListView = (PinnedHeaderListView) findViewById(R.id.lv_ph);
		T.setOnClickListener(root, this, R.id.btn_left);
		// If the asset cannot be read, the error is only logged and the list stays without an
		// adapter.
		try {
			String json = FileHelper.getFromInputStream(APP.getRes().getAssets().open("provinceAndCity.json"));
			ProvinceResult r = G.toObject(json, ProvinceResult.class);
			mCitySectionedAdapter = new CitySectionedAdapter(r.province);
			mPinnedHeaderListView.setAdapter(mCitySectionedAdapter);
			mPinnedHeaderListView.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
				@Override
				public void onSectionClick(AdapterView<?> adapterView, View view, int section, long id) {
					Province p = mCitySectionedAdapter.getSection(section);
					if (U.notNull(p)) {
						// Tapping a province header sends CHECK_LOCATION_SECTION, an empty string
						// in the city slot, then the province name.
						LayoutManager.getInstance().setParam(CHECK_LOCATION_SECTION, "", p.name);
						LayoutManager.getInstance().goBack();
					}
				}

				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id) {
					String city = (String) mCitySectionedAdapter.getItem(section, position);
					// The city's province is looked up so both names go back together, for example
					// CHECK_LOCATION, the city, then its province name.
					Province p = mCitySectionedAdapter.getSection(section);
					if (U.notNull(city)) {
						LayoutManager.getInstance().setParam(CHECK_LOCATION, city, p.name);
						LayoutManager.getInstance().goBack();
					}
				}
			});
		} 
		catch (IOException e) {
			L.e(e);
		}
	}

	@Override
	protected void onClick(int id) {
		// Going back here calls no setParam, so the previous layout receives no location.
		super.onClick(id);
		switch (id) {
		case R.id.btn_left:
			LayoutManager.getInstance().goBack();
			break;
		}
	}

}
