/*
 * Keeps static, process-wide pools of reusable command executors, one list per executor class key,
 * and of DefaultCommandExecutorContext objects; each pool and its size limits are guarded by
 * synchronizing on that pool's own collection. Callers borrow with getCommandExecutor or
 * getCommandExecutorContext, which hand out the oldest pooled object or build a new one, then top
 * the pool back up to its minimum. Objects go back through the matching put method, which drops
 * them once the pool is at its maximum. The size setters change the limits for every executor list
 * at once.
 */
package com.cydavik.cc.bl.command;

import com.cydavik.cc.bl.command.exceptions.CommandException;
import com.cydavik.cc.bl.command.executor.CommandExecutor;
import com.cydavik.cc.bl.command.executor.impl.DefaultCommandExecutorContext;
import com.cydavik.cc.bl.command.loader.CommandExecutorDefinition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CommandObjectsPoolFactory {

	/**
	 * Maps an executor class key to the list of idle executors for it, and is also the lock for
	 * the executor limits.
	 */
	private static Map commandObjectPool = new HashMap();

	private static ArrayList executorContextPool = new ArrayList();

	private static int minCommandExecutorPoolSize = 1;

	private static int maxCommandExecutorPoolSize = 2;

	private static int minContextPoolSize = 1;

	private static int maxContextPoolSize = 10;

	public CommandObjectsPoolFactory() {
	}

	/**
	 * A size of zero or less, or one not below the current maximum, is ignored silently; with the
	 * default maximum of 2, only 1 is accepted.
	 */
	public static void setMinExecutorPoolSize(int size) {
		synchronized (commandObjectPool) {
			if (size <= 0 || size >= maxCommandExecutorPoolSize) {
				return;
			}
			minCommandExecutorPoolSize = size;
		}
	}

	public static void setMaxExecutorPoolSize(int size) {
		synchronized (commandObjectPool) {
			if (size < minCommandExecutorPoolSize) {
				return;
			}
			maxCommandExecutorPoolSize = size;
		}
	}

	/**
	 * Same rule as the executor minimum: with the default maximum of 10, sizes 1 to 9 are
	 * accepted.
	 */
	public static void setMinExecutorContextPoolSize(int size) {
		synchronized (executorContextPool) {
			if (size <= 0 || size >= maxContextPoolSize) {
				return;
			}
			minContextPoolSize = size;
		}
	}

	public static void setMaxExecutorContextPoolSize(int size) {
		synchronized (executorContextPool) {
			if (size < minContextPoolSize) {
				return;
			}
			maxContextPoolSize = size;
		}
	}

	public static CommandExecutor getCommandExecutor(CommandExecutorDefinition executorDefinition) throws CommandException {
		synchronized (commandObjectPool) {
			CommandExecutor result = null;
			ArrayList executorInstances = (ArrayList) commandObjectPool.get(executorDefinition.getExecutorClass());
			try {
				if (executorInstances == null) {
					executorInstances = new ArrayList();
					commandObjectPool.put(executorDefinition.getExecutorClass(), executorInstances);
				}
				if (!executorInstances.isEmpty()) {
					result = (CommandExecutor) executorInstances.remove(0);
				} else {
					result = executorDefinition.getNewExecutorObject();
				}
			} finally {
				// Runs even when creating the result failed, refilling the list up to the minimum;
				// with minimum 1 and an empty list, one new executor is handed out and one more is
				// pooled.
				int currentSize = executorInstances.size();
				// A failed refill is swallowed, so the list may stay below the minimum while the
				// result is still returned.
				try {
					if (currentSize < minCommandExecutorPoolSize) {
						for (int i = 0; i < minCommandExecutorPoolSize - currentSize; i++) {
							CommandExecutor executor = executorDefinition.getNewExecutorObject();
							executorInstances.add(executor);
						}
					}
				} catch (CommandException e) {
				}
			}
			return result;
		}
	}

	public static void putCommandExecutor(CommandExecutor executor) {
		synchronized (commandObjectPool) {
			if (executor == null) {
				return;
			}
			// Keyed by runtime class name, so the executor only reaches the list that
			// getCommandExecutor reads when the definition's class key is that same name.
			ArrayList executorInstances = (ArrayList) commandObjectPool.get((executor.getClass().getName()));
			if (executorInstances == null) {
				executorInstances = new ArrayList();
				commandObjectPool.put((executor.getClass().getName()), executorInstances);
			}
			// At the maximum, the returned executor is simply not kept.
			if (executorInstances.size() < maxCommandExecutorPoolSize) {
				executorInstances.add(executor);
			}
		}
	}

	public static DefaultCommandExecutorContext getCommandExecutorContext() {
		synchronized (executorContextPool) {
			DefaultCommandExecutorContext result = null;

			try {
				if (!executorContextPool.isEmpty()) {
					result = (DefaultCommandExecutorContext) executorContextPool.remove(0);
				} else {
					result = new DefaultCommandExecutorContext();
				}
			} finally {
				int currentSize = executorContextPool.size();
				if (currentSize < minContextPoolSize) {
					for (int i = 0; i < minContextPoolSize - currentSize; i++) {
						executorContextPool.add(new DefaultCommandExecutorContext());
					}
				}
			}
			return result;
		}
	}

	public static void putCommandExecutorContext(DefaultCommandExecutorContext executorContext) {
		synchronized (executorContextPool) {
			// Null contexts, and any returned while the pool already holds the maximum, are
			// dropped.
			if (executorContext == null || executorContextPool.size() >= maxContextPoolSize) {
				return;
			}
			executorContextPool.add(executorContext);
		}
	}

}
