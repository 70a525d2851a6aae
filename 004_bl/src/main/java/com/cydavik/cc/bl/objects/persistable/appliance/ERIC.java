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
     * Casts unconditionally, so a source that is not an ERIC throws ClassCastException, and only
     * after the base copy has run.
     */
    @Override
    public void copyValuesFrom(final CCObject object, final boolean copyNulls) {
        super.copyValuesFrom(object, copyNulls);
        rfbTcpPort = (((ERIC) object).rfbTcpPort != null || copyNulls) ?
        		((ERIC) object).rfbTcpPort : this.rfbTcpPort;
   }        

}
