/*
 * One row of the booking order list, with every field, numbers included, held as a string.
 */
package com.torvevia.data.base;

public class BookingOrder {
	public String userBuyers;
	public String prodId;
	public String orderId;
	public String prodTitle;
	public String prodPriceInfo;
	public String prodPrice;
	/**
	 * Held as text, so compare type codes as strings.
	 */
	public String prodType;
	public String orderMoney;
	public String beginTime;
	public String serviceTime;
	public String bookTimeType;
	public String orderStatus;
	public String buyerAccount;
	public String buyerUserPhotoUrl;
	public String buyerUserPhone;
	public String prodMoney;
}
