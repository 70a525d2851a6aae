package com.cydavik.cc.bl.webservice.service.echo;

import javax.ejb.EJBLocalObject;

/**
 * This is the local interface for the EchoServiceBean enterprise bean.
 *
 */
public interface EchoServiceLocal extends EJBLocalObject
{
}
