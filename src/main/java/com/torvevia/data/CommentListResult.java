package com.torvevia.data;

import com.torvevia.core.TResult;
import com.torvevia.data.base.Comment;
import com.torvevia.data.base.Pages;

import java.util.List;

/** 评论 */
public class CommentListResult extends TResult {
	public PageResult pageResult;

	/**
	 * An inner, non-static class, so each instance needs an enclosing CommentListResult.
	 */
	public class PageResult {
		public Pages pages;
		/** userId 用户id userPhotoUrl 用户头像 commId 评论id account
		 * 用户 commTime 评论时间 commContent 评论内容 commLevel 评论等级*/
		public List<Comment> content;
	}
}
