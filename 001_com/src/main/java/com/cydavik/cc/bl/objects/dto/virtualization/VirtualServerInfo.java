package com.cydavik.cc.bl.objects.dto.virtualization;

import com.cydavik.cc.bl.objects.dto.DTOObject;

public class VirtualServerInfo extends DTOObject {

	private static final long serialVersionUID = 932971518843766076L;
}
