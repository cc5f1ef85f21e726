package com.torvevia.data;

import com.torvevia.core.TResult;
import com.torvevia.data.base.Pages;
import com.torvevia.data.base.Product;

import java.util.List;

/** 首页 */
public class IndexMainResult extends TResult {

	public PageResult pageResult;

	/**
	 * An inner, non-static class, so each instance needs an enclosing IndexMainResult.
	 */
	public class PageResult {
		/** totalPages 总页数 total 数据总条数 number 当前页 size 当页显示数据条数 */
		public Pages pages;
		/** prodId 产品id prodTitle 产品标题 serviceNum 服务数 goodNum 好评数 prodPriceInfo
		 * 产品描述 userPhotoUrl 发布用户头像 collectionNum 收藏人数 userCity 发布用户城市 userId
		 * 发布用户id collId 用户收藏id（用于删除收藏时传入） prodUrl 产品封面图片url serviceTime
		 * 服务时间段 isUserSz 用户收藏这个产品的状态（0:没，1:已收藏） skillDesc 技能信息*/

		public List<Product> content;
	}
}
