/*
 * User profile reused by several responses, with every field held as a string.
 */
package com.torvevia.data.base;

public class User {

	public String collId;
	public String userId;
	/** 用户帐号 */
	public String account;
	public String userPhotoUrl;
	public String userSex;
	public String userCity;
	public String userProvince;
	public String password;
	public String userLevel;
	/** 用户描述 */
	public String userDesc;
	public String userStatus;
	/**
	 * Text flag; other responses use "0" for not collected and "1" for collected.
	 */
	public String isUserSz;
	public String collectionSellersNum;
	public String phone;
	public String userCoverUrl;
	public String shareUserUrl;
}
