package com.cydavik.cc.bl.objects.dto.usergroup;

import com.cydavik.cc.bl.objects.dto.DTOObject;

public class AAUserGroupsForModule extends DTOObject {

	private static final long serialVersionUID = 360324763211985756L;
}
