package com.cydavik.cc.bl.objects.dto.security;

import com.cydavik.cc.bl.objects.dto.DTOObject;

/**
 * Security configuration exchanged by the Get/UpdateStopDBSecurityConfigurationCommand pair.
 */
public class StopDBSecurityConfiguration extends DTOObject {

	/**
	 * No fields of its own; only the type and what DTOObject holds travel.
	 */
	private static final long serialVersionUID = -123275235649980505L;
}
