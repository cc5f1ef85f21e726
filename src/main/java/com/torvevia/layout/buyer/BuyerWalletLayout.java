/*
 * Shows the splash layout as the buyer wallet page and adds no behaviour of its own.
 */
package com.torvevia.layout.buyer;

import com.torvevia.base.R;
import com.torvevia.core.TLayout;

/**
 * 
 * 钱包
 *
 */
public class BuyerWalletLayout extends TLayout {

	@Override
	public int getLayout() {
		return R.layout.layout_splash;
	}

}
