/*
 * Runs the NV9642V panel against the local controller over UDP and checks what it does. Most tests
 * first write an ini file holding the panel ID and the controller IP, open the frame on the event
 * thread and wait until the sign-on is printed and the connect flag is set. After that they send
 * controller commands and poll with await, either for lines the controller prints after a mark or
 * for the state of buttons, display lines and title. The frame's text fields are collected once at
 * open and read by position. After each test the panel's UDP port is turned off and the frame is
 * disposed.
 */
package com.syralio.routing.client.vpanels.nv9642v;

import static com.syralio.panelutils.StandInFixture.await;
import static com.syralio.panelutils.StandInFixture.mark;
import static com.syralio.panelutils.StandInFixture.output;
import static com.syralio.panelutils.StandInFixture.printed;
import static com.syralio.panelutils.StandInFixture.standIn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.syralio.panelutils.ConfigFileSupport;
import com.syralio.panelutils.NVButtonLCD;
import com.syralio.panelutils.PnlUtil;

/**
 * The panel jobs, run against the controller stand-in over UDP on 127.0.0.1, with the panel
 * pointed at it by its ini file as a user would.
 */
class NV9642VTest
{
	private static final String INI = "NV9642V.ini";
	private NV9642V m_Panel;
	/**
	 * Filled in the order the tree walk meets the fields, which is the order that line(i) counts
	 * in.
	 */
	private List<JTextField> m_Display = new ArrayList<JTextField>();

	@AfterEach
	void closePanel() throws Exception
	{
		// m_Panel stays null if construction failed, so there is nothing to close.
		if (m_Panel != null)
		{
			m_Panel.udpport.setActive(false);
			SwingUtilities.invokeAndWait(m_Panel::dispose);
		}
	}

	private void open() throws Exception
	{
		// The frame is built, shown and searched on the event thread, so the fields exist before
		// they are collected.
		SwingUtilities.invokeAndWait(() -> {
			m_Panel = new NV9642V();
			m_Panel.setVisible(true);
			collect(m_Panel.getContentPane());
		});
	}

	// The four display lines are the frame's only text fields.
	private void collect(Container container)
	{
		for (Component child : container.getComponents())
			if (child instanceof JTextField)
				m_Display.add((JTextField) child);
			else if (child instanceof Container)
				collect((Container) child);
	}

	private String line(int i)
	{
		return m_Display.get(i).getText();
	}

	private void connect() throws Exception
	{
		standIn();
		try (BufferedWriter ini = ConfigFileSupport.getIniWriter(INI))
		{
			ini.write("6421\n127.0.0.1\n");
		}
		// The mark comes before open, so only a sign-on from this panel counts.
		int mark = mark();
		open();
		// The controller prints the ID and the type byte the panel sent.
		assertTrue(await(printed(mark, "Sign-on: panel ID 6421, panel type 17")));
		assertTrue(await(() -> m_Panel.m_bConnectFlag));
	}

	private void command(String line) throws Exception
	{
		// command returns false when the text does not parse, so a mistyped command fails the
		// test.
		assertTrue(standIn().command(line));
	}

	@Test
	void startsDarkAndUnconnectedWithoutIniFile() throws Exception
	{
		// With no ini file the panel falls back to its built-in ID and controller IP, which the
		// title check below shows, and it never signs on.
		ConfigFileSupport.deleteIniFile(INI);
		open();
		assertEquals(36, m_Panel.BtnArray.length);
		for (NVButtonLCD button : m_Panel.BtnArray)
			assertEquals(PnlUtil.colOff, button.getBackground());
		assertEquals(" Not Connected", line(0));
		assertEquals("SYRALIO - NV9642V : PanelID = 6421 : Controller IP = 192.168.1.1", m_Panel.getTitle());
	}

	@Test
	void signsOnAndShowsControllerDisplay() throws Exception
	{
		int mark = mark();
		connect();
		// Sequence numbers start again at sign-on, so this poll's bytes are all at or below a space.
		assertTrue(await(printed(mark, "Poll reply")));
		// The display page replaces " Not Connected" with the controller's lines.
		assertTrue(await(() -> !line(0).equals(" Not Connected")));
		// Sign-on sends every caption page, and "BTN 12" is the controller's default middle line
		// for button 12.
		assertTrue(await(() -> m_Panel.BtnArray[12].getText().contains("BTN 12")));
	}

