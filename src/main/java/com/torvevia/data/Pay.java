/*
 * Payment request fields: order id, a double amount, a charge string and a booking type.
 */
package com.torvevia.data;

/** 支付 */
public class Pay {
	public String orderId;
	public double payMoney;
	public String charge;
	public int bookTimeType;
}
