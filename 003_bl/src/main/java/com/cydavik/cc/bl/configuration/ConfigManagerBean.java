package com.cydavik.cc.bl.configuration;

import com.cydavik.cc.bl.appliance.managers.plugins.rdm.HeartbeatDefaults;
import com.cydavik.cc.bl.configuration.exceptions.ConfigManagerException;
import com.cydavik.cc.bl.configuration.exceptions.ConfigurationPropertyNotFoundException;
import com.cydavik.cc.bl.jms.exceptions.JMSSenderException;
import com.cydavik.cc.bl.jms.messages.CCTextMessage;
import com.cydavik.cc.bl.jms.objects.JMSSender;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.logger.reports.AuditTrailLogger;
import com.cydavik.cc.bl.logger.reports.ErrorLogger;
import com.cydavik.cc.bl.notification.NotificationManager;
import com.cydavik.cc.bl.notification.exceptions.NotificationException;
import com.cydavik.cc.bl.notification.plugins.EmailNotificationPlugin;
import com.cydavik.cc.bl.objects.dto.clustering.ClusterPingParameters;
import com.cydavik.cc.bl.objects.dto.configuration.DeviceSettings;
import com.cydavik.cc.bl.objects.dto.configuration.NetworkConfiguration;
import com.cydavik.cc.bl.objects.dto.notification.SMTPConfiguration;
import com.cydavik.cc.bl.objects.dto.security.NodeAccessAuditSettings;
import com.cydavik.cc.bl.objects.dto.snmp.SNMPTrapConfiguration;
import com.cydavik.cc.bl.objects.dto.snmp.SNMPTrapDefinition;
import com.cydavik.cc.bl.objects.dto.snmp.SNMPTrapHandlerConfiguration;
import com.cydavik.cc.bl.objects.persistable.notification.email.EmailNotificationRecepientAddress;
import com.cydavik.cc.bl.query.QueryManager;
import com.cydavik.cc.bl.query.exceptions.QueryException;
import com.cydavik.cc.bl.query.objects.QueryResult;
import com.cydavik.cc.bl.query.objects.QueryResultRow;
import com.cydavik.cc.bl.reports.messagecodes.ErrorCode;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.user.password.StrongPasswordSettings;
import com.cydavik.cc.bl.user.password.UserPasswordSettings;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.users.exceptions.UserManagerException;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.sun.mail.smtp.SMTPAddressFailedException;
import com.sun.mail.smtp.SMTPSendFailedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.UnknownHostException;
import java.security.Security;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.mail.Address;
import javax.mail.AuthenticationFailedException;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;
import javax.naming.NamingException;
import javax.net.ssl.SSLException;

import org.apache.log4j.Logger;

/**
 * This bean will be used for the management of the Command Center configuration
 * parameter storage and retrieving.
 */
public class ConfigManagerBean implements SessionBean, ConfigManager {
	private static final long serialVersionUID = 3978142149537837625L;

	// session context for this bean
	private SessionContext mySessionCtx;

	// common logger for all messages written by ConfigManagerBean
	private Logger logger;

	private AuditTrailLogger auditTrailLogger;

	private ErrorLogger errorLogger;

	/**
	 * Gets the value of the specified configuration parameter.
	 * 
	 * @param propertyName Name of the property to retrieve.
	 * @return Value of the configuration parameter specified.
	 * @throws ConfigManagerException
	 */
	public String getProperty(String propertyName) throws ConfigManagerException {

		try {
			// retrieve query manager.
			QueryManager query = BeanHelper.getQueryManager();

			// build the parameter map.
			Map queryParams = new HashMap();
			queryParams.put("name", propertyName);

			// execute the query.
			QueryResult queryResult = query.executeQuery("GET_PROPERTY", queryParams);

			// check for the result. Throw runtime exceptions for any error
			// conditions.
			if (queryResult.getResultRows() == null || queryResult.getResultRows().isEmpty()) {
				throw new ConfigurationPropertyNotFoundException(
						CommandCenterCoreMessages.getString("com.cydavik.cc.bl.configuration.ConfigManagerBean.EXCEPTION_UNABLE_PROPERTY_NAME",
								new String[] { propertyName }));
			}

			// by now we are assured that we have the correct result, so
			// we parse the result and give the property value.
			QueryResultRow row = queryResult.getResultRows().iterator().next();
			return (String)row.getColumnValue("value");

		} catch (QueryException e) {
			// translate the query exception to config manager exception.
			throw new ConfigManagerException(e);
		}

	}
	
	/**
	 * Updates the phone number of all users with the default phone number. 
	 * @param phone Phone number to update the users with.
	 * @throws ConfigManagerException
	 */
	public void updateAllUserPhones(String phone) throws ConfigManagerException {		
		
		try {
			// retrieve query manager.
			QueryManager query = BeanHelper.getQueryManager();
			
			Map queryParams = new HashMap();
			queryParams.put("phoneNumber", phone);
			
			query.executeQuery("UPDATE_ALL_USER_CLIENT_PHONES", queryParams);
			
		}catch (QueryException qa) {
			throw new ConfigManagerException(qa);			
		}
		
	}
	

	/**
	 * Allows adding or updating any configuration parameters that are supported
	 * in the system.
	 * 
	 * @param propertyName Name of the configuration property.
	 * @param propertyValue Value of the configuration property.
	 * @throws ConfigManagerException Exception processing behavior
	 */
	public void setProperty(String propertyName, String propertyValue) throws ConfigManagerException {

		String queryId = null;

		try {
			// retrieve query manager.
			QueryManager query = BeanHelper.getQueryManager();

			// build the parameter map.
			Map queryParams = new HashMap();
			queryParams.put("name", propertyName);
			queryParams.put("value", propertyValue);
			
			// Existence is probed by calling getProperty. A ConfigurationPropertyNotFoundException
			// means the row is missing, so an insert is issued instead of an update.
			try{
				// find out whether this is an update or insert.
				getProperty(propertyName);
				
				// set the update query id.
				queryId = "UPDATE_PROPERTY";
			}catch(ConfigurationPropertyNotFoundException exception){
				// setting the insert query id.
				queryId = "INSERT_PROPERTY";
			}

			QueryResult queryResult = query.executeQuery(queryId, queryParams);
			
			// Zero affected rows from either the insert or the update is treated as a failure.
			// This is what lets callers rely on the value having been stored.
			if ( queryResult.getUpdatedRows() == 0 ){
				throw new ConfigManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.configuration.ConfigManagerBean.EXCEPTION_UNABLE_UPDATE_PROPERTY", new String[]{propertyName}));
			}

		} catch (QueryException e) {
			// translate the query exception to config manager exception.
			throw new ConfigManagerException(e);
		}

	}

	/**
	 * Sets a list of properties in the Configuration Manager service.
	 * 
	 * @param properties Properties to set. Property name is used as map key.
	 * 		Property value as map value.
	 * @throws ConfigManagerException Exception processing behavior
	 */
	public void setProperties(Map properties) throws ConfigManagerException {

		try {
			// get query manager
			QueryManager query = BeanHelper.getQueryManager();

			// queryParams is reused across iterations. Both keys are overwritten on every pass, so
			// no value from a previous entry leaks into the next query.
			QueryResult result = null;
			String queryId = null;

			// prepare the query parameters.
			Map queryParams = new HashMap();

			// iterate over the map.
			Iterator i = properties.entrySet().iterator();

			while (i.hasNext()) {
				
				Map.Entry propery = (Map.Entry) i.next();
				
				// The same existence probe as in setProperty is used for each entry, so each key
				// gets its own update or insert.
				try{
					// find out whether this is an update or insert.
					getProperty((String)propery.getKey());
					
					// set the update query id.
					queryId = "UPDATE_PROPERTY";
				}catch(ConfigurationPropertyNotFoundException exception){
					// setting the insert query id.
					queryId = "INSERT_PROPERTY";
				}

				// create the parameter map.
				queryParams.put("name", propery.getKey());
				queryParams.put("value", propery.getValue());

				// perform insert/update.
				result = query.executeQuery(queryId, queryParams);
				
				// make sure we modified a row
				if ( result.getUpdatedRows() == 0 ){
					throw new ConfigManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.configuration.ConfigManagerBean.EXCEPTION_UNABLE_UPDATE_PROPERTY", new String[]{(String)propery.getKey()}));
				}

			}
		} catch (QueryException e) {
			// The transaction is marked for rollback so that entries already written in this loop
			// are undone when a later query fails. A zero-row result throws without marking
			// rollback.
			mySessionCtx.setRollbackOnly();
			throw new ConfigManagerException(e);
		}

	}

