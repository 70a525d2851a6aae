package com.cydavik.cc.bl.objects.dto.topology;

import com.cydavik.cc.bl.objects.dto.DTOObject;

public class TopologyPort extends DTOObject {

	private static final long serialVersionUID = -918936330740735367L;
}
