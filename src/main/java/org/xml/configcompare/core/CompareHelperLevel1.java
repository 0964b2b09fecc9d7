/*
 * Finds exact matches. Two elements match when they have the same name and equal attributes.
 * Leaves must also have equal text. Non-leaves must also have children that match one-to-one, with
 * no non-text child of the second left over. Matched nodes get NODE_MATCH statuses that point at
 * each other. A failed attempt clears every status it wrote in both subtrees, so later levels
 * still see those nodes as unprocessed.
 */
package org.xml.configcompare.core;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.configcompare.model.TestList;
import org.xml.configcompare.model.TestStatus;
import org.xml.configcompare.model.TestStatus.Status;

public class CompareHelperLevel1 {

	/**
	 * Only element nodes are considered. The first unprocessed, same-named node in list2 that
	 * matches is paired, and the search stops there; true means a pair was made.
	 */
	public static Boolean findFullMatch(Node node, NodeList list2) {

		if (node.getNodeType() != Node.ELEMENT_NODE) {
			return false;
		}

		String nodeName = node.getNodeName();
		Boolean nodeMatched = false;

		Boolean node1IsLeaf = NodeUtil.isLeafElement(node);

		for (int i = 0; i < list2.getLength(); i++) {
			Node node2 = list2.item(i);

			if (NodeUtil.isProcessedNode(node2)) {
				continue;
			}

			if (node2.getNodeType() == node.getNodeType()) {
				if (nodeName.equals(node2.getNodeName())) {

					// A leaf on the first side matches only a leaf; isLeafMatch also checks the
					// text and the attributes.
					if (node1IsLeaf) {
						nodeMatched = isLeafMatch(node, node2);
					} else {
						nodeMatched = NodeUtil.compareAttributes(node, node2)
								&& childrenMatch(node, node2);
					}

					if (nodeMatched) {
						updateNodes(node, node2);
						// Attribute statuses are written (the flag is true) only after the match
						// is confirmed.
						NodeUtil.compareAttributes(node, node2, true);
						break;
					}
				}
			}
		}

		return nodeMatched;
	}

	public static Boolean isLeafMatch(Node node1, Node node2) {
		if (NodeUtil.isLeafElement(node2)
				&& NodeUtil.textMatch(node1, node2)
				&& NodeUtil.compareAttributes(node1, node2)) {
			return true;
		}
		return false;
	}

	/**
	 * Each non-text child of node1 must fully match one candidate among node2's children. As soon
	 * as one child fails, both subtrees are cleared and false is returned.
	 */
	public static Boolean childrenMatch(Node node1, Node node2) {
		NodeList childList = node1.getChildNodes();
		List<Node> processed2 = new ArrayList<Node>();

		for (int i = 0; i < childList.getLength(); i++) {

			Node childNode = childList.item(i);
			if (NodeUtil.isTextType(childNode)) {
				continue;
			}

			TestList<Node> nodeList2 = NodeUtil.getMatchingNodes(childNode,
					node2.getChildNodes());
			Boolean result = false;

			for (int j = 0; j < nodeList2.getLength(); j++) {
				Node childNode2 = nodeList2.item(j);

				result = nodesMatch(childNode, childNode2);

				if (result) {
					processed2.add(childNode2);
					// Children are marked as they match, which is why any later failure must clear
					// both whole subtrees.
					updateNodes(childNode, childNode2);
					NodeUtil.compareAttributes(childNode, childNode2, true);
					break;
				}
			}

			if (result == false) {
				clearStatus(node1, node2);
				return false;
			}
		}

		// Any unmatched non-text child of node2 means no full match
		Boolean leftOutNode = false;
		// The sibling chain of node2 is walked, and every non-text child must be among the nodes
		// collected in processed2. For example, if node2 has one extra child element, the result
		// is false.
		Node child2 = node2.getFirstChild();
		while (child2 != null) {

			if (NodeUtil.isTextType(child2)) {
				child2 = child2.getNextSibling();
				continue;
			}

			if (processed2.contains(child2) == false) {
				leftOutNode = true;
				break;
			}

			child2 = child2.getNextSibling();
		}

		if (leftOutNode) {
			clearStatus(node1, node2);
		}

		return !leftOutNode;
	}

	/**
	 * Removes the status from both nodes, from their attributes, and from every descendant and its
	 * attributes; "testcount" data is left in place.
	 */
	private static void clearStatus(Node node1, Node node2) {
		node1.setUserData("status", null, null);
		clearAttributeStatus(node1);
		clearStatus(node1);

		node2.setUserData("status", null, null);
		clearAttributeStatus(node2);
		clearStatus(node2);
	}

	private static void clearAttributeStatus(Node node) {

		if (node.getAttributes() == null) {
			return;
		}

		NamedNodeMap map1 = node.getAttributes();

		for (int i = 0; i < map1.getLength(); i++) {
			Node attr1 = map1.item(i);
			attr1.setUserData("status", null, null);
		}
	}

	private static void clearStatus(Node node) {
		Node child = node.getFirstChild();
		while (child != null) {

			child.setUserData("status", null, null);
			clearAttributeStatus(child);
			clearStatus(child);

			child = child.getNextSibling();
		}
	}

	/**
	 * A leaf never matches a non-leaf. Two leaves need equal text and attributes. Two non-leaves
	 * are compared recursively, and on failure both subtrees are cleared.
	 */
	public static Boolean nodesMatch(Node node1, Node node2) {

		Boolean node1IsLeaf = NodeUtil.isLeafElement(node1);
		Boolean node2IsLeaf = NodeUtil.isLeafElement(node2);

		if (node1IsLeaf && node2IsLeaf) {

			if (NodeUtil.textMatch(node1, node2)
					&& NodeUtil.compareAttributes(node1, node2)) {
				return true;
			}

			return false;
		}

		else if (node1IsLeaf || node2IsLeaf) {
			return false;
		}

		Boolean result = NodeUtil.compareAttributes(node1, node2)
				&& childrenMatch(node1, node2);

		if (!result) {
			clearStatus(node1, node2);
		}

		return result;
	}

	/**
	 * Two separate TestStatus objects are used so that each node's status can reference the other
	 * node.
	 */
	public static void updateNodes(Node node1, Node node2) {

		TestStatus status = new TestStatus(Status.NODE_MATCH);
		status.setRefNode(node2);
		node1.setUserData("status", status, null);

		status = new TestStatus(Status.NODE_MATCH);
		status.setRefNode(node1);
		node2.setUserData("status", status, null);
	}
}