	/**
	 * Retrieves all configuration properties stored in the system.
	 * 
	 * @return Map of property names to property values.
	 * @throws ConfigManagerException Exception processing behavior
	 */
	public Map getAllProperties() throws ConfigManagerException {

		try {
			// retrieve query manager.
			QueryManager query = BeanHelper.getQueryManager();
			QueryResultRow row = null;
			
			Map resultAsMap = new HashMap();

			QueryResult queryResult = query.executeQuery("GET_ALL_CONFIG_PROPERTIES");

			// check for the result. Throw runtime exceptions for any error
			// conditions.
			if (queryResult.getResultRows() == null || queryResult.getResultRows().isEmpty()) {
				throw new ConfigurationPropertyNotFoundException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.configuration.ConfigManagerBean.EXCEPTION_UNABLE_PROPERTY"));
			}

			// by now we are assured that we have the correct result, so
			// we filter out the result.
			Iterator queryResultIterator = queryResult.getResultRows().iterator();
			
			while (queryResultIterator.hasNext()) {

				row = (QueryResultRow) queryResultIterator.next();

				resultAsMap.put((String)row.getColumnValue("name"), (String)row.getColumnValue("value"));
			}

			return resultAsMap;

		} catch (QueryException e) {
			// translate the query exception to config manager exception.
			throw new ConfigManagerException(e);
		}

	}

	/**
	 * This method provides data for the SMTP configuration settings.
	 * 
	 * @see com.cydavik.cc.bl.configuration.ConfigManager#getSMTPConfig()
	 */
	public SMTPConfiguration getSMTPConfig() throws ConfigManagerException {

		try {
			// retrieve query manager.
			QueryManager query = BeanHelper.getQueryManager();
			QueryResultRow row = null;

			QueryResult queryResult = query.executeQuery("GET_SMTP_CONFIG");

			// Only a null row set returns null. An empty row set still yields a configuration
			// object with recipients and enabled status but no server settings.
			if (queryResult.getResultRows() == null) {
				return null;
			}

			SMTPConfiguration config = new SMTPConfiguration();

			// by now we are assured that we have the correct result, so
			// we filter out the result.
			Iterator queryResultIterator = queryResult.getResultRows().iterator();

			while (queryResultIterator.hasNext()) {

				row = (QueryResultRow) queryResultIterator.next();

				String name = (String)row.getColumnValue("name");
				String value = (String)row.getColumnValue("value");
				// Blank values are skipped, so the matching fields keep whatever default
				// SMTPConfiguration has. This also keeps the numeric parsers below from seeing
				// empty strings.
				if (null == value || value.trim().equals("")) {
					continue;
				}
				if ("mail.smtp.host".equals(name)) {
					config.setHost(value);
				} else if ("mail.smtp.port".equals(name)) {
					// A non-numeric port, retry count or interval makes the Integer constructor
					// throw NumberFormatException, which is not translated into
					// ConfigManagerException.
					config.setPort(new Integer(value));
				} else if ("mail.smtp.user".equals(name)) {
					config.setUser(value);
				} else if ("mail.smtp.password".equals(name)) {
					config.setPassword(value);
				} else if ("mail.smtp.from".equals(name)) {
					config.setFrom(value);
				} else if ("mail.smtp.number.retries".equals(name)) {
					config.setNumberRetries(new Integer(value));
				} else if ("mail.smtp.retry.interval".equals(name)) {
					config.setRetryInterval(new Integer(value));
				} else if ("mail.smtp.use.ssl".equals(name)) {
					config.setUseSSL(new Boolean(value));
				}
			}

			Collection<String> recepients = new ArrayList<String>();
			NotificationManager nm = BeanHelper.getNotificationManager();
			// Recipients come from the notification manager, not from the configuration table.
			// Duplicate addresses are dropped below while keeping first-seen order.
			Collection emails = nm.getAllEmaiNotificationRecepients(null);

			// process all current addresses
			if (!emails.isEmpty()) {
					Iterator i = emails.iterator();
					while (i.hasNext()) {
					EmailNotificationRecepientAddress recepient = (EmailNotificationRecepientAddress) i.next();

					String emailAddress = recepient.getEmailAddress();
					if (!recepients.contains(emailAddress)) {
						recepients.add(emailAddress);
					}
				}
			}

			config.setRecepients(recepients);

			// get the enable email notification status
			boolean isEmailNotificationEnabled = BeanHelper.getCCNotificationCache().isNotificaionHandlerLoaded(EmailNotificationPlugin.class.getName());
			// The enabled flag reflects whether the email notification handler is currently
			// loaded, not any stored property.
			config.setEnabled(new Boolean(isEmailNotificationEnabled));

			return config;

		
		} catch (QueryException e) {
			// translate the query exception to config manager exception.
			throw new ConfigManagerException(e);
		} catch (NotificationException e) {
			// translate the notification manager exception to
			// config manager exception.
			throw new ConfigManagerException(e);
		} catch (NamingException e){
			// translate naming exception to config exception.
			throw new ConfigManagerException(e);
		}
	}

	/**
	 * SimpleDateFormat is not thread safe. This shared static instance is used by every call of
	 * testSMTPConfiguration.
	 */
	private static final SimpleDateFormat testMailDateFormat = new SimpleDateFormat("MM/dd/yy HH:mm");
	
