/*
 * Exposes the logger levels stored in the T_LOG4J_LOGGER table as attributes of a JMX dynamic
 * MBean that runs as a JBoss service, plus one extra RPLoggerConfiguration attribute backed by a
 * system property. startService loads the table into an in-memory map from name to level, then
 * starts Log4J initialization through LoggerFactory. Once the service is initialized, writing an
 * attribute updates the map and then either the database row or the system property. Writing the
 * last database logger restarts the logging system so the new levels are read back. invoke
 * dispatches by name to the JBoss lifecycle methods and to restartService.
 */
package com.cydavik.cc.bl.logger;

import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.protocol.util.Logger;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.InvalidAttributeValueException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanConstructorInfo;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanNotificationInfo;
import javax.management.MBeanOperationInfo;
import javax.management.ReflectionException;

import org.jboss.system.ServiceMBeanSupport;

public class LoggerService extends ServiceMBeanSupport implements LoggerServiceMBean {

	/**
	 * Gates setAttribute: while false, writes only fill the map; while true, they also persist
	 * changes and may restart logging.
	 */
	private boolean initialized = false;
	/**
	 * One descriptor per database logger row, in name order, followed by RPLoggerConfiguration as
	 * the final element; rebuilt on each start.
	 */
	MBeanAttributeInfo[] attributes;
	/**
	 * Current value for each attribute name, kept in the order the descriptors were loaded.
	 */
	Map loggerToLevel = new LinkedHashMap();
	private MBeanOperationInfo[] operations;
	private MBeanOperationInfo[] additionalOperations;
	/**
	 * Parameter 1 is the new level and parameter 2 is the logger name.
	 */
	static String UPDATE_DB_CONFIGURATION = "UPDATE T_LOG4J_LOGGER SET LOGGER_LEVEL = ? WHERE LOGGER_NAME = ?";
	
	
	private void initAttributes(){
		
		Connection con = null;
		
		int indx = -1;
		
		try {
			con = BeanHelper.getDataSource().getConnection();
			
			// Get the current configuration from the DB
			Statement stm = con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
                ResultSet.CONCUR_READ_ONLY);
			ResultSet rs = stm.executeQuery("Select logger_name, logger_level from t_log4j_logger order by logger_name");
			
			// The scrollable cursor lets the row count be read from the last row's number, and one
			// extra slot is reserved for RPLoggerConfiguration; for example, 3 logger rows give an
			// array of 4 with the extra entry at index 3.
			rs.last();
			attributes = new MBeanAttributeInfo[rs.getRow() + 1];
			rs.beforeFirst();
			
			// Add attributes
			while(rs.next()){
				
				// indx starts at -1, so the first row lands at index 0.
				indx++;
				
				String name = rs.getString(1);
				String value = rs.getString(2);
				
				attributes[indx] = new MBeanAttributeInfo(
					name,
					"java.lang.String",
					"Level for Logger",
					true,     // isReadable
					true,     // isWritable
					false);   // isIs
				
				// On first start this runs before initialized is set, so it only records the level
				// in the map.
				setAttribute(new Attribute(name, value));
			}

			// Append RPLoggerConfiguration
			indx++;
			
			String name = "RPLoggerConfiguration";
			// This is null when the property is not set, and the map then holds null for this
			// name.
			String value = System.getProperty(name);
			
			attributes[indx] = new MBeanAttributeInfo(
					name,
					"java.lang.String",
					"CydavikProtocols logger configuration",
					true,     // isReadable
					true,     // isWritable
					false);   // isIs
			
			setAttribute(new Attribute(name, value));
		} catch (Exception e) {
			// On failure the error is only printed, and attributes stays filled only as far as the
			// loop got.
			e.printStackTrace();
		} finally {
			if(con != null){
				try {
					con.close();
				} catch (SQLException e) {
				}
				con = null;
			}
		}
	}
	
	
	
	/**
	 * Recreates Logging DB system
	 */
	public void startService() throws Exception {
		log.debug("Starting LoggerService");
		// Loading runs while initialized is still false, so the values fill the map without being
		// written back to the database.
		initAttributes();
		if (!initialized) {
		    // Clears the DB-initialized flag and the retry counters so that startInitializing
		    // reruns both the XML and the database configuration.
		    LoggerFactory.resetLoggingSystem();
		    
		    LoggerFactory.startInitializing();
		    initialized = true;
		}
	}
	
	public void stopService() throws Exception {
	    // Clearing the map and the flag means the next start reloads values from the database
	    // without treating them as changes.
	    loggerToLevel.clear();
		initialized = false;
	}

	public void restartService() {
	    log.debug("Restarting LoggerService");

        // Unlike startService, this reinitializes unconditionally and does not reload attributes
        // from the database.
        LoggerFactory.resetLoggingSystem();
        
	    LoggerFactory.startInitializing();
	    initialized = true;
	}
	
	
	/**
	 * Standard JMX getAttribute
	 */
	public Object getAttribute(String name) throws AttributeNotFoundException, MBeanException, ReflectionException {
		
		// Returns null rather than throwing for a name that was never loaded.
		return loggerToLevel.get(name);
	}

	
	/**
	 * Standard JMX setAttribute
	 */
	public void setAttribute(Attribute attr) throws AttributeNotFoundException, InvalidAttributeValueException, MBeanException, ReflectionException {
		
		String name = attr.getName();
		String value = (String)attr.getValue();
		
		if(!initialized) {
			loggerToLevel.put(name, value);
		} else {
			// Only a changed value is stored and persisted; an equal value goes straight to the
			// restart check.
			if(!value.equals(loggerToLevel.get(name))){
				
				loggerToLevel.put(name, value);
				
				log.info(new StringBuffer()
				.append("LoggerService: Updating logger ")
				.append(name)
				.toString());
				
				if("RPLoggerConfiguration".equals(name)) {
					
					// Special case of CydavikProtocols logger configuration
					// A user might provide a new configuration file path or 
					// just select the default one in view, thus we have 3 possibilities:
					//     * the configuration property is null
					//     * the configurtion property is an empty string
					//     * the configuration property has a valid path
					// For the purpose we'll remove the System property if path is not valid
					// and reload Logger configuration.
					// Logger will decide where to get configuration.
					if(value == null || "".equals(value.trim())) {
						// Removing both the property and the map entry lets the protocol Logger
						// choose its own configuration source.
						System.getProperties().remove(name);
						loggerToLevel.remove(name);
					} else {
						System.setProperty(name, value);
					}
					
					// Reset CydavikProtocols configuration in any case			
					Logger.reloadLoggerConfiguration();
				} else {
					// Othrwise just do update	
					updateDbConfiguration(name, value);
				}
			}
					
			// attributes.length-2 is the last database logger in name order, because the last slot
			// holds RPLoggerConfiguration. A client that writes all attributes in order therefore
			// triggers a single restart, after the final logger. The restart fires even when that
			// value was unchanged.
			if(name.equals(attributes[attributes.length-2].getName())) {
				log.info("LoggerService: Restarting after logger level updates...");
				restartService();
			}
		}
	}
	

	public AttributeList getAttributes(String[] names) {
		
		AttributeList list = new AttributeList();
		
		for(int i = 0;i < names.length;i++){
			// Unknown names are returned with a null value instead of being skipped.
			list.add(new Attribute(names[i], loggerToLevel.get(names[i])));
		}
		
		return list;
	}
	
	
	/**
	 * Standard JMX setAttributes
	 */
	public AttributeList setAttributes(AttributeList attributeList) {	
		
		AttributeList result = new AttributeList();
		
		for(int i = 0;i < attributeList.size();i++){
			
			Attribute attr = (Attribute) attributeList.get(i);			
			
			// An attribute whose write throws is left out of the returned list, so the list holds
			// only the attributes that were applied.
			try {
				setAttribute(attr);
				result.add(attr);
			} catch (Exception e) {		}	
		}
		
		return result;
	}
	

	
	
	
	/**
	 * Updates DB configuration
	 * 
	 * @param name logger name
	 * @param value logger level
	 */
	private void updateDbConfiguration(String name, String value) {
		
		
		Connection con = null;
		PreparedStatement pstm = null;
		
		try {
			con = BeanHelper.getDataSource().getConnection();
			pstm = con.prepareStatement(UPDATE_DB_CONFIGURATION);
			pstm.setString(1, value);
			pstm.setString(2, name);
			// No row is inserted when no logger has this name; the update simply matches zero
			// rows.
			pstm.executeUpdate();
			pstm.close();
			pstm = null;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(con != null) {
				// After a successful run pstm is already null, so its close below throws and the
				// exception is ignored.
				try{ con.close(); } catch(Exception e){}
				try{ pstm.close(); } catch(Exception e){}
				con = null;
				pstm = null;
			}
		}
	}
	
	/**
	 * Standard JMX invoke
	 */
	public Object invoke(String actionName,Object[] params,String[] signature) throws MBeanException,ReflectionException {
		
		Object result = null;
		
		// Dispatches on the operation name alone and ignores params and signature. Failures are
		// wrapped in MBeanException, and both successful calls and unknown names return null.
		if(actionName.equals("create")) {
			try {
				super.create();
			} catch (Exception e) {
				throw new MBeanException(e);
			}
		} else if(actionName.equals("start")) {
			try {
				super.start();
			} catch (Exception e) {
				throw new MBeanException(e);
			}
		} else if(actionName.equals("stop")) {
			try {
				super.stop();
			} catch (Exception e) {
				throw new MBeanException(e);
			}
		} else if(actionName.equals("destroy")) {
			try {
				super.destroy();
			} catch (Exception e) {
				throw new MBeanException(e);
			}
		} else if(actionName.equals("restartService")) {
			try {
				this.restartService();
			} catch (Exception e) {
				throw new MBeanException(e);
			}
		}
		return result;
	}
	
	
	/**
	 * Standard JMX getMBeanInfo
	 */
	public MBeanInfo getMBeanInfo() {
		
		String classname = this.getClass().getName();
		String description = "LoggerService MBean";
		MBeanConstructorInfo[] constructors = null;
		MBeanNotificationInfo[] notifications = null;
		
		MBeanOperationInfo[] mbeanOperations = this.getOperationInfo();
		MBeanOperationInfo[] resultOperations = new MBeanOperationInfo[mbeanOperations.length];
		// Copying keeps callers from altering the cached operations array, while attributes is
		// passed without copying.
		System.arraycopy(mbeanOperations, 0, resultOperations, 0, mbeanOperations.length);
		
		MBeanInfo result = new MBeanInfo(classname, description, attributes, constructors,
								resultOperations, notifications);
		
		return result;
	}
	
	
	/**
	 * 
	 * Builds the operation descriptions once and caches them
	 * 
	 * @return MBeanOperationInfo[]
	 */
	protected synchronized MBeanOperationInfo[] getOperationInfo() {
		
		try{
			// This count must match the five operations built below.
			int numberOfOperations = 5;
			int currentOperation = 0;
					
			// get the information if needed
			if (operations == null){
	
				operations = new MBeanOperationInfo[numberOfOperations];
				Class thisClass = this.getClass();
				Class[] parameterTypes = new Class[] { };
				
				Method createMethod = thisClass.getMethod("create", parameterTypes);
				operations[currentOperation++] = new MBeanOperationInfo("The Jboss Service.create",createMethod);
	
				Method startMethod = thisClass.getMethod("start", parameterTypes);
				operations[currentOperation++] = new MBeanOperationInfo("The Jboss Service.start",startMethod);
	
				Method stopMethod = thisClass.getMethod("stop", parameterTypes);
				operations[currentOperation++] = new MBeanOperationInfo("The Jboss Service.stop",stopMethod);
	
				Method destroyMethod = thisClass.getMethod("destroy", parameterTypes);
				operations[currentOperation++] = new MBeanOperationInfo("The Jboss Service.destroy",destroyMethod);
	
				Method restartService = thisClass.getMethod("restartService", parameterTypes);
				operations[currentOperation++] = new MBeanOperationInfo("The Jboss Service.restartService",restartService);	
			}
			
			return operations;
		}catch(Exception e){
			// A reflection failure yields an MBean that reports no operations.
			return new MBeanOperationInfo[0];
		}
	}
}
