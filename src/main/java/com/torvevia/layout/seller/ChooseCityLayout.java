/*
 * Lets the user pick the bank's province and city from a list grouped by province, built from the
 * provinceAndCity.json asset. The JSON is parsed into a ProvinceResult, whose provinces feed a
 * CitySectionedAdapter inside a pinned-header list. Tapping a city passes a two-element array back
 * through LayoutManager.setParam, province name first and city second, and returns to the previous
 * layout.
 */
package com.torvevia.layout.seller;

import android.view.View;
import android.widget.AdapterView;

import com.torvevia.base.R;
import com.torvevia.core.APP;
import com.torvevia.core.TLayout;
import com.torvevia.data.ProvinceResult;
import com.torvevia.data.base.Province;
import com.torvevia.layout.adapter.CitySectionedAdapter;
import com.garsatro.core.L;
import com.garsatro.core.U;
import com.garsatro.helper.file.FileHelper;
import com.garsatro.helper.json.JsonHelper;
import com.garsatro.layout.LayoutManager;

import java.io.IOException;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

public class ChooseCityLayout extends TLayout {
	public static final int CHECK_LOCATION = 10;
	public static final int CHECK_LOCATION_SECTION = 11;
	private PinnedHeaderListView mPinnedHeaderListView;
	private CitySectionedAdapter mCitySectionedAdapter;

	@Override
	public int getLayout() {
		return R.layout.layout_seller_city_list;
	}

	@Override
	protected void onAttach(View v) {
		super.onAttach(v);
		com.torvevia.core.T.setText(v, R.id.title, "开户银行所在地");
		com.torvevia.core.T.setOnClickListener(v, this, R.id.btn_left);
		mPinnedHeaderListView = (PinnedHeaderListView) findViewById(R.id.lv_ph);
		try {
			// If the asset cannot be read, the IOException is logged and the list is left without
			// an adapter or a click listener.
			String json = FileHelper.getFromInputStream(APP.getRes().getAssets().open("provinceAndCity.json"));
			ProvinceResult r = JsonHelper.toObject(json, ProvinceResult.class);
			mCitySectionedAdapter = new CitySectionedAdapter(r.province);
			mPinnedHeaderListView.setAdapter(mCitySectionedAdapter);
			mPinnedHeaderListView.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener(){
				@Override
				public void onSectionClick(AdapterView<?> adapterView, View view, int section, long id) {
					mCitySectionedAdapter.getSection(section);
				}

				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id) {
					Province p = mCitySectionedAdapter.getSection(section);
					String city = (String) mCitySectionedAdapter.getItem(section, position);
					// A null item is ignored, so nothing is returned and the layout stays open.
					// For example, tapping the second city in a section yields that section's
					// province name followed by that city.
					if (U.notNull(city)) {
						LayoutManager.getInstance().setParam(new String[]{p.name,city});
						LayoutManager.getInstance().goBack();
					}
				}
			});
		} catch (IOException e) {
			L.e(e);
		}
	}

	@Override
	protected void onClick(int id) {
		super.onClick(id);
		switch (id) {
		case R.id.btn_left:
			LayoutManager.getInstance().goBack();
			break;
		}
	}
}
