package com.torvevia.data.base;

import java.util.List;

/** 商品信息 */
public class ProductDetail {
	/** prodId 产品id prodTitle 产品标题 prodType 产品类型 skillDesc 产品描述 skillPhotoUrl
	 * 产品图片 formatPasDate 2015-12-13 formatPasTime 时间段 prodPrice 产品价格 servicetimeInfolist
	 * 时段（每天开始的时间点，包括星期几） */
	public String prodId;
	public String prodTitle;
	public String prodType;
	public String skillDesc;
	public String skillPhotoUrl;
	public String serviceTime;
	public String prodPrice;
	public String prodUrl;
	/**
	 * Each entry is one day with its own list of time slots.
	 */
	public List<ServiceTime> servicetimeInfolist;
}
