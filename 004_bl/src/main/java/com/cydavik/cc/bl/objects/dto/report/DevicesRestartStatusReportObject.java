package com.cydavik.cc.bl.objects.dto.report;

import com.cydavik.cc.bl.objects.dto.DTOObject;

public class DevicesRestartStatusReportObject extends DTOObject {

	private static final long serialVersionUID = -1052766765926830067L;
}
