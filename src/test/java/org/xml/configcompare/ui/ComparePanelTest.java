/*
 * Drives a real MainFrame to open LEFT against RIGHT in a tab, then works the ComparePanel in that
 * tab through its buttons and text panes. setUp opens the comparison before each test and tearDown
 * disposes every window. panes come from a depth-first search of the panel, which gives the order
 * described on the field. The helpers read a pane's text, a line's start offset, a gutter line's
 * background and the first highlight. Listeners set offEdt whenever a watched change happens off
 * the event dispatch thread, so tests can assert that the panel updates its components only on
 * that thread.
 */
package org.xml.configcompare.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Point;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Highlighter.Highlight;
import javax.swing.text.StyleConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.configcompare.Fixtures;
import org.xml.configcompare.core.CompareApp;
import org.xml.configcompare.model.CompareResult;
import org.xml.configcompare.model.TextRange;

public class ComparePanelTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String left;
	private String right;
	private MainFrame frame;
	private JTabbedPane tabs;
	private ComparePanel panel;
	/** Left, bookmark gutter, right, left detail and right detail panes. */
	private List<JTextPane> panes;
	/** Set when a watched component changes off the event dispatch thread. */
	private boolean offEdt;

	@Before
	public void setUp() throws Exception {
		left = Fixtures.write(tmp.getRoot(), "left.xml", Fixtures.LEFT);
		right = Fixtures.write(tmp.getRoot(), "right.xml", Fixtures.RIGHT);
		// The frame is built on the event dispatch thread; the lambda stores it in the field
		// before invokeAndWait returns.
		Fixtures.onEdt(() -> frame = new MainFrame());
		tabs = Fixtures.find(frame.getContentPane(), JTabbedPane.class).get(0);
		// The listener runs on whichever thread changes the tab selection, so adding the tab from
		// a worker thread would set the flag.
		tabs.addChangeListener(e -> offEdt |= !SwingUtilities.isEventDispatchThread());
		Fixtures.openComparison(frame, left, right);
		// A new frame has no tabs yet, so the opened comparison is at index 0.
		panel = (ComparePanel) tabs.getComponentAt(0);
		panes = Fixtures.find(panel, JTextPane.class);
	}

	@After
	public void tearDown() throws Exception {
		Fixtures.disposeWindows();
	}

	private String text(int pane) throws BadLocationException {
		return panes.get(pane).getDocument().getText(0, panes.get(pane).getDocument().getLength());
	}

	private int lineStart(int pane, int line) {
		return panes.get(pane).getDocument().getDefaultRootElement().getElement(line).getStartOffset();
	}

	private Object gutterColor(int line) {
		// Returns the background set on the first character of that gutter line, or null when none
		// is set.
		return ((CustomStyledDocument) panes.get(1).getDocument()).getCharacterElement(lineStart(1, line))
				.getAttributes().getAttribute(StyleConstants.Background);
	}

	private int highlightStart(int pane) {
		Highlight[] highlights = panes.get(pane).getHighlighter().getHighlights();
		// Gives -1 when nothing is highlighted; only the first highlight is read.
		return highlights.length == 0 ? -1 : highlights[0].getStartOffset();
	}

	private JButton button(String text) {
		return Fixtures.button(panel, text);
	}

	@Test
	public void displaysBothDocumentsWithStatusesAndBookmarks() throws Exception {
		// A status is printed inside the start tag after the attributes, and a matching node such
		// as name gets none.
		assertTrue(text(0), text(0).startsWith("<config version=\"1\" ROOT_ELEM_ATTR_ISSUE>\n  <name>same</name>\n"
				+ "  <port TEXT_NO_MATCH>8080</port>\n"));
		assertTrue(text(0), text(0).contains("<extra NO_MATCH>x</extra>"));
		assertTrue(text(2), text(2).contains("<port TEXT_NO_MATCH>9090</port>"));
		assertEquals(Color.RED, gutterColor(2));
		assertNull(gutterColor(1));
		assertFalse(offEdt);
	}

	@Test
	public void nextAndPreviousStepThroughTheMismatches() throws Exception {
		// Next starts at the first mismatch below the root, port; the detail panes then show that
		// node and its counterpart without statuses.
		Fixtures.click(panel, "Next");

		assertEquals(lineStart(0, 2), highlightStart(0));
		assertEquals(lineStart(2, 2), highlightStart(2));
		assertEquals("<port>8080</port>", text(3));
		assertEquals("<port>9090</port>", text(4));

		Fixtures.click(panel, "Next");
		assertEquals(lineStart(0, 3), highlightStart(0));
		assertEquals("<host addr=\"a.example\">h</host>", text(3));

		// Previous goes back to port, and the right detail pane follows to port's counterpart.
		Fixtures.click(panel, "Previous");
		assertEquals(lineStart(0, 2), highlightStart(0));
		assertEquals("<port>9090</port>", text(4));
	}

	@Test
	public void nextAndPreviousDiffStopAtTheEnds() throws Exception {
		// Renders doc1 on its own, outside the panel, with a root TextRange whose node is null as
		// the top of the range tree.
		CompareResult result = CompareApp.compare(left, right);
		TextRange root = new TextRange(null);
		new RichTextDOMRenderer().render(result.doc1.getDocumentElement(), new CustomStyledDocument(), root);

		// Three steps from the root visit port, host and extra, the mismatches of doc1 in document
		// order.
		TextRange extra = RichTextDOMRenderer.nextDiff(RichTextDOMRenderer.nextDiff(RichTextDOMRenderer.nextDiff(root)));
		assertEquals("extra", extra.getNode().getNodeName());
		assertNull(RichTextDOMRenderer.nextDiff(extra));
		assertSame(root, RichTextDOMRenderer.prevDiff(RichTextDOMRenderer.nextDiff(root)));
		// Going past the last mismatch or before the root gives null, and one step back from the
		// first mismatch gives the root itself.
		assertNull(RichTextDOMRenderer.prevDiff(root));
	}

	@Test
	public void displayMismatchOnlyTogglesTheView() throws Exception {
		Fixtures.click(panel, "Display Mismatch Only");
		// The button label flips to the other mode, so waiting for the new label waits for the
		// view to be rebuilt.
		Fixtures.waitFor(() -> button("Display Normal Comparison") != null);

		assertFalse(text(0), text(0).contains("<name"));
		assertTrue(text(0), text(0).contains("<port TEXT_NO_MATCH>"));
		// Both navigation buttons are disabled in the mismatch-only view and enabled again in the
		// normal view.
		assertFalse(button("Next").isEnabled() || button("Previous").isEnabled());

		Fixtures.click(panel, "Display Normal Comparison");
		Fixtures.waitFor(() -> button("Display Mismatch Only") != null);

		assertTrue(text(0), text(0).contains("<name>same</name>"));
		assertTrue(button("Next").isEnabled() && button("Previous").isEnabled());
	}

	@Test
	public void refreshRereadsBothFiles() throws Exception {
		// The file changes on disk after it has been shown, so only a reread can pick up the new
		// port.
		Fixtures.write(tmp.getRoot(), "left.xml", Fixtures.LEFT.replace("8080", "9090"));
		// Watches edits to the left document so that a reload writing text off the event thread
		// sets the flag.
		panes.get(0).getDocument().addUndoableEditListener(e -> offEdt |= !SwingUtilities.isEventDispatchThread());

		Fixtures.click(panel, "Refresh");
		// An always-true condition makes waitFor wait only for progress windows to close and the
		// event queue to drain.
		Fixtures.waitFor(() -> true);

		// With both ports now 9090 the port line carries no status.
		assertTrue(text(0), text(0).contains("  <port>9090</port>"));
		assertFalse(offEdt);
	}

	@Test
	public void scrollingTheLeftPaneScrollsTheRightToTheMatchingNode() throws Exception {
		StringBuilder pre = new StringBuilder();
		StringBuilder nodes = new StringBuilder();
		// Twenty extra pre elements go only into the right file, so every e node sits 20 lines
		// lower on the right.
		for (int i = 1; i <= 60; i++) {
			pre.append(i <= 20 ? "\n<pre" + i + "/>" : "");
			nodes.append("\n<e" + i + ">v</e" + i + ">");
		}
		Fixtures.openComparison(frame, Fixtures.write(tmp.getRoot(), "long1.xml", "<config>" + nodes + "\n</config>"),
				Fixtures.write(tmp.getRoot(), "long2.xml", "<config>" + pre + nodes + "\n</config>"));
		// The new comparison is the second tab, at index 1.
		panel = (ComparePanel) tabs.getComponentAt(1);
		panes = Fixtures.find(panel, JTextPane.class);
		JViewport leftView = (JViewport) SwingUtilities.getAncestorOfClass(JViewport.class, panes.get(0));
		JViewport rightView = (JViewport) SwingUtilities.getAncestorOfClass(JViewport.class, panes.get(2));

		// Left line 30 holds e30, which stands at line 50 on the right.
		Fixtures.onEdt(() -> {
			try {
				leftView.setViewPosition(new Point(0, panes.get(0).modelToView(lineStart(0, 30)).y));
			} catch (BadLocationException e) {
				throw new IllegalStateException(e);
			}
		});

		// The check runs as soon as invokeAndWait returns, with no further wait, so the right pane
		// must follow while the left viewport moves.
		assertEquals(panes.get(2).modelToView(lineStart(2, 50)).y, rightView.getViewPosition().y);
	}

	@Test
	public void closeRemovesTheTab() throws Exception {
		Fixtures.click(panel, "Close");

		// The frame had only this tab, so none remain.
		assertEquals(0, tabs.getTabCount());
	}
}
