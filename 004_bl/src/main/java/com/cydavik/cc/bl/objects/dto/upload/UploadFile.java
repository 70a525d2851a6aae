package com.cydavik.cc.bl.objects.dto.upload;

import com.cydavik.cc.bl.objects.dto.DTOObject;

public class UploadFile extends DTOObject {

	private static final long serialVersionUID = 349715669915822430L;
}
