package com.cydavik.cc.bl.objects.dto.usergroup;

import com.cydavik.cc.bl.objects.dto.DTOObject;

public class AAModulesForUserGroup extends DTOObject {

	private static final long serialVersionUID = -117382613645291369L;
}
