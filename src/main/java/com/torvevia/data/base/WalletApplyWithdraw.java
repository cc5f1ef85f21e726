package com.torvevia.data.base;

/**
 * HideWbankCard starts with a capital H, unlike the other field names here.
 */
public class WalletApplyWithdraw {
	/** 提现记录id */
	public String mwId;
	/** 提现银行 */
	public String wbank;
	/** 提现金额 */
	public String amount;
	/** 提现银行卡号 */
	public String wbankCard;
	/** 是否显示提现卡号 */
	public String HideWbankCard;
}
