/*
 * Holds the user's balance as a string, alongside TResult's fields.
 */
package com.torvevia.data;

import com.torvevia.core.TResult;

/** 用户余额 */
public class Amount extends TResult {
	public String amount;
}
