package com.cydavik.cc.bl.objects.dto.bulkimport.nodes;

/**
 * This file is used to bulk import node data from the Bulk
 * Import Wizard.  It represents the "HP Ilo Power Integrity ILO2" fields.
 */
public class IntegrityILO2PowerInterface extends NetworkInterface {
    private static final long serialVersionUID = -3149904004272822415L;

    /**
     * Equality is limited to other IntegrityILO2PowerInterface objects, compared by node name,
     * interface name and, when present, IP address.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof IntegrityILO2PowerInterface) {
            // The other object's IP address is compared only when it is not null; otherwise node
            // and interface names alone decide.
            if (((IntegrityILO2PowerInterface) obj).getIpAddress() != null) {
                return (((IntegrityILO2PowerInterface) obj).getNodeName()
                        .equals(this.nodeName)
                        && ((IntegrityILO2PowerInterface) obj)
                                .getInterfaceName().equals(this.interfaceName) && ((IntegrityILO2PowerInterface) obj)
                        .getIpAddress().equals(this.getIpAddress()));
            } else {
                return (((IntegrityILO2PowerInterface) obj).getNodeName()
                        .equals(this.nodeName) && ((IntegrityILO2PowerInterface) obj)
                        .getInterfaceName().equals(this.interfaceName));
            }
        }
        return false;
    }
}
