package com.cydavik.cc.bl.objects.dto.virtualization;

import com.cydavik.cc.bl.objects.dto.DTOObject;

public class VMwareVirtualMachineInterfaces extends DTOObject {

	private static final long serialVersionUID = -1039410900794867789L;
}
