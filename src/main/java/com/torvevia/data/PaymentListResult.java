package com.torvevia.data;

import com.torvevia.core.TResult;
import com.torvevia.data.base.Pages;
import com.torvevia.data.base.Payment;

import java.util.List;

/** 显示对应账号的支付记录 */
public class PaymentListResult extends TResult {

	public PageResult pageResult;

	/**
	 * An inner, non-static class, so each instance needs an enclosing PaymentListResult.
	 */
	public class PageResult {
		public Pages pages;
		/** bopId 支付记录id targetUserAccount 支付的目标用户帐号 targetUserId 支付的目标用户id
		 * targetUserPhotoUrl 支付的目标用户头像url userId 支付用户id amount 交易金额 bopTime
		 * 交易时间 tbid 交易编号 payType 支付方式 monthFlag 是否是月结算单 tbType 交易类型 tranStatus 交易状态*/
		public List<Payment> content;
	}
}
