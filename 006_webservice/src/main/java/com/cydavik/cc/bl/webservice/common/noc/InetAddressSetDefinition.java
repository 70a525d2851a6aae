package com.cydavik.cc.bl.webservice.common.noc;

/**
 * Describes an address set as single addresses and ranges to include, plus single addresses and
 * ranges to exclude.
 */
public class InetAddressSetDefinition {
    protected String[] includeSingle;
    protected AddressRange[] includeRange;
    protected String[] excludeSingle;
    protected AddressRange[] excludeRange;

    public InetAddressSetDefinition() {
    }

    /**
     * Stores the given arrays without copying them, so later changes to those arrays show through
     * this object.
     */
    public InetAddressSetDefinition(String[] includeSingle, AddressRange[] includeRange, String[] excludeSingle, AddressRange[] excludeRange) {
        this.includeSingle = includeSingle;
        this.includeRange = includeRange;
        this.excludeSingle = excludeSingle;
        this.excludeRange = excludeRange;
    }

    /**
     * Gets the value of the includeSingle property.
     * 
     * @return
     *     possible object is
     *     {@link String[] }
     *     
     */
    public String[] getIncludeSingle() {
        return includeSingle;
    }

    /**
     * Sets the value of the includeSingle property.
     * 
     * @param value
     *     allowed object is
     *     {@link String[] }
     *     
     */
    public void setIncludeSingle(String[] value) {
        this.includeSingle = value;
    }

    /**
     * Gets the value of the includeRange property.
     * 
     * @return
     *     possible object is
     *     {@link AddressRange[] }
     *     
     */
    public AddressRange[] getIncludeRange() {
        return includeRange;
    }

    /**
     * Sets the value of the includeRange property.
     * 
     * @param value
     *     allowed object is
     *     {@link AddressRange[] }
     *     
     */
    public void setIncludeRange(AddressRange[] value) {
        this.includeRange = value;
    }

    /**
     * Gets the value of the excludeSingle property.
     * 
     * @return
     *     possible object is
     *     {@link String[] }
     *     
     */
    public String[] getExcludeSingle() {
        return excludeSingle;
    }

    /**
     * Sets the value of the excludeSingle property.
     * 
     * @param value
     *     allowed object is
     *     {@link String[] }
     *     
     */
    public void setExcludeSingle(String[] value) {
        this.excludeSingle = value;
    }

    /**
     * Gets the value of the excludeRange property.
     * 
     * @return
     *     possible object is
     *     {@link AddressRange[] }
     *     
     */
    public AddressRange[] getExcludeRange() {
        return excludeRange;
    }

    /**
     * Sets the value of the excludeRange property.
     * 
     * @param value
     *     allowed object is
     *     {@link AddressRange[] }
     *     
     */
    public void setExcludeRange(AddressRange[] value) {
        this.excludeRange = value;
    }

}
