/*
 * Runs one comparison after the user picks two files. A FileBrowser collects the paths, and the
 * comparison then runs on a new thread so the calling event thread is not blocked. On success, a
 * tab named after the two files is added and selected before the results are drawn into it.
 * Comparison errors and display errors are each logged and shown in a message dialog.
 */
package org.xml.configcompare.ui;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.xml.configcompare.core.CompareApp;
import org.xml.configcompare.model.CompareResult;

/**
 * Action listener class for compare action.
 * 
 */
public class CompareActionListener
{

    private static Logger  LOGGER    = Logger.getLogger(CompareActionListener.class.getName());

    private MainFrame      frame     = null;

    private JTabbedPane    tabbedPane = null;

    public CompareActionListener(MainFrame frame, JTabbedPane tabbedPane)
    {
        this.frame = frame;
        this.tabbedPane = tabbedPane;
    }

    public void display()
    {
        //SHOW DIALOG TO GET THE FILES LOCATION
        final FileBrowser fileBrowser = new FileBrowser(frame);
        //Disable resizing
        fileBrowser.setResizable(false);
        fileBrowser.pack();
        fileBrowser.setLocation(200, 150);
        // The input is checked right after this call, so the file choices must be settled by the
        // time it returns.
        fileBrowser.setVisible(true);

        //CHECK USER INPUT
        if (!fileBrowser.isValidInput())
        {
            return;
        }

        final String file1 = fileBrowser.getFile1();
        final String file2 = fileBrowser.getFile2();

        //SHOW PROGRESS WINDOW
        final CustomProgressMonitor progressWindow = new CustomProgressMonitor(frame);

        //DO THE WORK IN BACKGROUND THREAD
        Runnable worker = new Runnable()
        {
            public void run()
            {
                //Do the long running job
                try
                {
                    compare(file1, file2);
                }
                catch (final Exception e)
                {
                    LOGGER.log(Level.SEVERE, "Error in worker while doing comparison", e);
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            JOptionPane.showMessageDialog(null, "Error in worker while doing comparison, check log file for detailed error message:"
                                    + e);
                        }
                    });
                }
                finally
                {
                    // Closing is queued with invokeLater so the progress window is touched on the
                    // event dispatch thread, whether compare returns or throws.
                    //Hide Progress window
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            progressWindow.close();
                        }
                    });
                }
            }
        };
        //Start worker
        new Thread(worker).start();

    }

    private void compare(final String file1, final String file2) throws Exception
    {
        //DO COMPARISON
        final CompareResult result = CompareApp.compare(file1, file2);

        // The tab is built on the event dispatch thread; the worker waits for it, so its errors
        // reach the worker and the progress window closes after the result is drawn.
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                // On a comparison error no tab is created.
                if (result.error)
                {
                    LOGGER.log(Level.SEVERE, "Error in DOM comparison:{0}", result.errorMessage);
                    JOptionPane.showMessageDialog(null, "Error in DOM comparison, check log file for detailed error message:"
                            + result.errorMessage);
                    return;
                }

                //CREATE COMPARE PANEL
                ComparePanel comparePanel = new ComparePanel();

                //CREATE TAB TITLE
                String title = getTabTitle(file1, file2);

                //ADD TAB
                tabbedPane.addTab(title, comparePanel);

                //SHOW TAB
                int index = tabbedPane.indexOfComponent(comparePanel);
                //SHOW TAB
                tabbedPane.setSelectedIndex(index);
                tabbedPane.setTabComponentAt(index, new CustomTabComponent(tabbedPane, title));

                //DISPLAY RESULTS IN TAB
                try
                {
                    // The tab is already added and selected, so a display failure leaves that tab in
                    // place and reports the error.
                    comparePanel.displayCompareResult(result, file1, file2);
                }
                catch (Exception e)
                {
                    LOGGER.log(Level.SEVERE, "Error while displaying compare result in UI", e);
                    JOptionPane.showMessageDialog(null, "Error while displaying compare result in UI, check log file for detailed error message:"
                            + e.getMessage());
                }
            }
        });
    }

    private String getTabTitle(String file1, String file2)
    {
        File f1 = new File(file1);
        File f2 = new File(file2);
        // Only file names are used, without directories. For example, "/a/x.xml" and "/b/y.xml"
        // give "x.xml-y.xml", and two same-named files in different folders give the same title.
        return f1.getName() + "-" + f2.getName();
    }

}
