package com.cydavik.cc.bl.command.objects.impl.node;

import com.cydavik.cc.bl.command.objects.impl.system.AsynchronousCommand;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;

import java.util.Map;

/**
 * Gets the connection URL for an interface.
 */
public abstract class GetInterfaceConnectionUrlCommand extends
        AsynchronousCommand {

    private static final long serialVersionUID = 6400681299612641532L;

    /**
     * Key of the interface to connect to.
     */
    private InterfacePK interfacePk;

    /**
     * CC Host address information that will be used to create the connection
     * URL.
     */
    protected String ccHostAddress;

    /**
     * The operating system name of the client accessing CommandCenter.
     */
    protected String osName;

    /**
     * The browser name used to access CommandCenter.
     */
    protected String browserName;

    /**
     * Start up parameters that need to be passed back.
     */
    protected Map startupParameters;
    
    /**
     * Message logged in the audit log, if this service is to be recorded.
     */
    protected String auditMessage;

    /**
     * Interface resolved for interfacePk; no constructor sets it, so it stays null until
     * setIntface is called, and it is not kept in step with interfacePk.
     */
    private Interface intface;
    
    /**
     * @param interfacePk
     * @param ccHostAddress
     * @param startupParameters
     * @param osName
     */
    public GetInterfaceConnectionUrlCommand(
            final InterfacePK interfacePk,
            final String ccHostAddress,
            final Map startupParameters,
            final String osName,
            final String browserName) {
        // auditMessage is left null by this constructor; getAuditMessage then returns null.
        this.interfacePk = interfacePk;
        this.ccHostAddress = ccHostAddress;
        // The map is stored as passed, so changes the caller makes to it later are visible through
        // getStartupParameters.
        this.startupParameters = startupParameters;
        this.osName = osName;
        this.browserName = browserName;
    }

    /**
     * @param interfacePk
     * @param ccHostAddress
     * @param browserName
     * @param startupParameters
     * @param osName
     * @param auditMessage
     */
    public GetInterfaceConnectionUrlCommand(final InterfacePK interfacePk,
            final String ccHostAddress, final Map startupParameters,
            final String osName, final String browserName,
            final String auditMessage) {
        // Same assignments as the five-argument constructor plus auditMessage; a new field must be
        // set in both constructors.
        this.interfacePk = interfacePk;
        this.ccHostAddress = ccHostAddress;
        this.startupParameters = startupParameters;
        this.osName = osName;
        this.browserName = browserName;
        this.auditMessage = auditMessage;
    }
    /**
     * @return the interfacePk
     */
    public InterfacePK getInterfacePk() {
        return this.interfacePk;
    }

    /**
     * @param interfacePk
     *            the interfacePK to set
     */
    public void setInterfacePk(final InterfacePK interfacePk) {
        // Changing the key here does not clear or refresh intface, which may still hold the
        // interface for the previous key.
        this.interfacePk = interfacePk;
    }

    /**
     * @return the ccHostAddress
     */
    public String getCcHostAddress() {
        return this.ccHostAddress;
    }

    /**
     * @param ccHostAddress
     *            the ccHostAddress to set
     */
    public void setCcHostAddress(final String ccHostAddress) {
        this.ccHostAddress = ccHostAddress;
    }

    /**
     * @return the startupParameters
     */
    public Map getStartupParameters() {
        return this.startupParameters;
    }

    /**
     * @param startupParameters
     *            the startupParameters to set
     */
    public void setStartupParameters(final Map startupParameters) {
        this.startupParameters = startupParameters;
    }

    /**
     * @return the browserName
     */
    public String getBrowserName() {
        return this.browserName;
    }

    /**
     * @return the osName
     */
    public String getOsName() {
        return this.osName;
    }

    /**
     * @return the auditMessage
     */
    public String getAuditMessage() {
        return auditMessage;
    }

	/**
	 * Null unless setIntface was called after construction.
	 */
	public Interface getIntface() {
		return intface;
	}

	public void setIntface(Interface intface) {
		this.intface = intface;
	}

}
