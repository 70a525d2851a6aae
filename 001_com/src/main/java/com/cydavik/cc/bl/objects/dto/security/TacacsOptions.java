package com.cydavik.cc.bl.objects.dto.security;

public class TacacsOptions extends SecurityOptions {

	private static final long serialVersionUID = 44694569703398000L;
}
