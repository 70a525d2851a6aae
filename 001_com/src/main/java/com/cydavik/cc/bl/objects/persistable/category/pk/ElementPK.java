/*
 * Primary key holding a single Integer category element id, compared and hashed by that id alone
 * so keys behave consistently as map keys and set members.
 */
package com.cydavik.cc.bl.objects.persistable.category.pk;

import com.cydavik.cc.bl.objects.persistable.CCObjectPK;

public class ElementPK extends CCObjectPK {
    private Integer categoryElementId;
    
    public ElementPK(Integer categoryElementId) {
        this.categoryElementId = categoryElementId; 
    }

    /**
     * @return the categoryElementId
     */
    public Integer getCategoryElementId() {
        return categoryElementId;
    }
    
    @Override
    public boolean equals(Object obj) {
        // Two keys match when their ids are equal or both null, so ElementPK(5) equals
        // ElementPK(5) and ElementPK(null) equals ElementPK(null) but not ElementPK(5); a subclass
        // instance also passes the instanceof check.
        if(null != obj && obj instanceof ElementPK) {
            ElementPK otherElementPk = (ElementPK) obj;
            if(null != categoryElementId) {
                return (this.categoryElementId.equals(otherElementPk.categoryElementId));
            } else {
                if(otherElementPk.categoryElementId == null) {
                    return true;
                }
                return false;
            }
        }
        return false;
    }
    
    @Override
    public int hashCode() {
        // A null id hashes to 0, matching equals, which treats all null-id keys as equal.
        if(null == this.categoryElementId) {
            return 0;
        }
        return this.categoryElementId.hashCode();
    }
    
    private static final long serialVersionUID = -1234437560961752598L;

}
