package com.cydavik.cc.bl.file.builder;

import com.cydavik.cc.bl.file.rfp.RFPFileDefinition;

import java.io.Serializable;

/**
 * Factory for RFPFile; each call returns a new instance.
 */
public class RFPFileBuilder implements Serializable {

	private static final long serialVersionUID = 3257852090737899057L;

	/**
	 * Returns the required RFP file
	 * 
	 * @param definition
	 * @return
	 */
	public static RFPFile newRFPFile(RFPFileDefinition definition) {
		return new RFPFile(definition);
	}

}
