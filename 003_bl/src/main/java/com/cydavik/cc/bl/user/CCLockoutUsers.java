/*
 * Keeps locked-out users in a set ordered by lockout release time, and runs a worker thread that
 * lifts each lockout once its time has passed. The constructor starts the thread. The thread reads
 * the earliest entry and sleeps until its release, then removes it and passes it to the service's
 * cancelUserLockout. Every method that changes the set is synchronized.
 */
package com.cydavik.cc.bl.user;

import com.cydavik.cc.bl.objects.dto.report.UserLockedoutObject;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * collection to hold the locked out users ,ordered ascending with 
 * currentTimeMillis() (timestamp where lockout ends).
 *
 * 
 */
public class CCLockoutUsers {
    
    
    /**
     * Ordered by lockout release time through the comparator below. Two entries with the same
     * release time are ordered by identity, so both are kept.
     */
    TreeSet userToLockoutEnd;
    CCLockoutUsersService lockoutService;
    CCLockoutUsersThread workerLockUsers;
    private volatile boolean stopped;
    
    public CCLockoutUsers(CCLockoutUsersService lockoutService){
        this.lockoutService = lockoutService;
        // The worker starts before the set below is assigned, and isEmpty reports true while the
        // set is still null, so the worker sleeps instead of reading it.
        this.workerLockUsers = new CCLockoutUsersThread(this);
        this.workerLockUsers.start();
        this.userToLockoutEnd = new TreeSet(
                new Comparator(){
	                public int compare(Object first, Object second) {
	                    // Entries compare by release time in milliseconds, so first() yields the
	                    // soonest release: with releases at 5000 and 9000, the 5000 entry comes
	                    // first. Equal times fall back to identity hash codes, so two distinct
	                    // objects are both kept, and an entry without a release time compares
	                    // equal to anything.
	                    if (((UserLockedoutObject)first).getLockoutRelease() != null && ((UserLockedoutObject)second).getLockoutRelease() != null) {
		                    long exp0 = ((UserLockedoutObject)first).getLockoutRelease().getTime();
		                    long exp1 = ((UserLockedoutObject)second).getLockoutRelease().getTime();
		                    if(exp0 > exp1)
		                        return 1;
		                    if(exp0 < exp1)
		                        return -1;
		                    int h0 = System.identityHashCode(first);
		                    int h1 = System.identityHashCode(second);
		                    return h0 < h1 ? -1 : (h0 > h1 ? 1 : 0);
	                    }
	                    else    {
	                        return 0;
	                    }
	                }
	            });
        
    }
    
    public synchronized void addLockedUser(UserLockedoutObject ulo) {
        if (ulo.getLockoutRelease() != null) {
            this.userToLockoutEnd.add(ulo);
        }
    }
   
    public synchronized void addAllLockedUsers(Collection lockedUsers){
        Iterator i = lockedUsers.iterator(); 
        while (i.hasNext()){
            UserLockedoutObject ulo = (UserLockedoutObject) i.next();
            this.addLockedUser(ulo);
        }
    }
    
    public synchronized boolean removeLockedUser(UserLockedoutObject ulo) {
        // Removal uses the comparator, so entries with the same release time are told apart by
        // identity.
        return this.userToLockoutEnd.remove(ulo);
    }
    
    public synchronized void removeAllLockedUsers(){
        Iterator i = userToLockoutEnd.iterator();
        while (i.hasNext()){
            i.next();
            i.remove();
        }
    }
    
    public synchronized void removeLocalLockedUsers(){
        Iterator i = this.userToLockoutEnd.iterator();
        while (i.hasNext()){
            UserLockedoutObject ulo = (UserLockedoutObject) i.next();
            // Removes entries that carry a password, while removeRemoteLockedUsers removes those
            // without one, so calling both empties the set.
            if (ulo.getPassword() != null) i.remove();
        }
    }
    
    public synchronized void removeRemoteLockedUsers(){
        Iterator i = this.userToLockoutEnd.iterator();
        while (i.hasNext()){
            UserLockedoutObject ulo = (UserLockedoutObject) i.next();
            if (ulo.getPassword() == null) i.remove();
        }
    }
    
    public synchronized UserLockedoutObject getFirst() {
        return (UserLockedoutObject)this.userToLockoutEnd.first();
    }
    
    
    public boolean isEmpty() {
        if (userToLockoutEnd != null) {
            return userToLockoutEnd.size() == 0;
        }
        return true;
    }
    
    /**
     * Ends the worker thread; the service calls it when it stops.
     */
    public void stop() {
        this.stopped = true;
        // The interrupt wakes the worker from either sleep so that it rechecks the flag and exits
        // instead of waiting out the delay.
        this.workerLockUsers.interrupt();
    }
    
    public synchronized void reinit() {
        this.userToLockoutEnd.clear();
        // The interrupt makes the worker drop a sleep computed for an entry that was just cleared,
        // and re-read the first entry once the service has refilled the set.
        this.workerLockUsers.interrupt();
        this.lockoutService.initLockoutRegister();
    }
    
    /**
     * worker thread that runs across the collection and unlocks the users.
     *
     */
    private class CCLockoutUsersThread extends Thread {
        long nextCall;
        private CCLockoutUsers lockoutUsers;
        public CCLockoutUsersThread(CCLockoutUsers lockoutUsers){
            this.lockoutUsers = lockoutUsers;
        }
        public void run(){
            while(!stopped) {
                if (!this.lockoutUsers.isEmpty()) {
                    UserLockedoutObject ulo = this.lockoutUsers.getFirst();
                    nextCall = ulo.getLockoutRelease().getTime();
                    // A due entry is removed first and is cancelled only if that removal
                    // succeeded, so an entry already taken out by another call is not cancelled.
                    if (nextCall <= System.currentTimeMillis()) {
                        if (this.lockoutUsers.removeLockedUser(ulo)) {
                        	lockoutService.cancelUserLockout(ulo);
                        }
                    }
                    else {
                        try {
                            // With a release at 10000 and now at 7500 this sleeps 2500 ms, and max
                            // keeps the delay from going negative if the time passed since the
                            // check.
                            Thread.sleep(Math.max(0L, nextCall - System.currentTimeMillis()));
                        } catch (InterruptedException ie){continue;}
                    }
                }
                else {
                    try {
                        // With nothing queued the thread checks again every 30 seconds, because
                        // adding an entry does not wake it.
                        Thread.sleep(30000);
                    } catch (InterruptedException ie){ }
                }
            }
        }
    }

}
