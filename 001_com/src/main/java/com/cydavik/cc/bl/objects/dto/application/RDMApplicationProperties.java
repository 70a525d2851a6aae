package com.cydavik.cc.bl.objects.dto.application;

import com.cydavik.cc.bl.objects.dto.DTOObject;

/**
 * Application properties reported by an RDM appliance; carried with the appliance as they are.
 */
public class RDMApplicationProperties extends DTOObject {

	/**
	 * Adds no fields, so it carries only what DTOObject declares.
	 */
	private static final long serialVersionUID = -38013585903582167L;
}
