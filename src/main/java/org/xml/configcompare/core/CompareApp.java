/*
 * Compares two XML files by parsing both into DOM documents and marking their nodes with matching
 * results stored as user data: "status" holds a TestStatus and "testcount" holds a list of scored
 * candidates. Matching runs in a fixed order. First, exact matches are found by
 * CompareHelperLevel1. Next, CompareHelperLevel2 scores the nodes still unprocessed, and finally
 * resolveCandidates turns those scores into statuses. Each step skips nodes an earlier step has
 * processed, so the order cannot change. The caller receives a CompareResult holding either an
 * error message or both annotated documents.
 */
package org.xml.configcompare.core;

import java.io.IOException;
import java.io.StringReader;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.configcompare.model.CompareResult;
import org.xml.configcompare.model.TestCollection;
import org.xml.configcompare.model.TestInt;
import org.xml.configcompare.model.TestStatus;
import org.xml.configcompare.model.TestStatus.Status;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class CompareApp {

	private static Logger LOGGER = Logger.getLogger(CompareApp.class.getName());

	/**
	 * Every failure is logged and returned as an error result, never thrown: building the parser,
	 * parsing either file, or the comparison itself. Only full success returns the two documents,
	 * whose nodes carry the statuses set during the run.
	 */
	public static CompareResult compare(String filePath1, String filePath2) {

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

		DocumentBuilder builder = null;
		try {
			builder = factory.newDocumentBuilder();
			// Resolve every external entity to empty content
			builder.setEntityResolver(new EntityResolver() {
				public InputSource resolveEntity(String publicId,
						String systemId) throws SAXException, IOException {
					return new InputSource(new StringReader(""));
				}
			});
		} catch (ParserConfigurationException e) {
			LOGGER.log(Level.SEVERE, "Unable to create DocumentBuilder", e);
			return CompareResult.errorResult("Unable to create DocumentBuilder"
					+ ":\n" + e.toString());
		}

		Document doc1 = null;
		Document doc2 = null;
		try {
			// The same builder and entity resolver parse both files; a failure on file1 returns
			// before file2 is read.
			doc1 = builder.parse(filePath1);
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE,
					"Error while parsing file1:" + filePath1, e);
			return CompareResult.errorResult("Error while parsing file1"
					+ ":\n" + e.toString());
		}

		try {

			doc2 = builder.parse(filePath2);
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE,
					"Error while parsing file2:" + filePath2, e);
			return CompareResult.errorResult("Error while parsing file2"
					+ ":\n" + e.toString());
		}

		LOGGER.log(Level.INFO, "Parsing completed successfully, File1:"
				+ filePath1 + ":File2:" + filePath2);
		LOGGER.log(Level.INFO, "Root Doc1::"
				+ doc1.getDocumentElement().getNodeName() + "::Root Doc2:::"
				+ doc2.getDocumentElement().getNodeName());

		try {
			compareRoots(doc1.getDocumentElement(), doc2.getDocumentElement());
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE,
					"Error while performing compare operation", e);
			return CompareResult.errorResult("Error while performing compare operation" + "\n" + e.toString());
		}
		return CompareResult.successResult(doc1, doc2);
	}

	/**
	 * Attributes are compared only when the root names are equal, and the true flag writes their
	 * statuses. A name mismatch gives ROOT_ELEM_ISSUE whatever the attributes hold.
	 */
	private static void checkRootElement(Element elem1, Element elem2) {

		if (elem1.getNodeName().equals(elem2.getNodeName())) {
			Boolean result = NodeUtil.compareAttributes(elem1, elem2, true);

			if (result) {
				NodeUtil.updateStatus(elem1, elem2, Status.NODE_MATCH);
			} else {
				NodeUtil.updateStatus(elem1, elem2, Status.ROOT_ELEM_ATTR_ISSUE);
			}
		} else {
			NodeUtil.updateStatus(elem1, elem2, Status.ROOT_ELEM_ISSUE);
		}
	}

	/**
	 * Only the roots' direct children are handled here. Deeper levels are reached through
	 * recursion: childrenMatch for exact matches, and countChildMatches with updateNode set for
	 * partial pairs.
	 */
	public static void compareRoots(Element elem1, Element elem2) {

		// Take the first element as reference
		NodeList list1 = elem1.getChildNodes();

		// Gather the second elements
		NodeList list2 = elem2.getChildNodes();

		// The root status is set before any child is examined.
		checkRootElement(elem1, elem2);

		// Level1
		for (int i = 0; i < list1.getLength(); i++) {
			Node node = list1.item(i);

			if (!NodeUtil.isTextType(node)) {
				// Each first-side child claims at most one second-side node, the first unprocessed
				// one that fully matches.
				CompareHelperLevel1.findFullMatch(node, list2);
			}
		}
		// Level2
		for (int i = 0; i < list1.getLength(); i++) {
			Node node = list1.item(i);

			// Level 2 only scores candidates into "testcount" user data; statuses are assigned
			// later by resolveCandidates.
			if (!NodeUtil.isTextType(node) && !NodeUtil.isProcessedNode(node)) {
				Boolean partialMatch = CompareHelperLevel2.scoreCandidates(node, list2);
				if (partialMatch) {
					LOGGER.log(Level.INFO, "Partial Match Found");
				}
			}

		}
		// Last Level
		resolveCandidates(list1, list2);

	}

	/**
	 * Pairs nodes from the list2 side using their "testcount" scores. Afterwards, every non-text
	 * list1 node still unprocessed is given NO_MATCH.
	 */
	public static void resolveCandidates(NodeList list1, NodeList list2) {

		// Pairing runs twice because pairings made in the first pass can change which reference
		// nodes count as processed, and so which candidate is first and free on the second pass.
		pairBestCandidates(list2);
		pairBestCandidates(list2);

		for (int i = 0; i < list1.getLength(); i++) {
			Node node = list1.item(i);

			if (!NodeUtil.isTextType(node) && !NodeUtil.isProcessedNode(node)) {

				TestStatus status = new TestStatus(Status.NO_MATCH);
				node.setUserData("status", status, null);
			}
		}
	}

	/**
	 * For each unprocessed, non-text list2 node, the first candidate whose reference node is still
	 * free is chosen. The pair is made only if the choice is mutual, meaning this node is also
	 * that reference node's first free candidate. A node with no candidate list, or whose
	 * candidates are all processed, gets NO_MATCH. A choice that is not mutual is only logged and
	 * left without a status.
	 */
	private static void pairBestCandidates(NodeList list2) {
		for (int i = 0; i < list2.getLength(); i++) {
			Node node2 = list2.item(i);

			if (NodeUtil.isTextType(node2)) {
				continue;
			}

			if (NodeUtil.isProcessedNode(node2)) {

				continue;
			}

			TestCollection<TestInt> candidates = (TestCollection<TestInt>) node2.getUserData("testcount");
			Boolean isLeafNode = NodeUtil.isLeafElement(node2);
			if (candidates != null) {

				TestInt candidate = null;

				// First candidate whose reference node is still unprocessed
				for (TestInt score : candidates.getList()) {
					Node refNode = score.getRefNode();

					if (NodeUtil.isProcessedNode(refNode)) {
						continue;
					}

					candidate = score;
					break;
				}

				if (candidate == null) {
					TestStatus status = new TestStatus(Status.NO_MATCH);
					node2.setUserData("status", status, null);
				} else {
					if (isFirstFreeCandidate(node2, candidate)) {
						
						Status partialStatus = null;
						// Leaf pairs get a text status: a candidate count of 0 gives TEXT_NO_MATCH
						// and any other count gives TEXT_PARTIAL_MATCH. Non-leaf pairs get
						// PARTIAL_MATCH.
						if (isLeafNode) {
							if (candidate.getCount() == 0) {
								partialStatus = Status.TEXT_NO_MATCH;
							} else {
								partialStatus = Status.TEXT_PARTIAL_MATCH;
							}
	
						} else {
							partialStatus = Status.PARTIAL_MATCH;
						}
	
						NodeUtil.updateStatus(candidate.getRefNode(), node2,
								partialStatus);
						// With updateNode true, this call writes statuses into the pair's children
						// and recurses into them. The next line writes the attribute statuses.
						CompareHelperLevel2.countChildMatches(candidate.getRefNode(), node2, true);
						NodeUtil.rankAttributes(candidate.getRefNode(), node2, true);
					} else {
						LOGGER.log(Level.INFO, "CompareApp.pairBestCandidates():skipped:"
								+ node2);
					}
				}
			} else {

				TestStatus status = new TestStatus(Status.NO_MATCH);
				node2.setUserData("status", status, null);
			}
		}
	}

	/**
	 * Checks the pairing from the reference node's side: in that node's own candidate list, the
	 * first entry whose node is unprocessed must be node2. If every entry is processed, the result
	 * is false.
	 */
	private static Boolean isFirstFreeCandidate(Node node2, TestInt candidate) {

		Node node1 = candidate.getRefNode();
		TestCollection<TestInt> candidates = (TestCollection<TestInt>) node1.getUserData("testcount");

		for (TestInt score : candidates.getList()) {

			Node node3 = score.getRefNode();

			if (NodeUtil.isProcessedNode(node3)) {
				continue;
			}

			if (node2 == node3) {
				return true;
			}

			return false;
		}

		return false;
	}

}
