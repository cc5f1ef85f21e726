/*
 * Withdrawal request response; the withdrawal record arrives under presentRecord.
 */
package com.torvevia.data;

import com.torvevia.core.TResult;
import com.torvevia.data.base.WalletApplyWithdraw;

/** 申请提现 */
public class WalletApplyWithdrawResult extends TResult {
	public WalletApplyWithdraw presentRecord;
}
