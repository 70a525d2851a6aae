package com.cydavik.cc.bl.webservice.service.echo;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * This is the local home interface for the EchoServiceBean enterprise bean.
 * 
 */
public interface EchoServiceLocalHome extends EJBLocalHome
{
    /**
     * The EJB container implements this method and throws CreateException when it cannot create
     * the bean.
     */
    public EchoServiceLocal create()
    throws CreateException;

}
