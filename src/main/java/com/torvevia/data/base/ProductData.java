package com.torvevia.data.base;

/**
 * Per the field notes, serviceTime here is a service count, not a time.
 */
public class ProductData {
	/** prodTitle 产品title serviceTime 服务次数 prodPriceInfo 产品描述 prodUrl 产品图片
	 * status 状态 lastEditTime 日期 prodId 产品id
	 * skillPhotoUrl 首图
	 * skillDesc 产品描述*/
	public String prodId;
	public String prodTitle;
	public String serviceTime;
	public String prodPriceInfo;
	public String prodUrl;
	public String status;
	public String lastEditTime;
	public String skillPhotoUrl;
	public String skillDesc;

}
