package com.cydavik.cc.bl.objects.persistable.appliance.pk;

/**
 * VMwareESXPK.java
 * This is the primary key for VMwareESX - it extends VMwareServerAppliance and hence
 * uses the Appliance PK to the base class.  It adds the subID field.
 * 
 */

public class VMwareESXPK extends VMwareServerAppliancePK {
	private static final long serialVersionUID = 9086882387857929713L;

	private Integer subID;
    
	
    /**
     * default constructor
     */
    public VMwareESXPK() {}


    /**
     * @param objectId user specified objectid
     */
    public VMwareESXPK(final Integer objectId ) {
    	super(objectId);
    }

    
    /**
     * @return Returns the subID.
     */
    public Integer getSubID() {
        return this.subID;
    }
    
    /**
     * @param subID The subID to set.
     */
    public void setSubID(final Integer subID) {
        this.subID = subID;
    }
	
    /**
     * Two keys are equal only when their subIDs match (both null counts as a match) and the
     * superclass's equals also accepts them.
     */
    @Override
    public boolean equals(final Object obj) {
        boolean retVal = false;

        // ensure the parameter aren't null and is an instance of this class
        if ((obj != null) && (obj instanceof VMwareESXPK)) {
        	
        	// A null subID matches only another null subID; calling equals on a null subID would
        	// throw, so that case is handled first.
        	boolean equalsSubID = false;
            if (this.subID == null) {
                if (((VMwareESXPK)obj).subID == null) {
                    equalsSubID = true;
                } else {
                    equalsSubID = false;
                }
            } else {
                // now compare the primary keys
                equalsSubID = this.subID.equals(((VMwareESXPK)obj).subID);
            }

            // The check must pass for both this primary key fields and the super class's fields
            if (equalsSubID && super.equals(obj)) {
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
