package com.torvevia.data.base;

/**
 * Most fields are Strings; only bookTimeType and orderStatus are ints.
 */
public class OrderDetail {

	/** userSellers 卖家userid userBuyers 买家userid prodId 产品id orderId 订单id prodTitle
	 * 产品title prodType 产品类型（1：技能，2：sns） prodPriceInfo 产品描述 serviceTime
	 * 服务时间 bookTime 预定的时间 bookTimeType 预定的类型（0：通用，1：周六，2：周日，3：周五） orderTime 下单时间
	 * orderStatus 当前订单状态 prodMoney 产品价格 orderMoney 实际支付价格 sellerPhotoUrl
	 * 卖家头像 otherAccount 卖家、买家账号 reMoney 代收服务费*/
	public String userSellers;
	public String userBuyers;
	public String prodType;
	public String prodId;
	public String orderId;
	public String prodTitle;
	public String prodPriceInfo;
	public String serviceTime;
	public String bookTime;
	public String beginTime;
	/**
	 * Booking type codes: 0 is general, 1 is Saturday, 2 is Sunday, 3 is Friday.
	 */
	public int bookTimeType;
	public String orderTime;
	public String serviceType;
	/**
	 * orderStatus is an int here, while BookingOrder stores its orderStatus as a String.
	 */
	public int orderStatus;
	public String prodMoney;
	public String orderMoney;
	public String sellerPhotoUrl;
	/**
	 * otherAccount holds whichever side is not the current user, either the seller or the buyer.
	 */
	public String otherAccount;
	public String prodUrl;
	public String showMoney;
	public String isUserSz;
	public String account;
	public String otherUserPhotoUrl;
	public String reMoney;
	public String reId;
	
}
