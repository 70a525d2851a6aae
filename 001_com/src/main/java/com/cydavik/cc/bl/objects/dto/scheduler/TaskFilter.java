package com.cydavik.cc.bl.objects.dto.scheduler;

import com.cydavik.cc.bl.objects.dto.DTOObject;

public class TaskFilter extends DTOObject {

	private static final long serialVersionUID = -454424394298756723L;
}
