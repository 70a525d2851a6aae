package com.cydavik.cc.bl.sequence;

import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.query.exceptions.QueryNotFoundException;
import com.cydavik.cc.bl.query.loader.QueryRepository;
import com.cydavik.cc.bl.query.loader.QueryRepositoryFactory;
import com.cydavik.cc.bl.query.loader.exceptions.QueryLoaderException;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.ejb.TransactionRolledbackLocalException;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.log4j.Logger;

/**
 * Used to get the next number in a sequence for things like a primary key for a table.
 *
 *
 */
public class SequenceBean implements SessionBean {
	private static final long serialVersionUID = 3257568425327736376L;
	private Logger log = LoggerFactory.getLogger(this.getClass());

	private SessionContext mySessionCtx; // The current session ctx
	private DataSource ds;

	// The parsed in sql queries.
	private String getSequenceSQL = "";
	private String lockUpdateSQL;
	private String updateSequenceSQL = "";

	/** Number of sequence values reserved from the database at a time. */
	private int blockSize;

	/** How many times to retry the sequence queries if a transaction rollback occurs. */
	private int retryCount;

	/**
	 * Sequence Entries for each sequence name, holding the block of numbers currently reserved for that sequence. When the block is used up the
	 * next block is reserved.
	 */
	private Hashtable entries = new Hashtable();

	private static Object lock = new Object();

	private class Entry {
		String sequenceName;
		int first;
		int last;
	};

	/**
	 * Get the next sequence number.
	 *
	 * @param sequenceName
	 *            The name of the sequence to get the sequence number for. This sequence name will be looked up in the t_sequence table, so make
	 *            sure this sequence exists in that table!
	 * @return next sequence number
	 */
	public int getNextSequenceNumber(String sequenceName) {
		try {
			// The entries map is per bean instance, so each instance reserves its own blocks and
			// values are not handed out in strict order across instances.
			Entry entry = (Entry) entries.get(sequenceName);
			if (entry == null) {
				entry = new Entry();
				entry.sequenceName = sequenceName;
				entry.first = -1;
				entry.last = -1;
				entries.put(sequenceName, entry);
			}

			// A fresh entry has last == -1, which forces a reservation. Once blockSize values have
			// been handed out, a new block is taken, e.g. blockSize 10 and first 100 gives
			// 100..109, then 110 is reserved.
			if (entry.last == -1 || entry.last >= entry.first + blockSize) {
				// Retries only on a transaction rollback: with retryCount 2 there are at most
				// three attempts before the rollback is wrapped and thrown.
				for (int retry = 0;; retry++) {
					try {
						entry.first = getValueAfterIncrementingBy(sequenceName, blockSize);
						// The next value handed out is first itself, since the database value
						// before the increment belongs to this block.
						entry.last = entry.first;
						break;
					}
					catch (TransactionRolledbackLocalException e) {
						if (retry < retryCount) {
							continue;
						}
						throw new EJBException(e);
					}
				}
			}
			// Post-increment returns the current value and moves last on, so blockSize calls fill
			// the block exactly.
			return entry.last++;
		}
		catch (SQLException e) {
			throw new EJBException(e);
		}
	}

	/**
	 * Like getNextSequenceNumber(String); without useReservedBlock the number is taken straight
	 * from the sequence table (one at a time, no block kept by this bean).
	 */
	public int getNextSequenceNumber(String sequenceName, boolean useReservedBlock) {
		if (useReservedBlock) {
			return getNextSequenceNumber(sequenceName);
		}
		try {
			return getValueAfterIncrementingBy(sequenceName, 1);
		}
		catch (SQLException e) {
			throw new EJBException(e);
		}
	}

