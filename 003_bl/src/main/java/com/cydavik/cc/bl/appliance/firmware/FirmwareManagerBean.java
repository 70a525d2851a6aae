/*
 * Stores, looks up and removes firmware records for appliances, and keeps each firmware binary in
 * /sg/firmware as a file named from the record id with the .rfp suffix. Every database step runs a
 * named query through a QueryManager obtained from BeanHelper, and several lookups turn rows into
 * Firmware or AutoRestartableFirmware depending on the autoRestart column. Adding and deleting
 * change both the database row and the file. They then run a directory synchronization that only
 * does work on a cluster primary node that has a backup. Several methods mark the container
 * transaction rollback-only on failure and rethrow as FirmwareManagerException, and the session
 * context and loggers arrive through setSessionContext, which the container calls before any
 * business method.
 */
package com.cydavik.cc.bl.appliance.firmware;

import com.cydavik.cc.bl.appliance.firmware.exceptions.FirmwareManagerException;
import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.clustering.ClusterConfiguration;
import com.cydavik.cc.bl.clustering.objects.ClusterState;
import com.cydavik.cc.bl.command.executor.CommandExecutorContext;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.configuration.exceptions.ConfigManagerException;
import com.cydavik.cc.bl.file.exceptions.FileManagerException;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.logger.reports.AuditTrailLogger;
import com.cydavik.cc.bl.logger.reports.ErrorLogger;
import com.cydavik.cc.bl.objects.dto.upload.UploadFile;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKSX;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionSX;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionSXRDM;
import com.cydavik.cc.bl.objects.persistable.appliance.IPReach;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceTypePK;
import com.cydavik.cc.bl.objects.persistable.firmware.AutoRestartableFirmware;
import com.cydavik.cc.bl.objects.persistable.firmware.Firmware;
import com.cydavik.cc.bl.objects.persistable.firmware.pk.FirmwarePK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.os.FileHelper;
import com.cydavik.cc.bl.query.QueryManager;
import com.cydavik.cc.bl.query.exceptions.QueryException;
import com.cydavik.cc.bl.query.objects.QueryResult;
import com.cydavik.cc.bl.query.objects.QueryResultRow;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.sequence.Sequence;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.DBUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * 
 * Manager for all client requests regarding {@link Firmware} objects
 *
 */
public class FirmwareManagerBean implements SessionBean, FirmwareManager {
	/**
	 * Serialization id for the session bean; changing it breaks deserialization of instances
	 * stored under the current value.
	 */
	private static final long serialVersionUID = 3257007640004342066L;
	/**
	 * Set by the container in setSessionContext and used only to mark the current transaction
	 * rollback-only on failure.
	 */
	private SessionContext mySessionCtx;
	protected Logger logger;
	/**
	 * The trailing slash matters because some paths are built by plain string concatenation, e.g.
	 * id 17 gives "/sg/firmware/17.rfp".
	 */
	private static final String FIRMWARE_HOME = "/sg/firmware/";
	/**
	 * Audit and error loggers are both assigned in setSessionContext, so they are null until the
	 * container has called it.
	 */
	protected AuditTrailLogger auditTrailLogger;
	protected ErrorLogger errorLogger;

	/**
	 * Resolves the appliance type for a firmware from its device class.
	 */
	private ApplianceType getApplianceType( Firmware firmware ) throws CreateException, ApplianceManagerException{
		ApplianceManager applianceManager = BeanHelper.getApplianceManager();
		ApplianceTypePK applianceTypePk = applianceManager.getApplianceTypePKByApplianceName( firmware.getDeviceClass() );
		// The type key comes from the device class and is then adjusted by version, so a
		// DominionSX firmware of version 2.5 or later resolves to the DominionSXRDM type.
		return applianceManager.getApplianceType( getFirmwareApplianceTypePK( applianceTypePk, firmware.getVersion() ) );
	}

