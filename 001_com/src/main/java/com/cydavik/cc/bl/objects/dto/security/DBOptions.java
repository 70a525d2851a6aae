package com.cydavik.cc.bl.objects.dto.security;

public class DBOptions extends SecurityOptions {

	private static final long serialVersionUID = 188125717192395254L;
}
