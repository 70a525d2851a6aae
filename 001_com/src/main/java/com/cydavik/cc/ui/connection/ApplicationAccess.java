/*
 * Gives UI code a typed front end to the command layer for applications, application templates,
 * application types, startup properties, interface mappings and connection events. Each public
 * method builds one command object from its arguments and passes it to the shared Access through
 * invokeCommand. It then checks the returned CommandResult with instanceof: a matching result
 * class is unwrapped, and anything else becomes null, false or, in one method, an empty list.
 * Permission checks run separately through hasPermissionOverMethod, which turns a UI method name
 * into a command class name using a table built in the constructor, then asks Access about that
 * class. No call order is needed between the methods; the only shared state is the Access
 * reference and that table.
 */
package com.cydavik.cc.ui.connection;

import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.application.AddApplicationCommand;
import com.cydavik.cc.bl.command.objects.impl.application.DeleteApplicationCommand;
import com.cydavik.cc.bl.command.objects.impl.application.FindAllApplicationMappingsCommand;
import com.cydavik.cc.bl.command.objects.impl.application.FindAllApplicationsCommand;
import com.cydavik.cc.bl.command.objects.impl.application.FindApplicationByPKCommand;
import com.cydavik.cc.bl.command.objects.impl.application.FindApplicationsByPortTypeClassNameCommand;
import com.cydavik.cc.bl.command.objects.impl.application.GetApplicationDefaultStartupPropertiesCommand;
import com.cydavik.cc.bl.command.objects.impl.application.GetApplicationMappingsForApplicationCommand;
import com.cydavik.cc.bl.command.objects.impl.application.GetApplicationMappingsForPortAndInterfaceTypeCommand;
import com.cydavik.cc.bl.command.objects.impl.application.GetInterfaceApplicationStartupPropertiesCommand;
import com.cydavik.cc.bl.command.objects.impl.application.SendConnectionEventsCommand;
import com.cydavik.cc.bl.command.objects.impl.application.UpdateApplicationCommand;
import com.cydavik.cc.bl.command.objects.impl.application.UpdateApplicationDefaultStartupPropertiesCommand;
import com.cydavik.cc.bl.command.objects.impl.application.UpdateDefaultApplicationsCommand;
import com.cydavik.cc.bl.command.objects.impl.application.UpdateInterfaceApplicationStartupPropertiesCommand;
import com.cydavik.cc.bl.command.objects.impl.application.UploadApplicationClassCommand;
import com.cydavik.cc.bl.command.objects.impl.application.resut.AddApplicationCommandResult;
import com.cydavik.cc.bl.command.objects.impl.application.resut.FindAllApplicationMappingsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.application.resut.FindAllApplicationsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.application.resut.FindApplicationByPKCommandResult;
import com.cydavik.cc.bl.command.objects.impl.application.resut.FindApplicationsByPortTypeClassNameCommandResult;
import com.cydavik.cc.bl.command.objects.impl.application.resut.GetApplicationDefaultStartupPropertiesCommandResult;
import com.cydavik.cc.bl.command.objects.impl.application.resut.GetApplicationMappingsForApplicationCommandResult;
import com.cydavik.cc.bl.command.objects.impl.application.resut.GetApplicationMappingsForPortAndInterfaceTypeCommandResult;
import com.cydavik.cc.bl.command.objects.impl.application.resut.GetInterfaceApplicationStartupPropertiesCommandResult;
import com.cydavik.cc.bl.command.objects.impl.application.resut.UploadApplicationClassCommandResult;
import com.cydavik.cc.bl.command.objects.impl.applicationtemplate.AddApplicationTemplateCommand;
import com.cydavik.cc.bl.command.objects.impl.applicationtemplate.DeleteApplicationTemplateCommand;
import com.cydavik.cc.bl.command.objects.impl.applicationtemplate.FindAllApplicationTemplatesCommand;
import com.cydavik.cc.bl.command.objects.impl.applicationtemplate.FindApplicationTemplateByPKCommand;
import com.cydavik.cc.bl.command.objects.impl.applicationtemplate.UpdateApplicationTemplateCommand;
import com.cydavik.cc.bl.command.objects.impl.applicationtemplate.result.FindAllApplicationTemplatesCommandResult;
import com.cydavik.cc.bl.command.objects.impl.applicationtemplate.result.FindApplicationTemplateByPKCommandResult;
import com.cydavik.cc.bl.command.objects.impl.applicationtype.AddApplicationTypeCommand;
import com.cydavik.cc.bl.command.objects.impl.applicationtype.DeleteApplicationTypeCommand;
import com.cydavik.cc.bl.command.objects.impl.applicationtype.GetAllApplicationTypesCommand;
import com.cydavik.cc.bl.command.objects.impl.applicationtype.GetApplicationTypeByPKCommand;
import com.cydavik.cc.bl.command.objects.impl.applicationtype.UpdateApplicationTypeCommand;
import com.cydavik.cc.bl.command.objects.impl.applicationtype.result.GetAllApplicationTypesCommandResult;
import com.cydavik.cc.bl.command.objects.impl.applicationtype.result.GetApplicationTypeByPKCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.connection.objects.CCConnectionID;
import com.cydavik.cc.bl.objects.dto.node.InterfaceToPortAndApplianceMapping;
import com.cydavik.cc.bl.objects.dto.upload.UploadFile;
import com.cydavik.cc.bl.objects.persistable.application.Application;
import com.cydavik.cc.bl.objects.persistable.application.ApplicationTemplate;
import com.cydavik.cc.bl.objects.persistable.application.ApplicationType;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationTemplatePK;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationTypePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements SecurityAccess so callers can ask, by method name, whether the current connection may
 * run the command behind a method before calling it. None of the data methods below checks
 * permission itself; they go straight to invokeCommand.
 */
