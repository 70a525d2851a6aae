package com.cydavik.cc.bl.objects.dto.security;

import com.cydavik.cc.bl.objects.dto.DTOObject;

/**
 * Security configuration exchanged by the Get/UpdateRadiusSecurityConfigurationCommand pair.
 */
public class RadiusSecurityConfiguration extends DTOObject {

	/**
	 * No fields of its own; only the type and what DTOObject holds travel.
	 */
	private static final long serialVersionUID = -1144877808125382503L;
}
