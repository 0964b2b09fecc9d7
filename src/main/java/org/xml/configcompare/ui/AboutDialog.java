/*
 * Builds a modal dialog that shows a title, a description, a home page line and a support contact
 * line, with an OK button that closes it. The constructor only builds and centers the dialog; the
 * caller must make it visible.
 */
package org.xml.configcompare.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Dialog for displaying About
 * 
 */
public class AboutDialog extends JDialog implements ActionListener, MouseListener
{

  private static final long serialVersionUID = 1L;

  private static final String HOME_PAGE_URL = "http://project.example/wiki/Home/";

  private static final String SUPPORT_MAIL_ID = "support@mail.example";

  public AboutDialog(JFrame parent)
  {
    // The true argument makes the dialog modal from construction.
    super(parent, "About ConfigCompare", true);

    JPanel messagePane = new JPanel(new BorderLayout());

    JPanel contentPanel = new JPanel();

    contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.PAGE_AXIS));

    JLabel title = new JLabel("ConfigCompare 2b");
    title.setAlignmentX(Component.CENTER_ALIGNMENT);
    contentPanel.add(title);
    contentPanel.add(Box.createRigidArea(new Dimension(0, 5)));

    // Reuses the label's font for the text fields below so all lines look alike.
    Font font = title.getFont();

    JLabel desc = new JLabel("Compare XML files using the DOM (Document Object Model)");
    desc.setAlignmentX(Component.CENTER_ALIGNMENT);
    contentPanel.add(desc);
    contentPanel.add(Box.createRigidArea(new Dimension(0, 5)));

    // A read-only text field is used instead of a label, so the user can select and copy the text.
    JTextField homePage = getTextField(" Visit: " + HOME_PAGE_URL, font);
    contentPanel.add(homePage);
    contentPanel.add(Box.createRigidArea(new Dimension(0, 2)));

    JTextField supportMail = getTextField("Please send your valueable feedback at: " + SUPPORT_MAIL_ID, font);
    contentPanel.add(supportMail);

    messagePane.add(contentPanel, BorderLayout.CENTER);

    JPanel buttonPane = new JPanel(new FlowLayout(FlowLayout.CENTER));

    JButton button = new JButton("OK");
    button.addActionListener(this);
    buttonPane.add(button);

    messagePane.add(buttonPane, BorderLayout.SOUTH);

    this.setModal(true);
    this.setContentPane(messagePane);
    this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    // pack runs first so the size is known before centering; the null argument centers the dialog
    // on the screen.
    this.pack();//This will make sure we have preferred dimensions
    this.setLocationRelativeTo(null);
    this.setResizable(false);
  }

  private JTextField getTextField(String input, Font font)
  {
    JTextField link = new JTextField(input);
    // A null background and border make the field blend in with the panel like a label.
    link.setBackground(null);
    link.setBorder(null);
    link.setEditable(false);
    link.setFont(font);
    link.setAlignmentX(Component.CENTER_ALIGNMENT);
    link.setHorizontalAlignment(JTextField.CENTER);
    return link;
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    // Because the dialog is modal, hiding it lets the caller's setVisible(true) call return;
    // dispose then releases its window resources.
    this.setVisible(false);
    this.dispose();
  }

  @Override
  public void mouseClicked(MouseEvent e)
  {
  }

  @Override
  public void mousePressed(MouseEvent e)
  {
  }

  @Override
  public void mouseReleased(MouseEvent e)
  {
  }

  @Override
  public void mouseEntered(MouseEvent e)
  {
  }

  @Override
  public void mouseExited(MouseEvent e)
  {
  }

}