	/**
	 * This method tests the given SMTP configuration by sending a test mail
	 * to its recipients.
	 * 
	 * @see com.cydavik.cc.bl.configuration.ConfigManager#testSMTPConfiguration(SMTPConfiguration)
	 */
	public void testSMTPConfiguration(final SMTPConfiguration config) throws ConfigManagerException {

		Session session = null;
		String detailedMessage = null;

		try {

			Properties properties = new Properties();

			// specify the smtp host.
			properties.put("mail.smtp.host", config.getHost());

			// specify the smtp user.
			properties.put("mail.smtp.user", config.getUser());

			// specify the smtp password
			properties.put("mail.smtp.password", config.getPassword());

			//	we do not wanna wait for the dns to timeout so, we use
			//	short time to timeout, so 10 sec is reasonable for most MTAs
			properties.put("mail.smtp.connectiontimeout", "10000");

			// this begs for authentication so we say
			properties.put("mail.smtp.auth", "true");
			
			// keep debug mode off so the credentials are not traced
			properties.put("mail.debug", "false");

			// specify the port for the mail handler.
			properties.put("mail.smtp.port", "" + config.getPort());
			properties.put("mail.smtp.socketFactory.port", config.getPort().toString());

			final String user = config.getUser();
			final String password = config.getPassword();
			boolean useSSL = config.getUseSSL();

			// for SSL mail servers use the configured socket factory and
			// register the SSL provider
			if (useSSL) {
				// The socket factory class and fallback are read from the stored configuration. If
				// either is missing, ConfigurationPropertyNotFoundException aborts the test before
				// any connection is made.
				String factoryClass = getProperty("mail.smtp.socketFactory.class");
				String factoryFallback = getProperty("mail.smtp.socketFactory.fallback");

				properties.put("mail.smtps.auth", "TRUE");
				properties.put("mail.smtp.socketFactory.port", config.getPort().toString());
				properties.put("mail.smtp.socketFactory.class", factoryClass);
				properties.put("mail.smtp.socketFactory.fallback", factoryFallback);

				// register the SSL provider
				Security.addProvider(Security.getProvider("SunJSSE"));
			}

			Authenticator authenticator = new Authenticator() {
				protected PasswordAuthentication getPasswordAuthentication() {
					return new PasswordAuthentication(user, password);
				}
			};

			session = Session.getInstance(properties, authenticator);

			session.setDebug(false); // no SMTP debug trace, it would expose
									// the credentials.

			Message msg = new MimeMessage(session);

			InternetAddress addressFrom = new InternetAddress(config.getFrom());
			String personal = addressFrom.getPersonal();
			// When the from address has no display name, the SMTP user name is used as one,
			// encoded as UTF-8.
			if (personal == null){
				try {
					addressFrom.setPersonal(user, MimeUtility.mimeCharset("utf-8"));
				} catch (UnsupportedEncodingException e) {
					logger.warn(e); 
				}
			}
			msg.addFrom(new Address[] { addressFrom });
			

			msg.setSentDate(new Date());

			msg.setSubject(
					MimeUtility.encodeText(CommandCenterCoreMessages.getString("TestMailConfigurationMessageSubject"), "UTF8", "Q"));

			String testMailMessage = CommandCenterCoreMessages.getString("TestMailConfigurationMessageBody", 
					new String[]{config.getHost(), testMailDateFormat.format(new Date())});
			msg.setContent(testMailMessage, "text/plain;charset=\"UTF-8\"");

			Iterator iter = config.getRecepients().iterator();

			while (iter.hasNext()) {
				msg.addRecipient(Message.RecipientType.TO, new InternetAddress((String) iter.next()));
			}

			Transport transport = null;
			if (useSSL) {
				// The "smtps" transport opens an SSL connection from the start, while "smtp"
				// begins in plain text.
				transport = session.getTransport("smtps");
			} else {
				transport = session.getTransport("smtp");
			}

			// Connecting explicitly with host, port and credentials means these values override
			// what was put into the session properties.
			transport.connect(config.getHost(), config.getPort(), config.getUser(), config.getPassword());

			// send the message to all recipients
			try {
				transport.sendMessage(msg, msg.getAllRecipients());
			} finally {
				try {
					transport.close();
				} catch (MessagingException ignored) {
				}
			}

			auditTrailLogger.info(MessageCode.NOTIFICATION_MANAGER_CONFIGURATION_TESTED, 
					new Object[]{config.getHost(), testMailDateFormat.format(new Date())});
		}
		catch (MessagingException e) {

			String commonFailedMessage = CommandCenterCoreMessages.getString("com.cydavik.cc.bl.configuration.ConfigManagerBean.EXCEPTION_TEST_MAIL_FAILED", 
					new String[]{config.getHost(), testMailDateFormat.format(new Date())});
			
			// Authentication failure is checked on the exception itself. The network and address
			// causes are checked on the nested exception, which is where JavaMail places the
			// underlying socket or SMTP error.
			if (e instanceof AuthenticationFailedException) {

				errorLogger.error(MessageCode.NOTIFICATION_MANAGER_CONFIGURATION_TESTED, ErrorCode.SMTP_AUTHENTICATION_FAILED, 
						new Object[]{config.getHost(), testMailDateFormat.format(new Date())});
				
				detailedMessage = commonFailedMessage + "\n" + CommandCenterCoreMessages.getString("com.cydavik.cc.bl.configuration.ConfigManagerBean.EXCEPTION_SMTP_AUTH_FAILED", new String[]{config.getUser()});
				throw new ConfigManagerException(detailedMessage);
			}
			else if (e.getNextException() instanceof SSLException) {

				errorLogger.error(MessageCode.NOTIFICATION_MANAGER_CONFIGURATION_TESTED, ErrorCode.SSL_CONNECTION_FAILED,  
						new Object[]{config.getHost(), testMailDateFormat.format(new Date())});
				
				detailedMessage = commonFailedMessage + "\n" + CommandCenterCoreMessages.getString("com.cydavik.cc.bl.configuration.ConfigManagerBean.EXCEPTION_SMTP_SSL_CONNECTION_FAILED");
				throw new ConfigManagerException(detailedMessage, e);
			}
			else if (e.getNextException() instanceof UnknownHostException) {

				errorLogger.error(MessageCode.NOTIFICATION_MANAGER_CONFIGURATION_TESTED, ErrorCode.SMTP_UNKNOWN_HOST,
						new Object[]{config.getHost(), testMailDateFormat.format(new Date())});

				detailedMessage = commonFailedMessage + "\n" + CommandCenterCoreMessages.getString("com.cydavik.cc.bl.configuration.ConfigManagerBean.EXCEPTION_UNKNOWN_SMTP_HOST", new String[]{config.getHost()}); 
				throw new ConfigManagerException(detailedMessage);
			}
			else if (e.getNextException() instanceof ConnectException) {

				errorLogger.error(MessageCode.NOTIFICATION_MANAGER_CONFIGURATION_TESTED, ErrorCode.FAILED_TO_CONNECT,
						new Object[]{config.getHost(), testMailDateFormat.format(new Date())});

				detailedMessage = commonFailedMessage + "\n"+ CommandCenterCoreMessages.getString("com.cydavik.cc.bl.configuration.ConfigManagerBean.EXCEPTION_CONNECT_SMTP", new String[] {config.getHost(), config.getPort().toString()}); 
				throw new ConfigManagerException(detailedMessage);
			}
			else if (e.getNextException() instanceof NoRouteToHostException) {

				errorLogger.error(MessageCode.NOTIFICATION_MANAGER_CONFIGURATION_TESTED, ErrorCode.NO_ROUTE_TO_HOST,
						new Object[]{config.getHost(), testMailDateFormat.format(new Date())});

				detailedMessage = commonFailedMessage + "\n" + CommandCenterCoreMessages.getString("com.cydavik.cc.bl.configuration.ConfigManagerBean.EXCEPTION_NO_ROUTE_HOST_SMTP", new String[] {config.getHost(), config.getPort().toString()}); 
				throw new ConfigManagerException(detailedMessage);
			}
			else if (e.getNextException() instanceof SMTPAddressFailedException) {

				errorLogger.error(MessageCode.NOTIFICATION_MANAGER_CONFIGURATION_TESTED, ErrorCode.SMTP_ADDRESS_REJECTED, 
						new Object[]{config.getHost(), testMailDateFormat.format(new Date())});

				SMTPAddressFailedException addrFEx = (SMTPAddressFailedException) e.getNextException();
				String failedAddress = (addrFEx.getAddress()).getAddress();
				detailedMessage = commonFailedMessage + "\n" + CommandCenterCoreMessages.getString("com.cydavik.cc.bl.configuration.ConfigManagerBean.EXCEPTION_SMTP_ADDRESS_FAILED_EXCEPTION",new String[]{failedAddress});
				throw new ConfigManagerException(detailedMessage, e);

			}
			else if (e instanceof SMTPSendFailedException) {

				errorLogger.error(MessageCode.NOTIFICATION_MANAGER_CONFIGURATION_TESTED, ErrorCode.SMTP_SEND_FAILED,
						new Object[]{config.getHost(), testMailDateFormat.format(new Date())});

				detailedMessage = commonFailedMessage + "\n" + CommandCenterCoreMessages.getString("com.cydavik.cc.bl.configuration.ConfigManagerBean.EXCEPTION_SMTP_SENDING_FAILED"); 

				throw new ConfigManagerException(detailedMessage, e);
			}
			else {

				// Unrecognized mail errors are passed through with their own message and are not
				// written to the error log.
				detailedMessage = commonFailedMessage + "\n" + e.getMessage();
				throw new ConfigManagerException(detailedMessage);
			}

		}catch (UnsupportedEncodingException e) {
			// An encoding failure while building the subject is only printed. The method then
			// returns normally without sending a mail.
			e.printStackTrace();
		} 
		finally {
			session = null;
			// Removes the provider registered for SSL tests by its class name, so repeated SSL
			// tests do not keep adding providers for the whole JVM. This runs on every exit path,
			// including non-SSL tests where nothing was registered.
			Security.removeProvider("com.sun.net.ssl.internal.ssl.Provider");
		}

	}

