/*
 * Runs recurring availability checks: one background thread waits on a priority queue of
 * CheckRunner objects, takes the head once its next check time has passed, and hands it to a pool
 * of daemon threads. After each check the pool thread puts the runner back into the queue unless
 * it was canceled, so a runner repeats until canceled or removed. The queue is both the shared
 * data and the monitor: scheduling, removal, stopping and requeuing all notify it so the waiting
 * loop re-reads the head. start must be called to create the thread; stop ends it and empties the
 * queue.
 */
package com.cydavik.cc.bl.net.server.monitor.availability.watchers.interfaces;

import com.cydavik.cc.bl.net.server.monitor.availability.watchers.DaemonThreadFactory;
import com.cydavik.cc.bl.util.log.LogUtil;
import com.cydavik.cc.bl.util.log.MonitorLog;

import java.util.PriorityQueue;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Level;

/**
 * Thread to check for the availability of appliances/ports. Queued check
 * runners are started at their next check time in a thread pool.
 * 
 *
 */
public class CheckExecutor implements Runnable {

   private static LogUtil log = MonitorLog.getInstance(CheckExecutor.class);
    
   // used to execute the run() method of an CheckRunner.
   private static class CheckRunnable implements Runnable {
      private CheckRunner runner;
      
      private PriorityQueue queue;    
      public CheckRunnable( CheckRunner info, PriorityQueue queue ) {
          this.runner = info;           
          this.queue = queue;
          
      }
      
      /**
       * The RuntimeException is logged rather than thrown so the finally block still requeues the
       * runner. The notify wakes getNextRunner, which then reads the runner's next check time
       * again; if check did not move that time forward, the runner is due again at once.
       */
      public void run() {
         try {
             if( runner.isCanceled() == false )
                try {
                    runner.check();
                }   
                catch( RuntimeException e ) {
                    log.warn( e );
                }
          } 
          finally {      
              synchronized (queue) {
                  if ( runner.isCanceled() == false ) {
                      queue.offer(runner);
                      queue.notify();
                  } else {
                      if (log.isEnabledFor(Level.DEBUG))
                          log.debug("Check runner removed because it is canceled: " + runner);
                  }
              }
          }
      };      
   }
    
   /**
    * Uses the natural Comparable ordering of CheckRunner; getNextRunner treats whatever sits at
    * the head as the next runner to wait for. 200 is only the initial capacity.
    */
   private PriorityQueue queue = new PriorityQueue(200);
   
   private ThreadPoolExecutor checkRunnersPooledExecutor;
   
   private boolean stopExecutor;   
   
   private Thread runner;
   
   /**
    * Waits until the first queued check runner is due and removes it from the
    * queue.
    * 
    * @return the due check runner, or null if the executor is stopped or
    *         interrupted.
    */
   private CheckRunner getNextRunner() {
       
      // Zero makes the inner loop skip waiting unless the queue is empty, and wait(0) blocks until
      // notified. When the head is not yet due, waitTime becomes positive, so the loop waits that
      // long once, then resets to zero and re-checks the head. For example, a head due in 3000 ms
      // waits up to 3000 ms, but a new runner scheduled after 1000 ms wakes it early and the head
      // is re-read.
      long waitTime = 0L; 

      synchronized( queue ) {
         while( stopExecutor == false ) {
            while( (queue.size() == 0 || waitTime > 0 ) && stopExecutor == false ) { 
               try { 
                   queue.wait(waitTime);
                   // after the first wait ignore the wait time.
                   waitTime = 0L;
                  
               }
               catch( InterruptedException e ) {
                  return null;
               }               
            }
            
            // stop sets the flag and notifies, which ends any wait and lands here.
            if( stopExecutor == true ) {
                return null;
            }
            
            CheckRunner runner = (CheckRunner)queue.peek();
            
            long processingTime = runner.getNextCheckTime();
            
            waitTime = processingTime - System.currentTimeMillis();
            
            if ( waitTime <= 0L ) {
            	return (CheckRunner)queue.poll();                	
            }
         }
         
         return null;
      }
   }
   
   public void run() {      
       
    ThreadFactory threadFactory = new DaemonThreadFactory("CheckExecutor Check Runner", Thread.NORM_PRIORITY);  
      
    // Three core threads, up to ten, and five queued checks; with CallerRunsPolicy a check
    // submitted when all are full runs on this executor thread, delaying the dispatch of later
    // runners.
    checkRunnersPooledExecutor = new ThreadPoolExecutor( 3, 10, 
                                                         60, TimeUnit.SECONDS,
                                                         new ArrayBlockingQueue(5),
                                                         threadFactory,
                                                         new ThreadPoolExecutor.CallerRunsPolicy());
                                                      
      while( stopExecutor == false ) {          
          CheckRunner info = getNextRunner();

          if( info == null ) {
              break;
          }
          
          if (log.isEnabledFor(Level.DEBUG))
              log.debug("Runner about to start: " + info + 
                        " nextCheckTime: " + info.getNextCheckTime() +
                        " isCanceled: " + info.isCanceled());
          
          try {
              // Checked again because a runner can be canceled between being polled and being
              // dispatched; a canceled runner is dropped here and never requeued.
              if( info.isCanceled() == false )
                checkRunnersPooledExecutor.execute( new CheckRunnable( info, queue ) );
          }
          // Executor full, put this runner back to the queue
          catch( RejectedExecutionException e ) {  
              synchronized( queue ) { 
                  if( stopExecutor == false) {
                      queue.offer( info );                  
                  }
              }
          }       
      }

      checkRunnersPooledExecutor.shutdown();
      if (log.isEnabledFor(Level.DEBUG))
          log.debug( "CheckExecutor stopped" );
   }
   
    
   public void scheduleCheckRunner( CheckRunner checkRunner ) {
       if (log.isEnabledFor(Level.DEBUG))
           log.debug("Adding check runner: " + checkRunner);
       synchronized( queue ) {          
          queue.offer( checkRunner );
          queue.notify();
      }
   }
   
   /**
    * A runner whose check is running is not in the queue, so this returns false for it and it is
    * requeued afterwards unless canceled.
    */
   public boolean removeCheckRunner(CheckRunner checkRunner) {
       if (log.isEnabledFor(Level.DEBUG))
           log.debug("Removing check runner: " + checkRunner);
       synchronized( queue ) {          
          boolean removed = queue.remove( checkRunner );
          queue.notify();
          return removed;
      }
       
   }

   /**
    * Only acts on a live thread. Every queued runner is discarded, so runners must be scheduled
    * again after a later start.
    */
   public void stop() {
       if( runner != null && runner.isAlive() ) {         
           stopExecutor = true;
           synchronized( queue ) {
               queue.clear();
               queue.notify();
           }
       }
   }
   
   public void start() {      
       if( runner != null && runner.isAlive() ) {
           if( stopExecutor == false ) {
               return;
           }
           // A stopped thread that has not exited yet is awaited before a new one starts.
           try {
               runner.join();
           }
           catch( InterruptedException e ) {
               Thread.currentThread().interrupt();
               return;
           }
       }
       
      stopExecutor = false;
      runner = new Thread( this );
      runner.start();

   }
}
