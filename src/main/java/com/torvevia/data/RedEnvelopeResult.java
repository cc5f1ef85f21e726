package com.torvevia.data;

import com.torvevia.core.TResult;
import com.torvevia.data.base.Pages;
import com.torvevia.data.base.RedEnvelope;

import java.util.List;

/** 卖家红包 */
public class RedEnvelopeResult extends TResult {
	public PageResult pageResult;

	/**
	 * An inner, non-static class, so each instance needs an enclosing RedEnvelopeResult.
	 */
	public class PageResult {
		/** userId 卖家Id presId 红包id presName 红包名称 presDesc 红包描述 presProdMinOfMoney
		 * 红包最小使用限额（0：不限） failTime 失效时间 prerStatus 是否可领状态，-1不可领，0可领，1已领 */
		public List<RedEnvelope> content;
		/**
		 * Paging counters for the envelope list, in the same form as the other result pages.
		 */
		public Pages pages;
	}
}
