/*
 * Hands out JMSSenderObject instances from a static pool of soft references, or one shared sender
 * when MinPoolSize is negative or MaxPoolSize is not positive. init must run first: it parses both
 * sizes and creates MinPoolSize senders up front. getJMSSenderObject claims the first free sender
 * by flipping its flag under its lock, replaces a sender the garbage collector has cleared, grows
 * the pool up to MaxPoolSize, and otherwise returns the first entry even while it is busy.
 */
package com.cydavik.cc.bl.jms.objects;

import com.cydavik.cc.bl.jms.exceptions.JMSSenderException;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JMSSenderObjectsPool {
	
	/**
	 * Soft references let idle senders be reclaimed under memory pressure; a cleared slot is
	 * refilled on the next scan.
	 */
	private static List pool;
	private static int minPoolSize;
	private static int maxPoolSize;	
	private static boolean noPool = false;
	private static JMSSenderObject singleSender;
	
	private static Map properties;
	
	
	static void init(Map properties) throws JMSSenderException {
		JMSSenderObjectsPool.properties = properties;
		// Both sizes must be present and numeric or parseInt throws; MinPoolSize 0 with
		// MaxPoolSize 5 creates nothing now and up to five senders on demand.
		JMSSenderObjectsPool.minPoolSize = Integer.parseInt((String) JMSSenderObjectsPool.properties.get("MinPoolSize"));
	    JMSSenderObjectsPool.maxPoolSize = Integer.parseInt((String) JMSSenderObjectsPool.properties.get("MaxPoolSize"));	
		if (JMSSenderObjectsPool.minPoolSize < 0 || JMSSenderObjectsPool.maxPoolSize <= 0) { 
			JMSSenderObjectsPool.noPool = true;
			JMSSenderObjectsPool.singleSender = new JMSSenderObject(JMSSenderObjectsPool.properties);
		} else {
		   JMSSenderObjectsPool.pool = new ArrayList();
		   int start = JMSSenderObjectsPool.minPoolSize;
		   for (int i=start; i>0; i--) {
		   	   SoftReference ref = new SoftReference(new JMSSenderObject(JMSSenderObjectsPool.properties));
		   	   JMSSenderObjectsPool.pool.add(ref);
		   }
		}
	}
	
	static JMSSender getJMSSenderObject() throws JMSSenderException {
		if (JMSSenderObjectsPool.noPool) {
			return JMSSenderObjectsPool.singleSender;
		}
		int size = JMSSenderObjectsPool.pool.size();
		for (int i=0; i<size; i++) {
			JMSSenderObject jmsSenderObject = (JMSSenderObject) ((SoftReference) JMSSenderObjectsPool.pool.get(i)).get();
			if (jmsSenderObject == null) {
				jmsSenderObject = new JMSSenderObject(JMSSenderObjectsPool.properties);
				jmsSenderObject.setFree(false);
				synchronized (JMSSenderObjectsPool.pool) {
					JMSSenderObjectsPool.pool.set(i, new SoftReference(jmsSenderObject));
				}
				return jmsSenderObject;
			}
			synchronized (jmsSenderObject) {
			    if (!jmsSenderObject.isFree()) {
			       continue;
			    }
			    jmsSenderObject.setFree(false);
			}
			return jmsSenderObject;
		}
		synchronized (JMSSenderObjectsPool.pool) {
			if (JMSSenderObjectsPool.pool.size() < JMSSenderObjectsPool.maxPoolSize) {
				JMSSenderObject newSender = new JMSSenderObject(JMSSenderObjectsPool.properties);
				newSender.setFree(false);
				SoftReference ref = new SoftReference(newSender);
		   	   	JMSSenderObjectsPool.pool.add(ref);
		   	   	return newSender;
			}
		} 
		return (JMSSenderObject) ((SoftReference) JMSSenderObjectsPool.pool.get(0)).get();
	}

}
