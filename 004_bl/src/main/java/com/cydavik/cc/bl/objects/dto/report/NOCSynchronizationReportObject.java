package com.cydavik.cc.bl.objects.dto.report;

import com.cydavik.cc.bl.objects.dto.DTOObject;

public class NOCSynchronizationReportObject extends DTOObject {

	private static final long serialVersionUID = 449487492695724810L;
}
