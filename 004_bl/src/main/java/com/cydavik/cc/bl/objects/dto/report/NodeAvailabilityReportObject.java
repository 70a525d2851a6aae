package com.cydavik.cc.bl.objects.dto.report;

import com.cydavik.cc.bl.objects.dto.DTOObject;

public class NodeAvailabilityReportObject extends DTOObject {

	private static final long serialVersionUID = 1104936056318457490L;
}
