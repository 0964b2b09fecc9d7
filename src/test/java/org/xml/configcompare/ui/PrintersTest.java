/*
 * Captures standard output while DOMTest and DOMTest1 print the compared first document, then
 * checks that the text shows statuses inside the tags and a report of the unmatched node with its
 * path.
 */
package org.xml.configcompare.ui;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.configcompare.Fixtures;
import org.xml.configcompare.core.CompareApp;
import org.xml.configcompare.model.CompareResult;

public class PrintersTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void printTheComparedTree() throws Exception {
		CompareResult result = CompareApp.compare(Fixtures.write(tmp.getRoot(), "left.xml", Fixtures.LEFT),
				Fixtures.write(tmp.getRoot(), "right.xml", Fixtures.RIGHT));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		// Autoflush sends every print to the buffer at once, and the finally block puts the real
		// stream back even when a printer throws.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			new DOMTest().test(result.doc1);
			new DOMTest1().test(result.doc1);
		} finally {
			System.setOut(stdout);
		}
		String printed = out.toString("UTF-8");

		assertTrue(printed, printed.contains("<port TEXT_NO_MATCH>8080</port>"));
		// On host the attribute status comes before the element status inside the tag.
		assertTrue(printed, printed.contains("<host addr=\"a.example\" ATTR_VALUE_MISMATCH TEXT_PARTIAL_MATCH>"));
		// An unmatched node is reported by name, with its path from the root as a list.
		assertTrue(printed, printed.contains("No match found for Node with Name at following path:extra\npath:[config, extra]"));
	}
}
