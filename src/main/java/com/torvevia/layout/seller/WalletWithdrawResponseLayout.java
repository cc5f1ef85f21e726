/*
 * Shows the bank, card and amount passed as the first three display params. Both the back button
 * and the finish button replace this screen with WalletIndexLayout.
 */
package com.torvevia.layout.seller;

import android.view.View;

import com.torvevia.base.R;
import com.torvevia.core.TLayout;
import com.garsatro.layout.LayoutManager;

public class WalletWithdrawResponseLayout extends TLayout
{
	@Override
	public int getLayout()
	{
		return R.layout.layout_seller_withdraw_response;
	}

	@Override
	protected void onAttach(View view)
	{
		super.onAttach(view);
		com.torvevia.core.T.setText(view, R.id.title, "提现结果");
		com.torvevia.core.T.setOnClickListener(view, this, R.id.btn_finish);
		com.torvevia.core.T.setOnClickListener(view, this, R.id.btn_left);
	}

	@Override
	public void onDisplay(String prev, View view, int displayType, Object... params)
	{
		super.onDisplay(prev, view, displayType, params);
		// Needs at least three params. With fewer, the views keep the text they had before.
		if (params != null && params.length > 2)
		{
			com.torvevia.core.T.setText(getView(), R.id.bank, params[0].toString());
			com.torvevia.core.T.setText(getView(), R.id.card, params[1].toString());
			com.torvevia.core.T.setText(getView(), R.id.money, params[2].toString());
		}
	}

	@Override
	protected void onClick(int id)
	{
		super.onClick(id);
		switch (id)
		{
		// Back falls through to the finish case, so both buttons lead to the wallet index screen.
		case R.id.btn_left:
		case R.id.btn_finish:

			LayoutManager.getInstance().replace(new WalletIndexLayout());
			break;
		}
	}
}
