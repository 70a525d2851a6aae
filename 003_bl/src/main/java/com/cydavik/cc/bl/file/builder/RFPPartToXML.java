/*
 * Holds the opening and closing XML tag strings for the elements of an RFP file. The root is
 * RFP_FILE, and the element tags cover length limits, version and version bounds, file and meta
 * file names, signing, encryption and script. Each element has a matching opening and closing
 * constant. The class has no methods; the only other member is a per-instance logger.
 */
package com.cydavik.cc.bl.file.builder;

import com.cydavik.cc.bl.logger.LoggerFactory;

import org.apache.log4j.Logger;

public class RFPPartToXML {

	/**
	 * Root element pair that wraps all the other tags below.
	 */
	public static final String XML_RFP = "<RFP_FILE>";
	public static final String XML_RFP_CLOSE = "</RFP_FILE>";
	public static final String XML_LENGTH = "<Length>";
	public static final String XML_LENGTH_CLOSE = "</Length>";
	public static final String XML_MAX_LENGTH = "<MaxLength>";
	public static final String XML_MAX_LENGTH_CLOSE = "</MaxLength>";
	public static final String XML_VERSION = "<Version>";
	public static final String XML_VERSION_CLOSE = "</Version>";
	/**
	 * Minimum and maximum version tags, kept separate from the single Version tag above.
	 */
	public static final String XML_VERSION_MIN = "<VersionMin>";
	public static final String XML_VERSION_MIN_CLOSE = "</VersionMin>";
	public static final String XML_VERSION_MAX = "<VersionMax>";
	public static final String XML_VERSION_MAX_CLOSE = "</VersionMax>";
	/**
	 * XML_FILE_CLOSE is the closing counterpart of XML_FILE_NAME.
	 */
	public static final String XML_FILE_NAME = "<FileName>";
	public static final String XML_FILE_CLOSE = "</FileName>";
	public static final String XML_META_FILE_NAME = "<MetaFileName>";
	public static final String XML_META_FILE_NAME_CLOSE = "</MetaFileName>";
	/**
	 * Signed and Signature are distinct elements, each with its own closing tag.
	 */
	public static final String XML_SIGNED = "<Signed>";
	public static final String XML_SIGNED_CLOSE = "</Signed>";
	public static final String XML_SIGNATURE = "<Signature>";
	public static final String XML_SIGNATURE_CLOSE = "</Signature>";
	public static final String XML_ENCRYPTED = "<Encrypted>";
	public static final String XML_ENCRYPTED_CLOSE = "</Encrypted>";
	public static final String XML_SCRIPT = "<Script>";
	public static final String XML_SCRIPT_CLOSE = "</Script>";

	/**
	 * Logger named after the runtime class, created per instance.
	 */
	protected Logger logger = LoggerFactory.getLogger(this.getClass()
			.getName());

}
