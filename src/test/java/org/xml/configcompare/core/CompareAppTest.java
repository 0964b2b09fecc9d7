/*
 * Runs CompareApp.compare on small XML pairs written to a temporary folder and checks the status
 * each node of the first document ends up with. compare writes both strings to files and calls
 * CompareApp.compare, status reads the TestStatus stored on a node, and first picks one element by
 * name. Each test asserts statuses and, where it matters, the node of the second document that a
 * status points to through getRefNode. The cases cover each kind of difference, reordered
 * siblings, nested levels, attribute ranking and a parse failure.
 */
package org.xml.configcompare.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.configcompare.Fixtures;
import org.xml.configcompare.model.CompareResult;
import org.xml.configcompare.model.TestStatus;
import org.xml.configcompare.model.TestStatus.Status;

public class CompareAppTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private CompareResult compare(String left, String right) throws IOException {
		// Both files keep fixed names in the same folder, so a second call in one test would
		// overwrite the first pair.
		return CompareApp.compare(Fixtures.write(tmp.getRoot(), "left.xml", left),
				Fixtures.write(tmp.getRoot(), "right.xml", right));
	}

	private static TestStatus status(Node node) {
		// A node with no status gives null here, and the getStatus calls in the tests would then
		// throw.
		return (TestStatus) node.getUserData("status");
	}

	private static Element first(Document doc, String name) {
		// Only the first element of that name in document order; with no such element the result
		// is null.
		return (Element) doc.getElementsByTagName(name).item(0);
	}

	@Test
	public void marksEachKindOfDifference() throws IOException {
		// The pair differs in the root's version attribute, the port text, the host addr attribute
		// and the extra element that only LEFT has; name is identical on both sides.
		CompareResult result = compare(Fixtures.LEFT, Fixtures.RIGHT);

		assertFalse(result.error);
		Document doc1 = result.doc1;
		assertEquals(Status.ROOT_ELEM_ATTR_ISSUE, status(doc1.getDocumentElement()).getStatus());
		assertEquals(Status.NODE_MATCH, status(first(doc1, "name")).getStatus());
		assertEquals(Status.TEXT_NO_MATCH, status(first(doc1, "port")).getStatus());
		// A text mismatch still pairs the node with its counterpart, so port points to the
		// right-hand port.
		assertSame(first(result.doc2, "port"), status(first(doc1, "port")).getRefNode());
		// host has the same text on both sides but a differing addr, so the element gets
		// TEXT_PARTIAL_MATCH and the attribute node gets its own status.
		assertEquals(Status.TEXT_PARTIAL_MATCH, status(first(doc1, "host")).getStatus());
		assertEquals(Status.ATTR_VALUE_MISMATCH, status(first(doc1, "host").getAttributeNode("addr")).getStatus());
		assertEquals(Status.NO_MATCH, status(first(doc1, "extra")).getStatus());
	}

	@Test
	public void pairsSwappedSiblingsWithTheirOwnCounterparts() throws IOException {
		// The right-hand items are swapped and each text gains a "!", so neither item matches
		// exactly and pairing by position would cross them.
		CompareResult result = compare(
				"<list>\n<item id=\"a\">alpha one</item>\n<item id=\"b\">beta two</item>\n</list>",
				"<list>\n<item id=\"b\">beta two!</item>\n<item id=\"a\">alpha one!</item>\n</list>");

		NodeList items = result.doc1.getElementsByTagName("item");
		for (int i = 0; i < items.getLength(); i++) {
			Element item = (Element) items.item(i);
			assertEquals(Status.TEXT_PARTIAL_MATCH, status(item).getStatus());
			// The counterpart has the same id, so item a is paired with the second item on the
			// right.
			assertEquals(item.getAttribute("id"), ((Element) status(item).getRefNode()).getAttribute("id"));
		}
	}

	@Test
	public void comparesNestedElementsLevelByLevel() throws IOException {
		// The root names differ, children are reordered at both levels, and only the port text
		// changes.
		CompareResult result = compare(
				"<config>\n<db><url>u</url></db>\n<server name=\"s\"><port>8080</port><host>h</host></server>\n</config>",
				"<settings>\n<server name=\"s\"><host>h</host><port>9090</port></server>\n<db><url>u</url></db>\n</settings>");

		Document doc1 = result.doc1;
		// Here the root names differ, unlike the first test, where only the root's attribute did.
		assertEquals(Status.ROOT_ELEM_ISSUE, status(doc1.getDocumentElement()).getStatus());
		assertEquals(Status.NODE_MATCH, status(first(doc1, "db")).getStatus());
		assertEquals(Status.NODE_MATCH, status(first(doc1, "url")).getStatus());
		// server has the same name attribute on both sides; the expected PARTIAL_MATCH comes from
		// its port child differing, while host still matches.
		assertEquals(Status.PARTIAL_MATCH, status(first(doc1, "server")).getStatus());
		assertEquals(Status.NODE_MATCH, status(first(doc1, "host")).getStatus());
		assertEquals(Status.TEXT_NO_MATCH, status(first(doc1, "port")).getStatus());
		assertSame(first(result.doc2, "port"), status(first(doc1, "port")).getRefNode());
	}

	@Test
	public void ranksAttributesByNameAndValue() throws IOException {
		// On a, x matches by name and value, y shares only its value with w, and z has no partner;
		// on b, p and q both hold 5 but the right side has a single r="5".
		CompareResult result = compare("<r>\n<a x=\"1\" y=\"2\" z=\"3\">t</a>\n<b p=\"5\" q=\"5\">t</b>\n</r>",
				"<r>\n<a x=\"1\" w=\"2\">t</a>\n<b r=\"5\">t</b>\n</r>");

		Element a = first(result.doc1, "a");
		assertEquals(Status.TEXT_PARTIAL_MATCH, status(a).getStatus());
		assertEquals(Status.ATTR_MATCH, status(a.getAttributeNode("x")).getStatus());
		assertEquals(Status.ATTR_NAME_MISMATCH, status(a.getAttributeNode("y")).getStatus());
		assertEquals(Status.ATTR_NO_MATCH, status(a.getAttributeNode("z")).getStatus());

		// A value-only partner pairs with one attribute alone
		Element b = first(result.doc1, "b");
		assertEquals(Status.ATTR_NAME_MISMATCH, status(b.getAttributeNode("p")).getStatus());
		assertEquals(Status.ATTR_NO_MATCH, status(b.getAttributeNode("q")).getStatus());
		// r's status points back to p, so attributes of the second document carry statuses too.
		assertSame(b.getAttributeNode("p"), status(first(result.doc2, "b").getAttributeNode("r")).getRefNode());
	}

	@Test
	public void malformedFileGivesAnErrorNamingIt() throws IOException {
		// The unclosed root makes the second file fail to parse.
		CompareResult result = compare(Fixtures.LEFT, "<config>");

		assertTrue(result.error);
		assertTrue(result.errorMessage.startsWith("Error while parsing file2"));
		// The first file parsed cleanly, yet no document is returned once either file fails.
		assertNull(result.doc1);
	}
}
