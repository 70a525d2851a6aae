// Stand-in for JBoss 4.2's transaction manager (java:/TransactionManager, UserTransaction): local transactions bound to the thread, shared by the EJB container, the beans' UserTransaction and the local-tx datasources.
package org.jboss.standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.InvalidTransactionException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.Status;
import javax.transaction.Synchronization;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;
import javax.transaction.UserTransaction;
import javax.transaction.xa.XAResource;

import org.apache.log4j.Logger;

public class TxManager implements TransactionManager, UserTransaction {

	public static final TxManager INSTANCE = new TxManager();

	private static final Logger log = Logger.getLogger(TxManager.class);

	private final ThreadLocal<Tx> current = new ThreadLocal<Tx>();

	/** What a datasource enlists: its connection, committed or rolled back with the transaction. */
	interface Resource {
		void commit() throws Exception;

		void rollback() throws Exception;

		/** Gives the connection back once the transaction is over. */
		void release();
	}

	/** The thread's transaction, or null. */
	Tx current() {
		return current.get();
	}

	public void begin() throws NotSupportedException, SystemException {
		if (current.get() != null)
			throw new NotSupportedException("A transaction is already associated with the thread");
		current.set(new Tx());
	}

	public void commit() throws RollbackException, HeuristicMixedException, HeuristicRollbackException,
			SecurityException, IllegalStateException, SystemException {
		Tx tx = current.get();
		if (tx == null)
			throw new IllegalStateException("No transaction associated with the thread");
		tx.commit();
	}

	public void rollback() throws IllegalStateException, SecurityException, SystemException {
		Tx tx = current.get();
		if (tx == null)
			throw new IllegalStateException("No transaction associated with the thread");
		tx.rollback();
	}

	public void setRollbackOnly() throws IllegalStateException, SystemException {
		Tx tx = current.get();
		if (tx == null)
			throw new IllegalStateException("No transaction associated with the thread");
		tx.setRollbackOnly();
	}

	public int getStatus() throws SystemException {
		Tx tx = current.get();
		return tx == null ? Status.STATUS_NO_TRANSACTION : tx.getStatus();
	}

	public Transaction getTransaction() {
		return current.get();
	}

	public void setTransactionTimeout(int seconds) {
		// no timeouts: a transaction lasts until its owner ends it
	}

	public Transaction suspend() {
		Tx tx = current.get();
		current.remove();
		return tx;
	}

	public void resume(Transaction tx) throws InvalidTransactionException, IllegalStateException, SystemException {
		if (tx != null && !(tx instanceof Tx))
			throw new InvalidTransactionException("Not a transaction of this manager: " + tx);
		if (current.get() != null)
			throw new IllegalStateException("A transaction is already associated with the thread");
		if (tx != null)
			current.set((Tx) tx);
	}

	/** A local transaction: the connections enlisted in it and the synchronizations registered with it. */
	class Tx implements Transaction {
		private int status = Status.STATUS_ACTIVE;
		private final List<Synchronization> syncs = new ArrayList<Synchronization>();
		private final Map<Object, Resource> resources = new LinkedHashMap<Object, Resource>();

		Resource getResource(Object key) {
			return resources.get(key);
		}

		void enlist(Object key, Resource resource) {
			resources.put(key, resource);
		}

		boolean isActive() {
			return status == Status.STATUS_ACTIVE || status == Status.STATUS_MARKED_ROLLBACK;
		}

		public int getStatus() {
			return status;
		}

		public void setRollbackOnly() {
			if (isActive())
				status = Status.STATUS_MARKED_ROLLBACK;
		}

		public void registerSynchronization(Synchronization sync) throws RollbackException {
			if (status == Status.STATUS_MARKED_ROLLBACK)
				throw new RollbackException("The transaction is marked for rollback");
			if (!isActive() && status != Status.STATUS_PREPARING)
				throw new IllegalStateException("The transaction is not active");
			syncs.add(sync);
		}

		public boolean enlistResource(XAResource res) throws SystemException {
			throw new SystemException("XA resources are not supported; use a local-tx datasource");
		}

		public boolean delistResource(XAResource res, int flag) {
			return false;
		}

		public void commit() throws RollbackException, HeuristicMixedException, SystemException {
			if (!isActive())
				throw new IllegalStateException("The transaction is not active");
			Throwable cause = null;
			if (status == Status.STATUS_ACTIVE) {
				status = Status.STATUS_PREPARING;
				// synchronizations registered during beforeCompletion are called too
				for (int i = 0; i < syncs.size() && cause == null; i++) {
					try {
						syncs.get(i).beforeCompletion();
					} catch (Throwable t) {
						cause = t;
					}
				}
			}
			if (status == Status.STATUS_MARKED_ROLLBACK || cause != null) {
				rollback();
				RollbackException re = new RollbackException(cause == null ? "The transaction was marked for rollback"
						: "beforeCompletion failed: " + cause);
				if (cause != null)
					re.initCause(cause);
				throw re;
			}
			status = Status.STATUS_COMMITTING;
			boolean committed = false;
			for (Resource r : resources.values()) {
				try {
					if (cause == null) {
						r.commit();
						committed = true;
					} else
						r.rollback();
				} catch (Throwable t) {
					if (cause == null)
						cause = t;
					else
						log.warn("Rolling back after a failed commit failed", t);
				}
			}
			end(cause == null ? Status.STATUS_COMMITTED : Status.STATUS_ROLLEDBACK);
			if (cause != null) {
				if (committed) {
					HeuristicMixedException he = new HeuristicMixedException("Commit failed after a part was committed: " + cause);
					he.initCause(cause);
					throw he;
				}
				RollbackException re = new RollbackException("Commit failed: " + cause);
				re.initCause(cause);
				throw re;
			}
		}

		public void rollback() throws IllegalStateException {
			if (!isActive() && status != Status.STATUS_PREPARING)
				throw new IllegalStateException("The transaction is not active");
			status = Status.STATUS_ROLLING_BACK;
			for (Resource r : resources.values()) {
				try {
					r.rollback();
				} catch (Throwable t) {
					log.warn("Rollback of a connection failed", t);
				}
			}
			end(Status.STATUS_ROLLEDBACK);
		}

		/** Leaves the thread, gives the connections back and tells the synchronizations the outcome. */
		private void end(int outcome) {
			status = outcome;
			if (current.get() == this)
				current.remove();
			for (Resource r : resources.values())
				r.release();
			resources.clear();
			for (Synchronization s : syncs) {
				try {
					s.afterCompletion(outcome);
				} catch (Throwable t) {
					log.warn("afterCompletion failed in " + s, t);
				}
			}
		}
	}
}
