/*
 * Holds one raw collection by reference; readers see the elements in whatever order the supplied
 * collection keeps, and nothing here checks their types.
 */
package com.cydavik.cc.bl.objects.dto.security;

import com.cydavik.cc.bl.objects.dto.DTOObject;
import java.util.Collection;

/**
 * The authentication modules (JaasPolicyModule) in their order.
 */
public class ModulesConfiguration extends DTOObject {

	private static final long serialVersionUID = -579188794831768865L;

	private Collection modules;

	public Collection getModules() {
		return this.modules;
	}

	public void setModules(Collection modules) {
		this.modules = modules;
	}
}
