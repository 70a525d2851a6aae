package com.cydavik.cc.bl.objects.dto.topology;

import com.cydavik.cc.bl.objects.dto.DTOObject;

public class TopologyView extends DTOObject {

	private static final long serialVersionUID = -881197037134340549L;
}
