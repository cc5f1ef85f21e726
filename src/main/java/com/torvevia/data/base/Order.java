package com.torvevia.data.base;

/**
 * The field types are mixed, so each one must be read with its own type.
 */
public class Order {

	/** prodId 产品id productSnapshotsInfoId 快照id orderId 订单id prodTitle 产品标题
	 * prodUrl 产品url prodPriceInfo 快照描述 orderMoney 订单金额 channel
	 * 来源渠道 serviceAbilityTime 服务时间戳 serviceAbilityDate 服务时间 beginTime 下单事件戳
	 * keyWords 关键字 orderStatus 订单状态 verifyStatus 验证状态 showMoney 显示金额 userSellerId
	 * 卖家id */
	public String prodId;
	public String productSnapshotsInfoId;
	public String reId;
	public String prodSubTitle;
	public int collectionNum;
	public int flowNum;
	public String orderId;
	public String prodTitle;
	/**
	 * prodPrice is a double, while orderMoney, showMoney and prodMoney are Strings.
	 */
	public double prodPrice;
	public String prodUrl;
	public String prodPriceInfo;
	public String orderMoney;
	public String channel;
	/**
	 * beginTime and serviceAbilityTime are long timestamps; serviceAbilityDate is the same moment
	 * as text.
	 */
	public long beginTime;
	public long serviceAbilityTime;
	public String serviceAbilityDate;
	public String keyWords;
	/**
	 * orderStatus is an int, while verifyStatus is kept as a String.
	 */
	public int orderStatus;
	public String verifyStatus;
	public String showMoney;
	public String userSellerId;
	public String createTime;
	public String lastEditTime;
	public int bookTimeType;
	public String prodType;
	public String reMoney;
	public String sellerAccount;
	public int goodNum;
	public String serviceType;
	public String prodMoney;
	public int serviceNum;
	public int complaintNum;
	public String sellerUserPhotoUrl;
}
