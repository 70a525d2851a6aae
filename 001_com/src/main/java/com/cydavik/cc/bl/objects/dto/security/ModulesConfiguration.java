package com.cydavik.cc.bl.objects.dto.security;

import com.cydavik.cc.bl.objects.dto.DTOObject;

public class ModulesConfiguration extends DTOObject {

	private static final long serialVersionUID = -579188794831768865L;
}
