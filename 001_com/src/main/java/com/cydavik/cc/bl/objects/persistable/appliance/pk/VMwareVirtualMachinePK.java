package com.cydavik.cc.bl.objects.persistable.appliance.pk;

/**
 * VMwareVirtualMachinePK.java
 * The primary key for VMwareVirtualMachine stemming from VMwareAppliance.
 * It additionally requires the primary key to the ESX host.
 * 
 */

public class VMwareVirtualMachinePK extends VMwareAppliancePK {
	private static final long serialVersionUID = -414487253085391567L;

	/**
	 * The ESX host ID is part of this key: the same VM objectId under two different hosts gives
	 * two unequal keys.
	 */
	private Integer esxID; 			// ESX host ID
	private Integer subID;
	
	/**
     * default constructor
     */
    public VMwareVirtualMachinePK() {}


    /**
     * @param objectId user specified objectID
     */
    public VMwareVirtualMachinePK(final Integer objectId ) {
    	super(objectId);
    }

    /**
     * @return ID of ESX host it is running
     */
    public Integer getEsxID(){
    	return esxID;
    }
    
    /**
     * @param esxID ESX ID to set
     */
    public void setEsxID(final Integer esxID){
    	this.esxID = esxID;
    }
    
    /**
     * @return the subID
     */
    public Integer getSubID(){
    	return subID;
    }
	/**
	 * @param subID the subID to set
	 */
	public void setSubID(final Integer subID) {
		this.subID = subID;
	}


    /**
     * Equality needs esxID, subID and the superclass's key fields all to match. A null field
     * matches only another null.
     */
    @Override
    public boolean equals(final Object obj) {
        boolean retVal = false;

        // ensure the parameter aren't null and is an instance of this class
        if ((obj != null) && (obj instanceof VMwareVirtualMachinePK)) {
        	
        	// Each null field is checked before calling equals on it, so a key with unset fields
        	// can still be compared without a NullPointerException.
        	boolean equalsEsxID = false;
            if (this.esxID== null) {
                if (((VMwareVirtualMachinePK)obj).esxID == null) {
                    equalsEsxID = true;
                } else {
                    equalsEsxID = false;
                }
            } else {
                // now compare the primary keys
                equalsEsxID = this.esxID.equals(((VMwareVirtualMachinePK)obj).esxID);
            }
        	
            boolean equalsSubId = false;
            if (this.subID == null) {
                if (((VMwareVirtualMachinePK)obj).subID == null) {
                    equalsSubId = true;
                } else {
                    equalsSubId = false;
                }
            } else {
                // now compare the primary keys
                equalsSubId = this.subID.equals(((VMwareVirtualMachinePK)obj).subID);
            }
            
            // The check must pass for both this primary key fields and the super classes' fields
            if (equalsEsxID && equalsSubId &&super.equals(obj)) {
                retVal = true;
            }else{
                retVal = false;
            }
        
        } else {
            retVal = false;
        }

        return retVal;
    }

}