	/**
	 * This method provides data for the SNMP configuration settings.
	 * 
	 * @see com.cydavik.cc.bl.configuration.ConfigManager#getSNMPConfig()
	 */
	public SNMPTrapConfiguration getSNMPConfig() throws ConfigManagerException {

		try {
			// retrieve query manager.
			QueryManager query = BeanHelper.getQueryManager();
			QueryResultRow row = null;

			QueryResult queryResult = query.executeQuery("GET_SNMP_CONFIG");
			SNMPTrapConfiguration config = null;

			// check for the result. Throw runtime exceptions for any error
			// conditions.
			if (queryResult.getResultRows() == null) {
				throw new ConfigManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.configuration.ConfigManagerBean.EXCEPTION_UNABLE_GET_SNMP_CONFIG"));
			}

			// by now we are assured that we have the correct result, so
			// we filter out the result.
			Iterator queryResultIterator = queryResult.getResultRows().iterator();
			config = new SNMPTrapConfiguration();

			while (queryResultIterator.hasNext()) {
				row = (QueryResultRow) queryResultIterator.next();

				String name = (String) row.getColumnValue("name");
				// The stored value is parsed with Boolean's string constructor, so anything other
				// than "true" (ignoring case), including null, becomes false.
				if ("snmp.enabled".equals(name)) {
					config.setIsEnabled(new Boolean((String) row.getColumnValue("value")));
				}
				if ("syslog.enabled".equals(name)) {
					config.setIsSystemLogEnabled(new Boolean((String) row.getColumnValue("value")));
				}
				if ("applog.enabled".equals(name)) {
					config.setIsApplicationLogEnabled(new Boolean((String) row.getColumnValue("value")));
				}
				if ("snmpv3.enabled".equals(name)) {
					config.setIsV3TrapCreationEnabled(new Boolean((String) row.getColumnValue("value")));
				}
			}

			return config;

		} catch (QueryException e) {
			// translate the query exception to config manager exception.
			throw new ConfigManagerException(e);
		}

	}

	/**
	 * @see com.cydavik.cc.bl.configuration.ConfigManager#updateSNMPConfig(com.cydavik.cc.bl.objects.dto.snmp.SNMPTrapConfiguration)
	 */
	public void updateSNMPConfig(SNMPTrapConfiguration config) throws ConfigManagerException {

		// The value is read through getIsTrapCreationEnabled but written under the same key that
		// getSNMPConfig reads into setIsEnabled.
		setProperty("snmp.enabled", config.getIsTrapCreationEnabled().toString());
		setProperty("syslog.enabled", config.getIsSystemLogEnabled().toString());
		setProperty("applog.enabled", config.getIsApplicationLogEnabled().toString());
		setProperty("snmpv3.enabled", config.getIsV3TrapCreationEnabled().toString());
	}

	/**
	 * This method produces the list of of SNMP traps in the system.
	 * 
	 * @return List of traps in the system.
	 * @throws ConfigManagerException Exception processing behavior
	 */
	public Collection getSNMPTraps() throws ConfigManagerException {
		try {
			// retrieve query manager.
			QueryManager query = BeanHelper.getQueryManager();
			QueryResultRow row = null;

			Collection traps = null;

			QueryResult queryResult = query.executeQuery("GET_SNMP_LOG_TRAPS");

			traps = new ArrayList();

			// check for the result. Throw runtime exceptions for any error
			// conditions.
			if (queryResult.getResultRows() == null || queryResult.getResultRows().isEmpty()) {
				throw new ConfigManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.configuration.ConfigManagerBean.EXCEPTION_UNABLE_GET_SNMP_TRAPS"));
			}

			// by now we are assured that we have the correct result, so
			// we filter out the result.
			Iterator queryResultIterator = queryResult.getResultRows().iterator();

			while (queryResultIterator.hasNext()) {

				row = (QueryResultRow) queryResultIterator.next();

				SNMPTrapDefinition trap = new SNMPTrapDefinition();

				// The casts assume the query returns Integer for id and Boolean for enabled. A
				// different column type fails with ClassCastException, not ConfigManagerException.
				trap.setId((Integer)row.getColumnValue("id"));
				trap.setOid((String)row.getColumnValue("oid"));
				trap.setCategory((String)row.getColumnValue("category"));
				trap.setTrapName((String)row.getColumnValue("name"));
				trap.setTrapDescription((String)row.getColumnValue("description"));
				trap.setIsTrapEnabled((Boolean)row.getColumnValue("enabled"));
				traps.add(trap);

			}

			return traps;

		} catch (QueryException e) {
			// translate the query exception to config manager exception.
			throw new ConfigManagerException(e);
		}

	}

