package com.cydavik.cc.bl.objects.dto.snmp;

import com.cydavik.cc.bl.objects.dto.DTOObject;

public class SNMPAgentSystemGroup extends DTOObject {

	private static final long serialVersionUID = -1074044966712168611L;
}
