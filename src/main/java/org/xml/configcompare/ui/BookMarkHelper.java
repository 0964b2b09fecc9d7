/*
 * Builds a narrow gutter pane beside the left document and marks in red the lines whose range node
 * has a mismatch. The gutter borrows the left pane's vertical scrollbar model, so both scroll
 * together. The gutter holds one line of padding for each left line, so gutter line n lines up
 * with left line n. Calls must run in order: init once, updateBookMarkPaneContent after the left
 * document is filled, and reset before filling again.
 */
package org.xml.configcompare.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.w3c.dom.Node;
import org.xml.configcompare.model.TextRange;

/**
 * This class will help to perform below tasks:
 * 
 * - Initialize bookmark UI component
 * - Update bookmark UI component
 * - Remove content of bookmark UI component
 * 
 */
public class BookMarkHelper
{

  private static Logger   LOGGER                 = Logger.getLogger(BookMarkHelper.class.getName());

  private JScrollPane        bookMarkScrollPane    = null;

  private JTextPane          bookMarkPane          = null;

  private CustomStyledDocument bookMarkDocument      = null;

  private SimpleAttributeSet bookMarkHighlighter  = null;

  private boolean            bookMarkFlag         = false;

  /**
   * Creates the document, pane and highlight style that the other methods use, so it must run
   * before them.
   */
  public JScrollPane init(Font updatedFont, JScrollPane leftScrollPane)
  {
    bookMarkHighlighter = new SimpleAttributeSet();
    bookMarkHighlighter.addAttribute(StyleConstants.Background, Color.RED);

    bookMarkDocument = new CustomStyledDocument();
    bookMarkPane = new JTextPane(bookMarkDocument);
    bookMarkPane.setEditable(false);
    bookMarkPane.setFont(updatedFont);
    JPanel bookMarkTempPanel = new JPanel(new BorderLayout());
    bookMarkTempPanel.add(bookMarkPane, BorderLayout.CENTER);
    bookMarkScrollPane = new JScrollPane(bookMarkTempPanel);
    bookMarkScrollPane.setPreferredSize(new Dimension(50, 100));
    // Sharing the model moves the gutter whenever the left pane scrolls. Its own scrollbars are
    // hidden, so it is driven only from the left pane.
    bookMarkScrollPane.getVerticalScrollBar().setModel(leftScrollPane.getVerticalScrollBar().getModel());
    bookMarkScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
    bookMarkScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

    return bookMarkScrollPane;
  }

  public void updateBookMarkPaneContent(CustomStyledDocument leftDocument, TextRange range)
  {
    // The flag allows one fill per reset; repeated calls do nothing until reset clears it.
    if (bookMarkFlag)
    {
      return;
    }
    StringBuilder str = new StringBuilder();
    // Each child of the root element is one paragraph, so this is the line count of the left
    // document.
    int line = leftDocument.getDefaultRootElement().getElementCount();
    for (int i = 0; i < line; i++)
    {
      // Fourteen spaces per line give the red background a width to cover; the highlight below
      // colors exactly 14 characters.
      str.append("              " + System.getProperty("line.separator"));
    }
    try
    {
      // A failed insert is shown in a dialog and logged, and the highlighting below still runs.
      bookMarkDocument.insertString(0, str.toString(), null);
    }
    catch (BadLocationException be)
    {
      JOptionPane.showMessageDialog(null, "Bookmark pane issue:" + be.getMessage());
      LOGGER.log(Level.SEVERE, "Bookmark pane issue", be);
    }
    /*
     * Iterate Node-> Check node status (Not match or not) ->add highlight(start, end)
     */
    this.addBookMarkHighlight(range);

    //Telling that we performed the bookmark operation
    bookMarkFlag = true;
  }

  private void addBookMarkHighlight(TextRange range)
  {
    // Recursion stops at a null range or a range with no node, and the children of such a range
    // are not visited.
    if (range != null && range.getNode() != null)
    {
      Node node = range.getNode();

      boolean mismatch = RichTextDOMRenderer.isMismatchFound(node);

      if (mismatch)
      {
          // range.start is used as a line index into the gutter's root element. The false argument
          // merges the red background into the existing attributes instead of replacing them.
          Element element = bookMarkDocument.getDefaultRootElement().getElement(range.start);
          bookMarkDocument.setCharacterAttributes(element.getStartOffset(), 14, bookMarkHighlighter, false);
      }
      // Propagate the call to the sub ranges
      List<TextRange> ranges = range.getSubRanges();
      for (TextRange range1 : ranges)
      {
        this.addBookMarkHighlight(range1);
      }
      return;
    }
  }

  public JScrollPane getBookMarkScrollPane()
  {
    return bookMarkScrollPane;
  }

  /**
   * Clears the content and the flag so the next update fills the gutter again. If removal fails, a
   * fresh document is swapped into the pane instead.
   */
  public void reset()
  {
    bookMarkFlag = false;
    try
    {
      bookMarkDocument.remove(0, bookMarkDocument.getLength());
    }
    catch (BadLocationException e)
    {
      bookMarkDocument = new CustomStyledDocument();
      bookMarkPane.setDocument(bookMarkDocument);
      LOGGER.log(Level.SEVERE, "Bookmark pane issue while clearing document content", e);
    }
  }

}
