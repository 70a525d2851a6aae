/*
 * Local EJB home whose create method yields an AASManagerLocal bean.
 */
package com.cydavik.cc.bl.security;

public interface AASManagerLocalHome extends javax.ejb.EJBLocalHome {

    public com.cydavik.cc.bl.security.AASManagerLocal create() throws javax.ejb.CreateException;

}
