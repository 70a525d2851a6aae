package com.cydavik.cc.bl.objects.dto.security;

import com.cydavik.cc.bl.objects.dto.DTOObject;

public class LdapUser extends DTOObject {

	private static final long serialVersionUID = -832477969467605737L;
}
