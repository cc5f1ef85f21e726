package com.torvevia.data.base;

/** 支付记录 */
public class Payment {
	/** bopId 支付记录id targetUserAccount 支付的目标用户帐号 targetUserId 支付的目标用户id
	 * targetUserPhotoUrl 支付的目标用户头像url userId 支付用户id amount 交易金额 bopTime 交易时间 tbid
	 * 交易编号 payType 支付方式 monthFlag 是否是月结算单 tbType 交易类型 tranStatus 交易状态*/
	public String bopId;
	/**
	 * Every field is a String, including the code fields tbType and monthFlag.
	 */
	public String targetUserAccount;
	public String targetUserId;
	public String targetUserPhotoUrl;
	public String userId;
	public String amount;
	public String bopTime;
	/** 交易编号 */
	public String tbid;
	/** 支付方式 */
	public String payType;
	/** only开放购买记录、细节等（0:only开放购买记录、1:月结算（细节）） */
	public String monthFlag;
	/** 0:提现；1:购买；2:红包；3:广告 */
	public String tbType;
	/** 交易状态 */
	public String tranStatus;
}
