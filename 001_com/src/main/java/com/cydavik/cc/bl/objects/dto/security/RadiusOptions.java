package com.cydavik.cc.bl.objects.dto.security;

public class RadiusOptions extends SecurityOptions {

	private static final long serialVersionUID = -505945304500387899L;
}
