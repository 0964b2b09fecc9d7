/*
 * Main application window, with a File menu holding Open and Exit, a Help menu holding About, and
 * a tabbed pane filling the center. Each menu item reports its action command string to
 * actionPerformed, which sends Open to the CompareActionListener built around this frame and its
 * tabbed pane, closes the window on Exit and shows an AboutDialog on About. Constructing the frame
 * also shows it, maximized and with an 800 by 600 minimum size.
 */
package org.xml.configcompare.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;

public class MainFrame extends JFrame implements ActionListener {

	private static final long serialVersionUID = 1L;

	/**
	 * These command strings are used both when the menu items are set up and when actionPerformed
	 * dispatches, so both places must use these constants.
	 */
	private static final String OPEN_CMD = "open";
	private static final String EXIT_CMD = "exit";
	private static final String ABOUT_CMD = "about";

	private JTabbedPane tabbedPane = null;
	private CompareActionListener compareActionListener = null;

	public MainFrame() {
		super("ConfigCompare");

		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		JMenuBar menubar = new JMenuBar();

		JMenu fileMenu = new JMenu("File");
		fileMenu.setMnemonic(KeyEvent.VK_F);
		fileMenu.getAccessibleContext().setAccessibleDescription("File Menu");
		menubar.add(fileMenu);

		JMenuItem open = new JMenuItem("Open");
		// Ctrl+O triggers Open, while Exit further down uses Alt+X.
		open.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK));
		open.setMnemonic(KeyEvent.VK_O);
		open.getAccessibleContext().setAccessibleDescription("Select Files For Comparison");
		open.setActionCommand(OPEN_CMD);
		open.addActionListener(this);
		fileMenu.add(open);

		JMenuItem exit = new JMenuItem("Exit");
		exit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.ALT_MASK));
		exit.setMnemonic(KeyEvent.VK_X);
		exit.getAccessibleContext().setAccessibleDescription("Exit Application");
		exit.setActionCommand(EXIT_CMD);
		exit.addActionListener(this);
		fileMenu.add(exit);

		JMenu helpMenu = new JMenu("Help");
		helpMenu.setMnemonic(KeyEvent.VK_H);
		helpMenu.getAccessibleContext().setAccessibleDescription("Help Menu");
		menubar.add(helpMenu);

		JMenuItem about = new JMenuItem("About ConfigCompare");
		about.setMnemonic(KeyEvent.VK_A);
		about.getAccessibleContext().setAccessibleDescription("About ConfigCompare");
		about.setActionCommand(ABOUT_CMD);
		about.addActionListener(this);
		helpMenu.add(about);

		setJMenuBar(menubar);

		tabbedPane = new JTabbedPane();
		getContentPane().add(tabbedPane, BorderLayout.CENTER);
		// Created only after the tabbed pane exists, because the listener is handed that pane.
		compareActionListener = new CompareActionListener(this, tabbedPane);

		setMinimumSize(new Dimension(800, 600));
		// Maximizing and showing come last, after the menu bar and the content are in place.
		setExtendedState(MainFrame.MAXIMIZED_BOTH);
		setVisible(true);
	}

	@Override
	public void actionPerformed(final ActionEvent e) {

		if (OPEN_CMD.equals(e.getActionCommand())) {
			compareActionListener.display();
		}
		else if (EXIT_CMD.equals(e.getActionCommand())) {
			// Exit hides and disposes the frame directly instead of going through the window's
			// close operation.
			setVisible(false);
			dispose();
		}
		else if (ABOUT_CMD.equals(e.getActionCommand())) {
			new AboutDialog(this).setVisible(true);
		}

	}
}
