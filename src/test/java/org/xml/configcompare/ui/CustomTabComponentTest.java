/*
 * Opens two comparisons in one frame, clicks the X on the first tab's own component, and checks
 * that only the second tab remains, under its own title and holding the same ComparePanel.
 */
package org.xml.configcompare.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JTabbedPane;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.configcompare.Fixtures;

public class CustomTabComponentTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void tearDown() throws Exception {
		Fixtures.disposeWindows();
	}

	@Test
	public void closeButtonRemovesItsOwnTab() throws Exception {
		String left = Fixtures.write(tmp.getRoot(), "left.xml", Fixtures.LEFT);
		String right = Fixtures.write(tmp.getRoot(), "right.xml", Fixtures.RIGHT);
		MainFrame[] frame = new MainFrame[1];
		Fixtures.onEdt(() -> frame[0] = new MainFrame());
		Fixtures.openComparison(frame[0], left, right);
		Fixtures.openComparison(frame[0], right, left);
		JTabbedPane tabs = Fixtures.find(frame[0].getContentPane(), JTabbedPane.class).get(0);
		// Taken before the click so that identity, not only the title, shows which tab survived.
		Component second = tabs.getComponentAt(1);

		Fixtures.click((Container) tabs.getTabComponentAt(0), "X");

		assertEquals(1, tabs.getTabCount());
		// The title joins the two file names with "-" in the order given, and the second
		// comparison swapped them.
		assertEquals("right.xml-left.xml", tabs.getTitleAt(0));
		assertTrue(tabs.getComponentAt(0) == second && second instanceof ComparePanel);
	}
}
