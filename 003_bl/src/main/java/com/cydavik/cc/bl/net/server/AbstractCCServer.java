package com.cydavik.cc.bl.net.server;

import org.apache.log4j.Logger;
import org.jboss.ha.framework.interfaces.HAPartition;

/**
 * This is an abstract server class, this class provides basic properties and dedault implementation
 * off the <code>CCServer</code> interface
 * @see CCServer
 *
 */
public abstract class AbstractCCServer implements CCServer {

    /** The context attached to this server */
    protected CCServerContext ctx;

    /** The loger of the server */
    protected Logger logger;

    /** JBoss HAPartition implementation */
    private HAPartition partition;

    /** Server name used to register within clustered environment */
    private String serviceHAName;

    /* (non-Javadoc)
     * @see com.cydavik.cc.bl.net.server.CCServer#init(com.cydavik.cc.bl.net.server.CCServerContext)
     */
    public void init(CCServerContext ctx) {
        // The context is stored and the logger taken from it before init() runs, so subclass
        // init() code can read options and log.
        this.ctx = ctx;
        this.logger = ctx.getLogger(this.getClass());
    	init();
    }

    /**
     * Hook for subclasses, called once from init(CCServerContext) after ctx and logger are set;
     * does nothing here.
     */
    public void init() {
    	;
    }

    /* (non-Javadoc)
     * @see com.cydavik.cc.bl.net.server.CCServer#destroy()
     */
    public void destroy() {
    	;
    }

	public HAPartition getHAPartition() {
		return partition;
	}

	/**
	 * Plain setter; this class never reads the partition itself, it only holds it for callers.
	 */
	public void setHAPartition(HAPartition partition) {
		this.partition = partition;
	}

	public String getServiceHAName() {
		return serviceHAName;
	}

	public void setServiceHAName(String serviceHAName) {
		this.serviceHAName = serviceHAName;
	}
}
