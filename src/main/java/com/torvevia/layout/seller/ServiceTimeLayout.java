/*
 * Shows a picker of service time slots for each weekday, with one tab and one grid of slots per
 * day, and returns or saves what was picked. onDisplay records how the screen was opened, then
 * fetches the weekday list. Its success handler builds the tabs and grids, then marks the slots
 * already chosen: from JSON handed in by PublishProductLayout, or from the server when opened from
 * ManageProductLayout with a product id. Tab changes set mCurrentIndex, which decides whose flags
 * the grids draw and which flags clicks toggle. Submit turns the flags into JSON and either hands
 * it back to the previous layout or sends it as an update.
 */
package com.torvevia.layout.seller;

import android.annotation.SuppressLint;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.torvevia.base.R;
import com.torvevia.core.APP;
import com.torvevia.core.TLayout;
import com.torvevia.core.TProgress;
import com.torvevia.core.TResult;
import com.torvevia.core.TToast;
import com.torvevia.data.EditServiceTimeResult;
import com.torvevia.data.ServiceTimeResult;
import com.torvevia.data.base.EditServiceTime;
import com.torvevia.data.base.ServiceTime;
import com.torvevia.presenter.GetEditServierTimeInfoPresenter;
import com.torvevia.presenter.ServiceTimeWithAddProductPresenter;
import com.torvevia.presenter.UpdateServiceTimeInfoPresenter;
import com.garsatro.core.BaseAdapter;
import com.garsatro.core.BaseOnClickListener;
import com.garsatro.core.U;
import com.garsatro.helper.json.JsonConverter;
import com.garsatro.layout.LayoutManager;
import com.garsatro.utils.TabHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceTimeLayout extends TLayout implements TabHelper.OnTabChangeListener<View>, AdapterView.OnItemClickListener  {

	/**
	 * Row of day tabs, one child per entry of mServiceTimeList, added in showGrid.
	 */
	private LinearLayout mLinearLayout;
	/**
	 * Holds one inflated grid view per day, in the same order as the tabs.
	 */
	private LinearLayout mContentLayout;
	/**
	 * Slot labels from the pastime array; a slot's index here is the number written into
	 * formatPasTime.
	 */
	private String[] mTimeSlots;
	/**
	 * Days from the service time presenter; index i lines up with isChangedList and mGridViewList.
	 */
	private List<ServiceTime> mServiceTimeList;
	/**
	 * Per-day selection flags keyed by slot index; null until showGrid runs.
	 */
	private List<SparseArray<Boolean>> isChangedList;
	private TabHelper<View> mTab;
	/**
	 * Index of the checked tab; adapters and onItemClick read flags for this day only.
	 */
	private int mCurrentIndex;
	private ServiceTimeWithAddProductPresenter mServiceTimePresenter;
	private GetEditServierTimeInfoPresenter mGetEditServierTimeInfoPresenter;
	private List<GridView> mGridViewList;
	/**
	 * JSON passed in by PublishProductLayout, parsed later to preselect slots.
	 */
	private String mBeforeServiceTimeInfoData;
	/**
	 * Set when opened from ManageProductLayout; decides where preselection comes from and what
	 * submit does.
	 */
	private boolean isUpdate = false;
	private String prodId ;

	/**
	 * Created once and reused; its handler builds the grids first, because setChangedList needs
	 * isChangedList and mGridViewList to exist.
	 */
	private ServiceTimeWithAddProductPresenter getServiceTimePresenter() {
		if (U.isNull(mServiceTimePresenter)) {
			mServiceTimePresenter = new ServiceTimeWithAddProductPresenter() {
				@Override
				public void onSuccess(ServiceTimeResult data) {
					mServiceTimeList = data.serviceTimeInfoData ;
					 showGrid() ; 
					 if (isUpdate) {
						 // Editing an existing product: the chosen slots are loaded from the
						 // server for prodId.
						 getGetEditServierTimeInfoPresenter().async(); 
					 }else{
						 initBeforeServiceTimeInfoData() ;
					 }
				}
			};
		}
		return mServiceTimePresenter;
	}
	/**
	 * Created once; asks for the slots already saved for prodId.
	 */
	private GetEditServierTimeInfoPresenter getGetEditServierTimeInfoPresenter() {
		if (U.isNull(mGetEditServierTimeInfoPresenter)) {
			mGetEditServierTimeInfoPresenter = new GetEditServierTimeInfoPresenter() {
				@Override
				public void onSuccess(ServiceTimeResult data) {
					if (data == null) {
						return ;
					}
					// A non-zero resultCode or a missing list leaves every flag false.
					if (data.resultCode == 0 && data.serviceTimeInfoData != null) {
						List<EditServiceTime> list = new ArrayList<EditServiceTime>() ;
						for (ServiceTime seTime : data.serviceTimeInfoData) {
							EditServiceTime serviceTime = new EditServiceTime() ;
							serviceTime.psiWeek = seTime.psiWeek ;
							List<String> subList = seTime.formatPasTime ;
							if (U.notNull(subList)) {
								StringBuffer sb = new StringBuffer() ;
								for (String str : subList) {
									sb.append(str) ;
									sb.append(",") ;
								}
								// The slots are joined with commas and the last comma is dropped,
								// so ["2","5"] becomes "2,5". Days with no or an empty formatPasTime
								// list are left out.
								serviceTime.formatPasTime = sb.substring(0, sb.length()-1) ;
								list.add(serviceTime) ;
							}
						}
						setChangedList(list) ;
					}
				}
				@Override
				public String getProdId() {
					return prodId;
				}
			};
		}
		return mGetEditServierTimeInfoPresenter;
	}

	/**
	 * This holds one false entry per slot in mTimeSlots, so get(position) returns a value for
	 * every grid position.
	 */
	private SparseArray<Boolean> getSparseArray() {
		SparseArray<Boolean> isChanged = new SparseArray<Boolean>();
		for (int j = 0; j < mTimeSlots.length; j++) {
			isChanged.put(j, false);
		}
		// 默认不修改
		return isChanged;
	}
	/**
	 * For each day, inflates a tab and a grid bound to a TimeAdapter over mTimeSlots, with this as
	 * click listener. Nothing is built if the tab row or the day list is null; isChangedList then
	 * stays null.
	 */
	protected void showGrid() {
		if (U.notNull(mLinearLayout) && U.notNull(mServiceTimeList)) {
			mTab = new TabHelper<View>(this) ;
			int length= mServiceTimeList.size() ;
			isChangedList = new ArrayList<SparseArray<Boolean>>() ;
			mGridViewList = new ArrayList<GridView>() ;
			for (int i = 0; i < length; i++) {
				ServiceTime s = mServiceTimeList.get(i);
				View v = APP.inflate(R.layout.service_time_day_item) ;
				if (U.notNull(v)) {
					mLinearLayout.addView(v);
					mTab.addTab(v) ;
					com.torvevia.core.T.setText(v, R.id.text1, s.psiWeekDesc);
				}
				View contentView = APP.inflate(R.layout.layout_service_time_item);
				mContentLayout.addView(contentView) ;
				TimeAdapter timeAdapter = new TimeAdapter() ;
				GridView gridView = (GridView) contentView.findViewById(R.id.gv) ;
				gridView.setAdapter(timeAdapter);
				gridView.setOnItemClickListener(this);
				mGridViewList.add(gridView) ;
	
				// Every flag starts false, so all grids start with nothing selected.
				isChangedList.add(getSparseArray()) ;
			}
			// Checks the first day tab.
			mTab.setCheckedPosition(0, false);
		}
	}

	@Override
	public void onDisplay(String callerName, View view, int flag, Object... params) {
		// The caller's name picks the mode; a call from any other caller only fetches the day
		// list.
		if (U.isName(PublishProductLayout.class, callerName)) {
			if (U.notNull(params) && params.length > 0) {
				mBeforeServiceTimeInfoData = U.findById(params, 0);
			}
		}
		if (U.isName(ManageProductLayout.class, callerName)) {
			if (U.notNull(params) && params.length > 0) {
				prodId = (String) params[0];
				isUpdate = true ;
			}
		}

		// Runs for every caller; preselection happens in the presenter's success handler.
		getServiceTimePresenter().async();
	}

	/**
	 * Throws if the JSON can't be converted, which initBeforeServiceTimeInfoData catches.
	 */
	public EditServiceTimeResult parseServiceTimeInfo(String data) throws Exception {
		return JsonConverter.toObject(data, EditServiceTimeResult.class);
	}

	/**
	 * A parse failure is only printed, and no slot is preselected.
	 */
	private void initBeforeServiceTimeInfoData() {
		// 当前数据
		if (mBeforeServiceTimeInfoData != null) {
			EditServiceTimeResult serviceTimeResult = null;
			try {
				serviceTimeResult = parseServiceTimeInfo(mBeforeServiceTimeInfoData);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (U.notNull(serviceTimeResult)) {
				setChangedList(serviceTimeResult.serviceTimeInfoData) ;
			}
		}
	}
	/**
	 * Each time in formatPasTime is a slot index into mTimeSlots. "2,5" marks slots 2 and 5 of
	 * the matching day as selected. Existing selections are only added to, never cleared.
	 */
	private void setChangedList(List<EditServiceTime> list) {
		// Skipped when showGrid built no flags.
		if (isChangedList != null) {
			for (int i = 0; i < mServiceTimeList.size(); i++) {
				ServiceTime serviceTime = mServiceTimeList.get(i);

				// Days are matched by psiWeek; a day with no entry in list keeps its flags.
				EditServiceTime days = isInList(serviceTime.psiWeek, list);
				if (U.notNull(days)) {
					// Integer.valueOf throws NumberFormatException on a piece that is not a
					// number, such as an empty string.
					String[] times = days.formatPasTime.split(",");
					for (int j = 0; j < times.length; j++) {
						isChangedList.get(i).put(Integer.valueOf(times[j]), true);
					}
				}
			}
			// Redraws every grid so the new flags show.
			for (GridView gridView : mGridViewList) {
				((TimeAdapter) gridView.getAdapter()).notifyDataSetChanged();
			}
		}
	}
	/**
	 * Returns the first entry whose psiWeek equals week, or null. week must not be null.
	 */
	private EditServiceTime isInList(String week, List<EditServiceTime> list) {
		for (int i = 0; i < list.size(); i++) {
			if (week.equals(list.get(i).psiWeek)) {
				return list.get(i);
			}
		}
		return null;
	}
	@Override
	public void onDetach() {
		super.onDetach();
	}
	@Override
	public int getLayout() {
		return R.layout.add_product_layout_time_picker;
	}
	@Override
	public void onAttach(View view) {
		super.onAttach(view);
		// Loaded here, before any fetch finishes, because getSparseArray and TimeAdapter size
		// themselves from it.
		mTimeSlots = APP.getRes().getStringArray(R.array.pastime);
		mLinearLayout = U.findViewById(view, R.id.layout_main);
		mContentLayout = U.findViewById(view, R.id.contnet_layout);
		com.torvevia.core.T.setText(view, R.id.title, "服务时间") ;
		// Both buttons are routed to onClick(int).
		com.torvevia.core.T.setOnClickListener(view, this, R.id.btn_left, R.id.btn_submit);
	}

	@Override
	public void onChange(View view, int position, int id, boolean isCheck, boolean fromTouch) {
		if (isCheck) {
			mCurrentIndex = position ;
			mGridViewList.get(position).setVisibility(View.VISIBLE);
			com.torvevia.core.T.show(view, R.id.h_line);
		} else {
			com.torvevia.core.T.hide(view, R.id.h_line);
			mGridViewList.get(position).setVisibility(View.GONE);
		}
	}

	/**
	 * Draws each slot label, highlighted when its flag for mCurrentIndex is true.
	 */
	private class TimeAdapter  extends BaseAdapter<String>{

		public TimeAdapter() {
			super(APP.getContext(), R.layout.service_time_item, mTimeSlots);
		}

		@Override
		@SuppressLint("ResourceAsColor")
		protected View bindItemView(View view, ViewGroup parent, int position, int selected, boolean hasCache, String item,
				BaseOnClickListener<String> holder) {
			// 此处的参数view 是重用的 所以要判断一下 重点
			if (!hasCache) {
				// A reused view already carries its label, so text is set only on a fresh view.
				com.torvevia.core.T.setText(view, R.id.text1, item);
			}
			// 判断这个是否被选中
			if (isChangedList.get(mCurrentIndex).get(position)) {
				com.torvevia.core.T.setBackground(view,R.id.text1,R.drawable.shape_drawable_focus) ;
				com.torvevia.core.T.setTextColor(view,R.id.text1,R.color.app_text_yellow) ;
			}else{
				com.torvevia.core.T.setBackground(view,R.id.text1,R.drawable.shape_drawable) ;
				com.torvevia.core.T.setTextColor(view,R.id.text1,R.color.app_text) ;
			}
			return view;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// getSparseArray put a flag at every position, so the unboxing here never meets null.
		Boolean selected = isChangedList.get(mCurrentIndex).get(position);
		isChangedList.get(mCurrentIndex).put(position, !selected);
		((TimeAdapter) mGridViewList.get(mCurrentIndex).getAdapter()).notifyDataSetChanged();
	}

	@Override
	protected void onClick(int id) {
		switch (id) {
		case R.id.btn_submit:
			// Submit requires at least one slot selected on any day.
			if (isHasChanged()) {
				if (isUpdate) {
					TProgress.show("正在修改预约时间") ;
					getUpdateServiceTimeInfoPresenter().async() ;
				}else{
					// The JSON goes back to the previous layout as a LayoutManager parameter
					// before going back.
					LayoutManager.getInstance().setParam(createJosn());
					LayoutManager.getInstance().goBack();
				}
			}else{
				com.torvevia.core.T.showToast(getActivity(), "请选择您在离线状态下可供预约的服务时间") ;
			}
			break;
		case R.id.btn_left:
			LayoutManager.getInstance().goBack();
			break;
		}
	}
	/**
	 * 代表这个星期中的某一天被修改过 
	 */
	private boolean isHasChangedWithDayIndex(int index) {
		boolean isHas = false  ;
		// Stops at the first selected slot of that day.
		for (int i = 0; i < mTimeSlots.length; i++) {
			if (isChangedList.get(index).get(i)) {
				isHas = true ;
				break ;
			}
		}
		return isHas ;
	}
	/**
	 * 代表是否修改过
	 */
	private boolean isHasChanged() {
		// True when any slot of any day is selected.
		boolean isHas = false  ;

		for (int j = 0; j < isChangedList.size(); j++) {
			for (int i = 0; i < mTimeSlots.length; i++) {
				if (isChangedList.get(j).get(i)) {
					isHas = true ;
					break ;
				}
			}
		}
		return isHas ;
	}

	/**
	 * Each day with a selection becomes {"psiWeek": its week, "formatPasTime": "0,3"} when slots 0
	 * and 3 are picked. Days with no selection are left out. The array is wrapped as
	 * serviceTimeInfoData, the same shape initBeforeServiceTimeInfoData parses.
	 */
	private String createJosn() {
		JSONArray jaArray = new JSONArray();
		JSONObject joJsonObject = new JSONObject();
		try {
			for (int j = 0; j < isChangedList.size(); j++) {
				if (isHasChangedWithDayIndex(j)) {
					JSONObject subObject = new JSONObject();
					subObject.put("psiWeek", mServiceTimeList.get(j).psiWeek);
					StringBuffer time = new StringBuffer();
					for (int i = 0; i < mTimeSlots.length; i++) {
						if (isChangedList.get(j).get(i)) {
							time.append(i);
							time.append(",");
						}
					}
					// The day has at least one selected slot, so the buffer ends with a comma to
					// drop.
					subObject.put("formatPasTime", time.substring(0, time.length() - 1));
					jaArray.put(subObject);
				}
			}
			joJsonObject.put("serviceTimeInfoData", jaArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return joJsonObject.toString();
	}

	/**
	 * Builds a new presenter on every submit, unlike the cached presenters above.
	 */
	private UpdateServiceTimeInfoPresenter  getUpdateServiceTimeInfoPresenter(){
		return new UpdateServiceTimeInfoPresenter() {
			@Override
			public void onSuccess(TResult data) {
				// Hides the progress that onClick showed before the request.
				TProgress.hide() ;
				if (U.notNull(data) && data.resultCode == 0 ) {
					TToast.show("编辑服务时间"+"成功");
					LayoutManager.getInstance().goBack();
				} else if (U.notNull(data)) {
					// A non-zero resultCode shows the server message and stays on this screen.
					TToast.show(data.resultMsg);
				}
			}
			@Override
			public void onFail(Exception exception) {
				super.onFail(exception);
				// A failed request also hides the progress, and the screen stays open.
				TProgress.hide() ;
			}
			@Override
			public String getProdId() {
				return prodId;
			}
			@Override
			public String getServiceTimeInfoData() {
				// Serialized when the presenter asks for it, so it holds the flags at request
				// time.
				return createJosn() ;
			}
		};
	}
}
