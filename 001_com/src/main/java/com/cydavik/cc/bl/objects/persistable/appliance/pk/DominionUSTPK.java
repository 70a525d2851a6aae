/*
 * Appliance key on RDMAppliancePK that always reports its backups as remote and only equals
 * DominionUSTPK instances whose base key data matches.
 */
package com.cydavik.cc.bl.objects.persistable.appliance.pk;

public class DominionUSTPK extends RDMAppliancePK {

    private static final long serialVersionUID = -5991128078516049601L;

    public DominionUSTPK() {
        super();
    }

    public DominionUSTPK(Integer tagId) {
        super(tagId);
    }

    @Override
    public boolean backupsAreRemote() {
        return true;
    }

    public boolean equals(Object obj) {
        if (obj == null)
            return false;

        if (obj instanceof DominionUSTPK)
            return super.equals(obj);

        return false;
    }

}
