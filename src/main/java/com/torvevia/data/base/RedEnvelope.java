package com.torvevia.data.base;

/**
 * The amount, the minimum spend and the status codes are all kept as Strings.
 */
public class RedEnvelope {
	/** userId 卖家Id presId 红包id presName 红包名称 presDesc 红包描述 presProdMinOfMoney
	 * 红包最小使用限额（0：不限） failTime 失效时间 prerStatus 是否可领状态，-1不可领，0可领，1已领 redEnvelopeMoney 金额 */
	public String userId;
	public String presId;
	public String presName;
	public String redEnvelopeMoney;
	public String presDesc;
	/**
	 * A value of "0" means there is no minimum spend.
	 */
	public String presProdMinOfMoney;
	public String failTime;
	/** -1不可领，0可领，1已领 */
	public String prerStatus;
}
