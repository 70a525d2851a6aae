package com.cydavik.cc.bl.query.loader.xml;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * The definition of a query output. This represents the collection of
 * parameters extracted from the SQL ResultSet as output of the query.
 */
public class XMLQueryOutput implements Serializable {

    protected Collection outputParams;

    /**
     * The default serialVersionUID.
     */
    private static final long serialVersionUID = 7544164063827602978L;

    /**
     * @return the outputParams
     */
    public Collection getOutputParams() {
        return outputParams;
    }

    /**
     * @return the outputParams as array
     */
    public ArrayList getOutputParamsAsArray() {
        // Returns a copy when the collection is not an ArrayList, so changes to the result then do
        // not reach outputParams; an ArrayList is returned as is.
        if ((outputParams != null) && !(outputParams instanceof ArrayList)) {
            return new ArrayList(outputParams);
        }
        return (ArrayList) outputParams;
    }

    /**
     * @param outputParams
     *            the outputParams to set
     */
    public void setOutputParams(final Collection outputParams) {
        this.outputParams = outputParams;
    }

    public String toXML(final String newLinePrefix) {
        final StringBuffer result = new StringBuffer();

        result.append(newLinePrefix + "<output>");
        // Requires outputParams to be set; each parameter is nested one tab deeper than the output
        // element.
        final Iterator i = outputParams.iterator();
        while (i.hasNext()) {
            final XMLQueryOutputParamDefinition param = (XMLQueryOutputParamDefinition) i.next();
            result.append(param.toXML(newLinePrefix + "\t"));
        }
        result.append(newLinePrefix + "</output>");

        return result.toString();
    }

}
