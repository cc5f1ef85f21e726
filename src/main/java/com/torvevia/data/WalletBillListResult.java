package com.torvevia.data;

import com.torvevia.core.TResult;
import com.torvevia.data.base.Pages;
import com.torvevia.data.base.WalletBill;

import java.util.List;

/** 钱包账单 */
public class WalletBillListResult extends TResult {

	public PageResult pageResult;

	/**
	 * Static nested class, so it can be created without an enclosing WalletBillListResult.
	 */
	public static class PageResult {
		public Pages pages;

		/** userId 用户id bpType 记录类型（only服务费（0:only开放购买记录、1:月结算（细节））） tbid 交易编号
		 * tbType 交易类型（0:提现；1:购买；2:红包；3:广告） bopTime 交易时间 targetUserPhotoUrl 用户头像url
		 * targetUserAccount 用户account targetUserId 用户id amount 交易金额 bopId 交易id payType
		 * 支付方式
		 */
		public List<WalletBill> content;
	}
}
