package com.cydavik.cc.bl.objects.dto.report;

import com.cydavik.cc.bl.objects.dto.DTOObject;

public class ParallelUpgradeStatusReportObject extends DTOObject {

	private static final long serialVersionUID = 1031088570343309662L;
}
