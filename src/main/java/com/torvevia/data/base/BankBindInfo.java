/*
 * Bound bank card details, with the wallet amount kept as a string.
 */
package com.torvevia.data.base;

public class BankBindInfo {
	public String userName;
	public int subBank;
	public String bankCardnum;
	public String bankName;
	public String bankProv;
	public String bankCity;
	public String amount;
}
