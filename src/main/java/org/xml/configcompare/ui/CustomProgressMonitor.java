/*
 * Shows a small borderless window with an indeterminate progress bar, centered on the given
 * component and visible as soon as it is constructed.
 */
package org.xml.configcompare.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JProgressBar;
import javax.swing.JWindow;

/**
 * The progress monitor window that is displayed during the comparison process.
 */
public class CustomProgressMonitor extends JWindow{
	
	/**
	 * Generated SerialID
	 */
	private static final long serialVersionUID = 1L;
	
	public CustomProgressMonitor(Component frame) {
		this.setSize(300, 80);
		JProgressBar progressBar = new JProgressBar();
		progressBar.setPreferredSize(new Dimension(200, 40));
		progressBar.setIndeterminate(true);
		getContentPane().add(progressBar, BorderLayout.CENTER);
		this.pack();
		this.setLocationRelativeTo(frame);
		this.setVisible(true);
	}
	
	/**
	 * Hides and disposes the window; a call on a window that is already hidden does nothing, so
	 * repeated calls are harmless.
	 */
	public void close() {
		if (!isVisible()) {
            return;
        }

        setVisible(false);
        dispose(); 
	}
	

}
