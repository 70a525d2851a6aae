package com.cydavik.cc.bl.objects.persistable.category;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.category.pk.CategoryCustomViewPK;

import java.util.Collection;

/**
 * CategoryCustomView.java
 * Primary category domain object
 * 
 */

public class CategoryCustomView extends CCObject {

	/**
	 * Identity comes from the primary key alone, through equals and hashCode. A view whose key is
	 * null is equal to nothing, not even itself.
	 */
	private static final long serialVersionUID = 8556436783239921328L;

	/**
	 * the view primary key
	 */
	private CategoryCustomViewPK primaryKey;
	
	/**
	 * The logged in user for this view
	 */
	private String username;
	
	/**
	 * The name of this view
	 */
	private String viewName;
	
	/**
	 * Is this the default view
	 */
	private Boolean isDefault;
	
	/**
	 * Is this an appliance view  ?
	 */
	private Boolean isApplianceView;

	/**
	 * Is this a node view  ?
	 */
	private Boolean isNodeView;

	/**
	 *  Is this a system wide view ?
	 */
	private Boolean isSystemWideView = new Boolean(false);
	
	/**
	 * Is this a system default view ?
	 */
	private Boolean isSystemDefaultView = new Boolean( false );

	/**
	 * Is it a group view ?
	 */
	private Boolean isGroupView = new Boolean(false);
	
	/**
	 * Is it a application download on demand ?
	 */
	private Boolean isDownloadOnDemand = new Boolean(false);
	
