package com.cydavik.cc.bl.objects.dto.security;

import com.cydavik.cc.bl.objects.dto.DTOObject;

public class AccessControlList extends DTOObject {

	private static final long serialVersionUID = -649851140008097735L;
}
