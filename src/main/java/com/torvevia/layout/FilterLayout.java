/*
 * Offers two tabs that return the user's choice to the previous layout. One tab lists types from
 * the filter_type string array; the other is a province-and-city list parsed from the
 * provinceAndCity.json asset. A choice is stored with LayoutManager.setParam under CHECK_TYPE,
 * CHECK_LOCATION or CHECK_LOCATION_SECTION, and then goBack is called. The type leaves as a
 * 1-based string, and onDisplay reads it back to preselect the matching 0-based row. onChange
 * switches which list is visible and underlines the checked tab.
 */
package com.torvevia.layout;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torvevia.base.R;
import com.torvevia.core.APP;
import com.torvevia.core.T;
import com.torvevia.core.TLayout;
import com.torvevia.core.UM;
import com.torvevia.data.ProvinceResult;
import com.torvevia.data.base.Province;
import com.torvevia.layout.adapter.CitySectionedAdapter;
import com.garsatro.core.BaseAdapter;
import com.garsatro.core.BaseOnClickListener;
import com.garsatro.core.L;
import com.garsatro.core.U;
import com.garsatro.helper.file.FileHelper;
import com.garsatro.helper.json.G;
import com.garsatro.layout.LayoutManager;
import com.garsatro.utils.TabHelper;

import java.io.IOException;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