	/**
	 * The appliance type of a firmware of the given version for the type its device class names
	 * (also used by the upload tool, FirmwareUploader). A DominionSX firmware of version 2.5 or
	 * later maps to DominionSXRDM instead, e.g. "2.5" gives major 2, minor 5 and so RDM, while
	 * "2.4" and "1.9" stay SX. A version part that is not a whole number throws
	 * NumberFormatException.
	 */
	public static ApplianceTypePK getFirmwareApplianceTypePK( ApplianceTypePK applianceTypePk, String version ){
		if( applianceTypePk.getApplianceClassName().equals( DominionSX.class.getName() ) ){
			// split takes a regular expression, so the dot is escaped to split on literal dots:
			// "2.4.1" gives three parts, of which only the first two are read.
			String[] splitted = version.split("\\.");
			int major = 0;
			int minor = 0;
			if( splitted.length >= 2 ){
				major = Integer.parseInt( splitted[0] );
				minor = Integer.parseInt( splitted[1] );
			}
			else if( splitted.length == 1 ){
				major = Integer.parseInt( splitted[0] );
			}
			// Examples: "2" gives major 2, minor 0 and stays SX; "2.10" gives minor 10 and maps to
			// RDM; "3.0" maps to RDM through major greater than 2.
			if( ((major==2) && (minor>=5))||(major>2) ){
				applianceTypePk = new ApplianceTypePK( DominionSXRDM.class.getName() );
			}
		}
		return applianceTypePk;
	}
	/**
	 * @see FirmwareManager#addFirmware(CommandExecutorContext, Firmware, UploadFile)
	 */
	@Override
	public FirmwarePK addFirmware(CommandExecutorContext ctx, Firmware firmware, UploadFile uploadFile) throws FirmwareManagerException, EJBException, FileManagerException {
		// The row is inserted first and the binary is moved afterwards, so every failure after the
		// insert must mark the transaction rollback-only to undo the row.
		try {
			QueryManager qm = BeanHelper.getQueryManager();
			Map<String, Object> queryParams = new HashMap<String, Object>();
			Sequence seq = BeanHelper.getSequence();
			// The next sequence value for the firmware table is both the primary key and the base
			// of the binary file name.
			Integer id = new Integer(seq.getNextSequenceNumber(DBUtil.getFirmwareTable()));
			queryParams.put("id", id);
			queryParams.put("description", firmware.getDescription());
			queryParams.put("model", firmware.getModel());
			queryParams.put("title", firmware.getTitle());
			queryParams.put("date", new Date(System.currentTimeMillis()));
			queryParams.put("publisher", firmware.getPublisherName());
			queryParams.put("deviceClass", firmware.getDeviceClass());
			queryParams.put("version", firmware.getVersion());
			queryParams.put("userName", ctx.getLoggedUserName());
			// This lookup can throw CreateException or ApplianceManagerException, and both are
			// caught below and wrapped after a rollback is marked.
			queryParams.put("applianceTypeName", this.getApplianceType(firmware).getName() );
			// A non-null auto-restart value is stored as given, and null is stored as false.
			if (firmware.getAutoRestart() != null) {
				queryParams.put("autoRestart", firmware.getAutoRestart());
			} else {
				queryParams.put("autoRestart", Boolean.FALSE);
			}
			// The stored path must equal the name the binary is renamed to below, because
			// deleteFirmware matches the listing of FIRMWARE_HOME against this exact string.
			queryParams.put("file_name", FIRMWARE_HOME + id + ".rfp");

			qm.executeQuery( "ADD_FIRMWARE", queryParams);
			FirmwarePK firmwarePK = new FirmwarePK(id);
			firmware.setPrimaryKey(firmwarePK);
			//	move the uploaded firmware file to its final location
			File binary = new File( FIRMWARE_HOME, uploadFile.getUploadedFile().getName( ) );
			if(!binary.exists()) {
				///firmware is not actually uploaded rollback the changes
				mySessionCtx.setRollbackOnly();
				throw new EJBException("Failed to persist firmware file on the file system - " +
						"check for permissions. Upload terminated" );
			}
			// renameTo reports failure by returning false, not by throwing, so the result has to
			// be checked explicitly.
			boolean result = binary.renameTo( new File( FIRMWARE_HOME, id + ".rfp" ) );
			if( !result ){
				///firmware is not actually uploaded rollback the changes
				mySessionCtx.setRollbackOnly();
				throw new EJBException("Failed to rename firmware file on the file system - " +
						"check for permissions. Upload terminated" );
			}
			auditTrailLogger.info(MessageCode.FIRMWARE_ADDED, new Object[] {firmware.getTitle()+", ver. "+firmware.getVersion(), firmware.getDeviceClass() });
			///	apply firmware modifications to another node on cluster
			this.synchronyzeFirmwaresOnCluster();
			return firmwarePK;
		}
		catch (CreateException cex) {
			mySessionCtx.setRollbackOnly();
			throw new FirmwareManagerException(cex);
		}
		catch (QueryException qex) {
			mySessionCtx.setRollbackOnly();
			throw new FirmwareManagerException(qex);
		}
		catch ( ApplianceManagerException ame ){
			mySessionCtx.setRollbackOnly();
			throw new FirmwareManagerException(ame);
		}
	}

