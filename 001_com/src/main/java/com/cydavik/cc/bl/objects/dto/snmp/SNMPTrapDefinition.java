package com.cydavik.cc.bl.objects.dto.snmp;

import com.cydavik.cc.bl.objects.dto.DTOObject;

public class SNMPTrapDefinition extends DTOObject {

	private static final long serialVersionUID = 237177917423424270L;
}
