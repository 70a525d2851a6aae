package com.cydavik.cc.bl.webservice.service.identity;

import com.cydavik.cc.bl.webservice.service.identity.exceptions.IdentityException;
import com.cydavik.cc.bl.webservice.service.identity.objects.IdentityObject;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Web service endpoint interface that tells a caller which CC-SG it reached.
 */
public interface IdentityService extends Remote
{
    /**
     * Methods of a Remote interface must declare RemoteException.
     */
    public IdentityObject getIdentity() throws RemoteException, IdentityException;
}