	/**
	 * the collection of categories for this view
	 */
	private Collection categories;

	
	/**
	 * Default constructor
	 */
	public CategoryCustomView () {
		super();
	}
	
	
	/**
	 * A null primaryKey always gives false, even when compared with the same instance. A hashed
	 * collection therefore cannot find a view with no key.
	 */
	@Override
	public boolean equals(final Object obj) {
		if (obj instanceof CategoryCustomView) {
			final CategoryCustomView customView = (CategoryCustomView) obj;
			if (primaryKey != null && primaryKey.equals( customView.getPrimaryKey())) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		// A null key hashes to 0. Keyed views hash by their key, consistent with equals.
		if (primaryKey == null) {
			return 0;
		} else {
			return primaryKey.hashCode();
		}
	}
	
	/**
	 * Constructor where primary key is required
	 * @param primaryKey
	 */
	public CategoryCustomView (final CategoryCustomViewPK primaryKey) {
		this.primaryKey = primaryKey;
	}
	
	@Override
	public CCObjectPK getPrimaryKey() {
		return primaryKey;
	}
	
	@Override
	public void setPrimaryKey(final CCObjectPK pk) {
		// This overload casts and throws ClassCastException for other key types. The typed
		// setPrimaryKey overload below skips the cast.
		this.primaryKey = (CategoryCustomViewPK) pk;
	}
	
	/*****************
	 * @return the isDefault
	 *******************/
	
	public Boolean getIsDefault() {
		return isDefault;
	}

	/**
	 * @return username
	 */
	public String getUsername() {
		return username;
	}
	
	/**
	 * @return viewName
	 */
	public String getViewName() {
		return viewName;
	}
	
	/*****************
	 * @param isDefault the isDefault to set
	 ******************/
	
	public void setIsDefault(final Boolean isDefault) {
		this.isDefault = isDefault;
	}

	/**
	 * @param primaryKey category view primary key
	 */
	public void setPrimaryKey(final CategoryCustomViewPK primaryKey) {
		this.primaryKey = primaryKey;
	}
	
	/**
	 * @param username logged in user
	 */
	public void setUsername(final String username) {
		this.username = username;
	}
	
	/**
	 * @param viewName view name
	 */
	public void setViewName(final String viewName) {
		this.viewName = viewName;
	}
	
	/**
	 * @return all the categories for this view
	 */
	public Collection getViewElements() {
		return categories;
	}
	
	/**
	 * @param categories set the categories for this view
	 */
	public void setViewElements(final Collection categories) {
		// The collection is stored by reference, so later changes to it by the caller show up in
		// this view.
		this.categories = categories;
	}
	
	/**
	 * @return true  is is an appliance view else false 
	 */
	public Boolean getIsApplianceView() {
		return isApplianceView;
	}


	/**
	 * @param value true is this is an appliance view else false
	 */
	public void setIsApplianceView(final Boolean value) {
		this.isApplianceView = value;
	}

	/**
	 * @return true  is is an node view else false 
	 */
	public Boolean getIsNodeView() {
		return isNodeView;
	}

	/**
	 * @param value true is this is an node view else false
	 */
	public void setIsNodeView(final Boolean value) {
		this.isNodeView = value;
	}
	
	@Override
	public void copyValuesFrom(final CCObject object, final boolean copyNulls) {
		if ((object != null) && (object instanceof CategoryCustomView)) {

			if ((((CategoryCustomView)object).primaryKey != null) || copyNulls) {
				this.primaryKey = ((CategoryCustomView)object).primaryKey;
			}
			
			if ((((CategoryCustomView)object).username != null) || copyNulls) {
				this.username = ((CategoryCustomView)object).username;
			}
			
			if ((((CategoryCustomView)object).viewName != null) || copyNulls) {
				this.viewName = ((CategoryCustomView)object).viewName;
			}
			
			if ((((CategoryCustomView)object).isDefault != null) || copyNulls) {
				this.isDefault = ((CategoryCustomView)object).isDefault;
			}
			
			if ((((CategoryCustomView)object).isApplianceView != null) || copyNulls) {
				this.isApplianceView = ((CategoryCustomView)object).isApplianceView;
			}
		
			if ((((CategoryCustomView)object).isNodeView != null) || copyNulls) {
				this.isNodeView = ((CategoryCustomView)object).isNodeView;
			}

			if ((((CategoryCustomView)object).isSystemWideView != null) || copyNulls) {
				this.isSystemWideView = ((CategoryCustomView)object).isSystemWideView;
			}

			if ((((CategoryCustomView)object).isSystemDefaultView != null) || copyNulls) {
				this.isSystemDefaultView = ((CategoryCustomView)object).isSystemDefaultView;
			}

			// The categories collection is shared with the source view, not copied.
			if ((((CategoryCustomView)object).categories != null) || copyNulls) {
				this.categories = ((CategoryCustomView)object).categories;
			}

			if ((((CategoryCustomView)object).isGroupView != null) || copyNulls) {
				this.isGroupView = ((CategoryCustomView)object).isGroupView;
			}
			
			if ((((CategoryCustomView)object).isDownloadOnDemand != null) || copyNulls) {
				this.isDownloadOnDemand = ((CategoryCustomView)object).isDownloadOnDemand;
			}
		}
	}

	/**
	 * @return Whether or not this is  a system wide view 
	 */
	public Boolean getIsSystemWideView() {
		return isSystemWideView;
	}

	/**
	 * @param isSystemWideView when true set this as a system wide vuew viz accessible to all
	 */
	public void setIsSystemWideView(final Boolean isSystemWideView) {
		this.isSystemWideView = isSystemWideView;
	}

	/**
	 * @return true if this is a system default view
	 */
	public Boolean getIsSystemDefaultView() {
		return isSystemDefaultView;
	}

	/**
	 * @param isSystemDefaultView true is this is a system default view
	 */
	public void setIsSystemDefaultView(final Boolean isSystemDefaultView) {
		this.isSystemDefaultView = isSystemDefaultView;
	}

	/**
	 * @return True/False if the view belongs to a group or an individual user
	 */
	public Boolean getIsGroupView() {
		return isGroupView;
	}

	/**
	 * @param isGroupView is this a group of a user view
	 */
	public void setIsGroupView(final Boolean isGroupView) {
		this.isGroupView = isGroupView;
	}
	
	/**
	 * @return true if applications are downloaded on demand
	 */
	public Boolean getIsDownloadOnDemand() {
		return isDownloadOnDemand;
	}

	/**
	 * @param isDownloadOnDemand is this a app download on demand or auto download
	 */
	public void setIsDownloadOnDemand(final Boolean isDownloadOnDemand) {
		this.isDownloadOnDemand = isDownloadOnDemand;
	}	

}
