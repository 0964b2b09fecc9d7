/*
 * Walks a DOM tree depth first and builds a plain-text report, with one entry per document or
 * element node, from the TestStatus stored under the "status" user-data key, then prints the
 * report to standard output. The one-argument test creates the shared builder, runs the recursive
 * overload, prints the report and then drops the builder, so the recursive overload relies on that
 * builder already existing. Text and comment nodes add nothing, and their children are never
 * visited.
 */
package org.xml.configcompare.ui;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.configcompare.model.TestStatus;

/**
 * A simple DOM Test
 */
public class DOMTest1 {

	/**
	 * Set only while a single test(Node) call is running and null otherwise, so the recursive
	 * overload must not be called on its own.
	 */
	private StringBuilder builder = null;

	public void test(Node node) {
		builder = new StringBuilder();
		System.out.println("-----" + node);
		test(node, 0);
		System.out.println("-----------------");
		System.out.println(builder.toString());
		builder = null;
	}

	/**
	 * Pre-order walk: a node's entry is appended before the entries of its children.
	 */
	public void test(Node node, int indent) {
		short type = node.getNodeType();
		switch (type) {
			case Node.DOCUMENT_NODE :
			case Node.ELEMENT_NODE :
				printNode(node, indent);
				for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
					test(child, indent + 1);
				}
				break;
			case Node.TEXT_NODE :
			case Node.COMMENT_NODE :
				break;
		}
	}

	private void printNode(Node elem, int indent) {
		printStatus(elem);
	}

	private void printStatus(Node elem) {
		TestStatus status = (TestStatus) elem.getUserData("status");
		// A node with no status gets a generic "Check Node" entry instead of a status-specific
		// one.
		if (status == null) {
			builder.append("Check Node with Name at following path:" + elem.getNodeName() + '\n');
			builder.append("path:" + getPath(elem) + '\n');
			return;
		}

		switch (status.getStatus()) {
			case NO_MATCH :
				builder.append("No match found for Node with Name at following path:" + elem.getNodeName() + '\n');
				builder.append("path:" + getPath(elem) + '\n');
				break;
			case PARTIAL_MATCH :
				builder.append("Mismatch found for Node with Name at following path:" + elem.getNodeName() + '\n');
				builder.append("path1:" + getPath(elem) + '\n');
				builder.append("Node is compared at following path from other document:\n");
				builder.append("path2:" + getPath(status.getRefNode()) + '\n');
				break;
			case TEXT_NO_MATCH :
			case TEXT_PARTIAL_MATCH :
				builder.append("Check Text or attributes for Node with Name at following path:" + elem.getNodeName() + '\n');
				builder.append("path:" + getPath(elem) + '\n');
				break;
			case ROOT_ELEM_ISSUE :
				builder.append("Check Root Element:" + elem.getNodeName() + '\n');
				builder.append("path:" + getPath(elem) + '\n');
				break;
			case ROOT_ELEM_ATTR_ISSUE :
				builder.append("Check Root Element attributes:" + elem.getNodeName() + '\n');
				builder.append("path:" + getPath(elem) + '\n');
				break;
			default :
				break;
		}

	}

	/**
	 * Collects node names from this node up to, but not including, its owner document, inserting
	 * each at the front so the root comes first; for element b inside root a the result is "[a,
	 * b]".
	 */
	private String getPath(Node elem) {
		List<String> list = new ArrayList<String>();
		Document doc = elem.getOwnerDocument();
		while (elem != null && elem != doc) {
			list.add(0, elem.getNodeName());
			elem = elem.getParentNode();
		}
		return list.toString();
	}

}
