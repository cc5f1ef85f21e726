/*
 * Response for editing personal info, carrying the edited User in data.
 */
package com.torvevia.data;

import com.torvevia.core.TResult;
import com.torvevia.data.base.User;

/** 编辑个人信息 */
public class EditUserResult extends TResult {
	public User data;
}
