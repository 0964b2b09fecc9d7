/*
 * Modal dialog that collects two file paths for a comparison, each typed into a text field or
 * picked with a file chooser. A chooser opens at the path last picked for that slot, read from
 * CustomPreferences, and saves the new pick back. Pressing Compare, or Enter in either field, runs
 * Validator on the raw texts; on an error a message is shown and the dialog stays open, while on
 * success the trimmed paths are stored, the valid flag is set and the dialog is disposed. Because
 * the dialog is modal, a caller's setVisible(true) returns only once it closes, and isValidInput,
 * getFile1 and getFile2 then give the outcome; closing it any other way leaves the flag false and
 * the paths null.
 */
package org.xml.configcompare.ui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.xml.configcompare.util.CustomPreferences;
import org.xml.configcompare.util.Validator;

public class FileBrowser extends JDialog implements ActionListener, KeyListener {

	private static final long serialVersionUID = 1L;
	private JTextField file1TextField = null;
	private JButton browse1Button = null;
	private JTextField file2TextField = null;
	private JButton browse2Button = null;
	private JButton compareButton = null;

	/**
	 * Stays false until a compare call passes validation.
	 */
	private boolean validInput;
	private String file1 = null;
	private String file2 = null;

	public FileBrowser(JFrame owner) {
		super(owner, "Select Files", true);

		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());

		// c is reused for the labels and buttons, so a value set for one component carries over to
		// the next unless it is reset; textBoxConstraint is shared by both text fields.
		GridBagConstraints c = new GridBagConstraints();
		GridBagConstraints textBoxConstraint = new GridBagConstraints();

		file1TextField = new JTextField(20);
		file1TextField.addKeyListener(this);
		browse1Button = new JButton("Browse 1");
		browse1Button.setMnemonic(KeyEvent.VK_1);
		browse1Button.addActionListener(this);

		c.weightx = 0.07;
		c.gridx = 0;
		c.gridy = 0;
		panel.add(new JLabel("File 1"), c);

		// The column weights 0.07, 0.86 and 0.07 add up to 1, so the text field takes most of any
		// extra width.
		textBoxConstraint.weightx = 0.86;
		textBoxConstraint.gridx = 1;
		textBoxConstraint.gridy = 0;
		textBoxConstraint.fill = GridBagConstraints.HORIZONTAL;
		panel.add(file1TextField, textBoxConstraint);

		c.weightx = 0.07;
		c.gridx = 2;
		c.gridy = 0;
		panel.add(browse1Button, c);


		file2TextField = new JTextField(20);
		file2TextField.addKeyListener(this);
		browse2Button = new JButton("Browse 2");
		browse2Button.setMnemonic(KeyEvent.VK_2);
		browse2Button.addActionListener(this);
		c.weightx = 0.07;
		c.gridx = 0;
		c.gridy = 1;
		panel.add(new JLabel("File 2"), c);

		textBoxConstraint.gridy = 1;
		panel.add(file2TextField, textBoxConstraint);

		c.weightx = 0.07;
		c.gridx = 2;
		c.gridy = 1;
		// These insets stay on c and therefore also apply to the Compare button.
		c.insets = new Insets(5, 5, 5, 5);
		panel.add(browse2Button, c);

		compareButton = new JButton("Compare");
		compareButton.setMnemonic(KeyEvent.VK_C);
		compareButton.addActionListener(this);
		c.weightx = 0.2;
		c.gridx = 0;
		// Row 3 with a gridwidth of 3 places Compare below both file rows, spanning all three
		// columns.
		c.gridy = 3;
		c.gridwidth = 3;
		c.insets = new Insets(5, 5, 5, 5);
		panel.add(compareButton, c);

		panel.setPreferredSize(new Dimension(600, 100));
		setContentPane(panel);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == browse1Button || e.getSource() == browse2Button) {
			// Create a file chooser
			JFileChooser fc = new JFileChooser();
			// Only files can be selected
			fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
			// In response to a button click:
			String previousFile = "";
			// Each browse button has its own preference key, so the two slots remember separate
			// paths.
			if (e.getSource() == browse1Button) {
				previousFile = CustomPreferences.get("fileBrowser.file1");
			}
			else {
				previousFile = CustomPreferences.get("fileBrowser.file2");
			}
			if (!"".equals(previousFile)) {
				fc.setSelectedFile(new File(previousFile));
			}
			int returnVal = fc.showOpenDialog(FileBrowser.this);

			if (returnVal == JFileChooser.APPROVE_OPTION) {
				File file = fc.getSelectedFile();

				// user has selected the file
				if (e.getSource() == browse1Button) {
					file1TextField.setText(file.getPath());
					CustomPreferences.put("fileBrowser.file1", file.getPath());
				}
				else {
					file2TextField.setText(file.getPath());
					CustomPreferences.put("fileBrowser.file2", file.getPath());
				}
			}
		}

		else if (e.getSource() == compareButton) {
			compare();
		}

	}

	private void compare() {
		// A null result means the input is acceptable and anything else is the error message; the
		// untrimmed texts are validated, but the trimmed ones are stored.
		String error = Validator.validateUserInput(file1TextField.getText(), file2TextField.getText());
		if (error != null) {
			// The dialog stays visible so the user can correct the paths.
			JOptionPane.showMessageDialog(null, error);
			validInput = false;
		}
		else {
			file1 = file1TextField.getText().trim();
			file2 = file2TextField.getText().trim();

			validInput = true;
			setVisible(false);
			dispose();
		}
	}

	public boolean isValidInput() {
		return validInput;
	}

	public String getFile1() {
		return file1;
	}

	public String getFile2() {
		return file2;
	}

	@Override
	public void keyTyped(KeyEvent e) {

	}

	@Override
	public void keyPressed(KeyEvent e) {
		// Enter in either text field does the same as the Compare button.
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			compare();
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {

	}
}
