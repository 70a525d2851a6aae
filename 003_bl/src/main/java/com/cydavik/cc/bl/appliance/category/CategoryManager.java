package com.cydavik.cc.bl.appliance.category;

import com.cydavik.cc.bl.appliance.category.exceptions.ApplianceCategoryException;
import com.cydavik.cc.bl.command.executor.CommandExecutorContext;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;

import java.util.Collection;

/**
 * Here is how to manage the categories for a given appliance.  The categories are 
 * assigned to a given node that belongs to a specific appliance (depending on the
 * appliance).  
 */
public interface CategoryManager {
	/**
	 * The applianceElement collection contains ApplianceElement objects.
	 * The fieldList will contain the fields that the user wants for each
	 * appliance element. For instance, the fields would contain 
	 * [ApplianceElement.NAME, ApplianceElement.ITEM]. 
	 * @param pk This must be a valid appliance using AppliancePK.
	 * @throws ApplianceCategoryException This exception can be thrown by assertions.
	 */
	public Collection getAllApplianceElements(CommandExecutorContext context, AppliancePK pk) throws ApplianceCategoryException;
	/**
	 * Whenever a node is added to this appliance, the default ApplianceElement set will get
	 * set to this node.
	 * @param pk
	 * @throws ApplianceCategoryException
	 */
	public Collection getDefaultApplianceElements(CommandExecutorContext context, AppliancePK pk) throws ApplianceCategoryException;
	/** 
	 * Use this when you are setting all the elements for a given appliance.
	 * Elements are an ApplianceElement object which contains a key/value pair and other information.
	 * @param pk This must be a valid appliance using AppliancePK.
	 * @param elements The object contained in this collection is an instance of ApplianceElement. 
	 * @param deleteAll Use true when deleting all elements or the entire chunk.  Otherwise use false when adding the delta.
	 * @param incremental: true, the given elements will be added to the already associated elements for the node
	 * 					   false, the given elements will replace the existing elements associated to the node   
	 * @return The number of elements added.
	 * @throws ApplianceCategoryException
	 */
	public int addApplianceElements(CommandExecutorContext context, AppliancePK pk, Collection elements, boolean incremental,boolean deleteAll) throws ApplianceCategoryException;
	/** 
	 * Use this when you are updating certain elements for the given appliance.
	 * Elements are an ApplianceElement object which contains a key/value pair and other information.
	 * @param pk This must be a valid appliance using AppliancePK.
	 * @param elements The object contained in this collection is an instance of ApplianceElement. 
	 * @param deleteAll Use true when deleting all elements or the entire chunk.  Otherwise use false when adding the delta.
	 * @param incremental: true, the given elements will be added to the already associated elements for the node
	 * 					   false, the given elements will replace the existing elements associated to the node   
	 * @return The number of elements updated.
	 * @throws ApplianceCategoryException
	 */
	public int updateApplianceElements(CommandExecutorContext context, AppliancePK pk, Collection elements, boolean incremental,boolean deleteAll) throws ApplianceCategoryException;
	/**
	 * Use this when you need to remove or add a few elements of a node.
	 * @throws ApplianceCategoryException
	 */
	public int updateNodeElements(CommandExecutorContext context, NodePK pk, Collection elements, boolean incremental,boolean deleteAll) throws ApplianceCategoryException;
	/**
	 * Use this if you want to replace all the element fields of the appliance with the given elements.
	 * Set deleteAll to false if you just want to add the given elements to the existing ones, otherwise
	 * set it true to add the elements as a new set.
	 * @throws ApplianceCategoryException
	 */
	public int setDefaultApplianceElements(CommandExecutorContext context, AppliancePK pk, Collection elements, boolean incremental, boolean deleteAll) throws ApplianceCategoryException;
	/**
	 * Use this when you want to assign the same elements to all the nodes in the given collection.
	 * @param nodePks a collection of either NodePK or AppliancePK, NOT both
	 * @param deleteAll Use true if you want this set to replace all others, otherwise false will add to 
	 * 					the existing elements.
	 * @throws ApplianceCategoryException
	 */
	public int setAllNodesElements(CommandExecutorContext context, Collection nodePks, Collection elements, boolean incremental, boolean deleteAll) throws ApplianceCategoryException;
	/** 
	 * Get the elements for the given node.
	 * @param pk This must be a valid NodePK id.
	 * @return The object contained in the collection is an ApplianceElement object.
	 * @throws ApplianceCategoryException
	 */
    public Collection getAllNodeElements(CommandExecutorContext context, NodePK pk) throws ApplianceCategoryException;
    /**
     * Use this command when all the nodes of your appliance need the same element category.
     * @throws ApplianceCategoryException
     */
	public int setAllNodeElements(CommandExecutorContext context, NodePK pk, Collection elements, boolean incremental, boolean deleteAll) throws ApplianceCategoryException;
}
