package com.torvevia.data;

import com.torvevia.core.TResult;

/**
 * data is one plain String holding the whole card record, not a structured object.
 */
public class BankCard extends TResult {
	/** tbcId 主键id
	userId 用户账号
	bbnId 银行卡所属用户真实姓名
	bankCard 银行卡卡号 （服务器端不返回）
	bankName 所属银行
	bankProv 所属省
	bankCity 所属市
	subBank 是否为主银行，0-否，1-是
	formatBankCard 银行卡卡号加密显示（**** -的最后所有数）*/
	public String data;
}