public class ApplicationAccess implements SecurityAccess {
	/**
	 * Supplies both invokeCommand, used by every data method, and hasPermission, used by the
	 * permission lookup, plus the debug printer. It is set once in the constructor and never
	 * reassigned in this class.
	 */
	private Access access;
	/**
	 * Joined with a simple class name in the constructor to form the fully qualified command class
	 * names that hasPermission receives. If the command classes move to another package, this
	 * string must change with them, or every mapped permission check will ask about a class name
	 * that no longer matches.
	 */
	private final static String PREFIX = "com.cydavik.cc.bl.command.objects.impl.application."; // find command class
	/**
	 * Same role as PREFIX, but for the template commands. For example, PREFIX_TEMPLATES +
	 * "AddApplicationTemplateCommand" gives the name of the imported AddApplicationTemplateCommand
	 * class.
	 */
	private final static String PREFIX_TEMPLATES = "com.cydavik.cc.bl.command.objects.impl.applicationtemplate."; 
	/**
	 * Raw map from UI method name (String) to command class name (String). hasPermissionOverMethod
	 * casts each value back to String, so only String values may be put into it. It is private and
	 * filled only in the constructor, so its contents are fixed once the object exists.
	 */
	private Map methodToCommand;
	/**
	 * Evaluates to 16384 (1024 × 16). It is public, static and not final, so other code can
	 * reassign it.
	 */
	public static int PAGE_SIZE = 1024 * 16;

	
	/**
	 * Protected, so it is built from the same package or a subclass rather than directly by UI
	 * code. It stores the Access and fills the method-to-command table once.
	 */
	protected ApplicationAccess(Access access)
	{
		this.access = access;
		
		// Keys must equal the strings that callers pass to hasPermissionOverMethod. A method whose
		// name is not put here, such as getAllApplicationTypes or sendConnectionEvents, always
		// gets false from that check.
		methodToCommand = new HashMap();
		methodToCommand.put("getAllApplications", PREFIX + "FindAllApplicationsCommand");
		methodToCommand.put("getApplication", PREFIX + "FindApplicationByPKCommand");
		methodToCommand.put("addApplication", PREFIX + "AddApplicationCommand");
		methodToCommand.put("editApplication", PREFIX + "UpdateApplicationCommand");
		methodToCommand.put("deleteApplication", PREFIX + "DeleteApplicationCommand");
		methodToCommand.put("uploadApplication", PREFIX + "UploadApplicationClassCommand");
		methodToCommand.put("getApplicationMappingsForPortAndInterfaceType", PREFIX + "GetApplicationMappingsForPortAndInterfaceTypeCommand");
		methodToCommand.put("getApplicationMappingsForApplication", PREFIX + "GetApplicationMappingsForApplicationCommand");
		methodToCommand.put("findAllApplicationMappings", PREFIX + "FindAllApplicationMappingsCommand");
		methodToCommand.put("getInterfaceApplicationStartupProperties", PREFIX + "GetInterfaceApplicationStartupPropertiesCommand");
		methodToCommand.put("getApplicationDefaultStartupProperties", PREFIX + "GetApplicationDefaultStartupPropertiesCommand");
		methodToCommand.put("updateInterfaceApplicationStartupProperties", PREFIX + "UpdateInterfaceApplicationStartupPropertiesCommand");
		methodToCommand.put("updateApplicationDefaultStartupProperties", PREFIX + "UpdateApplicationDefaultStartupPropertiesCommand");
		
		// The four template entries use PREFIX_TEMPLATES, because those command classes live in
		// the applicationtemplate package.
		methodToCommand.put("getAllApplicationTemplates", PREFIX_TEMPLATES + "FindAllApplicationTemplatesCommand");
		methodToCommand.put("addApplicationTemplate", PREFIX_TEMPLATES + "AddApplicationTemplateCommand");
		methodToCommand.put("updateApplicationTemplate", PREFIX_TEMPLATES + "UpdateApplicationTemplateCommand");
		methodToCommand.put("deleteApplicationTemplate", PREFIX_TEMPLATES + "DeleteApplicationTemplateCommand");
		// Although it sits with the template entries, this one uses PREFIX, matching where
		// UpdateDefaultApplicationsCommand is imported from.
		methodToCommand.put("updateDefaultApplications", PREFIX + "UpdateDefaultApplicationsCommand");
	}
	
