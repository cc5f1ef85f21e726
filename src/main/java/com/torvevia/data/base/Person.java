/*
 * SimpleTable row that stores userid, nick, avator and status as strings.
 */
package com.torvevia.data.base;

import com.garsatro.helper.sql.SimpleTable;

public class Person extends SimpleTable {

	public String userid;
	public String nick;
	public String avator;
	public String status;

}
