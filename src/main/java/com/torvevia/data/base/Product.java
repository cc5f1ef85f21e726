package com.torvevia.data.base;

/**
 * All fields are Strings, including the numeric counts and the isUserSz flag.
 */
public class Product {
	/** prodId 产品id prodTitle 产品标题 serviceNum 服务数 goodNum 好评数 prodPriceInfo
	 * 产品描述 userPhotoUrl 发布用户头像 collectionNum 收藏人数 userCity 发布用户城市 userId
	 * 发布用户id collId 用户收藏id（用于删除收藏时传入） prodUrl 产品封面图片url serviceTime
	 * 服务时间段 isUserSz 用户收藏这个产品的状态（0:没，1:已收藏） skillDesc 技能信息*/
	public String prodId;
	public String prodTitle;
	public String serviceNum;
	public String goodNum;
	public String prodPriceInfo;
	public String userPhotoUrl;
	public String collectionNum;
	public String userCity;
	public String userId;
	public String account;
	public String collId;
	public String prodUrl;
	public String serviceTime;
	public String isUserSz;
	public String skillDesc;
	public String cateName;
	/** 产品类型（1：技能，2：sns） */
	public String prodType;
}
