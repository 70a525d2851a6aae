package com.cydavik.cc.bl.objects.dto.security;

import com.cydavik.cc.bl.objects.dto.DTOObject;

public class NodeAccessAuditSettings extends DTOObject {

	private static final long serialVersionUID = 175469534974737022L;
}
