/*
 * Starts the desktop application: it initialises logging and custom preferences, then builds the
 * main window on the Swing event thread and saves preferences when that window is closing or
 * closed. An IOException from either initialiser is only printed, so the window still opens.
 */
package org.xml.configcompare.app;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;

import javax.swing.SwingUtilities;

import org.xml.configcompare.ui.MainFrame;
import org.xml.configcompare.util.CustomPreferences;
import org.xml.configcompare.util.LogConfigurator;

public class SwingUI {

	public static void main(String[] args) {

		try {
			LogConfigurator.init();
			CustomPreferences.init();
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		// Swing components must be created on the event dispatch thread, so the frame is built
		// inside this Runnable rather than on the main thread.
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				MainFrame mainFrame = new MainFrame();
				mainFrame.addWindowListener(new WindowAdapter() {

					// Both closing and closed save preferences, so they are written whichever of
					// the two events the frame fires.
					public void windowClosed(WindowEvent e) {
						CustomPreferences.update();
					}

					public void windowClosing(WindowEvent e) {
						CustomPreferences.update();
					}
				});
			}
		});

	}
}
