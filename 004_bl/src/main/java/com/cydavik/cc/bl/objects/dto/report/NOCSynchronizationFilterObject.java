package com.cydavik.cc.bl.objects.dto.report;

import com.cydavik.cc.bl.objects.dto.DTOObject;

public class NOCSynchronizationFilterObject extends DTOObject {

	private static final long serialVersionUID = 1036962780758957816L;
}
