package com.torvevia.data.base;

import java.util.List;

/**
 * Product fields plus the seller's own fields, all sent together in one record.
 */
public class ProdInfo {

	/** userId 用户id userPhotoUrl 用户头像
	 * userIsOnline 是否在线 prodId 产品id prodTitle 产品title serviceTime 服务时间 skillDesc
	 * 产品描述 skillPhotoUrlList 产品图片
	 * userCity 用户所在城市 collId 用户收藏表Id isUserSz
	 * 用户是否关注此卖家（0，未关注；1，已关注） collectionNum 收藏数量 serviceNum 服务次数
	 * goodNum 好评次数 prodPriceInfo 产品简短描述 prodUrl 产品主图 prodType 产品类型（1：技能，2：sns）
	 * skillExpDesc 技能经验描述 skillExpPhotoUrlList 技能经验图片列表 prodCommentForm 评论表
	 * shareProdUrl 分享url prodMoney 产品价格*/
	public String userId;
	public String account;
	public String userPhotoUrl;
	/**
	 * Kept as a String, so the online state must be compared as text.
	 */
	public String userIsOnline;
	public String prodId;
	public String prodTitle;
	public String isUserSz;
	public String cateName;
	public String userCity;
	public String collId;
	public String collectionNum;
	public String goodNum;
	public String serviceNum;
	public String skillDesc;
	public String prodPriceInfo;
	public String prodUrl;
	public String prodType;
	public String serviceTime;
	public String shareProdUrl;
	public String prodMoney;
	/** 技能证明图片路径 */
	public List<String> skillPhotoUrlList;
	/** 技能经历介绍 */
	public String skillExpDesc;
	/** 技能经历图片路径 */
	public List<String> skillExpPhotoUrlList;
	/**
	 * Holds a single Comment, not a list of comments.
	 */
	public Comment prodCommentForm;
}
