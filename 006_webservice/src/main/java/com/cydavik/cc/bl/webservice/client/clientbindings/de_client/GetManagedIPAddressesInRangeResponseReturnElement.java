/*
 * Mutable holder for one TargetDeviceListResults value named range; its literal serializer rejects
 * a null value both when reading and when writing.
 */
package com.cydavik.cc.bl.webservice.client.clientbindings.de_client;

public class GetManagedIPAddressesInRangeResponseReturnElement  {
    protected TargetDeviceListResults range;

    public GetManagedIPAddressesInRangeResponseReturnElement() {
    }

    public GetManagedIPAddressesInRangeResponseReturnElement(TargetDeviceListResults range) {
        this.range = range;
    }

    public TargetDeviceListResults getRange() {
        return range;
    }

    public void setRange(TargetDeviceListResults range) {
        this.range = range;
    }
}
