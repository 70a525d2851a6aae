package com.cydavik.cc.bl.security.callback;

import com.cydavik.cc.bl.command.executor.CommandExecutorContext;

import java.io.Serializable;

import javax.security.auth.callback.Callback;

/**
 * This callback transfers the Client Context to the login modules
 *
 */
public class ClientCtxCallback implements Callback, Serializable {
	/**
	 * Left null unless the handler finds a context in the AuthenticationInfo.
	 */
	private CommandExecutorContext ctx;
	/**
	 * Fixed so the serialized form stays stable.
	 */
	private static final long serialVersionUID = 6290192973500382858L;

	/**
	 * @return the client context
	 */
	public CommandExecutorContext getCtx() {
		return ctx;
	}

	/**
	 * @param ctx the client context to set
	 */
	public void setCtx(CommandExecutorContext ctx) {
		this.ctx = ctx;
	}
}
