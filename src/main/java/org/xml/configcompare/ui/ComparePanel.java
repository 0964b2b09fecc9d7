/*
 * Shows two parsed XML documents side by side with their differences, above a pair of panes that
 * detail the node of the selected difference. displayCompareResult stores a CompareResult and
 * calls render, where RichTextDOMRenderer fills the left and right styled documents and builds the
 * line ranges rooted at range1 and range2. Scrolling the left editor drives the right one through
 * those ranges. Next and Previous move the cursor currentLeftRange along the left ranges,
 * highlighting both sides and filling the detail panes. Refresh compares the files named in the
 * two labels again, and the mismatch toggle re-renders in the other mode through updateDiff.
 */
package org.xml.configcompare.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Element;

import org.xml.configcompare.core.CompareApp;
import org.xml.configcompare.model.CompareResult;
import org.xml.configcompare.model.TextRange;

/**
 * Main panel used to display the comparison result. Contains 2 panels for
 * displaying the xml files and a component to display the detailed comparison.
 */
public class ComparePanel extends JPanel implements AdjustmentListener,
		ActionListener {
	
	/**
	 * Generated SerialID
	 */
	private static final long serialVersionUID = 1L;
	private static Logger LOGGER = Logger.getLogger(ComparePanel.class.getName());
	private JSplitPane editorSplitPane = null;
	/**
	 * Holds the mode the next updateDiff call switches to, not the mode on screen. It starts true
	 * while displayCompareResult renders the full view, so the first toggle click shows mismatches
	 * only, and updateDiff inverts it after each successful render.
	 */
	private boolean displayMismatch =  true;
	private JButton refreshButton = null;
	private JButton displayMismatchButton = null;
	private JButton closeButton = null;
	private JButton nextButton = null;
	private JButton prevButton = null;
	private JLabel file1Label = null;
	private JLabel file2Label = null;
	private JPanel leftEditorPanel = null;
	private JTextPane leftTextPane = null;
	private CustomStyledDocument leftDocument = null;
	private JScrollPane leftScrollPane = null;
	/**
	 * Root of the left line ranges, replaced on every render; it is null only before the first
	 * render, which adjustmentValueChanged checks for.
	 */
	private TextRange range1 = null;
	private BookMarkHelper bookMarkHelper = null;
	private JTextPane rightTextPane = null;
	private CustomStyledDocument rightDocument = null;
	private TextRange range2 = null;
	private CompareResult result = null;
	/**
	 * Cursor for Next and Previous: the left range last highlighted, or range1 after a render or
	 * after wrapping to the beginning.
	 */
	private TextRange currentLeftRange = null;
	private DefaultHighlighter.DefaultHighlightPainter diffHighlighter = null;
	private CustomStyledDocument leftDetailedDiffDocument = null;
	private JTextPane leftDiffTextPane = null;
	private CustomStyledDocument rightDetailedDiffDocument = null;
	private JTextPane rightDiffTextPane = null;

	/**
	 * Builds the button bar, the two read-only editors in a horizontal split and the two detail
	 * panes below them; all five buttons report to actionPerformed, which tells them apart by
	 * event source.
	 */
	public ComparePanel() {
		this.setLayout(new BorderLayout());

		JPanel optionPanel = new JPanel();
		optionPanel.setPreferredSize(new Dimension(200, 40));
		optionPanel.setMaximumSize(new Dimension(200, 40));
		refreshButton = new JButton("Refresh");
		refreshButton.setMnemonic(KeyEvent.VK_R);
		refreshButton.addActionListener(this);
		optionPanel.add(refreshButton);
		displayMismatchButton = new JButton("Display Mismatch Only");
		displayMismatchButton.setMnemonic(KeyEvent.VK_D);
		displayMismatchButton.addActionListener(this);
		optionPanel.add(displayMismatchButton);
		nextButton = new JButton("Next");
		nextButton.setMnemonic(KeyEvent.VK_N);
		nextButton.setToolTipText("Next Difference");
		nextButton.addActionListener(this);
		optionPanel.add(nextButton);
		prevButton = new JButton("Previous");
		prevButton.setMnemonic(KeyEvent.VK_P);
		prevButton.setToolTipText("Previous Difference");
		prevButton.addActionListener(this);
		optionPanel.add(prevButton);
		closeButton = new JButton("Close");
		closeButton.setMnemonic(KeyEvent.VK_C);
		closeButton.addActionListener(this);
		optionPanel.add(closeButton);

		editorSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		editorSplitPane.setPreferredSize(new Dimension(800, 400));
		leftEditorPanel = new JPanel();
		leftEditorPanel.setLayout(new BorderLayout());
		file1Label = new JLabel("file1");
		leftEditorPanel.add(file1Label, BorderLayout.PAGE_START);
		leftDocument = new CustomStyledDocument();
		leftTextPane = new JTextPane(leftDocument);
		// Both editors and the bookmark column share this 11-point copy of the left pane's default
		// font.
		Font updatedFont = leftTextPane.getFont().deriveFont(11f);
		leftTextPane.setFont(updatedFont);
		leftTextPane.setEditable(false);
		// A plain panel around the text pane makes the scroll pane size it by its preferred width,
		// so long lines scroll horizontally instead of wrapping.
		JPanel leftTempPanel = new JPanel(new BorderLayout());
		leftTempPanel.add(leftTextPane, BorderLayout.CENTER);
		leftScrollPane = new JScrollPane(leftTempPanel);
		leftEditorPanel.add(leftScrollPane, BorderLayout.CENTER);
		// The bookmark column sits at the line end of the left editor and is given leftScrollPane;
		// updateDiff later removes and re-adds this same scroll pane when the mode changes.
		bookMarkHelper = new BookMarkHelper();
		JScrollPane bookMarkScrollPane = bookMarkHelper.init(updatedFont,
				leftScrollPane);
		leftEditorPanel.add(bookMarkScrollPane, BorderLayout.LINE_END);

		JPanel rightEditorPanel = new JPanel();
		rightEditorPanel.setLayout(new BorderLayout());
		file2Label = new JLabel("file2");
		rightEditorPanel.add(file2Label, BorderLayout.PAGE_START);
		rightDocument = new CustomStyledDocument();
		rightTextPane = new JTextPane(rightDocument);
		rightTextPane.setEditable(false);
		rightTextPane.setFont(updatedFont);
		JPanel rightTempPanel = new JPanel(new BorderLayout());
		rightTempPanel.add(rightTextPane, BorderLayout.CENTER);
		JScrollPane rightScrollPane = new JScrollPane(rightTempPanel);
		rightEditorPanel.add(rightScrollPane, BorderLayout.CENTER);
		editorSplitPane.setLeftComponent(leftEditorPanel);
		editorSplitPane.setRightComponent(rightEditorPanel);
		editorSplitPane.setOneTouchExpandable(true);

		JPanel detailedDiffContainer = new JPanel(new BorderLayout());
		detailedDiffContainer.setPreferredSize(new Dimension(200, 100));

		JSplitPane detailedDiffSplitPane = new JSplitPane(
				JSplitPane.VERTICAL_SPLIT);
		detailedDiffSplitPane.setResizeWeight(0.5);
		detailedDiffSplitPane.setDividerLocation(0.5);
		leftDetailedDiffDocument = new CustomStyledDocument();
		leftDiffTextPane = new JTextPane(leftDetailedDiffDocument);
		JScrollPane leftDiffScollPane = new JScrollPane(leftDiffTextPane);
		rightDetailedDiffDocument = new CustomStyledDocument();
		rightDiffTextPane = new JTextPane(rightDetailedDiffDocument);
		JScrollPane rightDiffScollPane = new JScrollPane(rightDiffTextPane);
		detailedDiffSplitPane.setTopComponent(leftDiffScollPane);
		detailedDiffSplitPane.setBottomComponent(rightDiffScollPane);
		detailedDiffContainer.add(detailedDiffSplitPane, BorderLayout.CENTER);

		// Outer vertical split with the editors on top, getting 80% of any extra height, and the
		// detail panes below.
		JSplitPane sp = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		sp.setTopComponent(editorSplitPane);
		sp.setBottomComponent(detailedDiffContainer);
		sp.setResizeWeight(0.8);
		// setDividerLocation with a fraction works from the split pane's current size and has no
		// effect before the pane is realized on screen, so these calls may not give the requested
		// split; displayCompareResult repeats the 0.5 editor split in a later event.
		sp.setDividerLocation(0.2);

		// Adding components to Main Panel
		this.add(optionPanel, BorderLayout.PAGE_START);
		this.add(sp, BorderLayout.CENTER);
		editorSplitPane.setResizeWeight(0.5);
		editorSplitPane.setDividerLocation(0.5);
		diffHighlighter = new DefaultHighlighter.DefaultHighlightPainter(
				Color.YELLOW);
	}

	/**
	 * Displays the given comparison result in this panel.
	 * 
	 * @param result
	 * @param file1
	 * @param file2
	 * @throws Exception
	 */
	public void displayCompareResult(CompareResult result, String file1,
			String file2) throws Exception {
		// The file names live only in the labels; refreshResult reads them back as the paths to
		// compare again.
		this.result = result;
		file1Label.setText(file1);
		file2Label.setText(file2);
		// The first render is always the full view while displayMismatch stays true, so the next
		// toggle click switches to mismatch only.
		render(false);
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				editorSplitPane.setResizeWeight(0.5);
				editorSplitPane.setDividerLocation(0.5);
			}

		});
	}

	/**
	 * Displays the result in UI
	 * 
	 * @param mismatchOnly
	 *            whether to display only mismatched entities.
	 * @throws Exception
	 */
	private void render(boolean mismatchOnly) throws Exception {
		// The sync listener is detached while the documents and ranges are replaced, so no scroll
		// event is handled against a half-built range1, and is reattached after both carets are
		// reset to the top.
		leftScrollPane.getVerticalScrollBar().removeAdjustmentListener(this);
		// Fresh root ranges on every render; currentLeftRange restarts at the left root so Next
		// begins from the top.
		range1 = new TextRange(null);
		range2 = new TextRange(null);
		currentLeftRange = range1;
		RichTextDOMRenderer renderer = new RichTextDOMRenderer();
		renderer.mismatchOnly = mismatchOnly;
		renderer.render(result.doc1.getDocumentElement(), leftDocument, range1);
		renderer.render(result.doc2.getDocumentElement(), rightDocument, range2);
		// Only the left document and its ranges feed the bookmark column.
		bookMarkHelper.updateBookMarkPaneContent(leftDocument, range1);
		leftTextPane.setCaretPosition(0);
		rightTextPane.setCaretPosition(0);
		leftScrollPane.getVerticalScrollBar().addAdjustmentListener(this);
		// Emptied so no detail of the previous selection remains after re-rendering.
		resetDoc(leftDetailedDiffDocument);
		resetDoc(rightDetailedDiffDocument);
	}

	/**
	 * Synchronized scrolling of the text in both the side. Scrolling the left
	 * pane will also scroll the right side pane corresponding to the diff in
	 * the left pane. This will also handle the scenario where the left pane
	 * doesn't have changed data. Scrolling will be done to the corresponding
	 * matched 'parent' node.
	 */
	@Override
	public void adjustmentValueChanged(AdjustmentEvent e) {
		int adjustLine = 0;
		// Finds the first visible left line: viewToModel turns the top-left corner of the visible
		// rectangle into a text offset, and the index of the root child holding that offset is its
		// line.
		Rectangle rect = leftTextPane.getVisibleRect();
		int offset = leftTextPane.viewToModel(new Point(rect.x, rect.y));
		int line = leftDocument.getDefaultRootElement().getElementIndex(offset);
		if (line < 0 || range1 == null) {
			return;
		}
		TextRange matchRange = range1.getMatchingRange(line);
		// When the lookup yields the root range itself and the line lies strictly inside it, there
		// is nothing more specific to align and the right pane keeps its position; on the root's
		// first or last line it still aligns.
		if (matchRange == range1) {
			if (line > matchRange.start && line < matchRange.end) {
				return;
			}
		}
		if (line > matchRange.start) {
			adjustLine = line - matchRange.start;
		}
		TextRange refRange = RichTextDOMRenderer.getRefRange(matchRange);
		if (refRange == null) {
			return;
		}
		try {
			int rightElemIndex = refRange.start;
			if (adjustLine > 0 && rightElemIndex + adjustLine <= refRange.end) {
				rightElemIndex = rightElemIndex + adjustLine;
			}
			Element rightElem = rightDocument.getDefaultRootElement()
					.getElement(rightElemIndex);
			if (rightElem == null) {
				return;
			}
			// The target rectangle takes the left pane's x and the right viewport's full width and
			// height; a rectangle as tall as the viewport can only be made visible by placing its
			// top at the viewport top, so the target line becomes the first visible right line as
			// far as the scroll range allows.
			Rectangle rightRect = rightTextPane.modelToView(rightElem
					.getStartOffset());
			if (rightRect != null) {
				Rectangle rightRefRect = rightTextPane.getVisibleRect();
				rightRect.x = rect.x;
				rightRect.width = rightRefRect.width;
				rightRect.height = rightRefRect.height;
				rightTextPane.scrollRectToVisible(rightRect);
			}
		} catch (BadLocationException e1) {
			LOGGER.log(Level.SEVERE, "Synchronization issue during scrolling", e1);
		}
	}

	/**
	 * Button handlers. Note that the buttons are reused for different
	 * operations.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Any source other than close, refresh, next and previous reaches the final else, which is
		// the mismatch toggle.
		if (e.getSource() == closeButton) {
			// Close button clicked, close the compare panel.
			this.getParent().remove(this);
		} else if (e.getSource() == refreshButton) {
			refreshResult();
		} else if (e.getSource() == nextButton) {
			// nextDiff returns false only after the user agrees to wrap, having moved the cursor
			// to the start, so the loop searches again; it stops on a found diff or a No. With no
			// diffs at all, each Yes brings the dialog back.
			boolean flag = false;
			while (!flag) {
				flag = nextDiff();
			}
		} else if (e.getSource() == prevButton) {
			// Same loop backwards; prevDiff also returns false when range1 has no sub ranges,
			// which likewise shows the dialog again.
			boolean flag = false;
			while (!flag) {
				flag = prevDiff();
			}
		} else {
			updateDiff();
		}
	}

	/**
	 * Handler for 'previous diff' navigation.
	 * 
	 * @return
	 */
	private boolean prevDiff() {
		TextRange prevRange = RichTextDOMRenderer.prevDiff(currentLeftRange);
		if (prevRange == null) {
			int result = JOptionPane
					.showConfirmDialog(null,
							"Beginning of document reached, continue from end?",
							"Beginning of document reached",
							JOptionPane.YES_NO_OPTION);
			// OK_OPTION and YES_OPTION are both 0, so this tests for the Yes answer of the YES_NO
			// dialog.
			if (result == JOptionPane.OK_OPTION) {
				// Continue from the end.
				TextRange lastRange = null;
				// The wrap target is the last top-level sub range followed along its next links to
				// the end of that chain; the cursor is parked there and false makes
				// actionPerformed search backwards from it.
				List<TextRange> allRange = range1.getSubRanges();
				if(allRange.size() == 0) {
					return false;
				}
				lastRange = allRange.get(allRange.size() - 1);
				while (lastRange.next != null) {
					lastRange = lastRange.next;
				}
				currentLeftRange = lastRange;
				return false;
			} else {
				// Cancel
				return true;
			}
		} else { // Found diff
			highlightDiff(prevRange);
			return true;
		}
	}

	/**
	 * Navigates to the diff and highlights the left and right sides
	 * corresponding to it.
	 * 
	 * @param diffRange
	 */
	private void highlightDiff(TextRange diffRange) {
		// diffRange.start is a line index, used as the root child index to get that line's
		// element; if no element exists nothing is highlighted, but the cursor still moves to
		// diffRange.
		Element elem = leftDocument.getDefaultRootElement().getElement(
				diffRange.start);
		if (elem != null) {
			int startOffset = elem.getStartOffset();
			int endOffset = elem.getEndOffset();
			try {
				Rectangle leftRect = leftTextPane.modelToView(startOffset);
				Rectangle refRect = leftTextPane.getVisibleRect();
				// The scroll target keeps the current horizontal position and has the viewport's
				// size, which brings the line to the top of the left pane.
				leftRect.x = refRect.x;
				leftRect.width = refRect.width;
				leftRect.height = refRect.height;

				// Remove existing highlights
				leftTextPane.getHighlighter().removeAllHighlights();
				// Highlight current diff range
				leftTextPane.getHighlighter().addHighlight(startOffset,
						endOffset, diffHighlighter);
				// The right pane only gets the first line of the matching range highlighted here;
				// when scrolling the left pane below moves its scroll bar, adjustmentValueChanged
				// aligns the right pane.
				rightTextPane.getHighlighter().removeAllHighlights();

				TextRange refRange = RichTextDOMRenderer.getRefRange(diffRange);
				if (refRange != null) {
					Element rightElem = rightDocument
							.getDefaultRootElement().getElement(refRange.start);
					if (rightElem != null) {
						rightTextPane.getHighlighter().addHighlight(
								rightElem.getStartOffset(),
								rightElem.getEndOffset(), diffHighlighter);
					}
				}

				leftTextPane.scrollRectToVisible(leftRect);
				
				// The detail panes are rebuilt only when the left range carries a node, otherwise
				// they keep their content; the right detail stays empty when there is no matching
				// range or node.
				if(diffRange.getNode() != null) {
					resetDoc(leftDetailedDiffDocument);
					resetDoc(rightDetailedDiffDocument);
					new DetailedDiffRenderer(diffRange.getNode(), leftDetailedDiffDocument).init();
					leftDiffTextPane.setCaretPosition(0);
					if(refRange != null && refRange.getNode() != null) {
						new DetailedDiffRenderer(refRange.getNode(), rightDetailedDiffDocument).init();
						rightDiffTextPane.setCaretPosition(0);
					}
				}
			} catch (BadLocationException e) {
				LOGGER.log(Level.SEVERE, "Error in offset while finding next diff:", e);
			}
		}
		currentLeftRange = diffRange;
	}

	/**
	 * Removes all content from a document and leaves an empty one as it is.
	 */
	private void resetDoc(CustomStyledDocument doc) throws BadLocationException {
		int size = doc.getLength();
		if(size != 0) {
			doc.remove(0, size);
		}
	}

	/**
	 * Handler for 'next diff' navigation.
	 * 
	 * @return
	 */
	private boolean nextDiff() {
		TextRange nextRange = RichTextDOMRenderer.nextDiff(currentLeftRange);
		if (nextRange == null) {
			int result = JOptionPane.showConfirmDialog(null,
					"End of document reached, continue from beginning?",
					"End of document reached", JOptionPane.YES_NO_OPTION);
			// Wrapping sets the cursor to the left root and returns false so actionPerformed
			// searches forward again from the top.
			if (result == JOptionPane.OK_OPTION) {
				// Continue from the beginning.
				currentLeftRange = range1;
				return false;
			} else {
				// Cancel
				return true;
			}
		} else { // Found diff
			highlightDiff(nextRange);
			return true;
		}
	}

	/**
	 * Refreshes the comparison result using the latest underlying files.
	 */
	private void refreshResult() {
		// The labels hold the paths set by displayCompareResult, so they serve as both display
		// text and input of the new comparison.
		String file1 = file1Label.getText();
		String file2 = file2Label.getText();
		CompareResult tempResult = CompareApp.compare(file1, file2);
		// On error the previous result and view stay in place.
		if (tempResult.error) {
			LOGGER.log(Level.SEVERE, "Error in DOM comparison:{0}", tempResult.errorMessage);
			JOptionPane
					.showMessageDialog(null,
							"Error in DOM comparison, check log file for detailed error message:"
									+ tempResult.errorMessage);
			return;
		}
		bookMarkHelper.reset();
		result = tempResult;
		// Forcing false makes updateDiff render the full view, show the bookmark column and enable
		// Next and Previous whatever mode was on screen; updateDiff then flips it back to true.
		displayMismatch = false;
		updateDiff();
	}

	/**
	 * Common method that runs in a runnable and updates the display based on
	 * whether mismatched only display is needed and triggers the comparison and
	 * displays the result in the UI
	 */
	private void updateDiff() {
		// These panel changes are for the mode being entered: mismatch-only mode has no bookmark
		// column and no diff navigation.
		if (displayMismatch) {
			leftEditorPanel.remove(bookMarkHelper.getBookMarkScrollPane());
		} else {
			leftEditorPanel.add(bookMarkHelper.getBookMarkScrollPane(),
					BorderLayout.LINE_END);
		}
		nextButton.setEnabled(!displayMismatch);
		prevButton.setEnabled(!displayMismatch);

		displayMismatchButton.setText(displayMismatch ? "Display Normal Comparison"
				: "Display Mismatch Only");
		// The constructor makes the window visible at once; the worker closes it when rendering
		// ends.
		final CustomProgressMonitor progressWindow = new CustomProgressMonitor(ComparePanel.this);
		// The render is queued with invokeLater, so it runs after this handler returns.
		Runnable renderWorker = new Runnable() {
			
			@Override
			public void run() {
				try {
					// The render runs on the event thread after this click; the flag is flipped
					// only after a successful render, so a failure keeps the previous mode.
					ComparePanel.this.render(displayMismatch);
					displayMismatch = !displayMismatch;
					// On success the window is closed in a further event; on failure it is closed
					// at once, before the error dialog.
					SwingUtilities.invokeLater(new Runnable() {

						@Override
						public void run() {
							progressWindow.close();
						}
					});
				} catch (Exception e) {
					progressWindow.close();
					LOGGER.log(Level.SEVERE, "Error while displaying compare result in UI", e);
					JOptionPane.showMessageDialog(null,
							"Error while displaying compare result in UI, check log file for detailed error message:"
									+ e.getMessage());
				}
			}
		};
		SwingUtilities.invokeLater(renderWorker);
	}

}
