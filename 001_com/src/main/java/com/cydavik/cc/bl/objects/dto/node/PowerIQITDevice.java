/*
 * Holds an IT device record with a name, an external key and a piq id, filled through setters,
 * with equality built on the key and the id.
 */
package com.cydavik.cc.bl.objects.dto.node;

import com.cydavik.cc.bl.objects.dto.DTOObject;

public class PowerIQITDevice extends DTOObject {

	private static final long serialVersionUID = -4388311508842811709L;

    private String itDeviceName;
    private String externalKey;
	private String piqId;
    
    
    @Override
    public String toString() {
        return this.getClass().getName() + " { " + itDeviceName
                + ", " + externalKey + ", " + piqId + " }";
    }
    
    public String getItDeviceName() {
        return itDeviceName;
    }

    public void setItDeviceName(String string) {
        this.itDeviceName = string;
    }

    public String getExternalKey() {
        return externalKey;
    }

    public void setExternalKey(String key) {
        this.externalKey = key;
    }

	public String getPiqId() {
		return piqId;
	}

	public void setPiqId(String piqId) {
		this.piqId = piqId;
	}
    
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof PowerIQITDevice)) {
			return false;
		}
		PowerIQITDevice other = (PowerIQITDevice) obj;
		// The piq ids are compared only when both are set; if either is null, the externalKey
		// alone decides, so {piqId "a", key "k"} equals {piqId null, key "k"}.
		if(piqId!=null && other.getPiqId()!=null){
			if (!piqId.equals(other.getPiqId())){
				return false;
			}
		}
		// A null externalKey matches only another null externalKey.
		if (this.externalKey == null ? other.getExternalKey() != null
				: !this.externalKey.equals(other.getExternalKey())) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		// Hashes only externalKey, which equals always requires to match, so equal objects share a
		// hash.
		return externalKey == null ? 0 : externalKey.hashCode();
	}

}
