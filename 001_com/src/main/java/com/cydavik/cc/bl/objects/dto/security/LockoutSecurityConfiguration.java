package com.cydavik.cc.bl.objects.dto.security;

import com.cydavik.cc.bl.objects.dto.DTOObject;

public class LockoutSecurityConfiguration extends DTOObject {

	private static final long serialVersionUID = 358855488673363884L;
}
