/*
 * Command result that carries no data; its explicit no-argument constructor does nothing beyond
 * the implicit base constructor call.
 */
package com.cydavik.cc.bl.command.objects.impl.config.clustering.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

public class IncorrectLoginCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 3689346619963291954L;

	public IncorrectLoginCommandResult(){
		
	}
}
