package com.cydavik.cc.bl.node.handlers.concrete;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.command.executor.CommandExecutorContext;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.logger.reports.AuditTrailLogger;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.node.handlers.ApplicationInterfaceHandler;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.ApplicationInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.ApplicationInterfacePK;
import com.cydavik.cc.bl.util.BeanHelper;

import javax.ejb.SessionContext;

import org.apache.log4j.Logger;

/**
 * Abstract class to be extended by application interface handling classes
 */
public abstract class AbstractApplicationInterfaceHandler implements ApplicationInterfaceHandler {

    /**
     * Each constructor sets only one of appInterfacePk and appInterface. ctx, sessionCtx, logger
     * and auditTrailLogger stay null until init runs.
     */
    protected CommandExecutorContext ctx;
    protected SessionContext sessionCtx;
    protected ApplicationInterfacePK appInterfacePk;
    protected ApplicationInterface appInterface;
    protected Logger logger;
    protected AuditTrailLogger auditTrailLogger;

    /**
     * Creates a new instance of <code>AbstractApplicationInterfaceHandler</code>
     * 
     * @param appInterfacePk
     *            a <code>ApplicationInterfacePK</code> to the application interface that will be handled by this
     *            instance.
     */
    public AbstractApplicationInterfaceHandler(final ApplicationInterfacePK appInterfacePk) {
        // Null is rejected so the handler always holds either a key or an interface to work from.
        if (appInterfacePk == null) {
            throw new IllegalArgumentException("appInterfacePk parameter must not be null");
        }
        this.appInterfacePk = appInterfacePk;
    }

    /**
     * Creates a new instance of <code>AbstractApplicationInterfaceHandler</code>
     * 
     * @param appInterface
     *            the application interface that will be handled by this instance.
     */
    public AbstractApplicationInterfaceHandler(final ApplicationInterface appInterface) {
        if (appInterface == null) {
            throw new IllegalArgumentException("appInterface parameter must not be null");
        }
        this.appInterface = appInterface;
    }

    /**
     * This method is called as soon as each handler gets created at the commandspace thread level.
     * 
     * @see <code>com.cydavik.cc.bl.command.executor.concrete.CommandSpaceExecutorImpl</code>
     * @param ctx
     *            context for caller method that invoked the creation of this handler
     * @param sessionCtx
     *            EJB session context
     */
    @Override
    public void init(final CommandExecutorContext ctx, SessionContext sessionCtx) {
        // ctx is stored as given, including null; nothing here creates a replacement context.
        this.ctx = ctx;
        this.sessionCtx = sessionCtx;
        // The logger is named after the runtime subclass, so each concrete handler logs under its
        // own class name.
        this.logger = LoggerFactory.getLogger(this.getClass().getName());
        this.auditTrailLogger = LoggerFactory.getAuditTrailLogger();
    }

    /**
     * @return the appInterfacePk
     */
    protected ApplicationInterfacePK getAppInterfacePk() {
        return this.appInterfacePk;
    }

    /**
     * @return the appInterface
     */
    protected ApplicationInterface getAppInterface() {
        // Null when built from a key; unlike getPowerInterface in the power base class, no lookup
        // is done here.
        return appInterface;
    }
    
    /**
     * @return <code>NodeManager</code> implementation
     */
    protected NodeManager getNodeManager() {
        // Looked up through BeanHelper on each call rather than kept in a field.
        return BeanHelper.getNodeManager();
    }

    /**
     * @return <code>ApplianceManager</code> implementation
     */
    protected ApplianceManager getApplianceManager() {
        return BeanHelper.getApplianceManager();
    }

    
}
