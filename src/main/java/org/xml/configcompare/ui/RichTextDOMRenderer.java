/*
 * Renders a DOM tree as XML-like text into a CustomStyledDocument, and colours red every tag,
 * attribute part or text whose attached "status" user data marks a mismatch. The public
 * two-argument render clears the document and stores it and its root element in fields for the
 * recursive render, then clears those fields afterwards. Each rendered element fills a TextRange
 * with its start and end line indices. The static helpers walk those ranges' prev/next links to
 * jump between mismatches, or fetch the range stored on a node's reference node.
 */
package org.xml.configcompare.ui;

import java.awt.Color;

import javax.swing.text.BadLocationException;
import javax.swing.text.Element;

import org.w3c.dom.DOMException;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.configcompare.core.NodeUtil;
import org.xml.configcompare.model.TestStatus;
import org.xml.configcompare.model.TextRange;

public class RichTextDOMRenderer {
	private CustomStyledDocument comp;
	private Element rootElement;
	/**
	 * When true, only children whose own status is a mismatch are written, each on a new indented
	 * line; when false, every child is written inline with no line breaks added.
	 */
	public boolean mismatchOnly = false;
    
    public RichTextDOMRenderer() {
    }
    
    public void render(Node docElem, CustomStyledDocument comp, TextRange documentRange) throws Exception {
    	this.comp = comp;
    	// Removing from 0 to the current length empties the document, so the line indices recorded
    	// in the ranges count from the first rendered line.
    	this.comp.remove(0, comp.getLength());
    	rootElement = comp.getDefaultRootElement();
    	render(docElem, 0, documentRange);
    	// The fields are reset so the document is held only for the duration of this call.
    	this.comp = null;
    	rootElement = null;
    }
    
    public void render(Node elem, int level, TextRange nodeRange) throws BadLocationException {
    	short nodeType = elem.getNodeType();
    	boolean mismatchFound = false;
    	switch (nodeType) {
	    	case Node.DOCUMENT_NODE:
	    	case Node.ELEMENT_NODE:
	    		// start is the index of the paragraph (line) holding the current end of the
	    		// document, i.e. the line where this tag begins, not a character offset.
	    		nodeRange.start = rootElement.getElementIndex(comp.getLength());
	    		nodeRange.setNode(elem);
	    		printOpenTag(elem, level);
	    		
	    		Node child = elem.getFirstChild();
	    		while (child != null) {
	    			// In mismatch-only mode, a child with no status or a matching status is
	    			// skipped together with its whole subtree, so a mismatch nested under a
	    			// matching element is not shown.
	    			if (mismatchOnly && level == 0) {
		    			mismatchFound = isMismatchFound(child);
		    			if (mismatchFound) {
		    				// Each shown child starts on a new line indented three spaces per
		    				// level, e.g. level 2 gives six spaces.
		    				comp.appendText("\n");
		    				for (int i = 0; i < level; i++) {
		    					comp.appendText("   ");
		    				}
		        			// Each child gets its own TextRange built from this node's range, so
		        			// the child's start and end are recorded apart from the parent's.
		        			render(child, level + 1, new TextRange(nodeRange));
		    			}
	    			} else if (mismatchOnly) {
		    			mismatchFound = isMismatchFound(child);
		    			if (mismatchFound) {
		    				comp.appendText("\n");
		    				for (int i = 0; i < level; i++) {
		    					comp.appendText("   ");
		    				}
		        			render(child, level + 1, new TextRange(nodeRange));
		    			}
	    			} else {
	    				render(child, level + 1, new TextRange(nodeRange));
	    			}
    				child = child.getNextSibling();
    			}
	    		
	    		printCloseTag(elem, level);
	    		
	    		// end is taken after the close tag, so an element written on a single line has
	    		// start equal to end.
	    		nodeRange.end = rootElement.getElementIndex(comp.getLength());
	    		
    			break;
    			
	    	// Comments produce no text and leave nodeRange untouched.
	    	case Node.COMMENT_NODE:
	    		return;
	    		
	    	default:
	    		// Text and any other non-element node types are written through printText.
	    		printText(elem);
	    		
    	}
    }
    
    private void printIndent(int level) {
    }
    
    private void printCloseTag(Node elem, int level) throws BadLocationException {
    	printIndent(level);
    	String tagName = elem.getNodeName();
    	comp.appendText("</" + tagName + '>');
    }
    
    private void printOpenTag(Node elem, int level) throws BadLocationException {
    	printIndent(level);
    	// Only the opening "<name" is red; the closing ">" and the end tag stay plain.
    	if (isMismatchFound(elem)) {
    		comp.appendText("<" + elem.getNodeName(), Color.RED);
    	} else {
    		comp.appendText("<" + elem.getNodeName());
    	}
    	
    	printAttributes(elem.getAttributes());
    	
    	printStatus(elem);
   	 
    	comp.appendText(">");
    }
    
    /**
     * Returns true only for the ten status values listed; a null status (no comparison result
     * attached) or any other value, such as NODE_MATCH, gives false.
     */
    public static boolean isMismatchFound(Node elem) {
    	TestStatus status = (TestStatus)elem.getUserData("status");
    	if (status == null) return false;
    	switch (status.getStatus()) {
        	case NO_MATCH:
        	case PARTIAL_MATCH:
        	case VALUE_MISMATCH:
        	case ATTR_VALUE_MISMATCH:
        	case ATTR_NAME_MISMATCH:
        	case ATTR_NO_MATCH:
        	case TEXT_NO_MATCH:
        	case TEXT_PARTIAL_MATCH:
        	case ROOT_ELEM_ISSUE:
        	case ROOT_ELEM_ATTR_ISSUE:
	        	return true;
		 
	        default:
	        	break;
    	}
    	return false;
    }
    