	/**
	 * Exposes the context handed over by the container; it stays null before setSessionContext.
	 */
	public SessionContext getSessionContext() {
		return mySessionCtx;
	}

	@Override 
	public void setSessionContext(SessionContext ctx) {
		mySessionCtx = ctx;
		logger = LoggerFactory.getLogger( this.getClass().getName() );
		auditTrailLogger = LoggerFactory.getAuditTrailLogger();
		errorLogger = LoggerFactory.getErrorLogger();
	}

	/**
	 * @see FirmwareManager#deleteFirmware(CommandExecutorContext, FirmwarePK)
	 */
	@Override
	public void deleteFirmware(CommandExecutorContext ctx, final FirmwarePK pk) throws FirmwareManagerException {
		try {
			Firmware firmware = this.findFirmwareByPK( ctx, pk );
			String fileName = firmware.getFileName();
			QueryManager qm = BeanHelper.getQueryManager();
			Map<String, Object> queryParams = new HashMap<String, Object>();
			queryParams.put("id", pk.getId());
			QueryResult queryResult = qm.executeQuery("DELETE_FIRMWARE", queryParams);
			// Zero updated rows means no row with this id existed, and the error message carries
			// the id.
			if (queryResult.getUpdatedRows() == 0) {
				throw new FirmwareManagerException(CommandCenterCoreMessages.getString(
						"com.cydavik.cc.bl.appliance.firmware.FirmwareManagerBean.EXCEPTION_FIRMWARE_NOT_DELETED",
						new Integer[] {pk.getId()}));
			} else {
				// delete from file system, check if firmware with such id exists, first
				FirmwarePK _pk = pk;

				File binaries = new File(FIRMWARE_HOME);
				// Only names ending in .rfp are listed, and each one is compared below with the
				// stored path.
				String[] names = binaries.list( new FilenameFilter() {
					@Override
					public boolean accept(File dir, String name) {
						//FIXME: check the rule below 
						if (name.endsWith(".rfp")) {
							return true;
						} else {
							return false;
						}
					}
				});

				if( names.length > 0 ){
					for( int i=0; i<names.length; i++ ){
						// The listed name is prefixed with FIRMWARE_HOME to compare with the
						// stored path, e.g. "17.rfp" becomes "/sg/firmware/17.rfp".
						if( (FIRMWARE_HOME+names[i]).equals( fileName ) ){
							// A failed delete is not reported; the boolean only decides whether
							// the info message is logged.
							boolean result = new File( fileName ).delete();
							if (result && logger.isEnabledFor(Level.INFO)) {
								logger.info(CommandCenterCoreMessages.getString(
										"com.cydavik.cc.bl.appliance.firmware.FirmwareManagerBean.LOG_FIRMWARE_DELETED_FILE",
										new Integer[] {pk.getId()}));
							}
						}
					}
				}
			}
			///	apply firmware modifications to another node on cluster
			this.synchronyzeFirmwaresOnCluster();
			// The audit entry is written after synchronization, so a synchronization failure
			// throws before the deletion is audited.
			auditTrailLogger.info( MessageCode.FIRMWARE_DELETED, new Object[] {firmware.getTitle()+", ver. "+firmware.getVersion() });
		}
		catch (QueryException qex) {
			mySessionCtx.setRollbackOnly();
			throw new FirmwareManagerException(qex);
		}
	}

