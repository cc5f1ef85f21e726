package com.torvevia.data;

import com.torvevia.core.TResult;
import com.torvevia.data.base.Collection;
import com.torvevia.data.base.Pages;

import java.util.List;

/** 收藏的商品 */
public class CollectionProductListResult extends TResult {
	/**
	 * shareUrl sits beside the page itself, so it is the same for every item in the list.
	 */
	public String shareUrl;
	public PageResult pageResult;

	/**
	 * An inner, non-static class, so each instance needs an enclosing CollectionProductListResult.
	 */
	public class PageResult {
		public Pages pages;
		/** prodId 产品id prodTitle 产品标题 serviceNum 服务数 goodNum 好评数 prodPriceInfo
		 * 产品描述 collectionNum 收藏人数 collId 用户收藏id（用于删除收藏时传入） prodUrl 产品封面图片url prodStatus
		 * 产品状态（0，用户下架）（1，售卖中）（-1，后台下架）*/
		public List<Collection> content;
	}
}
