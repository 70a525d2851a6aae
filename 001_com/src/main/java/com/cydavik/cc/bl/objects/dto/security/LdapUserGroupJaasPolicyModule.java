package com.cydavik.cc.bl.objects.dto.security;

import com.cydavik.cc.bl.objects.dto.DTOObject;

public class LdapUserGroupJaasPolicyModule extends DTOObject {

	private static final long serialVersionUID = -841727120617089261L;
}
