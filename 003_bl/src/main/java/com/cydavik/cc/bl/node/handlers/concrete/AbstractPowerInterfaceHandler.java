package com.cydavik.cc.bl.node.handlers.concrete;

import com.cydavik.cc.bl.command.executor.CommandExecutorContext;
import com.cydavik.cc.bl.exceptions.BaseUncheckedException;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.logger.reports.AuditTrailLogger;
import com.cydavik.cc.bl.node.exceptions.NodeManagerException;
import com.cydavik.cc.bl.node.handlers.PowerInterfaceHandler;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.PowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.PowerControlInterfacePK;
import com.cydavik.cc.bl.util.BeanHelper;

import org.apache.log4j.Logger;

/**
 * Abstract class to be extended by power interface handling classes
 */
public abstract class AbstractPowerInterfaceHandler implements PowerInterfaceHandler {

    /**
     * The key constructor leaves powerInterface null, and the interface constructor leaves
     * powerInterfacePk null. node is never assigned in this class.
     */
    protected CommandExecutorContext ctx;
    protected PowerControlInterfacePK powerInterfacePk;
    protected PowerControlInterface powerInterface;
    protected Node node;
    protected Logger logger;
    protected AuditTrailLogger auditTrailLogger;

    /**
     * Creates a new instance of <code>AbstractPowerInterfaceHandler</code>
     * 
     * @param powerInterfacePk
     *            a <code>PowerControlInterfacePK</code> to the power interface that will be handled by this
     *            instance.
     */
    public AbstractPowerInterfaceHandler(final PowerControlInterfacePK powerInterfacePk) {
        if (powerInterfacePk == null) {
            throw new IllegalArgumentException("powerInterfacePk parameter must not be null");
        }
        this.powerInterfacePk = powerInterfacePk;
    }

    /**
     * Creates a new instance of <code>AbstractPowerInterfaceHandler</code>
     * 
     * @param powerInterface
     *            the power interface that will be handled by this instance.
     */
    public AbstractPowerInterfaceHandler(final PowerControlInterface powerInterface) {
        if (powerInterface == null) {
            throw new IllegalArgumentException("powerInterface parameter must not be null");
        }
        this.powerInterface = powerInterface;
    }

    /**
     * This method is called as soon as each handler gets created at the commandspace thread level.
     * 
     * @see com.cydavik.cc.bl.command.executor.concrete.CommandSpaceExecutorImpl
     * @param ctx
     *            context for caller method that invoked the creation of this handler
     */
    @Override
    public void init(final CommandExecutorContext ctx) {
        // ctx must be set before getPowerInterface runs on a key-built handler, since that lookup
        // passes ctx to the node manager.
        this.ctx = ctx;
        this.auditTrailLogger = LoggerFactory.getAuditTrailLogger();
        this.logger = LoggerFactory.getLogger(this.getClass().getName());
    }

    /**
     * @return the powerInterfacePk
     */
    protected PowerControlInterfacePK getPowerInterfacePk() {
        return this.powerInterfacePk;
    }

    /**
     * @return the powerInterface
     */
    protected PowerControlInterface getPowerInterface() {
        // The interface is loaded on the first call and kept; later calls return the cached
        // instance without another lookup.
        if (null == this.powerInterface) {
            try {
                this.powerInterface = (PowerControlInterface) BeanHelper.getNodeManager().getInterface(ctx,
                        this.powerInterfacePk);
            } catch (NodeManagerException nme) {
                // Wrapped unchecked so the getter needs no throws clause; callers receive a
                // runtime exception instead of NodeManagerException.
                throw BaseUncheckedException.wrapException(nme);
            }
        }
        return this.powerInterface;
    }
}
