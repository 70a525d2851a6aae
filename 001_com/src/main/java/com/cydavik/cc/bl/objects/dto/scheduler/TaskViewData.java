package com.cydavik.cc.bl.objects.dto.scheduler;

import com.cydavik.cc.bl.objects.dto.DTOObject;

public class TaskViewData extends DTOObject {

	private static final long serialVersionUID = -423352289916662991L;
}
