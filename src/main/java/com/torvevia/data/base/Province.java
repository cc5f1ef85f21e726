/*
 * One province name with its city names, listed by ProvinceResult.
 */
package com.torvevia.data.base;

import java.util.List;

public class Province {

	public String name;
	public List<String> cities;

}
