package com.cydavik.cc.bl.objects.dto.user;

import com.cydavik.cc.bl.objects.dto.DTOObject;

public class UserToUserGroupRelation extends DTOObject {

	private static final long serialVersionUID = 369332640951196262L;
}
