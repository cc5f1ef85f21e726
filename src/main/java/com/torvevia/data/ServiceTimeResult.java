package com.torvevia.data;

import com.torvevia.core.TResult;
import com.torvevia.data.base.ServiceTime;

import java.util.List;

/** 查询可服务时间 */

public class ServiceTimeResult extends TResult {
	/** formatPasDate 年月日 formatPasTime 时间段 */
	public List<ServiceTime> serviceTimeInfoData;
}
