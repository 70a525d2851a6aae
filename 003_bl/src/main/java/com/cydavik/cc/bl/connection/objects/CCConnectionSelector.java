package com.cydavik.cc.bl.connection.objects;

import java.io.Serializable;
import java.util.Map;

/**
 * The ConnectionSelector interface is used for dynamically getting the list of
 * all connections matching the given conditions.
 */
public interface CCConnectionSelector extends Serializable {

    /**
     * Test if the connection matches the conditions of the CCConnectionSelector
     */
    public boolean match(CCConnection connection,
            Map connectionAttributes);
}
