/*
 * Key for LX2 serial ports, built from an optional connId exactly as its KX3 parent key is.
 */
package com.cydavik.cc.bl.objects.persistable.port.dominionkx2.pk;

public class DominionLX2SerialPortPK extends DominionKX3SerialPortPK {
    private static final long serialVersionUID = -3659519004113730783L;

    public DominionLX2SerialPortPK() {
        super();
    }

    public DominionLX2SerialPortPK(Integer connId) {
        super(connId);
    }

    @Override
    public boolean equals(Object obj) {
        // A plain KX3 key is never equal to this key, even with the same connId.
        if ((obj==null) || (!(obj instanceof DominionLX2SerialPortPK))){
            return  false;
        }

        return super.equals(obj);
    }
}
