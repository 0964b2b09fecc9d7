package org.xml.configcompare.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Component used to create the tab content with a title and a close button.
 */
public class CustomTabComponent extends JPanel implements ActionListener {

	/**
	 * Generated serial id.
	 */
	private static final long serialVersionUID = 1L;
	private JButton closeButton = null;
	private JTabbedPane tabbedPane = null;

	/**
	 * The close button removes the tab whose tab component this is from the given tabbed pane.
	 */
	public CustomTabComponent(JTabbedPane tabbedPane, String title) {
		this.tabbedPane = tabbedPane;
		this.setLayout(new FlowLayout(FlowLayout.CENTER, 2, 2));
		JLabel lbl = new JLabel(title);
		this.add(lbl);
		closeButton = new JButton("X");
		closeButton.setPreferredSize(new Dimension(30, 18));
		closeButton.setMaximumSize(new Dimension(30, 18));
		closeButton.addActionListener(this);
		closeButton.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		closeButton.setToolTipText("Close Tab");
		this.add(closeButton);
		// Non-opaque so the tab's own background shows through behind the label and button.
		this.setOpaque(false);
		this.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
		
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		tabbedPane.remove(tabbedPane.indexOfTabComponent(this));
	}

}
