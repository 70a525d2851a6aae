package com.cydavik.cc.bl.command.objects.impl.node;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Marks the start of the client login data initializing.
 */
public class StartInicializingTimerCommand extends AbstractCommand {

	private static final long serialVersionUID = 635890366521948834L;

	/**
	 * Pairs with StopInicializingTimerCommand; neither carries any data of its own.
	 */
	public StartInicializingTimerCommand() {
		super();
	}
}
