package com.torvevia.data;

import com.torvevia.core.TResult;

/** 统计订单数量 */
public class OrderCountResult extends TResult {
	/** sumCount 返回数量 */
	public int sumCount;
}
