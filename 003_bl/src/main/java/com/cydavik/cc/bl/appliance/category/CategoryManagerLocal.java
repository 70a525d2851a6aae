/*
 * Local EJB view of the category manager, exposing the CategoryManager methods.
 */
package com.cydavik.cc.bl.appliance.category;

public interface CategoryManagerLocal extends javax.ejb.EJBLocalObject, CategoryManager {

}
