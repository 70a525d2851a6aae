/*
 * Stateless session bean that hands scheduling calls to a TimeScheduler object fetched through
 * BeanHelper. The container calls setSessionContext before any business method, so the delegator
 * and the logger are set there, and addTask and getAllTasks only forward to that delegator.
 * addTask writes debug messages before and after the call. ejbPassivate drops the logger and
 * ejbActivate creates it again.
 */
package com.cydavik.cc.bl.ssch;

import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.util.BeanHelper;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.NamingException;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

/**
 * 
 * @ejb.home extends="javax.ejb.EJBHome"
 * 			 jndi-name="com/cydavik/cc/bl/ssch/SimpleSchedulerManager"
 * 			 local-jndi-name="com/cydavik/cc/bl/ssch/SimpleSchedulerManagerLocal"
 * 
 * @ejb.interface extends="javax.ejb.EJBObject"
 * 				  remote-class="com.cydavik.cc.bl.ssch.SimpleSchedulerManager"
 * 				  generate{}
 * 				  include-source-comments-from-class
 * 
 * @ejb.bean type="Stateless"		
 * 			 name="SimpleSchedulerManager"
 * 			 jndi-name="com/cydavik/cc/bl/ssch/SimpleSchedulerManager"
 * 		     local-jndi-name="com/cydavik/cc/bl/ssch/SimpleSchedulerManagerLocal"
 * 			 view-type="remote"
 * 			 remote-class="com.cydavik.cc.bl.ssch.SimpleSchedulerManager"
 */
public class SimpleSchedulerManagerBean implements SessionBean, SimpleSchedulerManager{
	private static final long serialVersionUID = 3977578095693935410L;
	private SessionContext mySessionCtx;
	/**
	 * Every scheduling call goes to this object; it stays null until setSessionContext has run.
	 */
	private TimeScheduler delegator;
	protected Logger logger;
	
	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.ssch.TimeScheduler#addTask(com.cydavik.cc.bl.ssch.Task)
	 */
	public void addTask(Task task){
		if(logger.isEnabledFor(Priority.DEBUG)) logger.debug("Before adding task");
		// An exception from the delegator reaches the caller, and then the "After adding task"
		// message is not logged.
		delegator.addTask(task);
		if(logger.isEnabledFor(Priority.DEBUG)) logger.debug("After adding task");
	}
	
	/**
	 * @throws CreateException
	 * @ejb.create-method
	 */
	public void ejbCreate() throws CreateException {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.ejb.SessionBean#ejbActivate()
	 */
	public void ejbActivate() throws EJBException, RemoteException {
		logger = LoggerFactory.getLogger(getClass());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.ejb.SessionBean#ejbPassivate()
	 */
	public void ejbPassivate() throws EJBException, RemoteException {
		// The logger is null from here until ejbActivate sets it again.
		logger = null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.ejb.SessionBean#ejbRemove()
	 */
	public void ejbRemove() throws EJBException, RemoteException {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.ejb.SessionBean#getSessionContext()
	 */
	public SessionContext getSessionContext() {
		return mySessionCtx;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.ejb.SessionBean#setSessionContext(javax.ejb.SessionContext)
	 */
	public void setSessionContext(SessionContext ctx) throws EJBException,
			RemoteException {
		this.mySessionCtx = ctx;
		try {
			// A failed lookup is wrapped in EJBException, which the container treats as a system
			// error. The bean is then left without a delegator.
			this.delegator = BeanHelper.getSimpleTimeSchedulerExportObject();
		} catch (NamingException e) {
			throw new EJBException(e);
		}
		logger = LoggerFactory.getLogger(getClass());
	}
	
	/**
	 * The tasks come from the delegator in no promised execution order.
	 */
	public Task[] getAllTasks(){
		return delegator.getAllTasks();
	}
}
