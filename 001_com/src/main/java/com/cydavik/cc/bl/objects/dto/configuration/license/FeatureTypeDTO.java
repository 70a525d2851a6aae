package com.cydavik.cc.bl.objects.dto.configuration.license;

public enum FeatureTypeDTO {

	A;
}
