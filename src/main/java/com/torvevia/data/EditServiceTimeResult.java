package com.torvevia.data;

import com.torvevia.core.TResult;
import com.torvevia.data.base.EditServiceTime;

import java.util.List;

/** 查询编辑时间 */
public class EditServiceTimeResult extends TResult {
	/** formatPasTime 服务时间 psiWeek 服务星期几 */
	public List<EditServiceTime> serviceTimeInfoData;
}
