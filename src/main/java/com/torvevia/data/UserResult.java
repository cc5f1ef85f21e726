/*
 * Response wrapping a single User under the field named user, not data.
 */
package com.torvevia.data;

import com.torvevia.core.TResult;
import com.torvevia.data.base.User;

/** 第三方账号 */
public class UserResult extends TResult {
	public User user;
}
