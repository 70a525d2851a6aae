/*
 * Presents the task list passed in as a three-level tree: a resource-named root string, the tasks,
 * and their steps as leaves. The model reads that list live rather than copying it, so after the
 * list changes, update must be called to make listeners reload the tree. findPathForStep maps a
 * step back to a tree path.
 */
package com.cydavik.cc.ui.panes.guidedsetup;

import com.cydavik.cc.ui.CCContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class GuidedTasksTreeModel implements TreeModel {

	private CCContext ctx;
	
	/**
	 * The constructor replaces this label with a resource string. Nodes are matched to the root
	 * with equals on the string.
	 */
	private String ROOT = "Guided Tasks";
	
	private Collection collListeners;
	private List lstGidedTasks;
	

	public GuidedTasksTreeModel( List lstGidedTasks, CCContext ctx ) {
		this.lstGidedTasks = lstGidedTasks;
		collListeners = new ArrayList();
		this.ctx = ctx;
		ROOT = ctx.getResourceBundle().getString( "menu_guided_tasks" );
	}
	
	public Object getRoot() {
		return ROOT;
	}

	/**
	 * Steps and unknown nodes have no children, and only tasks count their steps.
	 */
	public int getChildCount( Object parent ) {
		if (parent.equals( getRoot()) ) 
			return lstGidedTasks.size();
		else if (parent instanceof GuidedTask) {
			GuidedTask gidedTask = (GuidedTask) parent; 
			return gidedTask.getOperations().size();
		}
		else if (parent instanceof GuidedStep) {
			return 0;
		}
			
		return 0;
	}

	public boolean isLeaf( Object node ) {
		if ( node instanceof GuidedStep ) 
			return true;
		else if (node instanceof GuidedTask) {
			GuidedTask gidedTask = (GuidedTask) node; 
			return gidedTask.getOperations().size() == 0;
		} else if (node.equals( getRoot() )) 
			return lstGidedTasks.size() == 0;
		return true;
	}

	public void valueForPathChanged( TreePath path, Object newValue ) {}

	public void addTreeModelListener( TreeModelListener l ) {
		collListeners.add( l );
	}

	public void removeTreeModelListener( TreeModelListener l ) {
		collListeners.remove( l );
	}

	public Object getChild( Object parent, int index ) {
		if (parent.equals( getRoot()) ) 
			return lstGidedTasks.get( index );
		else if (parent instanceof GuidedTask) {
			GuidedTask gidedTask = (GuidedTask) parent; 
			return gidedTask.getOperations().get( index );
		}
		return null;
	}

	/**
	 * Returns -1 for any parent and child pair that does not match the root-to-task or
	 * task-to-step shape, as TreeModel expects for an unknown child.
	 */
	public int getIndexOfChild( Object parent, Object child ) {
		if (parent.equals( getRoot() ) && child instanceof GuidedTask) {
			GuidedTask gidedTask = (GuidedTask) child;
			return lstGidedTasks.indexOf( gidedTask );
		}
		if (parent instanceof GuidedTask && child instanceof GuidedStep) {
			GuidedTask gidedTask = (GuidedTask) parent; 
			return gidedTask.getOperations().indexOf( child );
		}
		return -1;
	}

	
	/**
	 * Sends each listener a structure change rooted at the top node, which makes the view rebuild
	 * the whole tree rather than a single branch.
	 */
	public void update() {
		Iterator iter = collListeners.iterator();
		while (iter.hasNext()) {
			TreeModelListener listener = (TreeModelListener) iter.next();
			TreeModelEvent treeModelEvent = new TreeModelEvent( this, new Object[]{getRoot()} );
			listener.treeStructureChanged( treeModelEvent );
		}
	}
	
	/**
	 * Tasks are checked in list order, and the first match wins. A match on a task's explanation
	 * step gives a path ending at the task node; a match on one of its steps gives a path ending
	 * at the given step object. The result is null when no task holds the step.
	 */
	public TreePath findPathForStep(GuidedStep step) {
		Iterator iter = lstGidedTasks.iterator();
		while (iter.hasNext()) {
			GuidedTask task = (GuidedTask) iter.next();
			GuidedStep explanationStep = task.getExplanationStep();
			if (explanationStep.equals( step )) 
				return new TreePath( new Object[] {getRoot(), task} );
			
			if (task.existStep( step )) {
				return new TreePath( new Object[] {getRoot(), task, step} );
			}				
		}
		
		return null;
	}
}
