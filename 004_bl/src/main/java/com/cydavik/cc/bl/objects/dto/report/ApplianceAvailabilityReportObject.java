package com.cydavik.cc.bl.objects.dto.report;

import com.cydavik.cc.bl.objects.dto.DTOObject;

public class ApplianceAvailabilityReportObject extends DTOObject {

	private static final long serialVersionUID = -883699745234219831L;
}
