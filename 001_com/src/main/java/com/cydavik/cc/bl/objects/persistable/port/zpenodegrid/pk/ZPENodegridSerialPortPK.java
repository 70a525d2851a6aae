/*
 * Serial port primary key built on the generic serial port key, adding no fields, only a narrower
 * equality test.
 */
package com.cydavik.cc.bl.objects.persistable.port.zpenodegrid.pk;

import com.cydavik.cc.bl.objects.persistable.port.SerialPortPK;

public class ZPENodegridSerialPortPK extends SerialPortPK {
    private static final long serialVersionUID = 380699401433754L;

    public ZPENodegridSerialPortPK() {
        // default constructor
        super();
    }

    public ZPENodegridSerialPortPK(final Integer id) {
        super(id);
    }

    @Override
    public boolean equals(final Object obj) {
        // A null or any object not of this key type returns false before the parent's equality
        // check runs.
        if (obj != null && obj instanceof ZPENodegridSerialPortPK) {
            return super.equals(obj);
        }
        return false;
    }

}
