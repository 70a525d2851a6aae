package com.cydavik.cc.bl.objects.dto.report;

import com.cydavik.cc.bl.objects.dto.DTOObject;

public class ReportViewData extends DTOObject {

	private static final long serialVersionUID = -718362985543080359L;
}