	/**
	 * @see FirmwareManager#getAllFirmwareToApplianceTypes(CommandExecutorContext)
	 */
	@Override
	public Map getAllFirmwareToApplianceTypes(CommandExecutorContext ctx) throws FirmwareManagerException {
		try {
			Map firmwareToApplianceTypes = new HashMap();
			QueryManager qm = BeanHelper.getQueryManager();
			QueryResult qr = qm.executeQuery("GET_ALL_FIRMWARE_TO_APPLIANCE_TYPES");
			if (!qr.getResultRows().isEmpty()) {
				for (Iterator i = qr.getResultRows().iterator(); i.hasNext();) {
					QueryResultRow row = (QueryResultRow) i.next();
					String deviceClass = (String) row.getColumnValue("deviceClass");
					// The version column is cast to Float here and the text comes from
					// Float.toString, so 3 becomes "3.0".
					String version = ((Float)row.getColumnValue("version")).toString();
					String applianceTypeName = (String) row.getColumnValue("applianceTypeName");
					String name = deviceClass + version;
					firmwareToApplianceTypes.put(name, applianceTypeName);
				}
			}
			return firmwareToApplianceTypes;
		}
		catch (QueryException qex) {
			throw new FirmwareManagerException(qex);
		}
	}

	/**
	 * @see FirmwareManager#findFirmwareByPK(CommandExecutorContext, FirmwarePK)
	 */
	@Override
	public Firmware findFirmwareByPK(CommandExecutorContext ctx, FirmwarePK firmwarePk) throws FirmwareManagerException {
		try {
			Map<String, Object> queryParams = new HashMap<String, Object>();
			queryParams.put("firmwareId", firmwarePk.getId());

			Firmware firmware = null;
			QueryManager qm = BeanHelper.getQueryManager();
			QueryResult qr = qm.executeQuery("FIND_FIRMWARE_BY_PK", queryParams);
			if (!qr.getResultRows().isEmpty()) {
				for (Iterator i = qr.getResultRows().iterator(); i.hasNext();) {
					QueryResultRow row = (QueryResultRow) i.next();
					// The autoRestart flag picks the subclass, so callers can tell
					// auto-restartable firmware apart with instanceof.
					boolean isAutoRestartable = ((Boolean)row.getColumnValue("autoRestart")).booleanValue();
					if (isAutoRestartable) {
						firmware = new AutoRestartableFirmware();
					} else {
						firmware = new Firmware();
					}
					firmware.setPrimaryKey(new FirmwarePK(((Integer) row.getColumnValue("id")).intValue()));
					firmware.setDeviceClass((String) row.getColumnValue("deviceClass"));
					firmware.setUploadDate(((java.util.Date) row.getColumnValue("date")));
					firmware.setDescription((String) row.getColumnValue("description"));
					firmware.setModel((String) row.getColumnValue("model"));
					firmware.setVersion((String) row.getColumnValue("version"));
					firmware.setTitle((String) row.getColumnValue("title"));
					firmware.setUserPK(new UserPK((String) row.getColumnValue("userName")));
					firmware.setFileName((String) row.getColumnValue("file_name"));
					firmware.setApplianceTypeName((String) row.getColumnValue("applianceTypeName"));
				}
			}
			return firmware;
		}
		catch (QueryException qex) {
			throw new FirmwareManagerException(qex);
		}
	}

	@Override
	public Firmware findFirmwareByName(CommandExecutorContext ctx, String name) throws FirmwareManagerException {
		try{
			// The query returns every firmware, so only rows whose title equals the name are taken.
			// The result is filled from the last such row, or stays an empty Firmware if none match.
			Firmware frm = new Firmware();
			QueryManager qm = BeanHelper.getQueryManager();
			Map<String, Object> queryParams = new HashMap<String, Object>();
			queryParams.put("name", name);
			///FIXME: QUERY SHOULD BE IMPROVED TO PERFORM SELECTION BY loggedInUserId
			QueryResult qr = qm.executeQuery( "FIND_FIRMWARE_BY_NAME", queryParams );
			if( (qr!=null)&&(qr.getResultRows().isEmpty()==false) ){
				for (Iterator i = qr.getResultRows().iterator(); i.hasNext();) {
					QueryResultRow row = (QueryResultRow) i.next();
					// String.valueOf turns a null title into the text "null" instead of throwing,
					// so rows without a title are skipped unless the name is exactly that text.
					if (!String.valueOf(row.getColumnValue("title")).equals(name)) continue;
					frm.setPrimaryKey( new FirmwarePK (((Integer) row.getColumnValue("id")).intValue()));
					frm.setUploadDate( ((java.util.Date) row.getColumnValue("date")) );
					frm.setDescription( (String)row.getColumnValue("description") );
					frm.setModel( (String)row.getColumnValue("model") );
					frm.setVersion( (String)row.getColumnValue("version") );
					frm.setTitle( (String)row.getColumnValue("title") );
					frm.setUserPK( new UserPK( (String)row.getColumnValue("userName")) );
					frm.setApplianceTypeName( (String)row.getColumnValue("applianceTypeName") );
					frm.setFileName(( (String)row.getColumnValue("file_name") ));
					frm.setDeviceClass((String)row.getColumnValue("deviceClass") );
				}
			}
			return frm;
		}
		catch (QueryException qex) {
			mySessionCtx.setRollbackOnly();
			throw new FirmwareManagerException(qex);
		}
	}


