package org.xml.configcompare.ui;

import java.awt.Color;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Custom Styles document to handle colored text content and simple color append
 * api for easy use.
 */
public class CustomStyledDocument extends DefaultStyledDocument {

	/**
	 * Generated SerialID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Appends the content with default color.
	 * 
	 * @param text
	 * @throws BadLocationException
	 */
	public void appendText(String text) throws BadLocationException {
		// A null attribute set inserts the text with the document's default style.
		this.insertString(this.getLength(), text, null);
	}

	/**
	 * Appends the content with given color. Used for matching elements.
	 * 
	 * @param text
	 * @param color
	 * @throws BadLocationException
	 */
	public void appendText(String text, Color color) throws BadLocationException {
		SimpleAttributeSet attrSet = new SimpleAttributeSet();
		attrSet.addAttribute(StyleConstants.Foreground, color);
		this.insertString(this.getLength(), text, attrSet);
	}

}
