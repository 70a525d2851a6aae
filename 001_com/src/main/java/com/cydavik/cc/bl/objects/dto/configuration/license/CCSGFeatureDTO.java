package com.cydavik.cc.bl.objects.dto.configuration.license;

public interface CCSGFeatureDTO {
}
