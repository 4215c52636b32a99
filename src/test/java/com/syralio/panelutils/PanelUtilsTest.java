package com.syralio.panelutils;

import static com.syralio.panelutils.StandInFixture.folder;
import static com.syralio.panelutils.StandInFixture.mark;
import static com.syralio.panelutils.StandInFixture.printed;
import static com.syralio.panelutils.StandInFixture.standIn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Cursor;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The library calls that need the control system, against the stand-in on 127.0.0.1, and the
 * ini file rules.
 */
class PanelUtilsTest
{
	/**
	 * Binds each value to the next placeholder in order, from 1, and runs the statement as an
	 * update.
	 */
	private static void update(Connection db, String sql, Object... values) throws Exception
	{
		try (PreparedStatement statement = db.prepareStatement(sql))
		{
			for (int i = 0; i < values.length; i++)
				statement.setObject(i + 1, values[i]);
			statement.executeUpdate();
		}
	}

	@Test
	void configPathFoundAndEarlierValueKept() throws Exception
	{
		standIn();
		// Loading the class runs its static block, which registers the driver with DriverManager
		// so that getConnection can find it.
		Class.forName("com.microsoft.jdbc.sqlserver.SQLServerDriver");
		try (Connection db = DriverManager.getConnection("jdbc:microsoft:sqlserver://127.0.0.1:1433;DatabaseName=control",
				"NvSa", "DB_PASSWORD_PLACEHOLDER"))
		{
			// Path 7 is linked to panel 4242 through the Panel row, so the lookup for "4242"
			// should return this path.
			update(db, "INSERT INTO Path VALUES (?, ?)", 7, "legends/studio.txt");
			update(db, "INSERT INTO Panel VALUES (?, ?)", 4242, 7);
			DBConfigRetrieval config = new DBConfigRetrieval("4242", "127.0.0.1");
			assertEquals("legends/studio.txt", config.getConfigFullPath());
			// Panel 4243 has no row, which gives an empty string, not null.
			assertEquals("", new DBConfigRetrieval("4243", "127.0.0.1").getConfigFullPath());

			// Once the panel's row is gone, the earlier path is still returned.
			update(db, "DELETE FROM Panel WHERE Panel_PanelID = ?", 4242);
			assertEquals("legends/studio.txt", config.getConfigFullPath());
		}
	}

	@Test
	void legendsFileLinesOrErrorStatus() throws Exception
	{
		standIn();
		// The blank second line is dropped, so the four lines give three legends.
		Files.write(new File(folder(), "legends.txt").toPath(), "Cam 1\n\nCam 2\nVTR\n".getBytes());
		assertEquals(Arrays.asList("Cam 1", "Cam 2", "VTR"), new DBLegendsRetrieval("legends.txt", "127.0.0.1").getBtnLegends());

		// The mark is taken before the request, so only what this request prints is searched.
		int mark = mark();
		assertTrue(new DBLegendsRetrieval("missing.txt", "127.0.0.1").getBtnLegends().isEmpty());
		// The server answers an unreadable file with the invalid-data status, and this text checks
		// that the status was printed on standard output.
		assertTrue(printed(mark, "Received Error Response: Invalid Data").getAsBoolean());
	}

	@Test
	void optionsWithBadNumberReportNothingAndSaySo() throws Exception
	{
		List<Object> reported = new ArrayList<Object>();
		OptionsDlgBasic.IOptionsDialogListener listener = new OptionsDlgBasic.IOptionsDialogListener() {
			public void CurrentPanelID(int panelId) { reported.add(panelId); }
			public void CurrentHostIP(String hostIP) { reported.add(hostIP); }
			public void CurrentLocalPort(int localPort) { reported.add(localPort); }
		};
		// The array lets the lambda on the event thread hand the dialog back to this thread.
		OptionsDlgBasic[] dialog = new OptionsDlgBasic[1];
		// "port" is not a number, so OK must reject the input and not report it.
		SwingUtilities.invokeAndWait(() -> dialog[0] = new OptionsDlgBasic(null, listener, "127.0.0.1", "6421", "port"));
		// invokeLater is used because doClick stays blocked while the modal error shows, and
		// invokeAndWait would then wait on it for ever.
		SwingUtilities.invokeLater(dialog[0].okButton::doClick);
		// The error message is modal; close it once it shows.
		List<Window> shown = new ArrayList<Window>();
		// Polls every window for a showing JDialog whose first content component is a JOptionPane,
		// which is the error message.
		assertTrue(StandInFixture.await(() -> {
			for (Window window : Window.getWindows())
				if (window.isShowing() && window instanceof JDialog && ((JDialog) window).getContentPane().getComponent(0) instanceof JOptionPane)
					shown.add(window);
			return !shown.isEmpty();
		}));
		SwingUtilities.invokeAndWait(shown.get(0)::dispose);
		// The empty task runs after the click handler has finished, so the checks below see its
		// final state.
		SwingUtilities.invokeAndWait(() -> {});
		assertTrue(reported.isEmpty());
		// The cursor must be back to the default after the failed OK.
		assertEquals(Cursor.DEFAULT_CURSOR, dialog[0].getCursor().getType());
	}

	@Test
	void iniNamesLandByTheirForm() throws Exception
	{
		// A bare name goes into .VPanels under the user's home, a name with a folder is used as
		// given, and null throws IOException.
		assertEquals(new File(System.getProperty("user.home"), ".VPanels/panel.ini"), ConfigFileSupport.getIniFile("panel.ini"));
		assertEquals(new File("cfg/panel.ini"), ConfigFileSupport.getIniFile("cfg/panel.ini"));
		assertThrows(IOException.class, () -> ConfigFileSupport.getIniFile(null));

		// A bare name that exists in the working directory is used where it is.
		File local = new File("local-panel.ini");
		assertTrue(local.createNewFile());
		try
		{
			assertEquals(local, ConfigFileSupport.getIniFile("local-panel.ini"));
		}
		finally
		{
			local.delete();
		}
	}

	@Test
	void deleteRemovesIniFileOnce() throws Exception
	{
		// Opening and closing the writer leaves an empty file in place.
		ConfigFileSupport.getIniWriter("delete-me.ini").close();
		assertTrue(ConfigFileSupport.getIniFile("delete-me.ini").isFile());
		assertTrue(ConfigFileSupport.deleteIniFile("delete-me.ini"));
		// The second delete finds nothing and returns false.
		assertFalse(ConfigFileSupport.deleteIniFile("delete-me.ini"));
	}
}