	/**
	 * Acquires the value of the sequence and increments the value in t_sequence the block size requested
	 *
	 * @param sequenceName
	 *            name of the sequence to increment
	 * @param blockSize
	 *            Size of the block
	 * @return value Value of the current sequence before the increment
	 */
	protected int getValueAfterIncrementingBy(String sequenceName, int blockSize) throws SQLException {
		Connection con = null;
		PreparedStatement getSequenceStmt = null, lockForUpdateStatement = null, updateSequenceStmt = null;
		ResultSet rs = null;

		// The lock is static, so reservations for every sequence name run one at a time within
		// this class loader.
		synchronized (lock) {
			// If no connection can be obtained, look up the data source again and retry once.
			try {
				con = ds.getConnection();
			}
			catch (SQLException connectionDropped) {
				// Recreate data source
				try {
					// If the lookup throws a NamingException, con stays null and the setAutoCommit
					// call below throws a NullPointerException.
					ds = BeanHelper.getDataSource();
					con = ds.getConnection();
				}
				catch (NamingException se) {
					// Not much to do
				}
			}

			try {
				// Auto-commit is off so that the read and the increment commit together or roll
				// back together.
				con.setAutoCommit(false);

				lockForUpdateStatement = con.prepareStatement(lockUpdateSQL);
				lockForUpdateStatement.setString(1, sequenceName);
				lockForUpdateStatement.execute();

				getSequenceStmt = con.prepareStatement(getSequenceSQL);
				getSequenceStmt.setString(1, sequenceName);
				rs = getSequenceStmt.executeQuery();

				// A sequence name with no row in the sequence table fails here instead of
				// returning a value.
				if (rs.next() == false) {
					throw new SQLException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.sequence.SequenceBean.EXCEPTION_UNABLE_TO_GET_SEQUENCE_FOR",
							new String[] { sequenceName }));
				}

				int sequenceValue = rs.getInt(1);

				updateSequenceStmt = con.prepareStatement(updateSequenceSQL);
				// The stored value moves past the whole reserved block, e.g. 100 with blockSize 10
				// becomes 110.
				updateSequenceStmt.setInt(1, sequenceValue + blockSize);
				updateSequenceStmt.setString(2, sequenceName);
				updateSequenceStmt.executeUpdate();

				con.commit();
				return sequenceValue;
			}
			catch (SQLException e) {
				if (con != null) {
					// Undoes a partial increment before rethrowing, so the stored value matches
					// what was handed out.
					con.rollback();
				}
				throw e;
			}
			finally {
				if (rs != null) {
					try {
						rs.close();
					}
					catch (SQLException ignored) {
					}
				}

				if (getSequenceStmt != null) {
					try {
						getSequenceStmt.close();
					}
					catch (SQLException ignored) {
					}
				}

				if (lockForUpdateStatement != null) {
					try {
						lockForUpdateStatement.close();
					}
					catch (SQLException ignored) {
					}
				}

				if (updateSequenceStmt != null) {
					try {
						updateSequenceStmt.close();
					}
					catch (SQLException ignored) {
					}
				}

				if (con != null) {
					try {
						con.close();
					}
					catch (SQLException ignored) {
					}
				}
			}
		}
	}

	// EJB required methods
	public void ejbCreate() throws CreateException {
	}

	public void ejbActivate() {
	}

	public void ejbPassivate() {
	}

	public void ejbRemove() {
	}

	public SessionContext getSessionContext() {
		return mySessionCtx;
	}

	public void setSessionContext(SessionContext ctx) {
		mySessionCtx = ctx;
		try {
			InitialContext namingContext = new InitialContext();
			// Both values are required in the bean environment; a missing entry fails bean setup
			// with an EJBException.
			blockSize = ((Integer) namingContext.lookup("java:comp/env/blockSize")).intValue();
			retryCount = ((Integer) namingContext.lookup("java:comp/env/retryCount")).intValue();

			QueryRepository repository = QueryRepositoryFactory.getInstance().getRepository();
			String getSequenceSQLId = (String) namingContext.lookup("java:comp/env/getSequenceSQLId");
			String lockUpdateSQLId = (String) namingContext.lookup("java:comp/env/lockUpdateSQLId");
			String updateSequenceSQLId = (String) namingContext.lookup("java:comp/env/updateSequenceSQLId");
			// The SQL text is resolved once per context and reused on every call.
			getSequenceSQL = repository.findQueryDefinition(getSequenceSQLId).getSql();
			lockUpdateSQL = repository.findQueryDefinition(lockUpdateSQLId).getSql();
			updateSequenceSQL = repository.findQueryDefinition(updateSequenceSQLId).getSql();
			ds = BeanHelper.getDataSource();

		}
		catch (QueryLoaderException e) {
			throw new EJBException(e);
		}
		catch (QueryNotFoundException e) {
			throw new EJBException(e);
		}
		catch (NamingException e) {
			throw new EJBException(e);
		}
	}

	/**
	 * This method will reset all table sequences to MAX(<i>pk_column</i>) + 1 if the table is not empty. If the table is empty the sequence will be
	 * reset to 100.
	 *
	 * @throws NamingException
	 */
	public void resetSequences() throws NamingException {
		// The reset runs in one transaction; any SQLException rolls back every table and is
		// logged, not thrown.
		final SequenceUpdater sequenceUpdater = new SequenceUpdater();

		final DataSource ds = BeanHelper.getDataSource();

		Connection con = null;
		try {
			con = ds.getConnection();
			con.setAutoCommit(false);

			sequenceUpdater.updateSequences(con);

			con.commit();
		}
		catch (SQLException e) {
			if (con != null) {
				try {
					con.rollback();
				}
				catch (SQLException ignored) {
				}
			}
			log.warn(e);
		}
		finally {
			if (con != null) {
				try {
					con.close();
				}
				catch (SQLException ignored) {
				}
			}
		}
	}
}
