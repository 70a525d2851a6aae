/*
 * Root bean for an RFP XML file. Castor fills it through the no-arg constructor and the setters,
 * or callers can build it directly with the ten-argument constructor. It holds descriptive
 * strings, flags kept as text such as autoRestart and isSigned, and a raw parts collection.
 * RFPFileLoader casts its unmarshal result to this type and wraps it in an RFPFileModel.
 */
package com.cydavik.cc.bl.file.rfp;

import java.util.Collection;

/**
 * This class is used by castor to create bean containing the loaded xml RFP
 * file.
 */
public class RFPFileDefinition
{
	protected String title;
	protected String version;
	protected String description;
	protected String deviceClass;
	/**
	 * Held as a string; nothing in this class parses it to a boolean.
	 */
	protected String autoRestart;
	protected String applianceType;
	protected String publisher;
	protected String copyright;
	/**
	 * isSigned and signed are separate fields. The constructor sets only isSigned, and this class
	 * has a getter but no setter for signed.
	 */
	protected String isSigned;
	protected String signed;
	/**
	 * Untyped collection whose elements are whatever the mapping places there.
	 */
	protected Collection parts;
	
	/**
	 * empty constructor for castor xml loading
	 */
	public RFPFileDefinition()
	{}

	/**
	 * Assigns each argument to the field of the same name; the parts reference is stored as
	 * passed, not copied.
	 */
	public RFPFileDefinition(String title, String version, String description, String deviceClass, String autoRestart,
	    String applianceType, String publisher, String copyright, String isSigned, Collection parts)
	{
		this.title = title;
		this.version = version;
		this.description = description;
		this.deviceClass = deviceClass;
		this.autoRestart = autoRestart;
		this.applianceType = applianceType;
		this.publisher = publisher;
		this.copyright = copyright;
		this.isSigned = isSigned;
		this.parts = parts;
	}
	
	public String getDescription()
	{
		return this.description;
	}
	
	public String getDeviceClass()
	{
		return this.deviceClass;
	}
	
	public String getVersion()
	{
		return this.version;
	}
	

	public Collection getParts()
	{
		return this.parts;
	}
	public String getPublisher()
	{
		return this.publisher;
	}
	public String getTitle()
	{
		return this.title;
	}

	
	public void setDescription(String description)
	{
		this.description = description;
	}
	
	public void setDeviceClass(String deviceClass)
	{
		this.deviceClass = deviceClass;
	}
	
	public void setVersion(String version)
	{
		this.version = version;
	}

	public void setParts(Collection parts)
	{
		this.parts = parts;
	}
	public void setPublisher(String publisher)
	{
		this.publisher = publisher;
	}
	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getCopyright()
    {
        return copyright;
    }

    public String getIsSigned()
    {
        return isSigned;
    }

    public void setCopyright(String copyright)
    {
        this.copyright = copyright;
    }

    public void setIsSigned(String isSigned)
    {
        this.isSigned = isSigned;
    }

	public String getApplianceType()
	{
		return applianceType;
	}

	public void setApplianceType(String applianceType)
	{
		this.applianceType = applianceType;
	}

	public String getSigned()
	{
		return signed;
	}

	
	public String getAutoRestart()
	{
		return autoRestart;
	}

	
	public void setAutoRestart(String autoRestart)
	{
		this.autoRestart = autoRestart;
	}
}
