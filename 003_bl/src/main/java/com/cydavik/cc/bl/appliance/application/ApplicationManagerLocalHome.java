/*
 * EJB local home: create obtains an ApplicationManagerLocal reference or fails with
 * CreateException.
 */
package com.cydavik.cc.bl.appliance.application;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface ApplicationManagerLocalHome extends EJBLocalHome
{
    public ApplicationManagerLocal create() throws CreateException;
}
