package com.torvevia.data.base;

/**
 * Page counters: total is the number of items and totalPages the number of pages.
 */
public class Pages {
	/** totalPages 总页数 total 数据总条数 number 当前页 size 当页显示数据条数 */
	public int totalPages;
	public int total;
	public int number;
	public int size;
}
