package com.cydavik.cc.bl.node.handlers;

import com.cydavik.cc.bl.command.executor.CommandExecutorContext;
import com.cydavik.cc.bl.node.exceptions.NodeManagerException;

import java.util.Map;

import javax.ejb.SessionContext;

/**
 * Callers must call init before getConnectionURL, because the handlers in this package take ctx
 * from init and use it for node lookup and connection setup.
 */
public interface ApplicationInterfaceHandler {

    /**
     * This method is called as soon as each handler gets created at the commandspace thread level.
     * 
     * @see <code>com.cydavik.cc.bl.command.executor.concrete.CommandSpaceExecutorImpl</code>
     * @param ctx
     *            context for caller method that invoked the creation of this handler. If left to null a new
     *            <code>CommandExecutorContextImpl</code> will be created for the currently executing thread.
     * @param sessionCtx
     *            session context
     */
    public void init(CommandExecutorContext ctx, SessionContext sessionCtx);

    /**
     * This is the main method in order to get the URL for an application interface.
     * 
     * @param startupParameters
     *            Map of parameters used to proxy the connection.
     * @return return the URL to the application that can be used to handle this interface
     * @param ccHostAddress
     * @param osName
     * @param browserName
     * @param proxyMode
     *            true if proxied connection.
     * @param observer
     *            true if observer mode
     * @throws NodeManagerException
     */
    public String getConnectionURL(final String ccHostAddress, final Map startupParameters, final String osName,
            final String browserName, boolean proxyMode, boolean observer) throws NodeManagerException;
}
