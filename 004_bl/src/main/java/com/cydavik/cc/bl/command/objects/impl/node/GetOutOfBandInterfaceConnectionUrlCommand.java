package com.cydavik.cc.bl.command.objects.impl.node;

import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;

import java.util.Map;

/**
 * Gets the connection URL for an out-of-band interface.
 */
public class GetOutOfBandInterfaceConnectionUrlCommand extends
        GetInterfaceConnectionUrlCommand {

    /**
     * The class adds no state; the out-of-band distinction is carried by the type alone.
     */
    private static final long serialVersionUID = 495266337513579220L;

    /**
     * @param interfacePk
     * @param ccHostAddress
     * @param startupParameters
     * @param osName
     */
    public GetOutOfBandInterfaceConnectionUrlCommand(
            final InterfacePK interfacePk, final String ccHostAddress,
            final Map startupParameters, final String osName,
            final String browserName) {

        // Without an audit message, the inherited auditMessage stays null.
        super(interfacePk, ccHostAddress, startupParameters, osName,
                browserName);
    }

    /**
     * @param interfacePk
     * @param ccHostAddress
     * @param startupParameters
     * @param osName
     * @param browserName
     * @param auditMessage
     */
    public GetOutOfBandInterfaceConnectionUrlCommand(
            final InterfacePK interfacePk, final String ccHostAddress,
            final Map startupParameters, final String osName,
            final String browserName, final String auditMessage) {
        // Passes the audit message on so the inherited getAuditMessage returns it.
        super(interfacePk, ccHostAddress, startupParameters, osName,
                browserName, auditMessage);
    }

    /**
     * As above, with the id of the client screen the session is displayed on.
     */
    public GetOutOfBandInterfaceConnectionUrlCommand(
            final InterfacePK interfacePk, final String ccHostAddress,
            final Map startupParameters, final String osName,
            final String browserName, final String auditMessage,
            final String displayId) {
        this(interfacePk, ccHostAddress, startupParameters, osName,
                browserName, auditMessage);
        this.displayId = displayId;
    }

    private String displayId;

    public String getDisplayId() {
        return displayId;
    }
}