	/**
	 * Returns the applications the command yields. If the result is of any other class, it returns
	 * a new empty ArrayList rather than null, so callers can iterate without a null check.
	 */
	public Collection getAllApplications()
	{
		access.debug.printDebug("[ApplicationAccess][GetAllApplications]");
		
		// invoke command and return values
		FindAllApplicationsCommand cmd = new FindAllApplicationsCommand();
		
		// The command is sent without setting an in-band flag, so whatever default the command
		// holds is used.
		CommandResult cmdRes = access.invokeCommand(cmd);
		if( cmdRes instanceof FindAllApplicationsCommandResult)
		{
			return ((FindAllApplicationsCommandResult) cmdRes).getAllApplications();
		}
		
		return new ArrayList();
		
	}
	
	/**
	 * Finds all applications, passing the in-band flag on to the command.
	 * @param inBand whether the command should work in band
	 * @return the applications, or null if the command did not return them
	 */
	public Collection getAllApplications(Boolean inBand)
	{
	    // Shares the debug tag with the no-argument overload, so the log does not show which
	    // overload ran.
	    access.debug.printDebug("[ApplicationAccess][GetAllApplications]");
        
        // invoke command and return values
        FindAllApplicationsCommand cmd = new FindAllApplicationsCommand();
        // The Boolean is passed on unchanged, including a null reference.
        cmd.setInBand(inBand);
        
        CommandResult cmdRes = access.invokeCommand(cmd);
        // Unlike the no-argument overload, a non-matching result gives null here, so callers of
        // this overload must check for null.
        if( cmdRes instanceof FindAllApplicationsCommandResult)
            return ((FindAllApplicationsCommandResult) cmdRes).getAllApplications();
        else 
            return null;
	}
	
	public Application getApplication(ApplicationPK appPk)
	{
		// String concatenation turns a null key into the text "null", so a null appPk does not
		// fail here; what the command does with it is decided further down.
		access.debug.printDebug("[ApplicationAccess][GetApplication][Name]: " + appPk);
		
		// invoke command and return value
		FindApplicationByPKCommand cmd = new FindApplicationByPKCommand(appPk);
		CommandResult cmdRes = access.invokeCommand(cmd);
		
		// Any result other than FindApplicationByPKCommandResult, including a null one (instanceof
		// is false for null), gives null. Callers cannot tell a missing application from a failed
		// command.
		if (cmdRes instanceof FindApplicationByPKCommandResult) {
			return ((FindApplicationByPKCommandResult)cmdRes).getApplication();			    
		}
		
		return null;
	}
	
	/**
	 * Sends the application, its uploaded file and its interface mappings in a single command, and
	 * returns the Application from the result, which may differ from the one passed in. It returns
	 * null if the result is of another class.
	 */
	public Application addApplication(Application app, UploadFile upload, Collection mappings)
	{
		// Calls app.getName() before the command is built, so a null app throws
		// NullPointerException here.
		access.debug.printDebug("[ApplicationAccess][AddApplication][Name]: " + app.getName());
		
		// invoke command and return value
		AddApplicationCommand cmd = new AddApplicationCommand(app, upload, mappings);
		CommandResult cmdRes = access.invokeCommand(cmd);
		
		if (cmdRes instanceof AddApplicationCommandResult) {
			return ((AddApplicationCommandResult)cmdRes).getApplication();
		}
		
		return null;
	}

