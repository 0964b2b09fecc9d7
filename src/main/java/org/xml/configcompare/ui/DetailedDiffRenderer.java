/*
 * Appends a markup-like rendering of one DOM node to a CustomStyledDocument, drawing each part
 * flagged as different with Color.RED passed to appendText and with a yellow background. A leaf
 * element gets its opening tag with attributes, its text content and a closing tag, while any
 * other element or a document node gets only its opening tag and attributes. The flags come from
 * the TestStatus user data on the node and on each of its attributes.
 */
package org.xml.configcompare.ui;

import java.awt.Color;

import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.configcompare.core.NodeUtil;
import org.xml.configcompare.model.TestStatus;

public class DetailedDiffRenderer {

	private Node node;
	private CustomStyledDocument doc;

	/**
	 * Both arguments are required, and a null for either throws IllegalArgumentException.
	 */
	public DetailedDiffRenderer(Node node, CustomStyledDocument doc) {
		if (node == null || doc == null) {
			throw new IllegalArgumentException("node or doc is null");
		}
		this.node = node;
		this.doc = doc;
	}

	public void init() throws BadLocationException {
		if (NodeUtil.isLeafElement(node)) {
			handleLeafNode();
		}
		else if ((node.getNodeType() == Node.ELEMENT_NODE) || node.getNodeType() == Node.DOCUMENT_NODE) {
			handleElement(node);
		}
	}

	/**
	 * The node must carry a TestStatus, because its reference node is read without a null check.
	 * The text is flagged when there is no reference node or when NodeUtil.textMatch reports a
	 * difference, and the closing tag reuses the opening tag's NO_MATCH flag.
	 */
	private void handleLeafNode() throws BadLocationException {
		boolean noMatchFlag = handleElement(node);
		TestStatus status = (TestStatus) node.getUserData("status");

		Node refNode = status.getRefNode();
		boolean mismatchFlag = (refNode == null || !NodeUtil.textMatch(node, refNode));

		// handle text
		updateDocument(node.getTextContent(), mismatchFlag);

		updateDocument("</" + node.getNodeName() + '>', noMatchFlag);
	}

	/**
	 * Only a NO_MATCH status highlights the whole tag, including every attribute, and the flag is
	 * returned so the closing tag can match it.
	 */
	private boolean handleElement(Node elem) throws BadLocationException {
		boolean noMatchFlag = false;
		TestStatus status = (TestStatus) elem.getUserData("status");
		if (status != null && status.getStatus() == TestStatus.Status.NO_MATCH) {
			noMatchFlag = true;
		}

		updateDocument('<' + elem.getNodeName(), noMatchFlag);
		handleAttributes(elem.getAttributes(), noMatchFlag);
		updateDocument(">", noMatchFlag);

		return noMatchFlag;
	}

	private void handleAttributes(NamedNodeMap map, boolean noMatchFlag) throws BadLocationException {
		if (map == null || map.getLength() == 0) {
			return;
		}

		// Each piece is highlighted on its own: the name for ATTR_NO_MATCH or ATTR_NAME_MISMATCH,
		// the "=" only for ATTR_NO_MATCH, and the quoted value for ATTR_NO_MATCH or
		// ATTR_VALUE_MISMATCH. For id="1" with ATTR_VALUE_MISMATCH, only the quoted "1" is marked.
		boolean mismatchFlag = false;
		for (int i = 0; i < map.getLength(); i++) {
			// The reset means the leading space is highlighted only when the whole element has no
			// match.
			mismatchFlag = false;

			updateDocument(" ", mismatchFlag || noMatchFlag);
			Node node = map.item(i);

			TestStatus status = (TestStatus) node.getUserData("status");
			mismatchFlag = (status != null && (status.getStatus() == TestStatus.Status.ATTR_NO_MATCH || status.getStatus() == TestStatus.Status.ATTR_NAME_MISMATCH));
			updateDocument(node.getNodeName(), mismatchFlag || noMatchFlag);

			mismatchFlag = (status != null && status.getStatus() == TestStatus.Status.ATTR_NO_MATCH);
			updateDocument("=", mismatchFlag || noMatchFlag);

			mismatchFlag = (status != null && (status.getStatus() == TestStatus.Status.ATTR_NO_MATCH || status.getStatus() == TestStatus.Status.ATTR_VALUE_MISMATCH));
			updateDocument('"' + node.getNodeValue() + '"', mismatchFlag || noMatchFlag);

		}
	}

	private void updateDocument(String text, boolean mismatch) throws BadLocationException {
		if (mismatch) {
			// The length is read before appending so the background covers exactly the new text,
			// and passing false merges the yellow background into the existing attributes instead
			// of replacing them.
			int offset = doc.getLength();
			doc.appendText(text, Color.RED);
			SimpleAttributeSet attrSet = new SimpleAttributeSet();
			attrSet.addAttribute(StyleConstants.Background, Color.YELLOW);
			doc.setCharacterAttributes(offset, text.length(), attrSet, false);
		}
		else {
			doc.appendText(text);
		}
	}

}
