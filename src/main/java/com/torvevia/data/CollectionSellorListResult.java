package com.torvevia.data;

import com.torvevia.core.TResult;
import com.torvevia.data.base.Pages;
import com.torvevia.data.base.User;

import java.util.List;

/** 收藏的卖家 */
public class CollectionSellorListResult extends TResult {
	public String shareUrl;
	/**
	 * Paged list of sellers, plus a shareUrl that applies to the whole list.
	 */
	public PageResult pageResult;

	/**
	 * An inner, non-static class, so each instance needs an enclosing CollectionSellorListResult.
	 */
	public class PageResult {
		public Pages pages;
		/** userId 用户id userPhotoUrl 用户头像 userDesc 用户介绍
		 * collectionSellersNum 收藏人数 userSex 用户性别
		 * userCity 用户城市 collId 用户收藏id（用于删除收藏时传入）
		 * isUserSz 用户收藏这个卖家的状态（0:没，1:已收藏）*/
		public List<User> content;
	}
}
