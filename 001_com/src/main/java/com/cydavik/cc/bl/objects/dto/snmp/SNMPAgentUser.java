package com.cydavik.cc.bl.objects.dto.snmp;

import com.cydavik.cc.bl.objects.dto.DTOObject;

public class SNMPAgentUser extends DTOObject {

	private static final long serialVersionUID = -440339223122566379L;
}
