package com.torvevia.data.base;

/**
 * Only commLevel is numeric; the ids and times are all kept as Strings.
 */
public class Comment {
	/** userId 用户id userPhotoUrl 用户头像 commId 评论id account 用户 commTime
	 * 评论时间 commContent 评论内容 commLevel 评论等级*/
	public String userId;
	public String userPhotoUrl;
	public String commId;
	public String account;
	public String commTime;
	public String commContent;
	/** 评论等级 */
	public int commLevel;
}
