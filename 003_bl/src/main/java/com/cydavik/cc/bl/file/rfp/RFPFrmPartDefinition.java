/*
 * Serializable bean for one part entry of an RFP file, filled by Castor through the no-arg
 * constructor and the setters. Sizes are boxed Integers, so an absent length or maxLength is null.
 * Versions, the signed and encrypted flags, the signature and the script stay raw strings, and
 * nothing here parses or compares them.
 */
package com.cydavik.cc.bl.file.rfp;

import java.io.Serializable;

/**
 * This class is used by castor to create bean containing the loaded xml RFP
 * file.
 */
public class RFPFrmPartDefinition implements Serializable
{
	private static final long serialVersionUID = 3257569511837022262L;
	/**
	 * Nothing checks length against maxLength; a length larger than maxLength is stored as given.
	 */
	protected Integer length;
    protected Integer maxLength;
    protected String fileName;
    protected String metaFileName;
    protected String model;
    protected String rfpVersion;
    /**
     * versionMin and versionMax are kept as text, so any ordering between them is left to the
     * caller. Plain string comparison would rank "10" below "9".
     */
    protected String versionMin;
    protected String versionMax;
    /**
     * signed and signature are independent: setting one neither sets nor checks the other.
     */
    protected String signed;
    protected String signature;
    protected String encrypted;
    protected String script;

    public RFPFrmPartDefinition()
    {
    }

    public String getEncrypted()
    {
        return encrypted;
    }

    public String getFileName()
    {
        return fileName;
    }

    public Integer getLength()
    {
        return length;
    }

    public String getMetaFileName()
    {
        return metaFileName;
    }

    public String getModel()
    {
        return model;
    }

    public String getRfpVersion()
    {
        return rfpVersion;
    }

    public String getScript()
    {
        return script;
    }

    public String getSigned()
    {
        return signed;
    }

    public String getVersionMax()
    {
        return versionMax;
    }

    public String getVersionMin()
    {
        return versionMin;
    }

    public void setEncrypted(String encrypted)
    {
        this.encrypted = encrypted;
    }

    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }

    public void setLength(Integer length)
    {
        this.length = length;
    }

    public void setMetaFileName(String metaFileName)
    {
        this.metaFileName = metaFileName;
    }

    public void setModel(String model)
    {
        this.model = model;
    }

    public void setRfpVersion(String rfpVersion)
    {
        this.rfpVersion = rfpVersion;
    }

    public void setScript(String script)
    {
        this.script = script;
    }

    public void setSigned(String signed)
    {
        this.signed = signed;
    }

    public void setVersionMax(String versionMax)
    {
        this.versionMax = versionMax;
    }

    public void setVersionMin(String versionMin)
    {
        this.versionMin = versionMin;
    }

    /**
     * Returns null when never set, and unboxing that null to int would throw NullPointerException.
     */
    public Integer getMaxLength()
    {
        return maxLength;
    }

    public String getSignature()
    {
        return signature;
    }

    public void setMaxLength(Integer maxLength)
    {
        this.maxLength = maxLength;
    }

    public void setSignature(String signature)
    {
        this.signature = signature;
    }
}
