package com.cydavik.cc.bl.ssch;

import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.ssch.util.BlockingQueue;
import com.cydavik.cc.bl.ssch.util.TimedBlockingQueue;

import javax.naming.InitialContext;
import javax.naming.Name;
import javax.naming.NamingException;

import org.apache.log4j.Logger;
import org.jboss.naming.NonSerializableFactory;
import org.jboss.system.ServiceMBeanSupport;

public class SimpleTimeScheduler extends ServiceMBeanSupport implements TimeScheduler, Runnable,  SimpleTimeSchedulerMBean{
	private final Logger logger = LoggerFactory.getLogger(SimpleTimeScheduler.class);
	/**
	 * Cleared by stopScheduler; the dispatch loop checks it only after each pop returns.
	 */
	private boolean running = true;
	private BlockingQueue queue;
	private SimpleTimeSchedulerConfiguration config;
	
	//jndi support
    private String jndiName;
    private JNDISimpleTimeScheduler jndiExportObject = new JNDISimpleTimeScheduler(
    									SimpleTimeScheduler.this);
	
	public SimpleTimeScheduler(){
		this.config = SimpleTimeSchedulerPropertiesConfiguration.getInstance();
	}
	
	/**
	 * Creates the queue and starts the dispatching thread.
	 */
	public void startSchduler(){
		// The queue must exist before the thread starts, since run() pops from it at once.
		initQueue();
		this.running = true;
		new Thread(this).start();
	}

	/**
	 * Stops the dispatching thread and discards the queue.
	 */
	public void stopScheduler(){
		this.running = false;
		final BlockingQueue stopped = this.queue;
		// After this, addTask and getAllTasks fail until the scheduler is started again.
		destroyQueue();
		// The StopTask has time 0, so it is due at once and wakes the loop blocked in pop to see
		// running=false. It reports itself canceled, so it is never handled.
		stopped.push(new StopTask());
	}
	
	/**
	 * Adds task.
	 * 
	 * @param task
	 */
	public void addTask(Task task){
		queue.push(task);
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		while (this.running){
			final Task task = (Task) this.queue.pop();
			// For a StopTask the handler is null, which is never used because that task counts as
			// canceled.
			final TaskHandler handler = getTaskHandler(task);
			// The cancel flag is read when the task comes due, so canceling an already started
			// task has no effect.
			if (!task.isCanceled()){
				// Each due task runs on its own thread, so a slow handler does not delay the next
				// due task. Exceptions are only logged.
				new Thread(new Runnable(){
					public void run(){
						try{
							handler.handle(task);
						}
						catch(Exception e){
							logger.warn("Exception while executing task: " + task, e);
						}
					}
				}).start();
			}
		}
		
	}
	
	private void initQueue(){
		this.queue = new TimedBlockingQueue(new TaskTimePoper());
	}
	
	private void destroyQueue(){
		this.queue.clear();
		this.queue = null;
	}
	
	private TaskHandler getTaskHandler(Task task){
		if (task instanceof StopTask){
			//ignore task handler for stop task
			return null;
		}
		else{
			return this.config.getTaskHandler(task);
		}
	}
	
	private class StopTask implements Task{
		public Object getData() {
			return null;
		}

		public long getTime() {
			return 0;
		}

		public boolean isCanceled() {
			return true;
		}
		
		public void setCanceled(boolean cancel){
		}
	}
	
	private class TaskTimePoper implements TimedBlockingQueue.TimePoper{
		public long getTime(Object obj) {
			return ((Task)obj).getTime();
		}
	}
	
	public Task[] getAllTasks(){
		Object[] allTasks = queue.getAllObject();
		Task[] result = new Task[allTasks.length];
		System.arraycopy(allTasks, 0, result, 0, allTasks.length);
		return result;
	}
	
	/*
	 * JNDI support
	 */
	
    /**
     * Method returning name to which this service is bound in JNDI.
     *
     * @return  Value of property 'JNDIName'.
     */
    public String getJndiName() {
        return jndiName;
    }

    /**
     * Method setting name to which this service is bound in JNDI.
     * Ignored while the service is starting or started.
     */
    public void setJndiName(String jndiName) {
        // The name cannot change while bound, because unbind parses the current jndiName.
        if( getState() == STARTED || getState() == STARTING ) {
    		 return;
        }

        this.jndiName = jndiName;
    }
    
    /**
     * Method binding the export object under the JNDI name,
     * unless a TimeScheduler is already bound there.
     *
     * @exception NamingException
     */
    private void bind()
        throws NamingException
    {
        InitialContext ctx = new InitialContext();
        Name fullName = ctx.getNameParser("").parse( jndiName );

       	Object obj = NonSerializableFactory.lookup(fullName);
  		// Binds only when no TimeScheduler is registered under the name yet, so an existing one is
  		// kept.
  		if (obj == null || !(obj instanceof TimeScheduler)){
           log.info( "Bind " + getClass() + " with jndi name=" + fullName );
           NonSerializableFactory.rebind(fullName, jndiExportObject, true);
  		}
    }

    /**
     * Method unbinding itself from naming context.
     *
     * @exception NamingException
     */
    private void unbind()
        throws NamingException
    {
        InitialContext ctx = new InitialContext();
        Name fullName = ctx.getNameParser("").parse( jndiName );

       	Object obj = NonSerializableFactory.lookup(fullName);
  		// Only a TimeScheduler is removed, from both the JNDI context and the
  		// NonSerializableFactory map.
  		if (obj != null && obj instanceof TimeScheduler){
           log.info( "Unbind " + obj.getClass() + " with jndi name=" + fullName );
           ctx.unbind( fullName );
           NonSerializableFactory.unbind(fullName);
  		}
    }
    
    //begin life cycle support
    
	protected void startService() throws Exception{
		// The scheduler starts before it is bound, so lookups never reach a scheduler without a
		// queue.
		startSchduler();
		bind();
	}
	
	protected void stopService() throws Exception{
		try{
			// Naming errors are ignored so that the scheduler thread is stopped in any case.
			unbind();
		}catch(NamingException ex ){}
		stopScheduler();
	}
}
