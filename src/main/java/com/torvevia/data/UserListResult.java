package com.torvevia.data;

import com.torvevia.core.TResult;
import com.torvevia.data.base.User;

import java.util.List;

/** 获取关注 */
public class UserListResult extends TResult {
	/** userId 用户id userPhotoUrl 用户头像 collId 用户收藏表id userDesc 用户描述
	 * userSex 用户性别 collectionSellersNum 收藏人数 userCity 城市信息 */
	public List<User> data;
}
