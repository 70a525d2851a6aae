package com.cydavik.cc.bl.objects.dto.report;

import com.cydavik.cc.bl.objects.dto.DTOObject;

public class PingReportObject extends DTOObject {

	private static final long serialVersionUID = -443519579290391739L;
}
