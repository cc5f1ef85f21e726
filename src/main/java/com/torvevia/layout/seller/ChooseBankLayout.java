/*
 * Lets the user pick a bank from the bank_list string array and returns the choice to the previous
 * layout. The array is loaded in onAttach and backs both the adapter rows and the click lookup.
 * The tapped name is stored with LayoutManager.setParam, and then the layout goes back.
 */
package com.torvevia.layout.seller;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torvevia.base.R;
import com.torvevia.core.APP;
import com.torvevia.core.TLayout;
import com.garsatro.core.BaseAdapter;
import com.garsatro.core.BaseOnClickListener;
import com.garsatro.layout.LayoutManager;

public class ChooseBankLayout extends TLayout implements AdapterView.OnItemClickListener{
	private String[] mBankList;
	private ListView mListView;
	@Override
	public int getLayout() {
		return R.layout.layout_seller_bank_list;
	}

	@Override
	protected void onAttach(View v) {
		super.onAttach(v);
		com.torvevia.core.T.setText(v, R.id.title, "开户银行");
		mBankList = APP.getRes().getStringArray(R.array.bank_list);
		mListView = (ListView) findViewById(R.id.lv_ptr);
		// mBankList must be loaded before this line, since the adapter's constructor passes it to
		// the base adapter.
		BankAdatper bankAdatper = new BankAdatper();
		mListView.setAdapter(bankAdatper);
		mListView.setOnItemClickListener(this);
		com.torvevia.core.T.setOnClickListener(v, this, R.id.btn_left);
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
	
	private class BankAdatper extends BaseAdapter<String>{
		public BankAdatper() {
			super(APP.getContext(),R.layout.item_filter_location, mBankList);
		}
		@Override
		protected View bindItemView(View convertView, ViewGroup parent, int position, int selected, boolean hasCache, String item, BaseOnClickListener<String> holder) {
			if (!hasCache) {
				com.torvevia.core.T.setText(convertView, R.id.text,item);
			}
			return convertView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The param is set before goBack, so it is already stored when the previous layout comes
		// back.
		LayoutManager.getInstance().setParam(mBankList[position]);
		LayoutManager.getInstance().goBack();
	}
}
