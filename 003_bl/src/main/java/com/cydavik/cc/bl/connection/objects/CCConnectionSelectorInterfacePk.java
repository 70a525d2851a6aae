/*
 * Selects connections whose Interface primary key equals the key given at construction. The
 * attribute map passed to match is not used.
 */
package com.cydavik.cc.bl.connection.objects;

import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;

import java.util.Map;

/**
 * CCConnectionSelectorInterfacePk matches connections which have an explicit
 * reference to the specified Interface.
 */
public class CCConnectionSelectorInterfacePk implements CCConnectionSelector {

    private static final long serialVersionUID = 5901013200323943110L;
    private InterfacePK intfacePk;

    /**
     * The key is kept as given and compared through its own equals on every match call.
     */
    public CCConnectionSelectorInterfacePk(InterfacePK intfacePk) {
        this.intfacePk = intfacePk;
    }

    public boolean match(CCConnection connection, Map connectionAttributes) {

        Interface intface;

        intface = connection.getInterface();

        // A connection without an interface never matches, and this check also keeps getPrimaryKey
        // from being called on null.
        if (intface == null)
            return false;

        // compare interfaces
        return this.intfacePk.equals(intface.getPrimaryKey());
}
}
