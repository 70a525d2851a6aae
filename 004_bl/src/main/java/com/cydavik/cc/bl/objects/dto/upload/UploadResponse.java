package com.cydavik.cc.bl.objects.dto.upload;

import com.cydavik.cc.bl.objects.dto.DTOObject;

public class UploadResponse extends DTOObject {

	private static final long serialVersionUID = -379441904190638139L;
}
