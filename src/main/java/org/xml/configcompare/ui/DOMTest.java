/*
 * Walks a DOM tree recursively and prints it to standard output as one flat string. Document and
 * element nodes become open and close tags with their attributes and any "status" user data,
 * comments are dropped, and every other node type contributes its text content. The public entry
 * creates the shared builder that all helpers append to, prints it after the walk and then drops
 * it.
 */
package org.xml.configcompare.ui;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.configcompare.model.TestStatus;

public class DOMTest {
	
	private StringBuilder builder = null;
	
	public void test(Node node) {
		builder = new StringBuilder();
		test(node, 0);
		System.out.println("-----------------");
		System.out.println(builder.toString());
		builder = null;
	}

	/**
	 * Needs builder to be set, so outside test(Node) a call fails at the first append.
	 */
	public void test(Node node, int level) {
		short nodeType = node.getNodeType();
		switch (nodeType) {
		// A DOM document node is named "#document" and has no attributes, which printAttributes
		// tolerates through its null check.
		case Node.DOCUMENT_NODE: {
			printOpenTag(node, level);
			Node child = node.getFirstChild();
			while (child != null) {
				test(child, level + 1);
				child = child.getNextSibling();
			}
			printCloseTag(node, level);
			break;
		}
		case Node.ELEMENT_NODE: {
			printOpenTag(node, level);
			Node child = node.getFirstChild();
			while (child != null) {
				test(child, level + 1);
				child = child.getNextSibling();
			}
			printCloseTag(node, level);
			break;
		}
		case Node.TEXT_NODE: {
			printText(node);
			break;
		}
		case Node.CDATA_SECTION_NODE:
			printText(node);
			break;
		case Node.PROCESSING_INSTRUCTION_NODE: {
			printText(node);
			break;
		}
		case Node.COMMENT_NODE: {
			
			break;
		}
		default:
			printText(node);
			break;
		}
		
	}
	
	private void printIndent(int level){
	}

	private void printCloseTag(Node elem, int level) {
		printIndent(level);
		builder.append("</"+elem.getNodeName() + '>');
	}

	private void printOpenTag(Node elem, int level) {
		printIndent(level);
		builder.append('<'+elem.getNodeName());
		printAttributes(elem.getAttributes());
		printStatus(elem);
		builder.append('>');
	}
	
	/**
	 * Reads the "status" user data as a TestStatus and appends its status after a space; nodes
	 * without it add nothing.
	 */
	private void printStatus(Node elem) {
		TestStatus status = (TestStatus) elem.getUserData("status");
		if(status == null) {
			return;
		}
		builder.append(' ' + status.getStatus().toString());
	}

	private void printAttributes(NamedNodeMap map) {
		if (map == null || map.getLength() == 0) {
			return;
		}
		for (int i = 0; i < map.getLength(); i++) {
			builder.append(' ');
			Node node = map.item(i);
			builder.append(node.getNodeName() + '=');
			builder.append('"' + node.getNodeValue() + '"');
			printStatus(node);
		}
	}

	private void printText(Node node) {
		builder.append(node.getTextContent());
	}

}
