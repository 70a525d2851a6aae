/*
 * Contract for node objects that carry a name and accept a primary key.
 */
package com.cydavik.cc.bl.objects.persistable.node;

import com.cydavik.cc.bl.objects.persistable.CCObjectPK;

public interface GenericNode {
    void setPrimaryKey(CCObjectPK pk);

    String getName();

    void setName(String name);
}
