package com.cydavik.cc.bl.command.objects.impl.noc;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Asks for the URL to connect to the NOC.
 */
public class GetNOCConnectionURLCommand extends AbstractCommand {

	/**
	 * There are no parameters; the answer comes back as a java.net.URL.
	 */
	private static final long serialVersionUID = 4251057861552821273L;
}