	@Override
	public Collection getAllFirmwaresForAppliance( CommandExecutorContext ctx, AppliancePK appliancePk ) throws FirmwareManagerException {
		try{
			ApplianceManager applianceManager = BeanHelper.getApplianceManager();
			// The appliance is fetched with a null context, not the caller's.
			Appliance appliance = applianceManager.getAppliance( null, appliancePk );
			List<String> classes = new ArrayList<String>();

			if( (appliance instanceof DominionKSX)||(appliance instanceof IPReach) ){
				classes.add(DominionKSX.class.getName());
				classes.add(IPReach.class.getName());
			}
			else if( appliance instanceof DominionSXRDM ){
				classes.add(DominionSX.class.getName());
				classes.add(DominionSXRDM.class.getName());
			}
			else{
				classes.add(appliance.getClass().getName());
			}
			
			StringBuffer buf = new StringBuffer();
			for( Iterator it = classes.iterator(); it.hasNext(); ){
				// Each class is quoted and followed by ", ", and the last two characters are cut
				// below, so two classes give "'A', 'B'"; the list always has at least one entry,
				// so the cut is never negative.
				buf.append('\'').append((String)it.next()).append("', ");
			}
			Map<String,String> dynamicParts = new HashMap<String,String>();
			dynamicParts.put( "ClassList", buf.substring(0, buf.length()-2) );

			QueryManager qm = BeanHelper.getQueryManager();
			// The class list is spliced into the query text as a dynamic part, not bound as a
			// parameter.
			QueryResult qr = qm.executeDynamicQuery( "GET_ALL_FIRMWARES_FOR_APPLIANCE", dynamicParts );
			ArrayList allFirmwares = new ArrayList();

			if( (qr!=null)&&(qr.getResultRows().isEmpty()==false) ){
				Firmware frm = null;
				for (Iterator i = qr.getResultRows().iterator(); i.hasNext();) {
					QueryResultRow row = (QueryResultRow) i.next();
					boolean isAutoRestartable = ((Boolean)row.getColumnValue("autoRestart")).booleanValue();
					if (isAutoRestartable) {
						frm = new AutoRestartableFirmware();
					} else {
						frm = new Firmware();
					}
					frm.setPrimaryKey( new FirmwarePK ( ((Integer)row.getColumnValue("id")).intValue() ) );
					frm.setDescription( (String)row.getColumnValue("description")  );
					frm.setModel( (String)row.getColumnValue("model")  );
					frm.setDeviceClass(  ((String)row.getColumnValue("deviceClass"))  );
					frm.setVersion( (String)row.getColumnValue("version") );
					frm.setTitle( (String)row.getColumnValue("title") );
					frm.setUploadDate( (java.util.Date)row.getColumnValue("date") );
					frm.setUserPK( new UserPK( (String)row.getColumnValue("userName")) );
					frm.setFileName((String)row.getColumnValue("file_name"));
					// The appliance type name is read here from the applianceTypePk column of this
					// query's result.
					frm.setApplianceTypeName( (String)row.getColumnValue("applianceTypePk") );

					allFirmwares.add(frm);
				}
			}
			return allFirmwares;
		}
		catch (QueryException qex) {
			mySessionCtx.setRollbackOnly();
			throw new FirmwareManagerException(qex);
		}
		catch (ApplianceManagerException ame){
			mySessionCtx.setRollbackOnly();
			throw new FirmwareManagerException(ame);
		}
	}

