package com.cydavik.cc.bl.objects.persistable.appliance;

import com.cydavik.cc.bl.objects.persistable.CCObject;

public class ERIC extends RDMAppliance implements RfbAppliance {
    private static final long serialVersionUID = -8138355161744939672L;
    private Integer rfbTcpPort;

    public Integer getRfbTcpPort() {
        return rfbTcpPort;
    }

    public void setRfbTcpPort(Integer rfbTcpPort) {
        this.rfbTcpPort = rfbTcpPort;
    }

    /**
     * Any appliance gives the base fields; only an ERIC gives the RFB port, so another appliance
     * kind leaves it as it is.
     */
    @Override
    public void copyValuesFrom(final CCObject object, final boolean copyNulls) {
        super.copyValuesFrom(object, copyNulls);
        if (!(object instanceof ERIC)) {
            return;
        }
        rfbTcpPort = (((ERIC) object).rfbTcpPort != null || copyNulls) ?
        		((ERIC) object).rfbTcpPort : this.rfbTcpPort;
   }        

}
