package com.cydavik.cc.bl.objects.persistable;

import java.io.Serializable;

/**
 * Base class for all Persistable CCObject Primary Keys.
 *
 */
public abstract class CCObjectPK implements Serializable {

}
