package com.cydavik.cc.bl.objects.dto.scheduler;

import com.cydavik.cc.bl.objects.dto.DTOObject;

public class TaskUpdateData extends DTOObject {

	private static final long serialVersionUID = 972472574161690264L;
}
