package com.cydavik.cc.bl.appliance.category;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * This is the local home interface of the CategoryManager Bean.
 */
public interface CategoryManagerLocalHome extends EJBLocalHome {

	/**
	 * Returns a local reference to the category manager session bean.
	 */
	CategoryManagerLocal create()
		throws CreateException;
}
