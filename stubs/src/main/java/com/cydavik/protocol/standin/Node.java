// Stand-in for the configuration database of a device that the device protocol library (com.cydavik.protocol) reads and writes: one element of a stand-in device's tree (name, attributes, text, child elements), read from and written as XML.
package com.cydavik.protocol.standin;

import com.cydavik.protocol.util.TreeIter;
import com.cydavik.protocol.util.TreeNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

final class Node {
	final String name;
	String text;
	final Map<String, String> attributes = new LinkedHashMap<String, String>();
	final List<Node> children = new ArrayList<Node>();

	Node(String name) {
		this.name = name;
	}

	String attribute(String attributeName) {
		return attributes.get(attributeName);
	}

	Node child(String childName) {
		for (Node c : children)
			if (c.name.equals(childName))
				return c;
		return null;
	}

	/** The child of that name, added when there is none. */
	Node childOrNew(String childName) {
		Node c = child(childName);
		if (c == null) {
			c = new Node(childName);
			children.add(c);
		}
		return c;
	}

	String childText(String childName) {
		Node c = child(childName);
		return c == null ? null : c.text;
	}

	void setChildText(String childName, String value) {
		childOrNew(childName).text = value;
	}

	Node copy() {
		Node n = new Node(name);
		n.text = text;
		n.attributes.putAll(attributes);
		for (Node c : children)
			n.children.add(c.copy());
		return n;
	}

	/**
	 * Writes given onto the child of the same name (and the same id, when it has one), which is added when there is
	 * none: its text, and its own children in the same way. (The callers write text only.)
	 */
	void write(TreeNode given) {
		Node target = null;
		for (Node c : children)
			if (c.name.equals(given.getName()) && (given.getId() == null || given.getId().equals(c.attribute("id")))) {
				target = c;
				break;
			}
		if (target == null) {
			target = new Node(given.getName());
			if (given.getId() != null)
				target.attributes.put("id", given.getId());
			children.add(target);
		}
		if (given.getText() != null)
			target.text = given.getText();
		for (TreeIter it = given.getChilds(); it.hasNext();)
			target.write(it.next());
	}

	/**
	 * The TreeNode the library hands out: elements names the child elements that are kept besides those of text
	 * only (null for all), attributes the attribute names kept (null for all), depth the levels kept below this
	 * one (0 for all).
	 */
	TreeNode toTreeNode(List<String> elements, List<String> attributeFilter, int depth) {
		TreeNode t = new TreeNode(name);
		for (Map.Entry<String, String> a : attributes.entrySet())
			if (attributeFilter == null || attributeFilter.contains(a.getKey()))
				t.setAttribute(a.getKey(), a.getValue());
		if (text != null)
			t.setText(text);
		if (depth == 1)
			return t;
		for (Node c : children) {
			if (elements != null && !c.children.isEmpty() && !elements.contains(c.name))
				continue;
			t.appendChild(c.toTreeNode(elements, attributeFilter, depth == 0 ? 0 : depth - 1));
		}
		return t;
	}

	static Node fromElement(Element e) {
		Node n = new Node(e.getTagName());
		NamedNodeMap attrs = e.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++)
			n.attributes.put(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
		StringBuilder text = new StringBuilder();
		NodeList list = e.getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			org.w3c.dom.Node item = list.item(i);
			if (item instanceof Element)
				n.children.add(fromElement((Element) item));
			else if (item.getNodeType() == org.w3c.dom.Node.TEXT_NODE || item.getNodeType() == org.w3c.dom.Node.CDATA_SECTION_NODE)
				text.append(item.getNodeValue());
		}
		if (n.children.isEmpty() && text.length() > 0)
			n.text = text.toString();
		return n;
	}

	void write(StringBuilder out, String indent) {
		out.append(indent).append('<').append(name);
		for (Iterator<Map.Entry<String, String>> it = attributes.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, String> a = it.next();
			out.append(' ').append(a.getKey()).append("=\"").append(escape(a.getValue())).append('"');
		}
		if (children.isEmpty() && text == null) {
			out.append("/>\n");
			return;
		}
		out.append('>');
		if (text != null)
			out.append(escape(text));
		if (!children.isEmpty()) {
			out.append('\n');
			for (Node c : children)
				c.write(out, indent + "\t");
			out.append(indent);
		}
		out.append("</").append(name).append(">\n");
	}

	static String escape(String s) {
		StringBuilder b = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			switch (ch) {
			case '&': b.append("&amp;"); break;
			case '<': b.append("&lt;"); break;
			case '>': b.append("&gt;"); break;
			case '"': b.append("&quot;"); break;
			default: b.append(ch);
			}
		}
		return b.toString();
	}
}