	/**
	 * @see FirmwareManager#getAllFirmwareForApplianceType(CommandExecutorContext, Appliance)
	 */
	@Override
	public Collection getAllFirmwareForApplianceType(CommandExecutorContext ctx, Appliance appliance) throws FirmwareManagerException {
		try {
			ArrayList allFirmwares = new ArrayList();
			Map<String, Object> queryParams = new HashMap<String, Object>();
			queryParams.put("applianceTypeId1", appliance.getClass().getName());
			queryParams.put("applianceTypeId2", appliance.getClass().getName());

			QueryManager qm = BeanHelper.getQueryManager();
			QueryResult qr = qm.executeQuery("GET_ALL_FIRMWARES_FOR_APPLIANCE_TYPE", queryParams);

			if ((qr!=null) && (qr.getResultRows().isEmpty() == false) ) {
				for (Iterator i = qr.getResultRows().iterator(); i.hasNext();) {
					QueryResultRow row = (QueryResultRow) i.next();
					// Only plain Firmware objects are built here; the autoRestart column is not
					// read, unlike findAllFirmware.
					Firmware frm = new Firmware();
					frm.setPrimaryKey(new FirmwarePK( ((Integer)row.getColumnValue("id")).intValue() ) );
					frm.setUploadDate((java.util.Date)row.getColumnValue("date"));
					frm.setDescription((String)row.getColumnValue("description"));
					frm.setModel((String) row.getColumnValue("model"));
					frm.setVersion((String)row.getColumnValue("version"));
					frm.setTitle((String) row.getColumnValue("title"));
					frm.setUserPK( new UserPK( (String)row.getColumnValue("userName") ));
					frm.setApplianceTypeName((String) row.getColumnValue("applianceTypePk"));
					frm.setDeviceClass( (String)row.getColumnValue("deviceClass") );
					frm.setFileName(((String)row.getColumnValue("file_name")) );
					allFirmwares.add(frm);
				}
			}
			return allFirmwares;
		}
		catch (QueryException qex) {
			throw new FirmwareManagerException(qex);
		}
	}

	/**
	 * @see FirmwareManager#findAllFirmware(CommandExecutorContext)
	 */
	@Override
	public Collection findAllFirmware(CommandExecutorContext ctx) throws FirmwareManagerException {
		try {
			ArrayList allFirmware = new ArrayList();
			QueryManager qm = BeanHelper.getQueryManager();
			QueryResult qr = qm.executeQuery( "FIND_ALL_FIRMWARE" );
			if( (qr!=null)&&(qr.getResultRows().isEmpty()==false) ){
				Firmware frm = null;
				for (Iterator i = qr.getResultRows().iterator(); i.hasNext();) {
					QueryResultRow row = (QueryResultRow) i.next();
					boolean isAutoRestartable = ((Boolean)row.getColumnValue("autoRestart")).booleanValue();
					if (isAutoRestartable) {
						frm = new AutoRestartableFirmware();
					} else {
						frm = new Firmware();
					}
					frm.setPrimaryKey(new FirmwarePK(((Integer) row.getColumnValue("id")).intValue()));
					frm.setUploadDate( ((java.util.Date)row.getColumnValue("date")) );
					frm.setDescription( (String)row.getColumnValue("description") );
					frm.setModel( (String)row.getColumnValue("model") );
					frm.setVersion( (String)row.getColumnValue("version") );
					frm.setTitle( (String)row.getColumnValue("title") );
					frm.setUserPK( new UserPK((String)row.getColumnValue("userName")) );
					frm.setApplianceTypeName((String) row.getColumnValue("applianceTypeName"));
					frm.setFileName(((String)row.getColumnValue("file_name")));
					frm.setDeviceClass( (String)row.getColumnValue("deviceClass") );

					allFirmware.add(frm);
				}
			}
			return allFirmware;
		}
		catch (QueryException qex) {
			mySessionCtx.setRollbackOnly();
			throw new FirmwareManagerException(qex);
		}
	}

