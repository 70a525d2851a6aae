/*
 * Wraps an RFPFileDefinition for RFPFileLoader. The constructor sets only definition. elements and
 * parts start null and change only through their setters, independent of the definition's own
 * parts.
 */
package com.cydavik.cc.bl.file.rfp;

import java.util.Collection;
import java.util.Map;

/**
 * This class is the object model built by RFPFileLoader from a loaded RFP
 * file.
 * 
 */
public class RFPFileModel
{
    protected RFPFileDefinition definition;
    protected Map elements;
    /**
     * Separate from definition.getParts(); nothing here copies one into the other.
     */
    protected Collection parts;

    
    public RFPFileModel(RFPFileDefinition definition)
    {
    	this.definition = definition;
    }
    
    public Map getElements()
    {
        return elements;
    }

    public Collection getParts()
    {
        return parts;
    }

    public void setElements(Map elements)
    {
        this.elements = elements;
    }

    public void setParts(Collection parts)
    {
        this.parts = parts;
    }

	
	public RFPFileDefinition getDefinition()
	{
		return definition;
	}

	
	public void setDefinition(RFPFileDefinition definition)
	{
		this.definition = definition;
	}
    
    
}
