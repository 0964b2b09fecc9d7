package org.xml.configcompare.app;

import static org.junit.Assert.assertEquals;

import java.awt.Frame;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;
import org.xml.configcompare.Fixtures;

public class SwingUITest {

	@Test
	public void mainOpensTheMainFrame() throws Exception {
		// Closing the frame saves the preferences, so the tracked settings file is put back.
		Path settings = Paths.get("settings.properties");
		byte[] saved = Files.readAllBytes(settings);
		try {
			SwingUI.main(new String[0]);
			Fixtures.waitFor(() -> !Fixtures.find(null, Frame.class).isEmpty());
			assertEquals("ConfigCompare", Fixtures.find(null, Frame.class).get(0).getTitle());
		} finally {
			Fixtures.disposeWindows();
			// Lets the queued windowClosed save the preferences before the file is put back.
			Fixtures.onEdt(() -> {
			});
			Files.write(settings, saved);
		}
	}
}
