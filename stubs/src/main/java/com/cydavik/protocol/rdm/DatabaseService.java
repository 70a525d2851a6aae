// Stand-in for the device protocol library (com.cydavik.protocol), which no registry serves: the configuration database of a device, read and written as trees.
package com.cydavik.protocol.rdm;

import com.cydavik.protocol.util.TreeIter;
import com.cydavik.protocol.util.TreeNode;

import java.io.IOException;

public interface DatabaseService {
	/** The tree under xPath, limited to the given element and attribute names and depth. */
	TreeNode get(String xPath, String elements, String attributes, int depth) throws IOException;

	/** Writes the nodes under xPath; the number of nodes written. */
	int update(String xPath, TreeIter nodes) throws IOException;

	int update(String xPath, TreeNode node) throws IOException;

	/** The id that a port has now, given the id it had before the device renumbered it. */
	String getUpdatedPortId(String oldId) throws RdmException;
}
