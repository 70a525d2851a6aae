/*
 * Command result type that adds no fields or methods beyond its base class.
 */
package com.cydavik.cc.bl.command.objects.impl.common.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

public class NullCommandResult extends AbstractCommandResult {

	/**
	 * Serializable id
	 */
	private static final long serialVersionUID = -3937972167318780290L;

}
