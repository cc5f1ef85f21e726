/*
 * Wallet response carrying the bound bank card details in payBankBinding.
 */
package com.torvevia.data;

import com.torvevia.core.TResult;
import com.torvevia.data.base.BankBindInfo;

/** 钱包 */
public class WalletListResult extends TResult {
	public BankBindInfo payBankBinding;
}
