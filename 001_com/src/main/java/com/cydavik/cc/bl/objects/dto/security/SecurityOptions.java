package com.cydavik.cc.bl.objects.dto.security;

import com.cydavik.cc.bl.objects.dto.DTOObject;

public class SecurityOptions extends DTOObject {

	private static final long serialVersionUID = 360019124449749630L;
}