	/**
	 * Returns true only when the command result is a SuccessCommandResult; any other result,
	 * including null, gives false. The primitive updateMappings is boxed into a Boolean because
	 * the command constructor takes the wrapper type.
	 */
	public boolean editApplication(Application app, Collection mappings, boolean updateMappings)
	{
		access.debug.printDebug("[ApplicationAccess][EditApplication][Name]: " + app.getName());
		
		// invoke command and return value
		UpdateApplicationCommand cmd = new UpdateApplicationCommand(app, mappings, new Boolean(updateMappings));
		CommandResult cmdRes = access.invokeCommand(cmd);
		
		if (cmdRes instanceof SuccessCommandResult) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Reports success the same way as editApplication: true only for SuccessCommandResult.
	 */
	public boolean deleteApplication(ApplicationPK appPk)
	{
		// Dereferences appPk.getId(), so a null key fails here with NullPointerException, unlike
		// getApplication, which only concatenates the key.
		access.debug.printDebug("[ApplicationAccess][DeleteApplication][PK]: "+appPk.getId());
		
		// delete command and return value
		DeleteApplicationCommand cmd = new DeleteApplicationCommand(appPk);
		CommandResult cmdRes = access.invokeCommand(cmd);
		
		if (cmdRes instanceof SuccessCommandResult) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Looks up applications by a port type class name, passed as given. It returns null when the
	 * result is not FindApplicationsByPortTypeClassNameCommandResult.
	 */
	public Collection findApplicationsByPortTypeClassName(String name)
	{
		access.debug.printDebug("[ApplicationAccess][FindApplicationsByPortTypeClassName][portTypeClassName]: "+name);
		
		// invoke command and return value
		FindApplicationsByPortTypeClassNameCommand cmd = new FindApplicationsByPortTypeClassNameCommand(name);
		CommandResult cmdRes = access.invokeCommand(cmd);
		
		if (cmdRes instanceof FindApplicationsByPortTypeClassNameCommandResult) {
			return ((FindApplicationsByPortTypeClassNameCommandResult)cmdRes).getApplications();
		}
		
		return null;
		
	}
	
	/**
	 * Sends an upload for an existing application and returns the Application carried back in the
	 * result, or null on any other result class.
	 */
	public Application uploadApplication(Application app, UploadFile upload)
	{
		// app.getPrimaryKey() is called for the log message, so app must not be null.
		access.debug.printDebug("[ApplicationAccess][UploadApplication][PK]: "+app.getPrimaryKey());
		
		// invoke command and return value
		UploadApplicationClassCommand cmd = new UploadApplicationClassCommand(app, upload);
		CommandResult cmdRes = access.invokeCommand(cmd);
		
		if (cmdRes instanceof UploadApplicationClassCommandResult) {
			return ((UploadApplicationClassCommandResult)cmdRes).getAplication();
		}
		
		return null;
	}
	
	/**
	 * Returns the mapping collection from the result, or null when another result class comes
	 * back.
	 */
	public Collection findAllApplicationMappings()
	{
		access.debug.printDebug("[ApplicationAccess][FindAllApplicationMappings]");
		
		// invoke command and return value
		FindAllApplicationMappingsCommand cmd = new FindAllApplicationMappingsCommand();
		CommandResult cmdRes = access.invokeCommand(cmd);
		
		if (cmdRes instanceof FindAllApplicationMappingsCommandResult) {
			return ((FindAllApplicationMappingsCommandResult)cmdRes).getApplicationMappings();
		}
		
		return null;
		
	}
	
	// Application template specific methods
	
	public boolean addApplicationTemplate(ApplicationTemplate appTemplate)
	{
		// The template methods write no debug output; they only build, invoke and check the
		// result.
		AddApplicationTemplateCommand cmd = new AddApplicationTemplateCommand(appTemplate);
		CommandResult cmdRes = access.invokeCommand(cmd);
		
		if (cmdRes instanceof SuccessCommandResult) {
			return true;
		}
		
		return false;
	}
	
	public boolean updateApplicationTemplate(ApplicationTemplate appTemplate)
	{
		UpdateApplicationTemplateCommand cmd = new UpdateApplicationTemplateCommand(appTemplate);
		CommandResult cmdRes = access.invokeCommand(cmd);
		
		if (cmdRes instanceof SuccessCommandResult) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Deletion takes the whole ApplicationTemplate object, whereas deleteApplicationType below
	 * takes only a primary key.
	 */
	public boolean deleteApplicationTemplate(ApplicationTemplate appTemplate)
	{
		DeleteApplicationTemplateCommand cmd = new DeleteApplicationTemplateCommand(appTemplate);
		CommandResult cmdRes = access.invokeCommand(cmd);
		
		if (cmdRes instanceof SuccessCommandResult) {
			return true;
		}
		
		return false;
	}
	
	public Collection getAllApplicationTemplates()
	{
		FindAllApplicationTemplatesCommand cmd = new FindAllApplicationTemplatesCommand();
		CommandResult cmdRes = access.invokeCommand(cmd);
		
		if (cmdRes instanceof FindAllApplicationTemplatesCommandResult) {
			return ((FindAllApplicationTemplatesCommandResult)cmdRes).getApplicationTemplates();
		}
		
		return null;
	}
	
	/**
	 * Despite the findAll prefix, it looks up a single template by key and returns it, or null
	 * when the result is not FindApplicationTemplateByPKCommandResult.
	 */
	public ApplicationTemplate findAllApplicationTemplateByPK(ApplicationTemplatePK pk)
	{
		FindApplicationTemplateByPKCommand cmd = new FindApplicationTemplateByPKCommand(pk);
		CommandResult cmdRes = access.invokeCommand(cmd);
		
		if (cmdRes instanceof FindApplicationTemplateByPKCommandResult) {
			return ((FindApplicationTemplateByPKCommandResult)cmdRes).getAppTemplate();
		}
		
		return null;
	}
	
	/**
	 * Application types are handled through the same command layer, but none of these type methods
	 * has an entry in methodToCommand.
	 */
	public Collection getAllApplicationTypes()
	{
		GetAllApplicationTypesCommand cmd = new GetAllApplicationTypesCommand();
		CommandResult cmdRes = access.invokeCommand(cmd);
		
		if (cmdRes instanceof GetAllApplicationTypesCommandResult) {
			return ((GetAllApplicationTypesCommandResult)cmdRes).getApplicationTypes();
		}
		
		return null;
	}
	
	public ApplicationType getApplicationTypeByPK(ApplicationTypePK typePk)
	{
		GetApplicationTypeByPKCommand cmd = new GetApplicationTypeByPKCommand(typePk);
		CommandResult cmdRes = access.invokeCommand(cmd);
		
		if (cmdRes instanceof GetApplicationTypeByPKCommandResult) {
			return ((GetApplicationTypeByPKCommandResult)cmdRes).getApplicationType();
		}
		
		return null;
	}
	
	public boolean addApplicationType(ApplicationType type)
	{
		AddApplicationTypeCommand cmd = new AddApplicationTypeCommand(type);
		CommandResult cmdRes = access.invokeCommand(cmd);
		
		if (cmdRes instanceof SuccessCommandResult) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Success means SuccessCommandResult exactly; any other result class maps to false.
	 */
	public boolean updateApplicationType(ApplicationType type)
	{
		UpdateApplicationTypeCommand cmd = new UpdateApplicationTypeCommand(type);
		CommandResult cmdRes = access.invokeCommand(cmd);

		if (cmdRes instanceof SuccessCommandResult) {
			return true;
		}
		
		return false;	
	}
	
	public boolean deleteApplicationType(ApplicationTypePK typePk)
	{
		DeleteApplicationTypeCommand cmd = new DeleteApplicationTypeCommand(typePk);
		CommandResult cmdRes = access.invokeCommand(cmd);
		
		if (cmdRes instanceof SuccessCommandResult) {
			return true;
		}
		
		return false;
	}
	

	// startup properties access
	
	public Collection getApplicationDefaultStartupProperties(ApplicationPK applicationPK)
	{
		GetApplicationDefaultStartupPropertiesCommand cmd = new GetApplicationDefaultStartupPropertiesCommand(applicationPK);
		CommandResult cmdRes = access.invokeCommand(cmd);
		
		if (cmdRes instanceof GetApplicationDefaultStartupPropertiesCommandResult) {
			return ((GetApplicationDefaultStartupPropertiesCommandResult)cmdRes).getProperties();
		}
		
		return null;
	}
	
	/**
	 * All three keys go into one command, so the properties returned are for that interface,
	 * application and user together.
	 */
	public Collection getInterfaceApplicationStartupProperties(InterfacePK interfacePK, ApplicationPK applicationPK, UserPK userPK)
	{
		GetInterfaceApplicationStartupPropertiesCommand cmd = new GetInterfaceApplicationStartupPropertiesCommand(interfacePK, applicationPK, userPK);
		CommandResult cmdRes = access.invokeCommand(cmd);
		
		if (cmdRes instanceof GetInterfaceApplicationStartupPropertiesCommandResult) {
			return ((GetInterfaceApplicationStartupPropertiesCommandResult)cmdRes).getProperties();
		}
		
		return null;
	}
	
	/**
	 * Takes no ApplicationPK, unlike the matching get method; only the interface key, the user key
	 * and the properties collection are sent.
	 */
	public boolean updateInterfaceApplicationStartupProperties(InterfacePK interfacePK, UserPK userPK, Collection properties)
	{
		UpdateInterfaceApplicationStartupPropertiesCommand cmd = new UpdateInterfaceApplicationStartupPropertiesCommand(interfacePK, userPK, properties);
		CommandResult cmdRes = access.invokeCommand(cmd);
		
		if (cmdRes instanceof SuccessCommandResult) {
			return true;
		}
		
		return false;
	}
	
	public boolean updateApplicationDefaultStartupProperties(ApplicationPK applicationPK, Collection properties)
	{
		UpdateApplicationDefaultStartupPropertiesCommand cmd = new UpdateApplicationDefaultStartupPropertiesCommand(applicationPK, properties);
		CommandResult cmdRes = access.invokeCommand(cmd);
		
		if (cmdRes instanceof SuccessCommandResult) {
			return true;
		}
		
		return false;
	}
	
	// application interface mappings access
	
	public Collection getApplicationMappingsForPortAndInterfaceType(InterfaceToPortAndApplianceMapping mapping)
	{
		GetApplicationMappingsForPortAndInterfaceTypeCommand cmd = new GetApplicationMappingsForPortAndInterfaceTypeCommand(mapping.getInterfaceType(), mapping.getPortType());
		CommandResult cmdRes = access.invokeCommand(cmd);
		
		if (cmdRes instanceof GetApplicationMappingsForPortAndInterfaceTypeCommandResult) {
			return ((GetApplicationMappingsForPortAndInterfaceTypeCommandResult)cmdRes).getMappings();
		}
		
		return null;
	}
	
	/**
	 * Returns the mappings result for one application, or null when the result class does not
	 * match.
	 */
	public Collection getApplicationMappingsForApplication(ApplicationPK applicationPK)
	{
		GetApplicationMappingsForApplicationCommand cmd = new GetApplicationMappingsForApplicationCommand(applicationPK);
		CommandResult cmdRes = access.invokeCommand(cmd);
		
		if (cmdRes instanceof GetApplicationMappingsForApplicationCommandResult) {
			return ((GetApplicationMappingsForApplicationCommandResult)cmdRes).getMappings();
		}
		
		return null;
	}

	// application template access (current default applications)
	public boolean updateDefaultApplications(Collection mappings)
	{
		UpdateDefaultApplicationsCommand cmd = new UpdateDefaultApplicationsCommand(mappings);
		CommandResult cmdRes = access.invokeCommand(cmd);
		
		if (cmdRes instanceof SuccessCommandResult) {
			return true;
		}
		
		return false;
	}
	
	@Override
	public boolean hasPermissionOverMethod(String method)
	{
		// Looks up the command class name for a UI method name; the cast relies on the constructor
		// having stored only Strings.
		String claz = (String)methodToCommand.get(method);
		// Unknown method names, and a null name (HashMap allows null lookups), are denied outright
		// without asking Access.
		if( claz == null)
			return false;
		
		// Permission is decided per command class name, so two method names mapped to the same
		// class would always get the same answer.
		return access.hasPermission(claz);
	}
	
	/**
	 * Passes the connection id and the integer event type unchanged to the command, and returns
	 * true only for SuccessCommandResult.
	 */
	public boolean sendConnectionEvents(CCConnectionID connectionID, int eventType)
	{
		SendConnectionEventsCommand cmd = new SendConnectionEventsCommand(connectionID, eventType);
		CommandResult cmdRes = access.invokeCommand(cmd);

		if (cmdRes instanceof SuccessCommandResult) {
			return true;
		}

		return false;
	}
}
