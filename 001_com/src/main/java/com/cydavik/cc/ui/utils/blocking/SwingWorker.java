package com.cydavik.cc.ui.utils.blocking;

import javax.swing.SwingUtilities;

/**
 * Runs construct() on a background thread; finished() then runs on the event dispatch thread.
 * get() waits for the value construct() returned.
 */
public abstract class SwingWorker {
	/**
	 * Set on the worker thread and read from others, hence the synchronized accessors.
	 */
	private Object value;
	private ThreadVar threadVar;

	/**
	 * Holds the worker thread, cleared when it is done.
	 */
	private static class ThreadVar {
		private Thread thread;

		ThreadVar(Thread t) {
			thread = t;
		}

		synchronized Thread get() {
			return thread;
		}

		synchronized void clear() {
			thread = null;
		}
	}

	protected synchronized Object getValue() {
		return value;
	}

	private synchronized void setValue(Object x) {
		value = x;
	}

	/**
	 * Computes the value to be returned by get(); runs on the worker thread.
	 */
	public abstract Object construct();

	/**
	 * Runs on the event dispatch thread after construct() has returned.
	 */
	public void finished() {
	}

	/**
	 * Interrupts the worker thread.
	 */
	public void interrupt() {
		Thread t = threadVar == null ? null : threadVar.get();
		if (t != null) {
			t.interrupt();
		}
		// After an interrupt, get() returns the current value at once instead of waiting.
		if (threadVar != null) {
			threadVar.clear();
		}
	}

	/**
	 * Waits for construct() to finish and returns its value; null if the waiting thread was
	 * interrupted.
	 */
	public Object get() {
		while (true) {
			Thread t = threadVar == null ? null : threadVar.get();
			if (t == null) {
				return getValue();
			}
			try {
				t.join();
			} catch (InterruptedException e) {
				// Restores the interrupt flag for the caller.
				Thread.currentThread().interrupt();
				return null;
			}
		}
	}

	/**
	 * Starts the worker thread.
	 */
	public void start() {
		final Runnable doFinished = new Runnable() {
			public void run() {
				finished();
			}
		};
		Runnable doConstruct = new Runnable() {
			public void run() {
				try {
					setValue(construct());
				} finally {
					// Cleared in finally so that get() returns even when construct() throws.
					// Otherwise get() would keep joining a dead thread.
					threadVar.clear();
				}
				// Runs only when construct() returns normally; an exception skips finished().
				SwingUtilities.invokeLater(doFinished);
			}
		};
		Thread t = new Thread(doConstruct, "SwingWorker");
		// Set before start so the worker's clear() always finds it.
		threadVar = new ThreadVar(t);
		t.start();
	}
}