	/**
	 * This method updates enabled status of SNMP traps in the system.
	 * 
	 * @param traps traps to be updated.
	 * @throws ConfigManagerException Exception processing behavior
	 */
	public void updateSNMPTraps(Collection traps) throws ConfigManagerException {

		try {
			// An empty collection performs no query. A null collection throws
			// NullPointerException.
			if (!traps.isEmpty()) {
				// retrieve the query manager and execute the queries.
				QueryManager query = BeanHelper.getQueryManager();

				Map queryParams = new HashMap();

				QueryResult queryResult = null;

				// retrieve the iterator
				Iterator i = traps.iterator();

				SNMPTrapDefinition trap = null;

				while (i.hasNext()) {
					// retrieve trap.
					trap = (SNMPTrapDefinition) i.next();

					// Update params.
					queryParams.put("id", trap.getId());
					queryParams.put("enabled", trap.getIsTrapEnabled());

					queryResult = query.executeQuery("UPDATE_SNMP_TRAP", queryParams);

					if (queryResult.getUpdatedRows() == 0) {
						// Marking rollback undoes traps already updated earlier in this loop, so a
						// single missing trap leaves all of them unchanged.
						mySessionCtx.setRollbackOnly();
						throw new ConfigManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.configuration.ConfigManagerBean.EXCEPTION_UNABLE_UNABLE_UPDATE_SNMP_TRAP_STATUS", 
								new String[]{trap.getTrapName()}));
					}

					// The parameter map is cleared after each trap so that it only carries the
					// current trap's id and flag.
					queryParams.clear();
				}

			}

		} catch (QueryException e) {

			mySessionCtx.setRollbackOnly();

			// translate the query exception to config manager exception.
			throw new ConfigManagerException(e);
		}

	}

	/**
	 * This method produces the list of configured SNMP trap destination hosts
	 * in the system.
	 * 
	 * @return List of trap destination hosts.
	 * @throws ConfigManagerException Exception processing behavior
	 */
	public Collection getSNMPDestinationHosts() throws ConfigManagerException {
		try {
			// retrieve query manager.
			QueryManager query = BeanHelper.getQueryManager();
			QueryResultRow row = null;

			Collection destinationHosts = null;

			QueryResult queryResult = query.executeQuery("GET_SNMP_DESTINATIONS");
			destinationHosts = new ArrayList();

			// by now we are assured that we have the correct result, so
			// we filter out the result.
			Iterator queryResultIterator = queryResult.getResultRows().iterator();

			while (queryResultIterator.hasNext()) {

				row = (QueryResultRow) queryResultIterator.next();

				SNMPTrapHandlerConfiguration destination = new SNMPTrapHandlerConfiguration();

				destination.setDestinationHost((String) row.getColumnValue("host"));
				destination.setDestinationPort((Integer) row.getColumnValue("port"));
				destination.setDestinationVersion((String) row.getColumnValue("version"));
				destination.setDestinationCommunity((String) row.getColumnValue("community"));

				destinationHosts.add(destination);

			}

			return destinationHosts;

		} catch (QueryException e) {
			// translate the query exception to config manager exception.
			throw new ConfigManagerException(e);
		}

	}

	/**
	 * This method adds trap destinations in the system.
	 * 
	 * @param destination trap destination to be added.
	 * @throws ConfigManagerException Exception processing behavior
	 */
	public void addSNMPTrapDestination(SNMPTrapHandlerConfiguration destination)
		throws ConfigManagerException {

		try {

			// retrieve query manager.
			QueryManager query = BeanHelper.getQueryManager();
			QueryResultRow row = null;

			// prepare add parameters.
			Map queryParams = new HashMap();
			queryParams.put("host", destination.getDestinationHost());
			queryParams.put("port", destination.getDestinationPort());
			queryParams.put("version", destination.getDestinationVersion());
			queryParams.put("community", destination.getDestinationCommunity());

			QueryResult queryResult = query.executeQuery("ADD_SNMP_DESTINATION", queryParams);

			if (queryResult.getUpdatedRows() == 0) {
				mySessionCtx.setRollbackOnly();
				throw new ConfigManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.configuration.ConfigManagerBean.EXCEPTION_UNABLE_GET_SNMP_TRAPS"));
			}

		} catch (QueryException e) {

			mySessionCtx.setRollbackOnly();

			// translate the query exception to config manager exception.
			throw new ConfigManagerException(e);
		}

	}

	/**
	 * This method removes trap destinations from the system.
	 * 
	 * @param destination trap destination to be deleted.
	 * @throws ConfigManagerException Exception processing behavior
	 */
	public void removeSNMPTrapDestination(SNMPTrapHandlerConfiguration destination)
		throws ConfigManagerException {

		try {

			// retrieve query manager.
			QueryManager query = BeanHelper.getQueryManager();
			QueryResultRow row = null;

			// prepare remove parameters.
			Map queryParams = new HashMap();
			// Destinations are removed by host only. Every stored destination with that host is
			// matched, whatever its port or version.
			queryParams.put("host", destination.getDestinationHost());

			QueryResult queryResult = query.executeQuery("REMOVE_SNMP_DESTINATION", queryParams);

			if (queryResult.getUpdatedRows() == 0) {
				mySessionCtx.setRollbackOnly();
				throw new ConfigManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.configuration.ConfigManagerBean.EXCEPTION_UNABLE_GET_SNMP_TRAPS"));
			}

		} catch (QueryException e) {
			// translate the query exception to config manager exception.
			mySessionCtx.setRollbackOnly();

			throw new ConfigManagerException(e);
		}

	}

	/**
	 * This method provides data for the network configuration settings. Network
	 * configuration settings are retrieved from /sg/jboss/ccscripts/D1.dat.new
	 * or /sg/jboss/ccscripts/D1.dat.bak files in the file system.
	 * 
	 * @see com.cydavik.cc.bl.configuration.ConfigManager#getNetworkConfiguration()
	 */
	public NetworkConfiguration getNetworkConfiguration() throws ConfigManagerException {

		try {

			// instantiate new configuration
			NetworkConfiguration configuration = new NetworkConfiguration();

			// retrieve network properties from the file system
			Properties props = getNetworkProperties();

			// Set the network properties
			configuration.setHostname(getPropertyValue(props, "HOSTNAME"));
			configuration.setPrimaryDns(getPropertyValue(props, "PDNS"));
			configuration.setSecondaryDns(getPropertyValue(props, "SDNS"));
			configuration.setSuffix(getPropertyValue(props, "SUFFIX"));
			configuration.setMode(getPropertyValue(props, "TYPE"));
			configuration.setPrimaryConfig(getPropertyValue(props, "PCONFIG"));
			configuration.setPrimaryIP(getPropertyValue(props, "PIP"));
			configuration.setPrimaryMask(getPropertyValue(props, "PMASK"));
			configuration.setPrimaryGateway(getPropertyValue(props, "PGATEWAY"));
			configuration.setPrimarySpeed(getPropertyValue(props, "PSPEED"));
			configuration.setPrimaryConnectionConf(getPropertyValue(props, "PDUPLEX"));
			configuration.setDualConfig(getPropertyValue(props, "SCONFIG"));
			configuration.setDualIP(getPropertyValue(props, "SIP"));
			configuration.setDualMask(getPropertyValue(props, "SMASK"));
			configuration.setDualGateway(getPropertyValue(props, "SGATEWAY"));
			configuration.setDualSpeed(getPropertyValue(props, "SSPEED"));
			configuration.setDualConnectionConf(getPropertyValue(props, "SDUPLEX"));

			return configuration;

		} catch (IOException e) {
			throw new ConfigManagerException(e);
		}

	}

	/**
	 * This method load network properties from the network configuration files.
	 * The following files are used for this:
	 * 
	 * /sg/jboss/ccscripts/D1.dat.new or /sg/jboss/ccscripts/D1.dat.bak
	 * 
	 * If /sg/jboss/ccscripts/D1.dat.new exists, properties are loaded from it.
	 * Otherwise properties come from /sg/jboss/ccscripts/D1.dat.bak.
	 * 
	 * @return Properties from the specified properties file.
	 * @throws IOException
	 */
	private Properties getNetworkProperties() throws IOException {
		Properties props = new Properties();
		InputStream in = null;
		File newNetworkConfiguratios = new File("/sg/jboss/ccscripts/D1.dat.new");

		// The ".new" file takes precedence. The ".bak" file is only read when ".new" is absent; if
		// neither exists, the FileNotFoundException surfaces as ConfigManagerException.
		if (newNetworkConfiguratios.exists()) {
			in = new FileInputStream(newNetworkConfiguratios);
		} else {
			in = new FileInputStream("/sg/jboss/ccscripts/D1.dat.bak");
		}

		try {
			props.load(in);
		} finally {
			in.close();
		}

		return props;
	}

	/**
	 * This method retrieves the trimmed value of the specified property from
	 * the properties. If the property is missing, blank or has the value
	 * "ignored", a blank value "" is returned.
	 * 
	 * @param props Network properties
	 * @param name Name of the property to retrieve.
	 * @return Value of the property specified.
	 */
	private String getPropertyValue(Properties props, String name) {
		String ret = props.getProperty(name);

		// if doesn't exist set to an empty string (clean up) or if ignore value
		// is there then remove it.
		if (ret == null || ret.trim().length() == 0 || ret.trim().equals("ignored")) {

			// blank it out
			ret = "";
		}

		return ret.trim();
	}

	/**
	 * This method replaces all trap destinations in the system.
	 * 
	 * @param destinations trap destinations to be stored.
	 * @throws ConfigManagerException Exception processing behavior
	 */
	public void updateSNMPTrapDestinations(Collection destinations) throws ConfigManagerException {

		try {
			// retrieve query manager.
			QueryManager query = BeanHelper.getQueryManager();
			// All existing destinations are deleted first and the collection is then inserted. A
			// failed insert marks rollback so that the delete is undone too.
			query.executeQuery("REMOVE_ALL_TRAP_DESTINATIONS");

			// prep for the loop.
			QueryResultRow row = null;
			SNMPTrapHandlerConfiguration trapDestination = null;
			QueryResult queryResult = null;
			Map queryParams = null;

			// retrieve the iterator
			Iterator i = destinations.iterator();

			while (i.hasNext()) {

				// clear the query result.
				row = null;

				// get the trap destination.
				trapDestination = (SNMPTrapHandlerConfiguration) i.next();

				// A fresh map is used per destination so that each insert carries only its own
				// values.
				queryParams = new HashMap();

				queryParams.put("host", trapDestination.getDestinationHost());
				queryParams.put("port", trapDestination.getDestinationPort());
				queryParams.put("version", trapDestination.getDestinationVersion());
				queryParams.put("community", trapDestination.getDestinationCommunity());

				queryResult = query.executeQuery("ADD_SNMP_DESTINATION", queryParams);

				if (queryResult.getUpdatedRows() == 0) {
					mySessionCtx.setRollbackOnly();
					throw new ConfigManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.configuration.ConfigManagerBean.EXCEPTION_UNABLE_GET_SNMP_TRAPS"));
				}
			}

		} catch (QueryException e) {

			mySessionCtx.setRollbackOnly();

			// translate the query exception to config manager exception.
			throw new ConfigManagerException(e);
		}

	}

	/**
	 * This method will be used to send a notification when snmp configuration
	 * is changed.
	 * 
	 * @param newConfiguration New SNMP configuration settings.
	 */
	public void sendSNMPNotificationUpdate(String newConfiguration) throws ConfigManagerException {

		try {
			// retrieve the JMS Sender for this bean.
			JMSSender sender = BeanHelper.getJMSSender();
			CCTextMessage msg = new CCTextMessage();
			msg.setText(newConfiguration);
			msg.setCorrelationID("CCSnmpConfigChangedMsg");
			// Delivery mode 2 is JMS PERSISTENT, and the correlation id lets listeners on
			// SystemTopic recognize this message as an SNMP configuration change.
			msg.setDeliveryMode(2); // persistent delivery
			msg.setTopic("SystemTopic");
			// 1200000 ms = 20 × 60 × 1000, so the message expires after 20 minutes if not
			// consumed.
			msg.setTimeToLive(1200000L); // this messages live for 20 mins as an
										// event.
			sender.sendMessageLocal(msg);

		} catch (NamingException e) {
			throw new ConfigManagerException(e);
		} catch (JMSSenderException e) {
			throw new ConfigManagerException(e);
		}

	}

	/**
	 * @see com.cydavik.cc.bl.configuration.ConfigManager#getClusterPingParameters()
	 */
	public ClusterPingParameters getClusterPingParameters() throws ConfigManagerException {

		ClusterPingParameters parameters = new ClusterPingParameters();
		String temp;

		// retrieving ping interval.
		try {
			temp = getProperty("ping.interval");
		} catch (ConfigurationPropertyNotFoundException ignored) {
			temp = null;
		}

		// A missing or empty property falls back to the default. A non-numeric value throws
		// NumberFormatException instead of falling back.
		if (temp == null || temp.length() == 0) {
			// Default ping interval of 10000 ms, that is 10 seconds.
			parameters.setPingInterval(10000L);
		} else {
			parameters.setPingInterval(Long.parseLong(temp));
		}

		// retrieve failure count
		try {
			temp = getProperty("ping.failure.rcount");
		} catch (ConfigurationPropertyNotFoundException ignored) {
			temp = null;
		}

		if (temp == null || temp.length() == 0) {
			// With the default, three repeated failures are needed; recovery below uses the same
			// count.
			parameters.setFailureRCount(3);
		} else {
			parameters.setFailureRCount(Integer.parseInt(temp));
		}

		// retrieve recovery count
		try {
			temp = getProperty("ping.recovery.rcount");
		} catch (ConfigurationPropertyNotFoundException ignored) {
			temp = null;
		}

		if (temp == null || temp.length() == 0) {
			parameters.setRecoveryRCount(3);
		} else {
			parameters.setRecoveryRCount(Integer.parseInt(temp));
		}

		return parameters;
	}

	/**
	 * @see com.cydavik.cc.bl.configuration.ConfigManager#updateClusterPingParameters(com.cydavik.cc.bl.objects.dto.clustering.ClusterPingParameters)
	 */
	public void updateClusterPingParameters(ClusterPingParameters parameters) throws ConfigManagerException {

		// if there are no parameters then leave the function.
		if (parameters == null) {
			return;
		}

		// set the configuration ping parameters.
		// build the map.
		Map propertiesToSet = null;

		// Values of zero or less are not stored, so they leave the current stored value in place
		// rather than resetting it.
		if (parameters.getPingInterval() > 0) {
			if (propertiesToSet == null) {
				propertiesToSet = new HashMap();
			}
			propertiesToSet.put("ping.interval", Long.toString(parameters.getPingInterval()));
		}

		// ping failure count
		if (parameters.getFailureRCount() > 0) {
			if (propertiesToSet == null) {
				propertiesToSet = new HashMap();
			}
			propertiesToSet.put("ping.failure.rcount", Integer.toString(parameters.getFailureRCount()));
		}

		// ping recovery count
		if (parameters.getRecoveryRCount() > 0) {
			if (propertiesToSet == null) {
				propertiesToSet = new HashMap();
			}
			propertiesToSet.put("ping.recovery.rcount", Integer.toString(parameters.getRecoveryRCount()));
		}

		// save the data
		if (propertiesToSet != null) {
			setProperties(propertiesToSet);
		}

	}

	/**
	 * Returns the session context for this class.
	 * 
	 * @return Session context retrieved for this instance.
	 */
	public SessionContext getSessionContext() {
		return mySessionCtx;
	}

	/**
	 * Sets the session context for this instance.
	 * 
	 * @param ctx Session context
	 */
	public void setSessionContext(SessionContext ctx) {
		mySessionCtx = ctx;
		// The loggers are created here rather than in field initializers, so they exist only once
		// the container has set the context.
		logger = LoggerFactory.getLogger(this.getClass().getName());
		auditTrailLogger = LoggerFactory.getAuditTrailLogger();
		errorLogger = LoggerFactory.getErrorLogger();
	}

	/**
	 * This method retrieves port numbers used for device discovory using packet
	 * sniffing. Special logic is applied here for devices with 'CommandCenter'
	 * part in the type. For those type strings the port value is not added to
	 * the resulting map because they are not supposed to be used for discovery
	 * (it is CC on the other side).
	 * 
	 * @return Map<String,Integer> of discovery port numbers mapped to the
	 *         device type strings.
	 */
	private Map getDiscoveryPorts() throws ConfigManagerException {
		try {
			// instantiate the resulting map here
			Map discoveryPorts = new HashMap();

			// retrieve the query manager
			QueryManager query = BeanHelper.getQueryManager();

			// execute the query to retrieve the results.
			QueryResult result = query.executeQuery("GET_DISCOVERY_PACKETS");

			// get the result set iterator into a new variable for convenience
			Iterator it = result.getResultRows().iterator();

			// iterate over the results and populate the discovery port values.
			while (it.hasNext()) {

				QueryResultRow row = (QueryResultRow) it.next();

				// get the type and port for the current record in the result
				String type = (String) row.getColumnValue("type");
				Integer port = (Integer) row.getColumnValue("port");

				// if the values are non null and the special case is not
				// matched, put the result in the map.
				if (type != null && type.indexOf("CommandCenter") == -1 && port != null) {

					// packets that do not have 'CommandCenter' in their type
					// are accepted.
					discoveryPorts.put(type, port);
				}

			}

			return discoveryPorts;

		} catch (Exception e) {
			// translate all exceptions from DB to config manager exception
			// using a wrapper.
			throw new ConfigManagerException(e);
		}
	}

	/**
	 * This method sets discovery parameters to the provided list. The list has
	 * type string to port mapping, which is used to map the discovery packet
	 * objects to port values.
	 * 
	 * @param discoveryPorts Type to port mapped values that need to be updated.
	 * @throws ConfigManagerException
	 */
	private void setDiscoveryPorts(Map discoveryPorts) throws ConfigManagerException {
		try {

			// retrieve the query manager
			QueryManager query = BeanHelper.getQueryManager();

			Map params = new HashMap();

			// iterate over the result and execute queries to update those
			// values
			// in the database.
			Iterator it = discoveryPorts.entrySet().iterator();

			while (it.hasNext()) {

				Map.Entry entry = (Map.Entry) it.next();
				params.put("type", entry.getKey());
				params.put("port", entry.getValue());
				// The same params map is reused; both keys are overwritten on each entry. The
				// number of updated rows is not checked, so unknown types are silently ignored.
				query.executeQuery("UPDATE_DISCOVERY_PORT", params);
			}

		} catch (Exception e) {
			throw new ConfigManagerException(e);
		}
	}

	/**
	 * Returns a new DeviceSettings object with the data from the database.
	 * Default values are set for heartbeat properties if they are invalid.
	 * No default values are set for discover ports as they should
	 * exist in the database.
	 * 
	 * @return Device configuration data to be displayed.
	 */
	public DeviceSettings getDeviceSettings() throws ConfigManagerException {
		// 10 × 60 × 1000 = 600000 ms.
		final long defaultCCHeartbeat = 10 * 60 * 1000; // 10 minutes
		final long defaultAppliancesHeartbeat = 10 * 60 * 1000; // 10 minutes

		// get the heartbeat values from the properties
		long ccHeartbeat = defaultCCHeartbeat;
		long applianceHeartbeat = defaultAppliancesHeartbeat;

		try {
			// A non-numeric stored value keeps the 10-minute default. A missing property is not
			// caught here and propagates as ConfigurationPropertyNotFoundException.
			ccHeartbeat = Long.parseLong(getProperty("device.cc.heartbeat"));
		} catch (NumberFormatException ignore) { }
		try {
			applianceHeartbeat = Long.parseLong(getProperty("device.appliances.heartbeat"));
		} catch (NumberFormatException ignore) { }

		return new DeviceSettings(getDiscoveryPorts(), ccHeartbeat, applianceHeartbeat);
	}

	/**
	 * Sets the values in the incoming DeviceSettings to the current config
	 * manager. All the related values are updated in the database and other
	 * supporting parts of the application.
	 * 
	 * @param settings New values.
	 */
	public void updateDeviceSettings(DeviceSettings settings) throws ConfigManagerException {

		// keeps the old and new value of a port together temporarily.
		final class OldNewPort {
			protected Integer oldPort;
			protected Integer newPort;
		};

		// map to store old and new values
		Map<String, OldNewPort> changedPorts = null;
		// The initial true is always overwritten by the comparison inside the try block. It never
		// reaches the audit check on its own.
		boolean heartbeatChanged = true;

		// Map to handle the heartbeat values
		Map settingsMap = new HashMap();
		settingsMap.put("device.appliances.heartbeat", Long.toString(settings
				.getDefaultApplianceHeartbeatTime()));
		settingsMap.put("device.cc.heartbeat", Long.toString(settings.getDefaultCCHeartbeatTime()));

		changedPorts = new HashMap<String, OldNewPort>();
		Map updatePorts = null;
		Map incomingPorts = settings.getDefaultDiscoveryAppliancePorts();

		try {
			// The current ports are read from the database before setDiscoveryPorts writes the
			// incoming ones, so the audit loop can report the old value next to the new one.
			updatePorts = getDiscoveryPorts();

			// find the old and new values for ports. The 'updatePorts' list
			// already contains 'oldPort' values in it.
			for (final Iterator it = updatePorts.entrySet().iterator(); it.hasNext();) {

				final Map.Entry entry = (Map.Entry) it.next();

				// create new object and set the old value.
				OldNewPort portInfo = new OldNewPort();
				portInfo.oldPort = (Integer) entry.getValue();

				// now set the new value in the wrapper object.
				portInfo.newPort = (Integer) incomingPorts.get(entry.getKey());

				changedPorts.put((String) entry.getKey(), portInfo);
			}

			String value = getProperty("device.appliances.heartbeat");
			// Both stored values are read before setProperties below overwrites them. Moving these
			// reads after the write would compare the new values with themselves.
			heartbeatChanged = value != null
					&& !value.equals(Long.toString(settings.getDefaultApplianceHeartbeatTime()));
			
			value = getProperty("device.cc.heartbeat");
			// The "&=" means the heartbeat counts as changed only when both stored values are
			// present and both differ from the incoming ones. If only one of the two values
			// changes, no heartbeat audit entry is written.
			heartbeatChanged &= value != null
					&& !value.equals(Long.toString(settings.getDefaultCCHeartbeatTime()));

			// set the values in the database
			setProperties(settingsMap);
			setDiscoveryPorts(incomingPorts);

			// reload the values in device management
			HeartbeatDefaults.load();

			boolean atLeastOnePortChanged = false;

			// set the audit log messages here.
			if (heartbeatChanged) {
				// The audit value is in seconds while the stored value is in milliseconds. For
				// example, 600000 ms is logged as 600.
				auditTrailLogger.info(MessageCode.DEVICE_HEARTBEAT_CHANGED, 
						new Object[] {Long.toString(settings.getDefaultApplianceHeartbeatTime() / 1000)});
			}

			Iterator it = changedPorts.entrySet().iterator();

			while (it.hasNext()) {
				final Map.Entry entry = (Map.Entry) it.next();
				final OldNewPort onPort = (OldNewPort) entry.getValue();

				// if the value has not changed continue with next iteration
				// else update the audit log for that particular port.
				if (onPort.newPort == null || onPort.newPort.equals(onPort.oldPort)) {
					continue;
				}

				// if the value has changed put the auditting information here.
				auditTrailLogger.info(MessageCode.DEVICE_PORT_CHANGED, 
						new Object[] {((String) entry.getKey()).trim(), onPort.oldPort, onPort.newPort});

				// mark that there is atleast one port that has a change.
				atLeastOnePortChanged = true;
			}

			// if at least one port has a change, call the EJB session method to
			// reload the discovery ports list in the system.
			if (atLeastOnePortChanged) {

				// get the discovery manager and reload the config.
				BeanHelper.getDiscoveryManager().reloadConfiguration();

			}

		} catch (Exception e) {
			throw new ConfigManagerException(e);
		}
	}

	public void ejbCreate() throws CreateException { }

	public void ejbActivate() { }

	public void ejbPassivate() { }

	public void ejbRemove() { }

	/**
	 * @see com.cydavik.cc.bl.configuration.ConfigManager#setPasswordSettings(UserPasswordSettings,
	 *      UserPasswordSettings)
	 */
	public void setPasswordSettings(UserPasswordSettings oldSettings, UserPasswordSettings newSettings)
		throws ConfigManagerException {
		try {
			UserManager userManager = BeanHelper.getUserManager();
			if (newSettings != null) {
				
				//see if we should decrease password history
				Integer newDepthValue = ((StrongPasswordSettings) newSettings).getHistoryDepth();
				// History is trimmed only when the new depth is smaller than the stored one. The
				// stored value must be present and numeric, or this comparison throws.
				if (newDepthValue.compareTo(new Integer(getProperty("STRONG_PASSWORD_HISTORY_DEPTH"))) < 0) {
					//new depth is smaller than old depth
					//we need to delete excess rows
					userManager.decreasePasswordHistory(newDepthValue);
				}
				//otherwise no password history has to be removed
				
				
				//save the new strong password settings
				StrongPasswordSettings spd = (StrongPasswordSettings) newSettings;
				//save the strong password setting		
				setProperty("STRONG_PASSWORD_CHECK", Boolean.toString(true)); 
				setProperty("STRONG_PASSWORD_MUST_CONTAIN_LOWER_CASE_LETTER", Boolean.toString(spd.isLowerCaseRequirement())); 
				setProperty("STRONG_PASSWORD_MUST_CONTAIN_UPPER_CASE_LETTER", Boolean.toString(spd.isUpperCaseRequirement()));
				setProperty("STRONG_PASSWORD_MUST_CONTAIN_SPECIAL_CHAR", Boolean.toString(spd.isSpecialCharacterRequirement()));
				setProperty("STRONG_PASSWORD_MUST_CONTAIN_NUMBER", Boolean.toString(spd.isNumberRequirement())); 
				setProperty("STRONG_PASSWORD_HISTORY_DEPTH", spd.getHistoryDepth().toString());
				setProperty("STRONG_PASSWORD_EXPIRATION_FREQUENCY", spd.getExpirationFrequencey().toString());
				setProperty("STRONG_PASSWORD_MAX_LENGTH", spd.getMaxLength().toString()); 
				 
				// requiresChange decides whether all users must change their password. Otherwise,
				// going from strong to non-strong clears that flag. The oldSettings argument is
				// dereferenced in the else branch.
				if(spd.requiresChange(oldSettings)){
					//make all users change password on next login
					userManager.setAllUsersPassChangeOnNextLogin(true);					
				}else if( ! newSettings.isStrongPassword() && oldSettings.isStrongPassword()){
					userManager.setAllUsersPassChangeOnNextLogin(false);
				}
				
			} else { // newSettings == null
				// A null newSettings turns the strong password check off and clears the forced
				// change for every user.
				setProperty("STRONG_PASSWORD_CHECK", Boolean.toString(false));

				//change the flag on users that now passwords should not be changed 
				userManager.setAllUsersPassChangeOnNextLogin(false);
			}
		} catch (UserManagerException e) {
			throw new ConfigManagerException(e);
		}
		
	}

	/**
	 * @return Collection with all country codes
	 */
	public Collection getAllCountryCodes() throws ConfigManagerException {
		// retrieve query manager.
		try {
			QueryManager query;
			query = BeanHelper.getQueryManager();
			Collection countryCodes = new ArrayList();
			QueryResultRow row = null;
	
			QueryResult queryResult = query.executeQuery("GET_ALL_COUNTRY_CODES");
	
			Iterator queryResultIterator = queryResult.getResultRows().iterator();
			while (queryResultIterator.hasNext()) {
				row = (QueryResultRow) queryResultIterator.next();
				countryCodes.add(row.getColumnValue("code"));
			}
			return countryCodes;
		} catch (QueryException e) {
			throw new ConfigManagerException(e);
		} 
		
	}


	/**
	 * @see com.cydavik.cc.bl.configuration.ConfigManager#getNodeAccessAuditSettings()
	 */
	public NodeAccessAuditSettings getNodeAccessAuditSettings() throws ConfigManagerException {
		NodeAccessAuditSettings settings = new NodeAccessAuditSettings();
		try {
			
			settings.setAccessAuditMessage(getProperty("NODE_ACCESS_AUDIT_MESSAGE"));
			// The setting is enabled only for the exact lowercase string "true". A missing
			// property throws, and a null value would throw NullPointerException.
			settings.setAuditEnabled(getProperty("require_auditing").equals("true"));
			
			QueryResultRow row = null;
	
			// retrieve query manager.
			QueryManager query = BeanHelper.getQueryManager();
			
			// build the parameter map.
			Map params = new HashMap();
			// The group named here is passed as a query parameter. How it affects the result
			// depends on GET_NODE_ACCESS_AUDIT_GROUP_SETTINGS.
			params.put("sug_name", "CC Super-User");
			
			QueryResult queryResult = query.executeQuery("GET_NODE_ACCESS_AUDIT_GROUP_SETTINGS", params);
	
			ArrayList groupSettings = new ArrayList();
			 // by now we are assured that we have the correct result, so
			// we filter out the result.
			Iterator queryResultIterator = queryResult.getResultRows().iterator();
			
			while (queryResultIterator.hasNext()) {
	
				row = (QueryResultRow) queryResultIterator.next();
	
				// Each entry is {group id, group name, audit enabled}. setNodeAccessAuditSettings
				// reads indexes 0 and 2 of this same layout.
				groupSettings.add(new Object[] {
						row.getColumnValue("group_id"),
						row.getColumnValue("group_name"),
						row.getColumnValue("is_audit_enabled")
				});
			}
			
			int size = groupSettings.size();
			// The inner arrays made by new are replaced by the row arrays in the loop below, so
			// only the outer length matters.
			Object[][] tmpArray = new Object[size][3];
			for (int i=0; i<size; i++) {
				tmpArray[i] = (Object[])groupSettings.get(i);
			}
			settings.setGroupAuditSettings(tmpArray);
			
			return settings;
		
		} catch (QueryException e) {
			throw new ConfigManagerException(e);
		}
	}


	/**
	 * @see com.cydavik.cc.bl.configuration.ConfigManager#setNodeAccessAuditSettings(NodeAccessAuditSettings)
	 */
	public void setNodeAccessAuditSettings(NodeAccessAuditSettings settings) throws ConfigManagerException {
		try {
			setProperty("NODE_ACCESS_AUDIT_MESSAGE", settings.getAccessAuditMessage()); 
			setProperty("require_auditing", settings.isAuditEnabled() ? "true" : "false");
		
			QueryResultRow row = null;
	
			// retrieve query manager.
			QueryManager query = BeanHelper.getQueryManager();

			// build the parameter map.
			HashMap params = new HashMap();
			
			// update the data in the storage
			Object[][] groupSettings = settings.getGroupAuditSettings();
			for (int i=0; i< groupSettings.length; i++) {
				params.put("group_id", groupSettings[i][0]);
				// Only the id and the flag are written back; the group name at index 1 is not
				// stored.
				params.put("is_audit_enabled", groupSettings[i][2]);
				
				query.executeQuery("UPDATE_NODE_ACCESS_AUDIT_GROUP_SETTINGS", params);
			}
		} catch (QueryException e) { 
			throw new ConfigManagerException(e);
		}
	}
	
	/**
	 * function to get the CC model
	 */
	 public String getCcModel (){
		String strCcModel = "Unknown";
		try 
		{
			
			String line = "";
			String tmpHardwareVersion;
			int indx =0;

			File statusFile = new File ("/tmp/status-info");
			if (statusFile.exists() == false){
				return strCcModel;
			}
			BufferedReader br = new BufferedReader( new FileReader (statusFile));

			// The model is taken from the first line that contains "Platform" and has text quoted
			// in single quotes after "=>". For example, "Platform => 'X1'" gives X1.
			try {
			while((line = br.readLine()) !=null){
				if(line.indexOf("Platform")!=-1){
					indx = line.indexOf("=>");
					if (indx > 0) {
						tmpHardwareVersion = line.substring(indx);

						int primIndx = tmpHardwareVersion.indexOf("'");
						int secIndx = tmpHardwareVersion.lastIndexOf("'");

						// Both quote positions must differ, so a line with a single quote is
						// skipped and the search goes on to later lines.
						if (primIndx > 0 && secIndx > 0 && primIndx != secIndx) {
							strCcModel = tmpHardwareVersion.substring(primIndx+1, secIndx);
							return strCcModel;
						}
					}
				}
			}
			} finally {
				br.close();
			}
		} catch(Exception e){
			return strCcModel;
		}
		
		return strCcModel;	
	}
	 
	 
	 /**
	  *  Updates the Auto Rebuild Cluster window. The old window is removed and
	  *  the new value is stored in the config table like setProperty does.
	  */
	public void updateClusterAutoRebuildWindow(String strClusterAutoRebuildWindow) throws ConfigManagerException {
		try {
			// retrieve query manager.
			QueryManager query = BeanHelper.getQueryManager();
			// The old window rows are removed before the new value is stored. If the store fails,
			// the exception is not a QueryException, so rollback is not marked here.
			query.executeQuery("REMOVE_CLUSTER_AUTO_REBUILD_WINDOW");
			setProperty("cluster.automatic.rebuild", strClusterAutoRebuildWindow);
			
		} catch (QueryException e) {
			mySessionCtx.setRollbackOnly();
			// translate the query exception to config manager exception.
			throw new ConfigManagerException(e);
		}
	}
}
