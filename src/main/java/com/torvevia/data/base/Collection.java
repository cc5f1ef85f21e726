/*
 * One favorited product in a user's collection list, with its counts and ids held as strings.
 */
package com.torvevia.data.base;

/** 收藏的商品 */
public class Collection {
	public String prodId;
	public String prodTitle;
	public String serviceNum;
	public String goodNum;
	public String prodPriceInfo;
	public String prodUrl;
	public String collectionNum;
	public String collId;
	/** 0，用户下架 1，售卖中 -1，后台下架 */
	public String prodStatus;
}
