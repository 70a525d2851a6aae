package com.cydavik.cc.bl.objects.dto.security;

import com.cydavik.cc.bl.objects.dto.DTOObject;

public class StopDBSecurityConfiguration extends DTOObject {

	private static final long serialVersionUID = -123275235649980505L;
}
