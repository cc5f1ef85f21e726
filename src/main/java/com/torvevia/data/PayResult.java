/*
 * Payment response whose two string fields cover the unpaid and the paid case.
 */
package com.torvevia.data;

import com.torvevia.core.TResult;

public class PayResult extends TResult {
	/** 待支付返回charge */
	public String charge;
	/** 已支付返回data:1 */
	public String data;
}
