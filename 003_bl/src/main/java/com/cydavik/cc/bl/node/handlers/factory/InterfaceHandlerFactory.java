package com.cydavik.cc.bl.node.handlers.factory;

import com.cydavik.cc.bl.node.handlers.ApplicationInterfaceHandler;
import com.cydavik.cc.bl.node.handlers.PowerInterfaceHandler;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.ApplicationInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.PowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.ApplicationInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.PowerControlInterfacePK;

/** 
 * Factory for obtaining handlers for the interfaces for which the factory
 * can create a handler. The creation of instances of the actual handlers
 * is implementation specific; the interface specifies the methods for 
 * retrieving handler instances. The interface itself is specifies methods
 * for retrieving the handler from a given interface instance or primary key.
 *
 */
public interface InterfaceHandlerFactory {

	    /** Returns the handler for the application interface whose primary key is
	     * supplied by the argument.
	     * @param pk the primary key of the interface whose interface handler is to
	     *  be returned by this method.
	     * @return the handler for the application interface that can handle the 
	     *  interface uniquely identified by the supplied pk or null if the factory
	     *  does not handle the supplied interface.
	     */
	    public abstract ApplicationInterfaceHandler getApplicationInterfaceHandler(
	            ApplicationInterfacePK pk);

	    /** Returns the handler for the application interface.
	     * @param interfc the interface for which a handler needs to be found
	     * @return the handler for the application interface that can handle the 
	     *  supplied interface or null if the factory does not handle the interface.
	     */
	    public abstract ApplicationInterfaceHandler getApplicationInterfaceHandler(
	            ApplicationInterface interfc);

	    /** Returns the handler for the power interface whose primary key is
	     * supplied by the argument.
	     * @param pk the primary key of the interface whose interface handler is to
	     *  be returned by this method.
	     * @return the handler for the power interface that can handle the interface
	     *  uniquely identified by the supplied pk or null if the factory does not
	     *  handle the supplied interface.
	     */
	    public abstract PowerInterfaceHandler getPowerInterfaceHandler(
	            PowerControlInterfacePK pk);

	    /** Returns the handler for the power interface.
	     * @param interfc the interface for which a handler needs to be found
	     * @return the handler for the power interface that can handle the supplied
	     *  interface or null if the factory does not handle the interface.
	     */
	    public abstract PowerInterfaceHandler getPowerInterfaceHandler(
	            PowerControlInterface interfc);

}
