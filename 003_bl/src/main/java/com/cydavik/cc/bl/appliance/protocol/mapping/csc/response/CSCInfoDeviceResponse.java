/*
 * Holds nine device description strings. They are filled either one by one through the setters or
 * in a single step from a DeviceInfo, each value read under its matching key constant. The key
 * constants are public so that other code reading the same DeviceInfo can use the same names. The
 * class keeps no rules between the values and checks none of them.
 */
package com.cydavik.cc.bl.appliance.protocol.mapping.csc.response;

import com.cydavik.protocol.csc.DeviceInfo;

/**
 * What a device tells about itself (CSC Info): name, product, type, model, version, serial
 * number, product code, TLS version and encryption. Built from the DeviceInfo of a connection,
 * whose property names are those of the device's CSC_Info Device element.
 */
public class CSCInfoDeviceResponse implements CSCProtocolResponse {

	/**
	 * Each constant is the key passed to DeviceInfo.getProperty; changing one changes which
	 * property fills the matching field.
	 */
	public static final String NAME = "Name";
	public static final String PRODUCT_NAME = "ProductName";
	public static final String TYPE = "Type";
	public static final String MODEL = "Model";
	public static final String VERSION = "Version";
	public static final String SERIAL_NUMBER = "SerialNo";
	public static final String PRODUCT_CODE = "ProductCode";
	public static final String TLS_VERSION = "TLSVersion";
	public static final String ENCRYPTION = "Encryption";

	/**
	 * Keep this unchanged while the fields stay compatible, so that serialized responses written
	 * by one build can still be read by another.
	 */
	private static final long serialVersionUID = 8051207163529017743L;

	protected String name;
	protected String productName;
	protected String type;
	protected String model;
	protected String version;
	protected String serialNumber;
	protected String productCode;
	protected String tlsVersion;
	protected String encryption;

	/**
	 * Leaves every value null, to be filled through the setters.
	 */
	public CSCInfoDeviceResponse() {
	}

	/**
	 * A null DeviceInfo leaves every value null.
	 */
	public CSCInfoDeviceResponse(DeviceInfo di) {
		if (di == null) {
			return;
		}
		// Each value is copied once; later changes to the DeviceInfo do not reach this object.
		this.name = di.getProperty(NAME);
		this.productName = di.getProperty(PRODUCT_NAME);
		this.type = di.getProperty(TYPE);
		this.model = di.getProperty(MODEL);
		this.version = di.getProperty(VERSION);
		this.serialNumber = di.getProperty(SERIAL_NUMBER);
		this.productCode = di.getProperty(PRODUCT_CODE);
		this.tlsVersion = di.getProperty(TLS_VERSION);
		this.encryption = di.getProperty(ENCRYPTION);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getTlsVersion() {
		return tlsVersion;
	}

	public void setTlsVersion(String tlsVersion) {
		this.tlsVersion = tlsVersion;
	}

	public String getEncryption() {
		return encryption;
	}

	public void setEncryption(String encryption) {
		this.encryption = encryption;
	}

	/**
	 * Null values print as "null"; the product code, TLS version and encryption are not part of
	 * this text.
	 */
	public String toString() {
		return "Device name: " + name + " product: " + productName + " type: " + type + " model: " + model
				+ " version: " + version + " serial: " + serialNumber;
	}
}
