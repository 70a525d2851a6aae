package com.cydavik.cc.bl.objects.dto.report;

import com.cydavik.cc.bl.objects.dto.DTOObject;

public class QueryPortReportParameters extends DTOObject {

	private static final long serialVersionUID = 491650407778629726L;
}
