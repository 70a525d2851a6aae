/*
 * Declares the operations an application manager offers over applications and their related
 * records: templates, types, external and startup properties, port and interface mappings, and the
 * stored application files. ApplicationManagerLocal joins it with EJBLocalObject to form the local
 * component view. Every method declares ApplicationManagerException, and the template and type
 * operations also declare the unchecked EJBException. Many methods take a CommandExecutorContext
 * first, while the property, file and launch lookups take only keys. Collection results use raw
 * types, so callers cast each element. DefaultApplicationsCache reaches an implementation through
 * BeanHelper and relies on getApplicationFiles.
 */
package com.cydavik.cc.bl.appliance.application;

import com.cydavik.cc.bl.appliance.application.exceptions.ApplicationManagerException;
import com.cydavik.cc.bl.command.executor.CommandExecutorContext;
import com.cydavik.cc.bl.objects.dto.application.ApplicationMapping;
import com.cydavik.cc.bl.objects.dto.application.CrossProductSoftwareCompabilityMatrix;
import com.cydavik.cc.bl.objects.dto.upload.UploadFile;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.application.Application;
import com.cydavik.cc.bl.objects.persistable.application.ApplicationExternalProperty;
import com.cydavik.cc.bl.objects.persistable.application.ApplicationStartupProperty;
import com.cydavik.cc.bl.objects.persistable.application.ApplicationTemplate;
import com.cydavik.cc.bl.objects.persistable.application.ApplicationType;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationExternalPropertyPK;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationStartupPropertyPK;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationTemplatePK;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationTypePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.InterfaceType;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfaceTypePK;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.PortType;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;

import java.io.File;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.ejb.EJBException;

/**
 *
 *  Application manager interface
 */
