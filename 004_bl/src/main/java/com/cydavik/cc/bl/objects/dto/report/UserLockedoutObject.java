package com.cydavik.cc.bl.objects.dto.report;

import com.cydavik.cc.bl.objects.dto.DTOObject;

public class UserLockedoutObject extends DTOObject {

	private static final long serialVersionUID = 247594119242372736L;
}
