package com.cydavik.cc.bl.objects.dto.ws;

import com.cydavik.cc.bl.objects.dto.DTOObject;

public class WSKeystore extends DTOObject {

	private static final long serialVersionUID = -838831413225903429L;
}