	@Test
	void buttonPressTogglesLampAndLampCommandsColour() throws Exception
	{
		connect();
		NVButtonLCD button = m_Panel.BtnArray[5];
		int mark = mark();
		// Dispatches a left-button press at (5,5) on the event thread, as a user's click would.
		SwingUtilities.invokeAndWait(() -> button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_PRESSED,
				System.currentTimeMillis(), InputEvent.BUTTON1_MASK, 5, 5, 1, false, MouseEvent.BUTTON1)));
		assertTrue(await(printed(mark, "Button press 5")));
		// The controller toggles button 5's lamp code on the press and sends the colours back,
		// which the panel shows as high green.
		assertTrue(await(() -> PnlUtil.colHighGreen.equals(button.getBackground())));

		command("lamp 30 0x15");
		assertTrue(await(() -> PnlUtil.colLowRed.equals(m_Panel.BtnArray[30].getBackground())));
	}

	@Test
	void captionPagesFollowLayouts() throws Exception
	{
		connect();
		// Layout 2 shows the top and bottom lines but not the middle one.
		command("caption 10 TOPLINE|MIDLINE|LOWLINE 2");
		assertTrue(await(() -> m_Panel.BtnArray[10].getText().contains("LOWLINE")));
		assertTrue(m_Panel.BtnArray[10].getText().contains("TOPLINE"));
		assertFalse(m_Panel.BtnArray[10].getText().contains("MIDLINE"));

		// Layout 1 shows only the middle line.
		command("caption 2 UPPER|CENTRE|LOWER 1");
		assertTrue(await(() -> m_Panel.BtnArray[2].getText().contains("CENTRE")));
		assertFalse(m_Panel.BtnArray[2].getText().contains("UPPER"));

		// Page 3 gives buttons 34 and 35 fixed Up and Dn labels instead of captions.
		command("caption 34 ONE|TWO|THREE");
		assertTrue(await(() -> m_Panel.BtnArray[34].getText().contains("<b>Up</b>")));
		assertTrue(m_Panel.BtnArray[35].getText().contains("<b>Dn</b>"));
	}

	@Test
	void displayPageAndOneLineMessage() throws Exception
	{
		connect();
		command("display Line one|Line two|Line three|Line four");
		assertTrue(await(() -> line(3).startsWith("Line four")));
		// The controller pads each line to exactly 21 characters, and the panel shows them
		// unchanged.
		assertEquals(Arrays.asList(String.format("%-21s", "Line one"), String.format("%-21s", "Line two"),
				String.format("%-21s", "Line three"), String.format("%-21s", "Line four")),
				Arrays.asList(line(0), line(1), line(2), line(3)));
		// The empty task lets pending event-thread work finish before the caret is read.
		SwingUtilities.invokeAndWait(() -> {});
		assertEquals(0, m_Display.get(0).getCaretPosition());

		command("message Hello panel");
		// The 16-character field "Hello panel" plus five spaces is shown with one leading space,
		// and the other lines are cleared.
		assertTrue(await(() -> line(0).equals(" Hello panel     ")));
		assertEquals("", line(1));
	}

	@Test
	void addressChangeUpdatesTitleAndIniFile() throws Exception
	{
		connect();
		// The new ID must reach both the title and the first line of the ini file.
		command("address 6597");
		assertTrue(await(() -> m_Panel.getTitle().contains("PanelID = 6597 ")));
		try (BufferedReader ini = ConfigFileSupport.getIniReader(INI))
		{
			assertEquals("6597", ini.readLine());
		}
	}

	@Test
	void versionRequestAnswersSoftwareVersion() throws Exception
	{
		connect();
		int mark = mark();
		command("version");
		assertTrue(await(printed(mark, "Software version 07 45 00 03 00")));
		// The request is acknowledged as well as answered.
		Matcher request = Pattern.compile("Version request, sequence number (-?\\d+)").matcher(output(mark));
		assertTrue(request.find());
		// The line separator stops sequence 1 from matching an ack of 12.
		assertTrue(await(printed(mark, "Ack of sequence number " + request.group(1) + System.lineSeparator())));
	}

	@Test
	void connectionLossStartsReconnect() throws Exception
	{
		connect();
		int mark = mark();
		command("unconnected");
		assertTrue(await(() -> !m_Panel.m_bConnectFlag && line(0).equals(" Not Connected")));
		// The reconnect timer signs on again after six seconds.
		assertTrue(await(printed(mark, "Sign-on: panel ID 6421"), 15000));
		assertTrue(await(() -> m_Panel.m_bConnectFlag));
	}

	@Test
	void frontPanelStateRules() throws Exception
	{
		ConfigFileSupport.deleteIniFile(INI);
		open();
		// A colour report shorter than 47 bytes changes nothing; an unknown code keeps the colour.
		byte[] colours = new byte[47];
		colours[11] = 0x25;
		colours[12] = 0x11;
		// Only 46 bytes are passed, one short of a full report.
		m_Panel.passSetFrontPanelState(Arrays.copyOf(colours, 46), new String(colours), 46);
		SwingUtilities.invokeAndWait(() -> {});
		assertEquals(PnlUtil.colOff, m_Panel.BtnArray[0].getBackground());
		m_Panel.passSetFrontPanelState(colours, new String(colours), 47);
		SwingUtilities.invokeAndWait(() -> {});
		colours[11] = 0x7F;
		m_Panel.passSetFrontPanelState(colours, new String(colours), 47);
		SwingUtilities.invokeAndWait(() -> {});
		assertEquals(PnlUtil.colHighRed, m_Panel.BtnArray[0].getBackground());
		assertEquals(PnlUtil.colLowAmber, m_Panel.BtnArray[1].getBackground());

		// Underline flags mark the top and bottom caption lines; 0x86 shows as an asterisk.
		byte[] page = new byte[256];
		Arrays.fill(page, 16, 256, (byte) 'x');
		page[9] = 1;
		page[13] = 1;
		page[14] = 1;
		m_Panel.passSetFrontPanelState(page, new String(page), 256);
		SwingUtilities.invokeAndWait(() -> {});
		// Page 4 is the display page, whose first line starts at byte 34, so byte 35 is that
		// line's second character.
		page[10] = 4;
		page[35] = (byte) 0x86;
		// ISO-8859-1 turns the byte 0x86 into a single character, so the string stays 256 long.
		m_Panel.passSetFrontPanelState(page, new String(page, "ISO-8859-1"), 256);
		SwingUtilities.invokeAndWait(() -> {});
		assertTrue(m_Panel.BtnArray[0].getText().contains("<u>xxxxxxxx</u></b><br><b>xxxxxxxx</b><br><b><u>xxxxxxxx</u>"));
		assertEquals("x*xxxxxxxxxxxxxxxxxxx", line(0));
	}
}
