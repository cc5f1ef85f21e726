/*
 * Plain holder, not a TResult, that lists provinces, each with its city names.
 */
package com.torvevia.data;

import com.torvevia.data.base.Province;

import java.util.List;

/** 全国城市数据（中国） */
public class ProvinceResult {

	public List<Province> province;

}
