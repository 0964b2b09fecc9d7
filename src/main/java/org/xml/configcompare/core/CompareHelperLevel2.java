/*
 * Handles partial matching for nodes that got no exact match. scoreCandidates stores TestInt
 * scores on both sides of each possible pair under "testcount". For leaves the score is based on
 * text containment; for other elements it is based on child matches, and attributes are ranked for
 * both. countChildMatches is used in two modes: it only counts while scoring, and once CompareApp
 * has chosen a pair, it writes statuses. In the writing mode it also calls back into
 * scoreCandidates and CompareApp.resolveCandidates for the children, so partial matching descends
 * the whole paired subtree.
 */
package org.xml.configcompare.core;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.configcompare.model.TestCollection;
import org.xml.configcompare.model.TestInt;
import org.xml.configcompare.model.TestList;
import org.xml.configcompare.model.TestStatus;
import org.xml.configcompare.model.TestStatus.Status;

public class CompareHelperLevel2 {

	/**
	 * Returns false for a non-element, and for a leaf with no matching nodes, which also gets
	 * NO_MATCH. Otherwise it returns true, even for a non-leaf with no candidates, which then
	 * records no scores.
	 */
	public static Boolean scoreCandidates(Node node, NodeList list2) {

		if (node.getNodeType() != Node.ELEMENT_NODE) {
			return false;
		}

		// Get Matching nodes
		TestList<Node> matchingNodes = NodeUtil.getMatchingNodes(node, list2);

		list2 = null;

		Boolean node1IsLeaf = NodeUtil.isLeafElement(node);

		if (node1IsLeaf) {
			if (matchingNodes.getLength() == 0) {
				// No possible match
				TestStatus status = new TestStatus(Status.NO_MATCH);
				node.setUserData("status", status, null);
				return false;
			} else {
				scoreLeafCandidates(node, matchingNodes);
			}

			return true;
		}

		TestInt childCounts = null;
		TestInt attributeCounts = null;

		for (int i = 0; i < matchingNodes.getLength(); i++) {
			Node node2 = matchingNodes.item(i);

			childCounts = countChildMatches(node, node2, false);
			attributeCounts = NodeUtil.rankAttributes(node, node2, false);

			updateCount(childCounts, attributeCounts, node, node2);
		}

		return true;

	}

	/**
	 * Returns (matchedChildren, candidateChildren): matchedChildren is the number of node1's children
	 * that fully match a child of node2. candidateChildren is the number of unmatched children that
	 * still have a free same-named child in node2. With updateNode true it also writes statuses and
	 * resolves the remaining children recursively.
	 */
	public static TestInt countChildMatches(Node node1, Node node2, Boolean updateNode) {

		int matchedChildren = 0;
		int candidateChildren = 0;
		NodeList childList = node1.getChildNodes();
		List<Node> matched2 = new ArrayList<Node>();
		List<Node> unMatched1 = new ArrayList<Node>();

		// Level 1
		for (int i = 0; i < childList.getLength(); i++) {

			Node childNode = childList.item(i);
			if (NodeUtil.isTextType(childNode)) {
				continue;
			}

			TestList<Node> nodeList2 = NodeUtil.getMatchingNodes(childNode,
					node2.getChildNodes());
			Boolean result = false;
			Boolean childNode1IsLeaf = NodeUtil.isLeafElement(childNode);

			for (int j = 0; j < nodeList2.getLength(); j++) {
				Node childNode2 = nodeList2.item(j);
				// matched2 stops one child of node2 from being counted against two children of
				// node1.
				if (matched2.contains(childNode2)) {
					continue;
				}
				Boolean childNode2IsLeaf = NodeUtil.isLeafElement(childNode2);

				if (childNode1IsLeaf && childNode2IsLeaf) {
					if (NodeUtil.textMatch(childNode, childNode2)
							&& NodeUtil.compareAttributes(childNode, childNode2)) {
						if (updateNode) {
							NodeUtil.updateStatus(childNode, childNode2,
									Status.NODE_MATCH);
						}
						matchedChildren++;
						result = true;
						matched2.add(childNode2);
						break;
					}
				} else if (!childNode1IsLeaf && !childNode2IsLeaf) {

					Boolean subtreeMatched = false;

					if (NodeUtil.compareAttributes(childNode, childNode2)) {
						// The recursion uses the same updateNode flag, so while scoring, no
						// statuses are written at any depth.
						TestInt grandChildCounts = countChildMatches(childNode, childNode2,
								updateNode);

						int childCount1 = countNonTextChildren(childNode);
						int childCount2 = countNonTextChildren(childNode2);

						// A subtree counts as matched only when every non-text child on each side
						// is matched. For example, with 3 children on each side and 3 matched, it
						// passes; 3 matched against 4 children on node2 fails.
						if (grandChildCounts.getCount() == childCount1 && childCount1 == childCount2) {
							if (updateNode) {
								NodeUtil.updateStatus(childNode, childNode2,
										Status.NODE_MATCH);
							}
							matchedChildren++;
							result = true;
							subtreeMatched = true;
							matched2.add(childNode2);
							break;
						}

					}

					if (!subtreeMatched) {
						// Clears status and "testcount" data that the recursive attempt left in
						// both subtrees.
						clearStatus(childNode, childNode2);
					}
				}
			}

			if (result == false) {
				unMatched1.add(childNode);
			}
		}

		// Node is matched
		if (updateNode) {
			// Once the pair is accepted, the children left over after exact matching are scored
			// against node2's children and then resolved. This repeats the top-level process one
			// level down.
			NodeList childList2 = node2.getChildNodes();

			for (int i = 0; i < childList.getLength(); i++) {
				Node childNode = childList.item(i);

				if (NodeUtil.isTextType(childNode)
						|| NodeUtil.isProcessedNode(childNode)) {
					continue;
				}

				scoreCandidates(childNode, childList2);
			}

			CompareApp.resolveCandidates(childList, childList2);
		} else {
			// Count unmatched children that still have a free same-named candidate
			for (Node node : unMatched1) {

				if (NodeUtil.isTextType(node) || NodeUtil.isProcessedNode(node)) {
					continue;
				}

				TestList<Node> nodeList2 = NodeUtil.getMatchingNodes(node,
						node2.getChildNodes());

				for (Node node2temp : nodeList2) {

					if (matched2.contains(node2temp)) {
						continue;
					}

					// The candidate is claimed so two unmatched children cannot count the same
					// node. For example, two unmatched children and one free same-named node in
					// node2 give candidateChildren 1.
					matched2.add(node2temp);
					candidateChildren++;
					break;
				}
			}
		}

		return new TestInt(matchedChildren, candidateChildren);
	}