public class FilterLayout extends TLayout implements TabHelper.OnTabChangeListener<View>, AdapterView.OnItemClickListener{
	/**
	 * Keys for the value handed back through LayoutManager.setParam: a type number, a city name or
	 * a province name.
	 */
	public static final int CHECK_TYPE     = 9;
	public static final int CHECK_LOCATION = 10;
	public static final int CHECK_LOCATION_SECTION = 11;
	private CitySectionedAdapter mCitySectionedAdapter;
	private TabHelper<View> mTab;
	private TypeAdatper mTypeAdatper;
	private View mStickyLayout;
	private ListView mListView;
	private PinnedHeaderListView mPinnedHeaderListView;
	/**
	 * Icons for the type rows by position. The filter_type array must have no more than these six
	 * entries, or bindItemView indexes past the end.
	 */
	private int  mIconList[] = {R.drawable.icon_f1, R.drawable.icon_f2, R.drawable.icon_f3, R.drawable.icon_f4, R.drawable.icon_f5, R.drawable.icon_f6};
	
	
	@Override
	public void onDisplay(String callerName, View root, int flag,
			Object... params) {
		// Preselection is skipped when no parameter is passed or the type adapter has not been
		// built in onAttach yet. For example, "3" becomes type 2 and selects the third row, while
		// "0" gives -1 and is ignored.
		if (U.size(1, params) && U.notNull(mTypeAdatper)) {
			String select = U.findById(params, 0);
			if (U.notNull(select)) {
				int type = U.toInt(select) - 1;
				if (type >= 0) {
					mTypeAdatper.setSelectedItem(type);
				}
			}
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public int getLayout() {
		return R.layout.layout_buyer_filter;
	}

	@Override
	public void onAttach(View view) {
		super.onAttach(view);
		T.setTitle(view, "筛选");
		T.gone(view, R.id.layout1);
		mPinnedHeaderListView = (PinnedHeaderListView) findViewById(R.id.lv_ph);
		mListView                  = (ListView) findViewById(R.id.lv_ptr);
		mStickyLayout              = findViewById(com.garsatro.uil.R.id.layout_right_menu);
		mTab = T.bindTab(view, R.id.check1, this, R.id.check1, R.id.check2);
		T.setOnClickListener(view, this, R.id.btn_left);
		// If the asset cannot be read, the error is only logged and the location list gets no
		// adapter. The type list below is still set up.
		try {
			String json = FileHelper.getFromInputStream(APP.getRes().getAssets().open("provinceAndCity.json"));
			ProvinceResult r = G.toObject(json, ProvinceResult.class);
			mCitySectionedAdapter = new CitySectionedAdapter(r.province);
			mPinnedHeaderListView.setAdapter(mCitySectionedAdapter);
			mPinnedHeaderListView.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
				@Override
				public void onSectionClick(AdapterView<?> adapterView, View view, int section, long id) {
					// Tapping a province header returns only the province name, under
					// CHECK_LOCATION_SECTION.
					Province p = mCitySectionedAdapter.getSection(section);
					if (U.notNull(p)) {
						LayoutManager.getInstance().setParam(CHECK_LOCATION_SECTION, p.name);
						LayoutManager.getInstance().goBack();
					}
				}

				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id) {
					// Tapping a city returns only the city name, under CHECK_LOCATION, without its
					// province.
					String city = (String) mCitySectionedAdapter.getItem(section, position);
					if (U.notNull(city)) {
						LayoutManager.getInstance().setParam(CHECK_LOCATION, city);
						LayoutManager.getInstance().goBack();
					}
				}
			});
		} 
		catch (IOException e) {
			L.e(e);
		}
		mTypeAdatper = new TypeAdatper();
		mListView.setAdapter(mTypeAdatper);
		mListView.setOnItemClickListener(this);
	}

	@Override
	protected void onClick(int id) {
		super.onClick(id);
		switch (id) {
		case R.id.btn_left:
			UM.onEvent("A_CG_FT_C_FH");
			LayoutManager.getInstance().goBack();
			break;
		}
	}

	@Override
	public void onChange(View group, int position, int checkId, boolean isChecked, boolean fromUser) {
		// Each tab has its own underline view, picked by the checked view's id.
		View line = null;
		switch (checkId) {
		case R.id.check1:
			line = U.findViewById(group, R.id.line1);
			break;
		case R.id.check2:
			line = U.findViewById(group, R.id.line2);
			break;
		}
		
		// Checking the first tab shows the type list and hides the location layout; checking the
		// second does the reverse. The checked tab's underline gets bg_main, and resource 0 clears
		// the unchecked one.
		if (isChecked) {
			switch (checkId) {
			case R.id.check1:
				U.show(mListView);
				U.gone(mStickyLayout);
				break;
			case R.id.check2:
				U.gone(mListView);
				U.show(mStickyLayout);
				break;
			}
			line.setBackgroundResource(R.color.bg_main);
		}
		else {
			line.setBackgroundResource(0);
		}
	}
	
	private class TypeAdatper extends BaseAdapter<String> {

		public TypeAdatper() {
			super(APP.getContext(), R.layout.item_filter_type, APP.getRes().getStringArray(R.array.filter_type));
		}

		@Override
		protected View bindItemView(View root, ViewGroup parent, int position, int selected, boolean hasCache, String itemData, BaseOnClickListener<String> click) {
			// Text and icon are set only when hasCache is false; a cached row view is returned
			// unchanged.
			if (!hasCache) {
				T.setText(root, R.id.text, itemData);
				T.setImage(root, R.id.image, mIconList[position]);
			}
			return root;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Row positions are 0-based but the type handed back is 1-based, so position 2 goes back
		// as "3". This matches the minus one in onDisplay.
		int type = position+1;
		umengEventFT(position);
		LayoutManager.getInstance().setParam(CHECK_TYPE, String.valueOf(type));
		LayoutManager.getInstance().goBack();
	}
	/**
	 * Logs a fixed event name for each of positions 0 to 5, one per type row; any other position
	 * logs nothing.
	 */
	public void umengEventFT(int position){
		switch (position) {
		case 0:
			UM.onEvent("A_CG_FT_C_JGZG");
			break;
		case 1:
			UM.onEvent("A_CG_FT_C_JGZD");
			break;
		case 2:
			UM.onEvent("A_CG_FT_C_PJZH");
			break;
		case 3:
			UM.onEvent("A_CG_FT_C_RQZG");
			break;
		case 4:
			UM.onEvent("A_CG_FT_C_DQZX");
			break;
		case 5:
			UM.onEvent("A_CG_FT_C_RZMJ");
			break;
		}
		
	}
}
