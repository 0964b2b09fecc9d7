package org.xml.configcompare;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.xml.configcompare.ui.CustomProgressMonitor;
import org.xml.configcompare.ui.FileBrowser;
import org.xml.configcompare.ui.MainFrame;

/**
 * Sample files and Swing helpers shared by the tests.
 */
public class Fixtures {

	public static final String LEFT = "<config version=\"1\">\n  <name>same</name>\n  <port>8080</port>\n"
			+ "  <host addr=\"a.example\">h</host>\n  <extra>x</extra>\n</config>\n";

	public static final String RIGHT = "<config version=\"2\">\n  <name>same</name>\n  <port>9090</port>\n"
			+ "  <host addr=\"b.example\">h</host>\n</config>\n";

	public static String write(File dir, String name, String xml) throws IOException {
		File file = new File(dir, name);
		Files.write(file.toPath(), xml.getBytes(StandardCharsets.UTF_8));
		return file.getPath();
	}

	public static void onEdt(Runnable runnable) throws Exception {
		SwingUtilities.invokeAndWait(runnable);
	}

	/**
	 * Waits until the condition holds and no progress window is showing, then lets the event queue
	 * drain.
	 */
	public static void waitFor(BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean() || !find(null, CustomProgressMonitor.class).isEmpty()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			Thread.sleep(50);
		}
		onEdt(() -> {
		});
	}

	/**
	 * Components of the given type below the container, depth first; with a null container, the
	 * showing windows of that type.
	 */
	public static <T extends Component> List<T> find(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (container == null) {
			for (Window window : Window.getWindows()) {
				if (window.isShowing() && type.isInstance(window)) {
					found.add(type.cast(window));
				}
			}
			return found;
		}
		for (Component child : container.getComponents()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Container) {
				found.addAll(find((Container) child, type));
			}
		}
		return found;
	}

	/**
	 * The button with the given text below the container, or null.
	 */
	public static JButton button(Container container, String text) {
		for (JButton button : find(container, JButton.class)) {
			if (text.equals(button.getText())) {
				return button;
			}
		}
		return null;
	}

	public static void click(Container container, String text) throws Exception {
		JButton button = button(container, text);
		if (button == null) {
			fail("no button " + text);
		}
		onEdt(button::doClick);
	}

	/**
	 * Uses File > Open of the frame to compare the two files, as a user does, and waits for the new
	 * tab.
	 */
	public static void openComparison(MainFrame frame, String file1, String file2) throws Exception {
		JTabbedPane tabbedPane = find(frame.getContentPane(), JTabbedPane.class).get(0);
		int tabs = tabbedPane.getTabCount();
		SwingUtilities.invokeLater(() -> frame.getJMenuBar().getMenu(0).getItem(0).doClick());
		waitFor(() -> !find(null, FileBrowser.class).isEmpty());
		FileBrowser browser = find(null, FileBrowser.class).get(0);
		List<JTextField> fields = find(browser.getContentPane(), JTextField.class);
		onEdt(() -> {
			fields.get(0).setText(file1);
			fields.get(1).setText(file2);
		});
		click(browser.getContentPane(), "Compare");
		waitFor(() -> tabbedPane.getTabCount() == tabs + 1);
	}

	public static void disposeWindows() throws Exception {
		onEdt(() -> {
			for (Window window : Window.getWindows()) {
				window.dispose();
			}
		});
	}
}
