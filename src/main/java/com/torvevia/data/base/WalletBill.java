package com.torvevia.data.base;

/** 用户账单记录 */
public class WalletBill {
	/** userId 用户id bpType 记录类型（only服务费（0:only开放购买记录、1:月结算（细节））） tbid 交易编号
	 * tbType 交易类型（0:提现；1:购买；2:红包；3:广告） bopTime 交易时间 targetUserPhotoUrl 用户头像url
	 * targetUserAccount 用户account targetUserId 用户id amount 交易金额 bopId 交易id payType
	 * 支付方式 */
	public String userId;
	public String bpType;
	public String tbid;
	/**
	 * tbType is an int here, but a String in Payment: 0 withdrawal, 1 purchase, 2 red envelope, 3
	 * ad.
	 */
	public int tbType;
	public String bopTime;
	public String targetUserPhotoUrl;
	public String targetUserAccount;
	public String targetUserId;
	public String amount;
	public String bopId;
	public String payType;
	public String monthFlag;
	public String tranStatus;
	public String statusDesc;
	
}