	private static void clearStatus(Node node1, Node node2) {
		node1.setUserData("status", null, null);
		clearStatus(node1);
		node2.setUserData("status", null, null);
		clearStatus(node2);
	}

	/**
	 * Unlike the clearing in CompareHelperLevel1, this also drops "testcount" scores but leaves
	 * attribute statuses alone.
	 */
	private static void clearStatus(Node node) {
		Node child = node.getFirstChild();
		while (child != null) {

			child.setUserData("status", null, null);
			child.setUserData("testcount", null, null);
			clearStatus(child);

			child = child.getNextSibling();
		}
	}

	/**
	 * Candidates that are not leaves are skipped, so a leaf is scored only against leaves.
	 */
	private static void scoreLeafCandidates(Node node, NodeList list2) {
		String text1 = node.getTextContent().trim();
		int count = 0;
		TestInt attributeCounts = null;

		for (int i = 0; i < list2.getLength(); i++) {
			Node node2 = list2.item(i);

			Boolean node2IsLeaf = NodeUtil.isLeafElement(node2);

			if (node2IsLeaf) {

				count = containedTextLength(text1, node2.getTextContent().trim());
				attributeCounts = NodeUtil.rankAttributes(node, node2, false);

				updateCount(new TestInt(count, 0), attributeCounts, node, node2);
			}
		}
	}

	/**
	 * Records the score on both nodes, each entry pointing at the other node, so
	 * CompareApp.isFirstFreeCandidate can check the pairing from either side.
	 */
	private static void updateCount(TestInt childCounts, TestInt attributeCounts, Node node1, Node node2) {
		TestInt score2 = new TestInt(childCounts, attributeCounts, node1);
		TestCollection<TestInt> candidates2 = (TestCollection<TestInt>) node2.getUserData("testcount");

		if (candidates2 == null) {
			candidates2 = new TestCollection<TestInt>();
			node2.setUserData("testcount", candidates2, null);
		}

		candidates2.add(score2);
		
		TestInt score1 = new TestInt(childCounts, attributeCounts, node2);
		TestCollection<TestInt> candidates1 = (TestCollection<TestInt>) node1.getUserData("testcount");

		if (candidates1 == null) {
			candidates1 = new TestCollection<TestInt>();
			node1.setUserData("testcount", candidates1, null);
		}

		candidates1.add(score1);
	}

	/**
	 * Returns the length of the shorter string when one contains the other. For example, "abc"
	 * against "xabcy" gives 3, "abcd" against "bc" gives 2, and two strings where neither contains
	 * the other give 0.
	 */
	private static int containedTextLength(String text1, String text2) {

		if (text2.contains(text1)) {
			return text1.length();
		} else if (text1.contains(text2)) {
			return text2.length();
		} else {
			return 0;
		}
	}

	/**
	 * Counts every child that NodeUtil does not treat as text; this is the size compared with the
	 * matched count above.
	 */
	private static int countNonTextChildren(Node node) {

		int count = 0;
		NodeList childList = node.getChildNodes();

		for (int i = 0; i < childList.getLength(); i++) {
			Node childNode = childList.item(i);

			if (!NodeUtil.isTextType(childNode)) {
				count++;
			}
		}

		return count;
	}
}
