package com.cydavik.cc.bl.objects.dto.report;

import com.cydavik.cc.bl.objects.dto.DTOObject;

public class ReportFilter extends DTOObject {

	private static final long serialVersionUID = -728317594686280967L;
}
