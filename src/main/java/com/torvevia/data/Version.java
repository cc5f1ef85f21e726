/*
 * Update record kept in Bmob, holding a release's notes, size, file, prompt type and title.
 */
package com.torvevia.data;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.datatype.BmobFile;

import com.torvevia.core.APP;

/** 版本号 */
public class Version {

	/** 版本更新信息 */
	public String info;
	/** 版本文件大小 */
	public int size;
	/** 更新包文件 */
	public BmobFile file;
	/** 0-首次安装并且立即更新 1-显示稍后更新按钮 2-享受7天后再次升级提醒 3-永久关闭新版本提示功能 */
	public int type;

	/** 版本更新的标题 */
	public String title;

	public static BmobQuery<Version> getQuery() {

		BmobQuery<Version> query = new BmobQuery<Version>();
		// Matches records whose column v equals the version code from APP preferences.
		query.addWhereEqualTo("v", APP.getPref().getVersionCode());
		return query;
	}

}
