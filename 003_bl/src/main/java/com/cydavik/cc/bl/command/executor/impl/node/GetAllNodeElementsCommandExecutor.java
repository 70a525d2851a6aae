/*
 * Fetches the category elements attached to one node through the category manager, using the
 * executor's context, and returns them together with the node key they belong to.
 */
package com.cydavik.cc.bl.command.executor.impl.node;

import com.cydavik.cc.bl.appliance.category.CategoryManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.GetAllNodeElementsCommand;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetAllNodeElementsCommandResult;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

public class GetAllNodeElementsCommandExecutor extends AbstractCommandExecutor {

    @Override
    public CommandResult executeImpl(Command command) throws Exception {
        
        GetAllNodeElementsCommand cmd = (GetAllNodeElementsCommand)command;
        NodePK nodePK = cmd.getNodePK();

        CategoryManager categoryManager = BeanHelper.getCategoryManager();
        Collection elements = categoryManager.getAllNodeElements(getContext(), nodePK);

        // The node key is echoed in the result next to the elements, so the caller can tell which
        // node the collection describes.
        return new GetAllNodeElementsCommandResult(nodePK, elements);
    }
}
