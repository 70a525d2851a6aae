/*
 * Command with no fields of its own: its type alone signals the request.
 */
package com.cydavik.cc.bl.command.objects.impl.ws;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * 
 * Replicate the web service keystores.
 */
public class ReplicateWSKeyStoresCommand extends AbstractCommand {
	private static final long serialVersionUID = 129922100L;
}