public interface ApplicationManager {
	/**
	 * Resolves an application key from a port key alone; the returned ApplicationPK can be passed
	 * to findApplicationByPK to get the full record.
	 */
	public ApplicationPK getApplicationPKByPortPK(CommandExecutorContext ctx, PortPK portPk) throws ApplicationManagerException;
    /**
     * Takes the upload along with the record and returns an Application, unlike updateApplication
     * which returns void, so callers that need the stored form read the returned value.
     */
    public Application addApplication(CommandExecutorContext ctx, Application application, UploadFile uploadFile) throws ApplicationManagerException;
    public void updateApplication(CommandExecutorContext ctx, Application application) throws ApplicationManagerException;
    public void deleteApplication(CommandExecutorContext ctx, ApplicationPK applicationPk) throws ApplicationManagerException;
    /**
     * The enabled filter is a boxed Boolean, so null can be passed; how null is treated is left to
     * the implementation.
     */
    public Collection findAllApplications(CommandExecutorContext ctx, Boolean enabled) throws ApplicationManagerException;
    public Application findApplicationByPK(CommandExecutorContext ctx, ApplicationPK applicationPk) throws ApplicationManagerException;
    /**
     * Selects by the port type class name as a plain String, the same kind of name that
     * getDefaultApplicationForPortAndInterfaceType takes.
     */
    public Collection findApplicationsByPortTypeClassName(CommandExecutorContext ctx, String className) throws ApplicationManagerException;
    /**
     * This method and getApplicationUploadDate take no CommandExecutorContext and describe the
     * stored upload for one application key as a File and a Date.
     */
    public File getApplicationFile(ApplicationPK applicationPk) throws ApplicationManagerException;
    public Date getApplicationUploadDate(ApplicationPK applicationPk) throws ApplicationManagerException;
    /**
     * Takes a new upload plus a classCodeDigest string and, like addApplication, returns an
     * Application.
     */
    public Application updateApplicationClass(CommandExecutorContext ctx, Application application, UploadFile uploadFile, String classCodeDigest) throws ApplicationManagerException;
    /**
     * Gives the template as a String keyed by ApplicationPK, whereas findApplicationTemplateByPK
     * returns an ApplicationTemplate object keyed by ApplicationTemplatePK.
     */
    public String  getApplicationTemplate(ApplicationPK applicationPk) throws ApplicationManagerException;
    /**
     * From here through deleteApplicationType, EJBException is declared as well; it is unchecked,
     * so callers may see it without catching it explicitly.
     */
    public void addApplicationTemplate(CommandExecutorContext ctx, ApplicationTemplate applicationTemplate) throws ApplicationManagerException, EJBException;
    public void updateApplicationTemplate(CommandExecutorContext ctx, ApplicationTemplate applicationTemplate) throws ApplicationManagerException, EJBException;
    public void deleteApplicationTemplate(CommandExecutorContext ctx, ApplicationTemplate applicationTemplate) throws ApplicationManagerException, EJBException;
    public Collection findAllApplicationTemplates(CommandExecutorContext ctx) throws ApplicationManagerException, EJBException;
    public ApplicationTemplate findApplicationTemplateByPK(CommandExecutorContext ctx, ApplicationTemplatePK applicationTemplatePk) throws ApplicationManagerException, EJBException;
    public Collection getAllApplicationTypePks(CommandExecutorContext ctx) throws ApplicationManagerException, EJBException;
    public Collection getAllApplicationTypes(CommandExecutorContext ctx) throws ApplicationManagerException, EJBException;
    public ApplicationType getApplicationTypeByPK(CommandExecutorContext ctx, ApplicationTypePK applicationTypePk) throws ApplicationManagerException, EJBException;
    public void addApplicationType(CommandExecutorContext ctx, ApplicationType applicationType) throws ApplicationManagerException, EJBException;
    public void updateApplicationType(CommandExecutorContext ctx, ApplicationType applicationType) throws ApplicationManagerException, EJBException;
    public void deleteApplicationType(CommandExecutorContext ctx, ApplicationTypePK applicationTypePk) throws ApplicationManagerException, EJBException;
    /**
     * External properties are scoped by the triple of user, interface and application; the ByName
     * variant below narrows that triple to one named entry.
     */
    public Collection getApplicationExternalPropertiesByUserInterfaceAndApplication(UserPK userPk, InterfacePK interfacePk, ApplicationPK applicationPk) throws ApplicationManagerException;
    public ApplicationExternalProperty getApplicationExternalPropertyByUserInterfaceApplicationAndName(UserPK userPk, InterfacePK interfacePk, ApplicationPK applicationPk, String name) throws ApplicationManagerException;
    public ApplicationExternalProperty getApplicationExternalPropertyByPK(ApplicationExternalPropertyPK applicationExternalPropertyPk) throws ApplicationManagerException;
    public void addApplicationExternalProperty(ApplicationExternalProperty applicationExternalProperty) throws ApplicationManagerException;
    public void updateApplicationExternalProperty(ApplicationExternalProperty applicationExternalProperty) throws ApplicationManagerException;
    public void deleteApplicationExternalProperty(ApplicationExternalPropertyPK applicationExternalPropertyPk) throws ApplicationManagerException;
    /**
     * Startup properties exist in two scopes: defaults keyed by application, and per-interface
     * values keyed by interface, application and user, each with its own update method below.
     */
    public Collection getApplicationDefaultStartupPropertiesByApplication(ApplicationPK applicationPk) throws ApplicationManagerException;
    public Collection getInterfaceStartupPropertiesByApplicationAndUser(InterfacePK interfacePk, ApplicationPK applicationPk, UserPK userPk) throws ApplicationManagerException;
    public ApplicationStartupProperty getApplicationDefaultStartupPropertyByApplicationAndName(ApplicationPK applicationPk, String name) throws ApplicationManagerException;
    public ApplicationStartupProperty getApplicationDefaultStartupPropertyByPK(ApplicationStartupPropertyPK applicationStartupPropertyPk) throws ApplicationManagerException;
    /**
     * Takes no arguments, so the matrix does not depend on any caller context or key.
     */
    public CrossProductSoftwareCompabilityMatrix getSoftwareCompabilityMatrix() throws ApplicationManagerException;
    public void updateInterfaceApplicationStartupProperties(InterfacePK interfacePk, UserPK userPk, Collection startupProperties) throws ApplicationManagerException;
    public void updateApplicationDefaultStartupProperties(ApplicationPK applicationPk, Collection startupProperties) throws ApplicationManagerException;
    /**
     * Reports existence as a boolean rather than signalling absence through an exception.
     */
    public boolean isApplicationExist(CommandExecutorContext ctx, ApplicationPK applicationPk) throws ApplicationManagerException, EJBException;
    public void addApplicationMapping(CommandExecutorContext ctx, ApplicationMapping applicationMapping) throws ApplicationManagerException;
    /**
     * Mappings relate applications to a PortType and InterfaceType pair;
     * getDefaultApplicationForPortAndInterfaceType instead takes a class name and an
     * InterfaceTypePK and yields a single ApplicationPK.
     */
    public Collection getApplicationMappingsForPortAndInterfaceType(CommandExecutorContext ctx, PortType portType, InterfaceType interfaceType) throws ApplicationManagerException;
    public Collection getApplicationMappingsForApplication(CommandExecutorContext ctx, ApplicationPK applicationPk) throws ApplicationManagerException;
    /**
     * Handles a batch of mappings at once, while updateDefaultApplication sets one flag from an
     * application key and a port type name; its isDefault is boxed and may be null.
     */
    public void updateDefaultApplications(CommandExecutorContext ctx, Collection applicationMappings) throws ApplicationManagerException;
    public void updateDefaultApplication(CommandExecutorContext ctx, ApplicationPK applicationPk, String portTypeName, Boolean isDefault) throws ApplicationManagerException;
    public Collection findAllApplicationMappings(CommandExecutorContext ctx) throws ApplicationManagerException, EJBException;
    public void deleteApplicationMappingsByApplication(CommandExecutorContext ctx, ApplicationPK applicationPk) throws ApplicationManagerException;
    public ApplicationPK getDefaultApplicationForPortAndInterfaceType(String portTypeClassName, InterfaceTypePK interfaceTypePk) throws ApplicationManagerException;
    /**
     * DefaultApplicationsCache treats each element as a String pattern, fills {0}, {1} and {2}
     * with scheme, appliance IP and port through MessageFormat, and calls size() on the result, so
     * it needs a non-null list.
     */
    public List getApplicationFiles(Appliance appliance, ApplicationPK applicationPk) throws ApplicationManagerException;
    /**
     * Decides from an application key and a PortType alone, with no context argument.
     */
    public boolean shouldLaunchApplicationFromDevice(ApplicationPK applicationPk, PortType portType) throws ApplicationManagerException;
}
