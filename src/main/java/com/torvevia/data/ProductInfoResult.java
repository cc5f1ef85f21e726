package com.torvevia.data;

import com.torvevia.core.TResult;
import com.torvevia.data.base.ProdInfo;

/** 获取商品详情信息 */
public class ProductInfoResult extends TResult {
	/** prodId 产品id prodTitle 产品标题 prodType 产品类型 skillDesc 产品描述 */
	public ProdInfo prodInfo;
}
