package com.cydavik.cc.bl.objects.dto.security;

import com.cydavik.cc.bl.objects.dto.DTOObject;

public class RadiusSecurityConfiguration extends DTOObject {

	private static final long serialVersionUID = -1144877808125382503L;
}
