// Stand-in for the Power IQ web-service client (com.cydavik.piq.webservices), which no registry serves: the Power IQ job service.
package com.cydavik.piq.webservices.PIQ_Job;

import com.cydavik.piq.webservices.WSSecurity.SecurityType;
import com.cydavik.piq.webservices.types.GetJob;
import com.cydavik.piq.webservices.types.GetJobMessages;
import com.cydavik.piq.webservices.types.GetJobMessagesResponse;
import com.cydavik.piq.webservices.types.GetJobResponse;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface Job extends Remote {
	GetJobResponse getJob(GetJob request, SecurityType security) throws RemoteException;

	GetJobMessagesResponse getJobMessages(GetJobMessages request, SecurityType security) throws RemoteException;
}
