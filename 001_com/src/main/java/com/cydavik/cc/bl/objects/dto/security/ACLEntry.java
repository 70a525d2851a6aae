package com.cydavik.cc.bl.objects.dto.security;

import com.cydavik.cc.bl.objects.dto.DTOObject;

public class ACLEntry extends DTOObject {

	private static final long serialVersionUID = 512442422942383580L;
}
