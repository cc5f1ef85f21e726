package com.torvevia.data;

import com.torvevia.core.TResult;
import com.torvevia.data.base.ProductSnapshot;

/** 提交订单 */
public class OrderSubmitResult extends TResult {
	/** data
	 * 返回成功提单后的订单编码orderId */
	public String data;
	/** prodPrice 订单金额 prodTitle 订单产品title */
	public ProductSnapshot productSnapshotsInfo;
}
