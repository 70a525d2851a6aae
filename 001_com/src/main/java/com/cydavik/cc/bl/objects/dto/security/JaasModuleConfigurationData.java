package com.cydavik.cc.bl.objects.dto.security;

import com.cydavik.cc.bl.objects.dto.DTOObject;

public class JaasModuleConfigurationData extends DTOObject {

	private static final long serialVersionUID = -477431608639950953L;
}
