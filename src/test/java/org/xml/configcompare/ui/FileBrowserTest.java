/*
 * Builds a FileBrowser with no owner, fills its two path fields as a user would, and checks that
 * Compare or Enter accepts existing files. It also checks that Browse starts the file chooser at
 * the remembered file and stores the new choice in CustomPreferences, and that Validator reports
 * the first bad path. The browse test rewrites settings.properties, so it restores the file's old
 * bytes afterwards.
 */
package org.xml.configcompare.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.configcompare.Fixtures;
import org.xml.configcompare.util.CustomPreferences;
import org.xml.configcompare.util.Validator;

public class FileBrowserTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void compareAcceptsExistingFiles() throws Exception {
		String left = Fixtures.write(tmp.getRoot(), "left.xml", Fixtures.LEFT);
		String right = Fixtures.write(tmp.getRoot(), "right.xml", Fixtures.RIGHT);
		FileBrowser[] browser = new FileBrowser[1];
		Fixtures.onEdt(() -> browser[0] = new FileBrowser(null));
		List<JTextField> fields = Fixtures.find(browser[0].getContentPane(), JTextField.class);
		Fixtures.onEdt(() -> {
			fields.get(0).setText(left);
			fields.get(1).setText(right);
		});

		Fixtures.click(browser[0].getContentPane(), "Compare");

		// Two existing files make the input valid, and both paths come back unchanged.
		assertTrue(browser[0].isValidInput());
		assertEquals(left, browser[0].getFile1());
		assertEquals(right, browser[0].getFile2());
	}

	@Test
	public void enterInAPathFieldCompares() throws Exception {
		String left = Fixtures.write(tmp.getRoot(), "left.xml", Fixtures.LEFT);
		FileBrowser[] browser = new FileBrowser[1];
		Fixtures.onEdt(() -> browser[0] = new FileBrowser(null));
		// Index 1 is the second path field.
		JTextField field = Fixtures.find(browser[0].getContentPane(), JTextField.class).get(1);
		Fixtures.onEdt(() -> {
			// Both fields name the same existing file, which the test expects to be accepted.
			Fixtures.find(browser[0].getContentPane(), JTextField.class).get(0).setText(left);
			field.setText(left);
			// Calls each key listener with an Enter press directly, so no focus or real key event
			// is needed.
			for (KeyListener listener : field.getKeyListeners()) {
				listener.keyPressed(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
			}
		});

		assertTrue(browser[0].isValidInput());
	}

	@Test
	public void browseStartsAtTheLastFileAndRemembersTheChoice() throws Exception {
		Path settings = Paths.get("settings.properties");
		// Preferences are saved to this file, so its bytes are kept for the finally block.
		byte[] saved = Files.readAllBytes(settings);
		String left = Fixtures.write(tmp.getRoot(), "left.xml", Fixtures.LEFT);
		String right = Fixtures.write(tmp.getRoot(), "right.xml", Fixtures.RIGHT);
		try {
			CustomPreferences.init();
			// The remembered first path is where the chooser is expected to start.
			CustomPreferences.put("fileBrowser.file1", left);
			FileBrowser[] browser = new FileBrowser[1];
			Fixtures.onEdt(() -> browser[0] = new FileBrowser(null));
			// The chooser dialog is modal and blocks the event that opens it, so the click is
			// queued rather than waited for.
			SwingUtilities.invokeLater(() -> Fixtures.button(browser[0].getContentPane(), "Browse 1").doClick());
			Fixtures.waitFor(() -> !Fixtures.find(null, JDialog.class).isEmpty());
			JFileChooser chooser = Fixtures.find(Fixtures.find(null, JDialog.class).get(0), JFileChooser.class).get(0);

			assertEquals(new File(left), chooser.getSelectedFile());
			Fixtures.onEdt(() -> {
				chooser.setSelectedFile(new File(right));
				chooser.approveSelection();
			});
			Fixtures.waitFor(() -> Fixtures.find(null, JDialog.class).isEmpty());

			assertEquals(right, Fixtures.find(browser[0].getContentPane(), JTextField.class).get(0).getText());
			// The approved file goes both into the first field and into the same preference key.
			assertEquals(right, CustomPreferences.get("fileBrowser.file1"));
		} finally {
			// Preferences are saved first, so writing the old bytes afterwards leaves the file as
			// it was.
			CustomPreferences.update();
			Files.write(settings, saved);
			Fixtures.disposeWindows();
		}
	}

	@Test
	public void validatorNamesTheFirstBadPath() throws Exception {
		String left = Fixtures.write(tmp.getRoot(), "left.xml", Fixtures.LEFT);
		String missing = new File(tmp.getRoot(), "missing.xml").getPath();

		// A path of only a space counts as missing, and File1 is reported before File2 is checked.
		assertEquals("Please Enter Path for File1", Validator.validateUserInput(" ", missing));
		// With File1 valid, the message names the missing second path.
		assertEquals("File2: " + missing + " does not exist or is not a file!!!", Validator.validateUserInput(left, missing));
	}
}
