/*
 * Shows the splash layout as the buyer help page and adds no behaviour of its own.
 */
package com.torvevia.layout.buyer;

import com.torvevia.base.R;
import com.torvevia.core.TLayout;

/**
 * 
 * 帮助页(买)
 *
 */
public class BuyerHelpLayout extends TLayout{

	@Override
	public int getLayout() {
		return R.layout.layout_splash;
	}

}
