// Stand-in for the device protocol library (com.cydavik.protocol), which no registry serves: an element of the tree data that devices exchange, with a name, text, attributes and child nodes in order.
package com.cydavik.protocol.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TreeNode implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String name;
	private String text;
	private final Map attributes = new LinkedHashMap();
	private final List childs = new ArrayList();

	public TreeNode(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** The node's "id" attribute, or null. */
	public String getId() {
		return getAttribute("id");
	}

	/** The text content, or null when there is none. */
	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/** The attribute's value, or null when the node has no such attribute. */
	public String getAttribute(String attributeName) {
		return (String) attributes.get(attributeName);
	}

	public void setAttribute(String attributeName, String value) {
		attributes.put(attributeName, value);
	}

	/** Adds child as the last child of this node. */
	public void appendChild(TreeNode child) {
		childs.add(child);
	}

	/** The first child node, or null when there is none. */
	public TreeNode getFirstChild() {
		return childs.isEmpty() ? null : (TreeNode) childs.get(0);
	}

	/** The child nodes in order. */
	public TreeIter getChilds() {
		return new TreeIter(childs);
	}

	public String toString() {
		StringBuffer sb = new StringBuffer("<").append(name);
		for (java.util.Iterator it = attributes.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			sb.append(' ').append(e.getKey()).append("=\"").append(e.getValue()).append('"');
		}
		sb.append('>');
		if (text != null)
			sb.append(text);
		for (int i = 0; i < childs.size(); i++)
			sb.append(childs.get(i));
		return sb.append("</").append(name).append('>').toString();
	}
}
