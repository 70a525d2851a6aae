package com.cydavik.cc.bl.node.handlers;

import com.cydavik.cc.bl.command.executor.CommandExecutorContext;
import com.cydavik.cc.bl.node.exceptions.NodeManagerException;

/**
 * init must run before any operation, because handlers built from a key use the stored context to
 * look up their interface. Some implementations, such as the IPMI handler, make reset and suspend
 * no-ops that return normally. A normal return therefore does not show that the device acted.
 */
public interface PowerInterfaceHandler {
    /**
     * This method is called as soon as each handler gets created at the commandspace thread level.
     * 
     * @see <code>com.cydavik.cc.bl.command.executor.concrete.CommandSpaceExecutorImpl</code>
     * @param ctx
     *            context for caller method that invoked the creation of this handler
     */
    public void init(CommandExecutorContext ctx);

    /**
     * Retrieves the power status of the target node.
     * 
     * @return the power status of the target node
     * @throws NodeManagerException
     *             raised if some errors occurs while managing the node's power
     */
    public abstract boolean getPowerStatus() throws NodeManagerException;

    /**
     * Stops the power on the target node (graceful or hard, depending the graceful parameter)
     * 
     * @param graceful
     *            defines if the shutdown must be hard or graceful.
     * @throws NodeManagerException
     *             raised if some errors occurs while managing the node's power
     */
    public abstract void shutdown(final boolean graceful) throws NodeManagerException;

    /**
     * Starts the power on the target node.
     * 
     * @throws NodeManagerException
     *             raised if some errors occurs while managing the node's power
     */
    public abstract void startup() throws NodeManagerException;

    /**
     * powers off the node, then bring it to its previous status
     * 
     * @throws NodeManagerException
     *             raised if some errors occurs while managing the node's power
     */
    public abstract void powerCycle() throws NodeManagerException;

    /**
     * resets the node (graceful or hard, depending the graceful parameter)
     * 
     * @param graceful
     *            defines if the reset must be hard or graceful.
     * @throws NodeManagerException
     *             raised if some errors occurs while managing the node's power
     */
    public abstract void reset(final boolean graceful) throws NodeManagerException;

    /**
     * Suspends the node to RAM (only if the power control interface supports this power control operation)
     * 
     * @throws NodeManagerException
     *             raised if some errors occurs while managing the node's power
     */
    public abstract void suspend() throws NodeManagerException;
}