	@Override
	public void upgradeFirmwareAppliance(CommandExecutorContext ctx, FirmwarePK firmwarePk, Appliance appliance) throws FirmwareManagerException {
		try {
			ApplianceManager applianceManager = BeanHelper.getApplianceManager();
			Firmware firmware = this.findFirmwareByPK( ctx, firmwarePk );
			applianceManager.upgradeAppliance(ctx, appliance, firmware, null);
		}
		catch (ApplianceManagerException ame) {
			throw new FirmwareManagerException(ame);
		}
	}

	@Override
	public boolean existFirmware(CommandExecutorContext ctx, String applianceType, String version) throws FirmwareManagerException {
		try {
			Map<String, Object> queryParams = new HashMap<String, Object>();
			queryParams.put("applianceType", applianceType);
			queryParams.put("version", version);
			QueryManager qm = BeanHelper.getQueryManager();
			QueryResult qr = qm.executeQuery("FIRMWARE_EXISTS", queryParams);
			// Any returned row counts as existing; a null result counts as not existing.
			if ((qr != null) && (qr.getResultRows().size() > 0) ) {
				return true;
			} else {
				return false;
			}
		}
		catch (QueryException qex) {
			mySessionCtx.setRollbackOnly();
			throw new FirmwareManagerException(qex);
		}
	}

	@Override
	public boolean isNewFirmware(CommandExecutorContext ctx, String deviceClass, Float version) throws FirmwareManagerException {
		try {
			boolean proceed = true;
			Map<String, Object> queryParams = new HashMap<String, Object>();
			queryParams.put("deviceClass", deviceClass);
			// The version is bound as a Float here, while existFirmware binds it as a String.
			queryParams.put("version", version);
			QueryManager qm = BeanHelper.getQueryManager();
			QueryResult qr = qm.executeQuery("IS_NEW_FIRMWARE", queryParams);
			if( qr!=null && !qr.getResultRows().isEmpty() ){
				proceed=false;
			} else {
				proceed=true;
			}
			return proceed;
		}
		catch (QueryException qex) {
			mySessionCtx.setRollbackOnly();
			throw new FirmwareManagerException(qex);
		}
	}

	/**
	 * Only the logger is created here; the other loggers come from setSessionContext.
	 */
	public void ejbCreate() throws CreateException {
		logger = LoggerFactory.getLogger( this.getClass().getName() );
	}

	@Override
	public void ejbActivate() {}

	@Override
	public void ejbPassivate() {}

	@Override
	public void ejbRemove() {
		// Drops the logger reference as the container discards the instance.
		logger = null;
	}

	

	
	/**
	 * Synchronizes the firmware directory with the backup node of the cluster.
	 * @throws FirmwareManagerException
	 */
	private void synchronyzeFirmwaresOnCluster() throws FirmwareManagerException{
		// The config manager is fetched outside the try, so a failure to obtain it is not turned
		// into FirmwareManagerException here.
		ConfigManager config = BeanHelper.getConfigManager();
		try {
			ClusterConfiguration cluster = BeanHelper.getClusterConfiguration();
			ClusterState state = cluster.getClusterState();
			
			// Both mode and submode must match, e.g. a primary without a backup or a backup node
			// returns without doing anything.
			if( ! "CLUSTER_MODE_PRIMARY".equals( state.getMode() ) ||
				!	"CLUSTER_SUBMODE_PRIMARY_WITH_BACKUP".equals( state.getSubMode() ) ){
					//	this node is not a primary node of cluster - do not synchronize firmware between nodes
					return;
				}
			
			String sshPort = config.getProperty( "backup.node.diagnostic.console.port" );
			String backupHost = config.getProperty( "cluster.remote.public.ip" );
			// A missing or empty port or backup host stops here before the script runs.
			if( sshPort==null || "".equals(sshPort) || backupHost==null || "".equals(backupHost) ){
				throw new FirmwareManagerException( "Cannot make RSYNC synchronization." );
			}
			
			try
			{
				// The script gets the backup host first and the SSH port second; any exception it
				// raises is wrapped.
				FileHelper.executeShellCommand( new String[]{"/sg/bin/sg-rsync.sh", backupHost, sshPort}, this );
			}
			catch( Exception e )
			{
				throw new FirmwareManagerException( e );
			}
		} catch (ConfigManagerException e) {
			throw new FirmwareManagerException( e );
		} catch( javax.ejb.EJBException e) {
			throw new FirmwareManagerException( e );
		}
	}
}
