package com.cydavik.cc.bl.webservice.service.echo;

import com.cydavik.cc.bl.webservice.service.echo.exceptions.EchoException;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * This is the remote interface for the EchoService EJB.
 *
 */
public interface EchoService extends Remote
{
    /**
     * Every method of a Remote interface must declare RemoteException, alongside EchoException.
     */
    public String echo(String s) throws EchoException, RemoteException;    
}
