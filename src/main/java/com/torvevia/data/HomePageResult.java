package com.torvevia.data;

import com.torvevia.core.TResult;
import com.torvevia.data.base.ProdInfo;
import com.torvevia.data.base.User;

import java.util.List;

/** 进入个人主页 */
public class HomePageResult extends TResult {

	public HomePage data;

	/**
	 * Inner class that pairs one seller's User record with that seller's products.
	 */
	public class HomePage {
		public User userInfo;
		/** prodId 产品id prodTitle 产品标题 prodType 产品类型 skillDesc 产品描述
		 * prodPriceInfo 产品信息 serviceTime 服务时间
		 * prodUrl 产品图片 serviceNum 服务次数 goodNum 好评数*/
		public List<ProdInfo> prodInfo;
	}
}