    private void printStatus(Node elem) throws BadLocationException {
    	TestStatus status = (TestStatus)elem.getUserData("status");
    	if (status == null) return;		//No status attached: nothing to print
    	
	    switch (status.getStatus()) {
	    	case NO_MATCH:
	    	case PARTIAL_MATCH:
	    	case VALUE_MISMATCH:
	    	case ATTR_VALUE_MISMATCH:
	    	case ATTR_NAME_MISMATCH:
	    	case ATTR_NO_MATCH:
	    	case TEXT_NO_MATCH:
	    	case TEXT_PARTIAL_MATCH:
	    	case ROOT_ELEM_ISSUE:
	    	case ROOT_ELEM_ATTR_ISSUE:
	    		// Appends, for example, " VALUE_MISMATCH" in red after the attributes, using the
	    		// same ten values as isMismatchFound.
	    		comp.appendText(' ' + status.getStatus().toString(), Color.RED);
	    		break;

	    	default:
	    		break;
	    }
    }
    
    private void printAttributes(NamedNodeMap attrs) throws BadLocationException {
        if (attrs == null) {
            return;
        }
        
        if (attrs.getLength() == 0)
        	return;

        // Each attribute is written as name="value"; ATTR_NO_MATCH reddens the name, the '=' and
        // the value, ATTR_NAME_MISMATCH only the name, and ATTR_VALUE_MISMATCH only the value.
        for (int k = 0; k < attrs.getLength(); k++) {
        	comp.appendText(" ");
        	Node attr = attrs.item(k);
        	TestStatus status = (TestStatus)attr.getUserData("status");
        	if (status != null && (status.getStatus() == TestStatus.Status.ATTR_NO_MATCH || status.getStatus() == TestStatus.Status.ATTR_NAME_MISMATCH)) {
        		comp.appendText(attr.getNodeName(), Color.RED);
        	} else {
        		comp.appendText(attr.getNodeName());
        	}
        	
        	if (status != null && status.getStatus() == TestStatus.Status.ATTR_NO_MATCH) {
        		comp.appendText("=", Color.RED);
        	} else {
        		comp.appendText("=");
        	}
        	
        	if (status != null && (status.getStatus() == TestStatus.Status.ATTR_NO_MATCH || status.getStatus() == TestStatus.Status.ATTR_VALUE_MISMATCH)) {
        		comp.appendText('"' + attr.getNodeValue() + '"', Color.RED);
        	} else {
        		comp.appendText('"' + attr.getNodeValue() + '"');
        	}
        	
        	// The attribute's own status label follows its value, e.g. name="x"
        	// ATTR_VALUE_MISMATCH.
        	printStatus(attr);
        }
    }
    
    /**
     * The colour depends on the parent element's status, not the text node's: text is red when the
     * parent has a status other than NODE_MATCH and either has no reference node or
     * NodeUtil.textMatch reports differing text, while a parent with no status gives plain text.
     */
    private void printText(Node elem) throws DOMException, BadLocationException {
   	 boolean mismatch = false;
   	 Node parent = elem.getParentNode();
   	 if (parent != null) {
	   	 TestStatus status = (TestStatus)parent.getUserData("status");
	   	 if (status != null && 
	   			   status.getStatus() != TestStatus.Status.NODE_MATCH) {
		   		 Node refNode = status.getRefNode();
		   		 if (refNode == null || 
		   			 !NodeUtil.textMatch(parent, refNode)) {
	   				 mismatch = true;
		   	 	 }
	   	 }
   	 }
   	 if (mismatch) {
   		 comp.appendText(elem.getTextContent(), Color.RED);
   	 } else {
   		 comp.appendText(elem.getTextContent());
   	 }
    }
    
    /**
     * Scans forward from the entry after range, skipping entries with no node, and returns the
     * first whose node is a mismatch; returns null when range is null, range is the last entry, or
     * no later mismatch exists.
     */
    public static TextRange nextDiff(TextRange range) {
   	 if (range == null || range.next == null) return null;
   	 
   	 TextRange temp = range.next;
   	 while (temp != null) {
   		 Node node = temp.getNode();
   		 if (node != null) {
   			if (isMismatchFound(node)) {
   				return temp;
   			}
   		 }
   		 temp = temp.next;
   	 }
   	 return null;
    }
    
    /**
     * Mirrors nextDiff but walks the prev links backward.
     */
    public static TextRange prevDiff(TextRange range) {
   	 if (range == null || range.prev == null) return null;
   	 
   	 TextRange temp = range.prev;
   	 while (temp != null) {
   		 Node node = temp.getNode();
   		 if (node != null) {
   			if (isMismatchFound(node)) {
   				return temp;
   			}
   		 }
   		 temp = temp.prev;
   	 }
   	 return null;
    }
    
    /**
     * Follows the node's status to its reference node and returns the TextRange stored on that
     * node under "textrangeattr"; the result is null when range is null or when either link is
     * missing.
     */
    public static TextRange getRefRange(TextRange range) {
   	 	TextRange refRange = null;
	   	if (range != null) {
	   		Node node =  range.getNode();
	   		TestStatus status = (TestStatus)node.getUserData("status");
	   		if (status != null) {
	   			Node refNode = status.getRefNode();
	   			if (refNode != null) {
	   				refRange = (TextRange)refNode.getUserData("textrangeattr");
	   			}
	   		}
	   	}
	   	return refRange;
    }
}
