package com.cydavik.cc.bl.objects.dto.scheduler;

import com.cydavik.cc.bl.objects.dto.DTOObject;

public class SystemTask extends DTOObject {

	private static final long serialVersionUID = 384980319013023352L;
}
