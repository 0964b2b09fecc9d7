/*
 * Checks that CustomPreferences saves to settings.properties what the next init reads back, and
 * that with no such file nothing is kept or saved. Every test runs between a copy and a restore of
 * that file, so the tracked settings stay unchanged.
 */
package org.xml.configcompare.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// A missing settings file blocks CustomPreferences until the JVM ends, so that case runs last.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CustomPreferencesTest {

	private final Path settings = Paths.get("settings.properties");
	private byte[] saved;

	@Before
	public void saveSettings() throws Exception {
		saved = Files.readAllBytes(settings);
	}

	@After
	public void restoreSettings() throws Exception {
		Files.write(settings, saved);
	}

	@Test
	public void updateSavesWhatTheNextInitReads() {
		CustomPreferences.init();
		CustomPreferences.put("fileBrowser.file1", "/data/a.xml");
		CustomPreferences.update();
		assertEquals("/data/a.xml", CustomPreferences.get("fileBrowser.file1"));

		// A fresh init reads the value back from the saved file.
		CustomPreferences.init();
		assertEquals("/data/a.xml", CustomPreferences.get("fileBrowser.file1"));
		CustomPreferences.update();
	}

	@Test
	public void withoutSettingsFileNothingIsReadOrSaved() throws Exception {
		// The @After method writes the saved bytes back, so the file exists again for later tests.
		Files.delete(settings);

		CustomPreferences.init();
		CustomPreferences.put("fileBrowser.file1", "/data/a.xml");
		// With no file, put has no effect and get gives an empty string.
		assertEquals("", CustomPreferences.get("fileBrowser.file1"));
		CustomPreferences.update();

		// update does not create the file when it was missing at init.
		assertFalse(Files.exists(settings));
	}
}
