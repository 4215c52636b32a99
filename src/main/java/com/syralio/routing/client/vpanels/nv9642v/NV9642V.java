/*
 * Runs a desktop copy of a 36-button control panel that works over UDP: each button press goes to
 * a controller through NvUdpport, and messages coming back set button colours, three-line button
 * captions and a four-line text display. The constructor first reads saved settings from a
 * plain-text ini file, then builds the UDP port, dialogs and timers, then the Swing layout, and
 * connects at once if a panel ID was recalled. Connection handling is shared between the popup
 * menu items, the reconnect flag and a one-shot reconnect timer that retries after a connection
 * loss. Settings go back to the same file, one value per line in a fixed order, on connect, exit,
 * window close and some menu changes. When the frame has no border it can be moved by dragging the
 * frame and resized with a small label at its right edge.
 */
package com.syralio.routing.client.vpanels.nv9642v;

import com.jgoodies.forms.layout.FormLayout;
import com.syralio.panelutils.FontDlgSize;
import com.syralio.panelutils.NVButtonLCD;
import com.syralio.panelutils.NvUdpport;
import com.syralio.panelutils.OptionsDlgBasic;
import com.syralio.panelutils.PnlUtil;
import com.swtdesigner.SwingResourceManager;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * The frame is itself the listener for the UDP port and for the options and font dialogs, so those
 * objects call back into the public methods further down.
 */
public class NV9642V extends javax.swing.JFrame implements NvUdpport.IPClientListener, OptionsDlgBasic.IOptionsDialogListener, FontDlgSize.IFontDialogListener {

	/**
	 * Length of BtnArray and the count of button indices: 34 buttons sit in two rows of 17 in the
	 * main grid, and indices 34 and 35 sit in the narrow column beside the text display.
	 */
	public final static int kiNumberOf9642Buttons = 36;
	public final static byte kbNv9642PanelType = 0x11; // panel type handed to NvUdpport
	private int m_FontSize = 12;
	/**
	 * Milliseconds the reconnect timer waits after a lost connection before reconnectAction calls
	 * connectToHost again.
	 */
	private int reconnectDelay = 6000;
	/**
	 * Created in initMembers, started only from passConnectionState and stopped by its own action,
	 * so each reported loss gives one delayed retry.
	 */
	private javax.swing.Timer m_reconnectTmr = null;

	/**
	 * Host, port and panel ID defaults hold until recallInit overwrites them from the ini file.
	 * The panel ID is kept as text because it is written to the file and the title, and it is
	 * parsed with Integer.valueOf only when passed to the UDP port.
	 */
	private String m_remoteHost = "192.168.1.1";
	/**
	 * Zero unless the ini file gives a value; handed to the UDP port unchanged.
	 */
	private int m_localPort = 0;
	private String m_sPanelID = "6421";
	private String m_sTitleStart = "SYRALIO - NV9642V : PanelID = ";
	private String m_sTitleEnd = " : Controller IP = ";
	/**
	 * The same name is used by recallInit and SaveInit, so the file written on exit is the one
	 * read on the next start.
	 */
	private String m_sSaveIniPath = "NV9642V.ini";
	/**
	 * Stays true unless recallInit reads the file to its end without an IOException. While it is
	 * true, initComponents uses the built-in size instead of the saved one.
	 */
	private boolean m_bNoIniFileFound = true;
	protected boolean m_bConnectFlag;
	/**
	 * Set when a panel ID is recalled, or when connecting with Allow Auto-Reconnect ticked.
	 * Disconnect clears it. passConnectionState uses it to choose between starting the reconnect
	 * timer and re-enabling the connect menu items.
	 */
	private boolean m_bShouldReconnect = false;

	/**
	 * Reader/writer objects to access ini text file for saving and recalling panel properties.
	 */
	protected BufferedReader m_TextReader = null;
	protected BufferedWriter m_TextWriter = null;

	/**
	 * Filled in index order by initComponents. The index of each entry matches the value its
	 * button returns from getButtonIndex and the position of its byte in a colour report.
	 */
	public NVButtonLCD[] BtnArray;

	private String m_sName = "NV9642V Virtual Panel SV0745-000300";
	private String m_sBuild = "Release 9/2014: Version 6.5.0 Build 807";
	private String m_sCopyright = "Copyright: © 2014 Miranda Technologies. All rights reserved.";
	/**
	 * Handed to the UDP port before each connection attempt in performConnect.
	 */
	private byte[] m_SoftwareVersion = { 0x07, 0x45, 0x00, 0x03, 0x00 };

	private boolean VerboseMode = false;
	private boolean DebugMode = false;

	/**
	 * If true, the frame is shown without a border and can be moved and
	 * resized by dragging with the mouse.
	 */
	private boolean m_bShowFrameless = false;
	/**
	 * If true, the frame keeps always on top of other windows.
	 */
	private boolean m_bAlwaysOnTop = false;
	/**
	 * If true, a random button on this panel is pressed every
	 * m_iBtnPushDelay milliseconds.
	 */
	private boolean m_bAutoMode = false;
	/**
	 * Delay in milliseconds for the random button timer; read from and saved to the ini file.
	 */
	private int m_iBtnPushDelay = 10000;

	private javax.swing.Timer m_BtnPushTmr = null;

	// These variables are for mouse moving and drawing panel.
	// Default values for panel location and size:
	private int m_PnlLeft = 10;
	private int m_PnlTop = 500;
	/**
	 * Set by a press on the frame while frameless, so only a drag that began with such a press
	 * moves the window.
	 */
	private boolean m_JMouseIsDown = false;
	protected boolean m_RMouseIsDown = false;
	/**
	 * Frame-relative point where the move drag started; each drag event moves the window by the
	 * cursor's distance from this point.
	 */
	private int m_MoveMouseAbsX;
	private int m_MoveMouseAbsY;
	/**
	 * Point on the resize label used as the anchor for the next drag step. It moves with each
	 * step, so the width and height grow only by the new increment.
	 */
	private int m_RsizeMouseAbsX;
	private int m_RsizeMouseAbsY;
	/**
	 * Target size of the frame. During a frameless resize it is updated on every drag step but
	 * applied only in MouseUpRsize; SetToDefaultSize resets it.
	 */
	private int m_PnlAbsHeight;
	private int m_PnlAbsWidth;
	/**
	 * Size restored by Set To Default Size: 1132 wide, and 155 high with a border or 125 without.
	 */
	private int m_PnlDefaultHeight;
	private int m_PnlDefaultWidth;

	NvUdpport udpport;
	javax.swing.JFrame frame;

	OptionsDlgBasic optionsDialog;
	FontDlgSize setFontSizeDlg;

	public NV9642V() {
		// recallInit has to run first. The saved frameless flag decides setUndecorated, which
		// Swing accepts only before the frame is displayable, and initComponents uses the saved
		// bounds.
		recallInit();

		if (m_bShowFrameless)
			setUndecorated(true);

		// These frame listeners act only while frameless; together they let the borderless window
		// be moved by dragging its empty areas.
		addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {

			@Override
			public void mouseDragged(MouseEvent evt) {
				MouseDrgJFrame(evt);
			}
		});

		addMouseListener(new java.awt.event.MouseAdapter() {

			@Override
			public void mousePressed(MouseEvent evt) {
				MouseDnJFrame(evt);
			}

			@Override
			public void mouseReleased(MouseEvent evt) {
				MouseUpJFrame(evt);
			}
		});

		// Closing the window saves settings first. The exit-on-close operation set in
		// initComponents then ends the program after the listeners have run.
		addWindowListener(new java.awt.event.WindowAdapter() {

			public void windowClosing(WindowEvent evt) {
				m_bAutoMode = false;
				SaveInit();
			}
		});
        
        // initMembers allocates BtnArray and the timers that initComponents and the following
        // lines use, so it must come first. An exception there is only printed, and construction
        // continues.
        try {
			initMembers();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		initComponents();
		// Buttons start dark and the display shows the unconnected text until the controller sends
		// state.
		setAllBtnsOff();

		Txt1.setText(" Not Connected");
		Txt2.setText("");
		Txt3.setText("");
		Txt4.setText("");
		
		showIcon();

		// The title shows the recalled panel ID and host, or the defaults when no file was read.
		setTitle(m_sTitleStart + m_sPanelID + m_sTitleEnd + m_remoteHost);
		// m_bAutoMode is set true only by recallInit. When it is on, the timer presses a random
		// button every m_iBtnPushDelay milliseconds.
		if (m_bAutoMode)
			m_BtnPushTmr.start();
		
		//if ini file was found and a panel ID recalled, lets just start up without user action...
		if (m_bShouldReconnect) {
			// The recalled host, port and ID are pushed into the port here, because the options
			// dialog has not reported any values yet.
			udpport.setRemoteHost(m_remoteHost);
			udpport.setLocalPort(m_localPort);
			udpport.setPanelID(Integer.valueOf(m_sPanelID));
			performConnect(); //auto reconnect
		} else
			mnuConnect.setEnabled(false); //no panel ID recalled, so Connect stays disabled
			//until one is set in the parameters dialog.

	}

	/**
	 * Initialize the instance members.
	 */
	private void initMembers()
    {
        // Only the array is allocated here. The buttons are created in initComponents, so every
        // entry is null until then.
        BtnArray = new NVButtonLCD[kiNumberOf9642Buttons];
        
		try {
			// The port gets this frame as its listener and runs as a Runnable on a new thread; it
			// reports back through the listener methods below.
			udpport = new NvUdpport(this, kbNv9642PanelType);
			new Thread(udpport).start();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The dialogs are built with the recalled values, so recallInit must have run before this.
		optionsDialog = new OptionsDlgBasic(frame, this, m_remoteHost, m_sPanelID, String.valueOf(m_localPort));
		optionsDialog.pack();

		setFontSizeDlg = new FontDlgSize(frame, this, m_FontSize);
		setFontSizeDlg.pack();

		// Both timers are created but not started. The reconnect timer starts in
		// passConnectionState, and the random push timer starts in the constructor when auto mode
		// was recalled.
		m_reconnectTmr = new javax.swing.Timer(reconnectDelay, reconnectAction);
		m_BtnPushTmr = new javax.swing.Timer(m_iBtnPushDelay, buttonPushAction);
		// Sets the default locale for the whole JVM, not only for this panel.
		Locale.setDefault(Locale.US);
    }

	/**
	 * Initialize the graphical components.
	 */
	private void initComponents() {

		getContentPane().setBackground(java.awt.Color.black);
		// In the main grid, column 2 holds the info panel across all five rows, and the even
		// columns 6 to 38 hold the 48-pixel button cells, with 5-pixel gaps in the odd columns
		// between them. Column 39 holds the resize label, and rows 2 and 4 are the two button
		// rows. For example, button 0 goes to column 6, row 2, and button 17 to column 6, row 4.
		getContentPane().setLayout(new FormLayout(
				// Columns
				"9px, " + //1
						"196px:grow(2.0), " + "" // 2
						+ "0px, " + "0px, " // 3, 4
						+ "5px, " + // 5
						"48px:grow(1.0), " + //6
						"5px, " + "48px:grow(1.0), " + "5px, "
						+ "48px:grow(1.0), " + "5px, " + "48px:grow(1.0), "
						+ "5px, " + "48px:grow(1.0), " + "5px, "
						+ "48px:grow(1.0), " + "5px, " + "48px:grow(1.0), "
						+ "5px, " + "48px:grow(1.0), " + "5px, "
						+ "48px:grow(1.0), " + "5px, " + "48px:grow(1.0), "
						+ "5px, " + "48px:grow(1.0), " + "5px, "
						+ "48px:grow(1.0), " + "5px, " + "48px:grow(1.0), "
						+ "5px, " + "48px:grow(1.0), " + "5px, "
						+ "48px:grow(1.0), " + "5px, " + "48px:grow(1.0), "
						+ "5px, " + "48px:grow(1.0), " + "9px"
				// Rows
				, "9px, " + "top:43px:grow(1.0), " // 1, 2
						+ "9px, " // 3
						+ "43px:grow(1.0), " // 4
						+ "9px" // 5
				));

		setTitle("SYRALIO - NV9642V");
		setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);

		// JLabel for resizing the panel by dragging with the mouse
		javax.swing.JLabel lblResize = new javax.swing.JLabel();

		// Without an ini file the size is fixed at 1132 wide, and 155 high with a border or 125
		// frameless. With a file the saved size is used, and only the default-size values are
		// filled in. The resize cursor is shown only when frameless, because only then do the
		// resize handlers act.
		if (m_bNoIniFileFound) {
			if (!m_bShowFrameless) {
				setBounds(m_PnlLeft, m_PnlTop, 1132, 155);
				m_PnlAbsHeight = 155;
				lblResize.setCursor(Cursor
						.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR));
			}

			else {
				setBounds(m_PnlLeft, m_PnlTop, 1132, 125);
				m_PnlAbsHeight = 125;
				lblResize.setCursor(Cursor
						.getPredefinedCursor(java.awt.Cursor.NW_RESIZE_CURSOR));
			}

			m_PnlAbsWidth = 1132;
			m_PnlDefaultHeight = m_PnlAbsHeight;
			m_PnlDefaultWidth = m_PnlAbsWidth;
		} else {
			if (!m_bShowFrameless) {
				setBounds(m_PnlLeft, m_PnlTop, m_PnlAbsWidth, m_PnlAbsHeight);
				m_PnlDefaultHeight = 155;
				lblResize.setCursor(Cursor
						.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR));
			}

			else {
				setBounds(m_PnlLeft, m_PnlTop, m_PnlAbsWidth, m_PnlAbsHeight);
				m_PnlDefaultHeight = 125;
				lblResize.setCursor(Cursor
						.getPredefinedCursor(java.awt.Cursor.NW_RESIZE_CURSOR));
			}

			m_PnlDefaultWidth = 1132;
		}

		setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);

		// The popup opens from the frame through isPopupTrigger. The buttons open the same menu
		// from btnDown, because mouse events on a button do not reach the frame's listener.
		popupMenu = new JPopupMenu();
		addPopup(this, popupMenu);

		mnuSetParameters = new JMenuItem();
		mnuSetParameters.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				SetParameters(e);
			}
		});
		mnuSetParameters.setText("Set Parameters...");
		popupMenu.add(mnuSetParameters);
		popupMenu.addSeparator();

		JMenuItem mnuSetFontSize = new JMenuItem();
		mnuSetFontSize.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				SetFontSize(e);
			}
		});
		mnuSetFontSize.setText("Set Font Size...");
		popupMenu.add(mnuSetFontSize);

		mnuSetToDefaultSize = new JMenuItem();
		mnuSetToDefaultSize.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				SetToDefaultSize(e);
			}
		});
		mnuSetToDefaultSize.setText("Set To Default Size");
		popupMenu.add(mnuSetToDefaultSize);

		// The check mark and the window state are both set from the recalled flag, so they agree
		// from the start.
		mnuKeepOnTop = new JCheckBoxMenuItem();
		if (m_bAlwaysOnTop) {
			mnuKeepOnTop.setSelected(true);
			setAlwaysOnTop(true);
		} else {
			mnuKeepOnTop.setSelected(false);
			setAlwaysOnTop(false);
		}

		mnuKeepOnTop.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				ChangeKeepOnTop(e);
			}
		});
		mnuKeepOnTop.setText("Always On Top");
		popupMenu.add(mnuKeepOnTop);
		
		// Only the saved flag changes here. setUndecorated runs in the constructor, so the new
		// border setting shows on the next start.
		mnuShowFrameless = new JCheckBoxMenuItem();
		if (m_bShowFrameless) {
			mnuShowFrameless.setSelected(true);
		}

		mnuShowFrameless.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				ChangeShowFrameless(e);
			}
		});
		mnuShowFrameless.setText("Show Frameless Next Time");
		popupMenu.add(mnuShowFrameless);
		
		
		popupMenu.addSeparator();
		
		mnuAutoReconnect = new JCheckBoxMenuItem();
		// Starts ticked; performConnect reads it to decide whether a later connection loss should
		// start the reconnect timer.
		mnuAutoReconnect.setSelected(true);
		mnuAutoReconnect.setText("Allow Auto-Reconnect"); //this just checks state of box in Connect routine
		popupMenu.add(mnuAutoReconnect);
		
		mnuConnect = new JMenuItem();
		mnuConnect.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				Connect(e);
			}
		});
		mnuConnect.setText("Connect");
		popupMenu.add(mnuConnect);
		
		mnuDisconnect = new JMenuItem();
		mnuDisconnect.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				Disconnect(e);
			}
		});
		mnuDisconnect.setText("Disconnect");
		// Disconnect starts disabled. performConnect enables it and disables Connect; Disconnect,
		// or a lost connection without auto-reconnect, swaps them back.
		mnuDisconnect.setEnabled(false);
		popupMenu.add(mnuDisconnect);

		
		popupMenu.addSeparator();
		
		mnuAbout = new JMenuItem();
		mnuAbout.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				About(e);
			}
		});
		mnuAbout.setText("About");
		mnuAbout.setEnabled(true);
		popupMenu.add(mnuAbout);

		popupMenu.addSeparator();
		
		mnuExit = new JMenuItem();
		mnuExit.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				Exit(e);
			}
		});
		mnuExit.setText("Exit");
		popupMenu.add(mnuExit);

		// Now, we add all the components to the frame

		NVButtonLCD btn0 = BtnArray[0] = new NVButtonLCD(0);
		
		btn0.addMouseListener(new MouseAdapter() {

			@Override
			public void mousePressed(MouseEvent e) {
				btnDown(e);
			}
		});
		
		btn0.setFocusable(false);
		getContentPane().add(btn0, new com.jgoodies.forms.layout.CellConstraints("6, 2, " + "fill, fill"));

		NVButtonLCD btn1 = BtnArray[1] = new NVButtonLCD(1);
		btn1.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				btnDown(e);
			}
		});
		btn1.setFocusable(false);
		getContentPane().add(btn1, new com.jgoodies.forms.layout.CellConstraints("8, 2, " + "fill, fill"));

		NVButtonLCD btn2 = BtnArray[2] = new NVButtonLCD(2);
		
		btn2.addMouseListener(new MouseAdapter() {

			@Override
			public void mousePressed(MouseEvent e) {
				btnDown(e);
			}
		});
		
		btn2.setFocusable(false);
		getContentPane().add(btn2, new com.jgoodies.forms.layout.CellConstraints("10, 2, " + "fill, fill"));

		NVButtonLCD btn3 = BtnArray[3] = new NVButtonLCD(3);
		
		btn3.addMouseListener(new MouseAdapter() {

			@Override
			public void mousePressed(MouseEvent e) {
				btnDown(e);
			}
		});
		
		btn3.setFocusable(false);
		getContentPane().add(btn3, new com.jgoodies.forms.layout.CellConstraints("12, 2, " + "fill, fill"));

		
		NVButtonLCD btn4 = BtnArray[4] = new NVButtonLCD(4);
		
		btn4.addMouseListener(new MouseAdapter() {

			@Override
			public void mousePressed(MouseEvent e) {
				btnDown(e);
			}
		});
		
		btn4.setFocusable(false);
		getContentPane().add(btn4, new com.jgoodies.forms.layout.CellConstraints("14, 2, " + "fill, fill"));

		NVButtonLCD btn5 = BtnArray[5] = new NVButtonLCD(5);
		
		btn5.addMouseListener(new MouseAdapter() {

			@Override
			public void mousePressed(MouseEvent e) {
				btnDown(e);
			}
		});
		
		btn5.setFocusable(false);
		getContentPane().add(btn5, new com.jgoodies.forms.layout.CellConstraints("16, 2, " + "fill, fill"));

		NVButtonLCD btn6 = BtnArray[6] = new NVButtonLCD(6);
		
		btn6.addMouseListener(new MouseAdapter() {

			@Override
			public void mousePressed(MouseEvent e) {
				btnDown(e);
			}
		});
		
		btn6.setFocusable(false);
		getContentPane().add(btn6, new com.jgoodies.forms.layout.CellConstraints("18, 2, " + "fill, fill"));

		// Button 7 gets a narrower horizontal margin than the others.
		NVButtonLCD btn7 = BtnArray[7] = new NVButtonLCD(7);
		
		btn7.addMouseListener(new MouseAdapter() {

			@Override
			public void mousePressed(MouseEvent e) {
				btnDown(e);
			}
		});
		
		btn7.setFocusable(false);
		btn7.setMargin(new Insets(2, 0, 2, 0));
		getContentPane().add(btn7, new com.jgoodies.forms.layout.CellConstraints("20, 2, " + "fill, fill"));

		NVButtonLCD btn8 = BtnArray[8] = new NVButtonLCD(8);
		
		btn8.addMouseListener(new MouseAdapter() {

			@Override
			public void mousePressed(MouseEvent e) {
				btnDown(e);
			}
		});
		
		btn8.setFocusable(false);
		getContentPane().add(btn8, new com.jgoodies.forms.layout.CellConstraints("22, 2, " + "fill, fill"));

		NVButtonLCD btn9 = BtnArray[9] = new NVButtonLCD(9);
		
		btn9.addMouseListener(new MouseAdapter() {

			@Override
			public void mousePressed(MouseEvent e) {
				btnDown(e);
			}
		});
		
		btn9.setFocusable(false);
		getContentPane().add(btn9, new com.jgoodies.forms.layout.CellConstraints("24, 2, " + "fill, fill"));

		NVButtonLCD btn10 = BtnArray[10] = new NVButtonLCD(10);
		
		btn10.addMouseListener(new MouseAdapter() {

			@Override
			public void mousePressed(MouseEvent e) {
				btnDown(e);
			}
		});
		
		btn10.setFocusable(false);
		getContentPane().add(btn10, new com.jgoodies.forms.layout.CellConstraints("26, 2, " + "fill, fill"));

		NVButtonLCD btn11 = BtnArray[11] = new NVButtonLCD(11);
		
		btn11.addMouseListener(new MouseAdapter() {

			@Override
			public void mousePressed(MouseEvent e) {
				btnDown(e);
			}
		});
		
		btn11.setFocusable(false);
		getContentPane().add(btn11, new com.jgoodies.forms.layout.CellConstraints("28, 2, " + "fill, fill"));

		NVButtonLCD btn12 = BtnArray[12] = new NVButtonLCD(12);
		
		btn12.addMouseListener(new MouseAdapter() {

			@Override
			public void mousePressed(MouseEvent e) {
				btnDown(e);
			}
		});
		
		btn12.setFocusable(false);
		getContentPane().add(btn12, new com.jgoodies.forms.layout.CellConstraints("30, 2, " + "fill, fill"));

		NVButtonLCD btn13 = BtnArray[13] = new NVButtonLCD(13);
		
		btn13.addMouseListener(new MouseAdapter() {

			@Override
			public void mousePressed(MouseEvent e) {
				btnDown(e);
			}
		});
		
		btn13.setFocusable(false);
		getContentPane().add(btn13, new com.jgoodies.forms.layout.CellConstraints("32, 2, " + "fill, fill"));

		NVButtonLCD btn14 = BtnArray[14] = new NVButtonLCD(14);
		btn14.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				btnDown(e);
			}
		});
		btn14.setFocusable(false);
		getContentPane().add(btn14, new com.jgoodies.forms.layout.CellConstraints("34, 2, " + "fill, fill"));

		NVButtonLCD btn15 = BtnArray[15] = new NVButtonLCD(15);
		btn15.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				btnDown(e);
			}
		});
		btn15.setFocusable(false);
		getContentPane().add(btn15, new com.jgoodies.forms.layout.CellConstraints("36, 2, " + "fill, fill"));

		NVButtonLCD btn16 = BtnArray[16] = new NVButtonLCD(16);
		btn16.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				btnDown(e);
			}
		});
		btn16.setFocusable(false);
		getContentPane().add(btn16, new com.jgoodies.forms.layout.CellConstraints("38, 2, " + "fill, fill"));

		
//Second bank of buttons
		NVButtonLCD btn17 = BtnArray[17] = new NVButtonLCD(17);
		btn17.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				btnDown(e);
			}
		});
		btn17.setFocusable(false);
		getContentPane().add(btn17, new com.jgoodies.forms.layout.CellConstraints("6, 4, " + "fill, fill"));

		NVButtonLCD btn18 = BtnArray[18] = new NVButtonLCD(18);
		btn18.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				btnDown(e);
			}
		});
		btn18.setFocusable(false);
		getContentPane().add(btn18, new com.jgoodies.forms.layout.CellConstraints("8, 4, " + "fill, fill"));

		NVButtonLCD btn19 = BtnArray[19] = new NVButtonLCD(19);
		btn19.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				btnDown(e);
			}
		});
		btn19.setFocusable(false);
		getContentPane().add(btn19, new com.jgoodies.forms.layout.CellConstraints("10, 4, " + "fill, fill"));

		NVButtonLCD btn20 = BtnArray[20] = new NVButtonLCD(20);
		btn20.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				btnDown(e);
			}
		});
		btn20.setFocusable(false);
		getContentPane().add(btn20, new com.jgoodies.forms.layout.CellConstraints("12, 4, " + "fill, fill"));

		NVButtonLCD btn21 = BtnArray[21] = new NVButtonLCD(21);
		btn21.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				btnDown(e);
			}
		});
		btn21.setFocusable(false);
		getContentPane().add(btn21, new com.jgoodies.forms.layout.CellConstraints("14, 4, " + "fill, fill"));

		NVButtonLCD btn22 = BtnArray[22] = new NVButtonLCD(22);
		btn22.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				btnDown(e);
			}
		});
		btn22.setFocusable(false);
		getContentPane().add(btn22, new com.jgoodies.forms.layout.CellConstraints("16, 4, " + "fill, fill"));

		NVButtonLCD btn23 = BtnArray[23] = new NVButtonLCD(23);
		btn23.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				btnDown(e);
			}
		});
		btn23.setFocusable(false);
		getContentPane().add(btn23, new com.jgoodies.forms.layout.CellConstraints("18, 4, " + "fill, fill"));

		NVButtonLCD btn24 = BtnArray[24] = new NVButtonLCD(24);
		btn24.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				btnDown(e);
			}
		});
		btn24.setFocusable(false);
		getContentPane().add(btn24, new com.jgoodies.forms.layout.CellConstraints("20, 4, " + "fill, fill"));

		NVButtonLCD btn25 = BtnArray[25] = new NVButtonLCD(25);
		btn25.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				btnDown(e);
			}
		});
		btn25.setFocusable(false);
		getContentPane().add(btn25, new com.jgoodies.forms.layout.CellConstraints("22, 4, " + "fill, fill"));

		NVButtonLCD btn26 = BtnArray[26] = new NVButtonLCD(26);
		btn26.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				btnDown(e);
			}
		});
		btn26.setFocusable(false);
		getContentPane().add(btn26, new com.jgoodies.forms.layout.CellConstraints("24, 4, " + "fill, fill"));

		NVButtonLCD btn27 = BtnArray[27] = new NVButtonLCD(27);
		btn27.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				btnDown(e);
			}
		});
		btn27.setFocusable(false);
		getContentPane().add(btn27, new com.jgoodies.forms.layout.CellConstraints("26, 4, " + "fill, fill"));

		NVButtonLCD btn28 = BtnArray[28] = new NVButtonLCD(28);
		btn28.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				btnDown(e);
			}
		});
		btn28.setFocusable(false);
		getContentPane().add(btn28, new com.jgoodies.forms.layout.CellConstraints("28, 4, " + "fill, fill"));

		NVButtonLCD btn29 = BtnArray[29] = new NVButtonLCD(29);
		btn29.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				btnDown(e);
			}
		});
		btn29.setFocusable(false);
		getContentPane().add(btn29, new com.jgoodies.forms.layout.CellConstraints("30, 4, " + "fill, fill"));

		NVButtonLCD btn30 = BtnArray[30] = new NVButtonLCD(30);
		btn30.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				btnDown(e);
			}
		});
		btn30.setFocusable(false);
		getContentPane().add(btn30, new com.jgoodies.forms.layout.CellConstraints("32, 4, " + "fill, fill"));

		NVButtonLCD btn31 = BtnArray[31] = new NVButtonLCD(31);
		btn31.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				btnDown(e);
			}
		});
		btn31.setFocusable(false);
		getContentPane().add(btn31, new com.jgoodies.forms.layout.CellConstraints("34, 4, " + "fill, fill"));

		NVButtonLCD btn32 = BtnArray[32] = new NVButtonLCD(32);
		btn32.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				btnDown(e);
			}
		});
		btn32.setFocusable(false);
		getContentPane().add(btn32, new com.jgoodies.forms.layout.CellConstraints("36, 4, " + "fill, fill"));

		NVButtonLCD btn33 = BtnArray[33] = new NVButtonLCD(33);
		btn33.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				btnDown(e);
			}
		});
		btn33.setFocusable(false);
		getContentPane().add(btn33, new com.jgoodies.forms.layout.CellConstraints("38, 4, " + "fill, fill"));

		
		
		
		// The resize handle works in three steps: pressing records a start point, dragging adds up
		// the size changes, and releasing applies them.
		lblResize.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {

			@Override
			public void mouseDragged(MouseEvent evt) {
				Resize(evt);
			}
		});

		lblResize.addMouseListener(new java.awt.event.MouseAdapter() {

			@Override
			public void mousePressed(MouseEvent evt) {
				MouseDnRsize(evt);
			}

			@Override
			public void mouseReleased(MouseEvent evt) {
				MouseUpRsize(evt);
			}
		});

		lblResize.setBackground(new java.awt.Color(255, 255, 255));
		lblResize.setText("");
		// Placed in the last grid column across rows 4 and 5, at the bottom of the frame's right
		// edge.
		getContentPane().add(lblResize, new com.jgoodies.forms.layout.CellConstraints("39, 4, 1, 2"));

		javax.swing.JPanel panel = new javax.swing.JPanel();
		panel.setBackground(java.awt.Color.black);
		// The info panel puts the logo at the top, the four display lines in the middle and the
		// model name at the bottom. Its narrow column 4 on the right spans all nine rows and holds
		// buttons 34 and 35.
		panel.setLayout(new FormLayout(
				// Columns
				"3px, " + "165px:grow(2.0), " + "5px, "
						+ "23px:grow(1.0)"
		// Rows
		, "30px, " + "13px:grow(1.0), " // message block
				+ "0px, " + "13px:grow(1.0)" + ", 0px, "
				+ "13px:grow(1.0)" + ", 0px, " + "13px:grow(1.0)" + ", "
				+ "31px" // message block
		));
		getContentPane().add(panel, new com.jgoodies.forms.layout.CellConstraints("2, 1, 1, 5"));

		javax.swing.JPanel panel_1 = new javax.swing.JPanel();
		panel_1.setLayout(new FormLayout(
				// Columns
				"23px:grow(1.0)" // 1

				// Rows
				, "20px, " + "23px:grow(1.0), " // 1, 2
						+ "27px, " + "23px:grow(1.0)" + ", " + "20px"));
		panel_1.setBackground(java.awt.Color.black);
		panel.add(panel_1, new com.jgoodies.forms.layout.CellConstraints("4, 1, 1, 9"));

		NVButtonLCD btn34 = BtnArray[34] = new NVButtonLCD(34);
		btn34.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				btnDown(e);
			}
		});
		btn34.setFocusable(false);
		// Buttons 34 and 35 sit in rows 2 and 4 of this inner panel, with spacer rows around them.
		// Caption page 3 labels them Up and Dn.
		panel_1.add(btn34, new com.jgoodies.forms.layout.CellConstraints("1, 2, " + "fill, fill"));

		NVButtonLCD btn35 = BtnArray[35] = new NVButtonLCD(35);
		btn35.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				btnDown(e);
			}
		});
		btn35.setFocusable(false);
		panel_1.add(btn35, new com.jgoodies.forms.layout.CellConstraints("1, 4, " + "fill, fill"));

		javax.swing.JLabel lblLogo = new javax.swing.JLabel();
		lblLogo.setBackground(new java.awt.Color(136, 130, 143));
		lblLogo.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		lblLogo.setIcon(SwingResourceManager.getIcon(NV9642V.class,
				"/com/syralio/img/Logo117_23.gif"));
		lblLogo.setText("");
		panel.add(lblLogo, new com.jgoodies.forms.layout.CellConstraints("2, 1"));

		javax.swing.JLabel lblModel = new javax.swing.JLabel();
		lblModel.setBackground(new java.awt.Color(136, 130, 143));
		lblModel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		lblModel.setForeground(new java.awt.Color(255, 255, 255));
		// An empty font name, bold and size 16; AWT falls back to its default font
		// for a name it does not know.
		lblModel.setFont(new java.awt.Font("", Font.BOLD, 16));
		lblModel.setText("NV9642V");
		panel.add(lblModel, new com.jgoodies.forms.layout.CellConstraints("2, 9"));

		javax.swing.JPanel panel_2 = new javax.swing.JPanel();
		panel_2.setBackground(new java.awt.Color(136, 130, 143));
		panel_2.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.LOWERED));
		panel_2.setLayout(new FormLayout(
				// Columns
				"1px, " + "160px:grow(1.0), " + "1px"
						// Rows
						+ "", "1px, " + "13px:grow(1.0)" + ", 13px:grow(1.0), "
						+ "13px:grow(1.0)" + ", 13px:grow(1.0), " + "1px"));
		panel.add(panel_2, new com.jgoodies.forms.layout.CellConstraints("2, 2, 1, 7, " + "fill, fill"));

		// The four read-only display lines. Their sample texts are replaced by the constructor and
		// later by page 4 messages.
		Txt1 = new javax.swing.JTextField();
		Txt1.setEditable(false);
		Txt1.setForeground(new java.awt.Color(204, 255, 255));
		Txt1.setFont(new java.awt.Font("Courier", Font.PLAIN, 11));
		Txt1.setBorder(new javax.swing.border.LineBorder(
				new java.awt.Color(51, 51, 51), 1, false));
		Txt1.setBackground(new java.awt.Color(51, 51, 51));
		Txt1.setText("CAM 1      VTR 41");
		panel_2.add(Txt1, 
				new com.jgoodies.forms.layout.CellConstraints("2, 2, " + "fill, fill"));

		Txt2 = new javax.swing.JTextField();
		Txt2.setEditable(false);
		Txt2.setForeground(new java.awt.Color(204, 255, 255));
		Txt2.setText("WEB 6      VTR 42");
		Txt2.setBackground(new java.awt.Color(51, 51, 51));
		Txt2.setFont(new java.awt.Font("Courier", Font.PLAIN, 11));
		Txt2.setBorder(new javax.swing.border.LineBorder(
				new java.awt.Color(51, 51, 51), 1, false));
		panel_2.add(Txt2, 
				new com.jgoodies.forms.layout.CellConstraints("2, 3, " + "fill, fill"));

		Txt3 = new javax.swing.JTextField();
		Txt3.setEditable(false);
		Txt3.setForeground(new java.awt.Color(204, 255, 255));
		Txt3.setText("WEB UTIL   VTR 43  #");
		Txt3.setBackground(new java.awt.Color(51, 51, 51));
		Txt3.setFont(new java.awt.Font("Courier", Font.PLAIN, 11));
		Txt3.setBorder(new javax.swing.border.LineBorder(
				new java.awt.Color(51, 51, 51), 1, false));
		panel_2.add(Txt3, 
				new com.jgoodies.forms.layout.CellConstraints("2, 4, " + "fill, fill"));

		Txt4 = new javax.swing.JTextField();
		Txt4.setEditable(false);
		Txt4.setForeground(new java.awt.Color(204, 255, 255));
		Txt4.setText("VTR 93     VTR 44");
		Txt4.setBackground(new java.awt.Color(51, 51, 51));
		Txt4.setFont(new java.awt.Font("Courier", Font.PLAIN, 11));
		Txt4.setBorder(new javax.swing.border.LineBorder(
				new java.awt.Color(51, 51, 51), 1, false));
		panel_2.add(Txt4, 
				new com.jgoodies.forms.layout.CellConstraints("2, 5, " + "fill, fill"));

	}

	private javax.swing.JTextField Txt4;
	private javax.swing.JTextField Txt3;
	private javax.swing.JTextField Txt2;
	private javax.swing.JTextField Txt1;

	/**
	 * Re-enables the settings items, deactivates the port and blanks the panel. It also clears
	 * m_bShouldReconnect, so a later connection-loss callback does not start the reconnect timer.
	 */
	private void Disconnect(java.awt.event.ActionEvent evt) {
		mnuDisconnect.setEnabled(false);
		mnuConnect.setEnabled(true);
		mnuAutoReconnect.setEnabled(true);
		mnuSetParameters.setEnabled(true);
		udpport.setActive(false);
		setAllBtnsOff();

		Txt1.setText(" Not Connected");
		Txt2.setText("");
		Txt3.setText("");
		Txt4.setText("");

		m_bConnectFlag = false;
		m_bShouldReconnect = false;
	}
	
	/**
	 * Records where inside the frame the press happened; used only while frameless.
	 */
	private void MouseDnJFrame(MouseEvent evt) {
		if (m_bShowFrameless) {
			m_JMouseIsDown = true;
			m_MoveMouseAbsX = evt.getX();
			m_MoveMouseAbsY = evt.getY();
		}
	}

	/**
	 * Moves the window by how far the cursor has drifted from the recorded press point, which
	 * brings that point back under the cursor. Example: pressed at (100,20), a drag event at
	 * (110,25) moves the window 10 right and 5 down, after which the cursor is again at (100,20)
	 * in frame coordinates.
	 */
	private void MouseDrgJFrame(MouseEvent evt) {
		if (m_bShowFrameless && m_JMouseIsDown) {
			if (DebugMode)
				System.err.println("In Moving");

			int diffx = evt.getX() - m_MoveMouseAbsX;
			int diffy = evt.getY() - m_MoveMouseAbsY;

			Point current = getLocationOnScreen();

			// These fields also feed the setBounds call in MouseUpRsize.
			m_PnlLeft = (int) current.getX() + diffx;
			m_PnlTop = (int) current.getY() + diffy;
			setLocation(m_PnlLeft, m_PnlTop);
		}
	}

	private void MouseUpJFrame(java.awt.event.MouseEvent evt) {
		if (m_bShowFrameless) {
			m_JMouseIsDown = false;

			if (DebugMode)
				System.err.println("Left = " + m_PnlLeft);
		}
	}

	/**
	 * Records the press point on the resize label as the anchor for Resize.
	 */
	private void MouseDnRsize(MouseEvent evt) {
		if (m_bShowFrameless) {
			m_RMouseIsDown = true;
			m_RsizeMouseAbsX = evt.getX();
			m_RsizeMouseAbsY = evt.getY();
		}
	}

	/**
	 * Adds each drag step to the stored size without resizing the window; the size is applied
	 * once, on release. Example: with the anchor at (3,5), a drag event at (13,2) makes the frame
	 * 10 wider and 3 shorter, and the anchor moves to (13,2), so the next event counts only from
	 * there.
	 */
	private void Resize(MouseEvent evt) {
		if (m_bShowFrameless && m_RMouseIsDown) {
			int diffx = evt.getX() - m_RsizeMouseAbsX;
			int diffy = evt.getY() - m_RsizeMouseAbsY;

			m_PnlAbsWidth = m_PnlAbsWidth + diffx;
			m_PnlAbsHeight = m_PnlAbsHeight + diffy;

			m_RsizeMouseAbsX = m_RsizeMouseAbsX + diffx;
			m_RsizeMouseAbsY = m_RsizeMouseAbsY + diffy;

			if (DebugMode) {
				System.err.println("B:New width: " + m_PnlAbsWidth);
				System.err.println("B:New height: " + m_PnlAbsHeight);
			}
		}
	}

	/**
	 * Applies the accumulated size at the stored left and top position.
	 */
	private void MouseUpRsize(MouseEvent evt) {
		if (m_bShowFrameless) {
			m_RMouseIsDown = false;
			setBounds(m_PnlLeft, m_PnlTop, m_PnlAbsWidth, m_PnlAbsHeight);
			setVisible(true);
		}
	}
	

	/**
	 * The menu and the constructor share performConnect, so a menu connect and an automatic
	 * start-up connect follow the same steps.
	 */
	private void Connect(ActionEvent evt) {
		performConnect();
	}

	/**
	 * This frame was passed to the dialog as its listener; the chosen size comes back through
	 * SelectedFontSize.
	 */
	private void SetFontSize(java.awt.event.ActionEvent evt) {
		setFontSizeDlg.setLocationRelativeTo(frame);
		setFontSizeDlg.setVisible(true);
	}
	
	private void SetParameters(java.awt.event.ActionEvent evt) {
		optionsDialog.setLocationRelativeTo(frame);
		optionsDialog.setVisible(true);
	}
	
	/**
	 * Resets both the frame and the content pane to the default size, the frame where it stands
	 * and the content pane at the frame's origin. The default is also recorded as the current
	 * size for later resizing.
	 */
	private void SetToDefaultSize(java.awt.event.ActionEvent evt) {
		setSize(m_PnlDefaultWidth, m_PnlDefaultHeight);
		getContentPane().setBounds(0, 0, m_PnlDefaultWidth,
				m_PnlDefaultHeight);
		setVisible(true);
		m_PnlAbsWidth = m_PnlDefaultWidth;
		m_PnlAbsHeight = m_PnlDefaultHeight;
	}

	/**
	 * The flag is kept alongside the menu state because SaveInit writes it.
	 */
	private void ChangeKeepOnTop(java.awt.event.ActionEvent evt) {
		if (mnuKeepOnTop.isSelected()) {
			setAlwaysOnTop(true);
			m_bAlwaysOnTop = true;
		} else {
			setAlwaysOnTop(false);
			m_bAlwaysOnTop = false;
		}

	}
	
	/**
	 * Saves at once; the border change itself only takes effect on the next start.
	 */
	private void ChangeShowFrameless(java.awt.event.ActionEvent evt) {
		if (mnuShowFrameless.isSelected()) {
			m_bShowFrameless = true;
		} else {
			m_bShowFrameless = false;
		}
		SaveInit();
	}

	
	/**
	 * Always-on-top is dropped while the modal About box is open, so the frame cannot cover it,
	 * and then restored from the menu check mark.
	 */
	private void About(java.awt.event.ActionEvent evt) {

		if (mnuKeepOnTop.isSelected())
			setAlwaysOnTop(false);

		javax.swing.JOptionPane.showMessageDialog(frame, m_sName + "\n"
				+ m_sBuild + "\n" + m_sCopyright, "About",
				javax.swing.JOptionPane.PLAIN_MESSAGE);

		if (mnuKeepOnTop.isSelected())
			setAlwaysOnTop(true);
	}

	/**
	 * Deactivates the port and saves settings before ending the JVM. Auto mode is cleared first,
	 * so the file written here stores 0 for it, as does the window-close path.
	 */
	private void Exit(java.awt.event.ActionEvent evt) {
		udpport.setActive(false);
		m_bAutoMode = false;
		SaveInit();
		System.exit(0);
	}

	/**
	 * Handles a press on any of the 36 buttons; the source is cast back to NVButtonLCD to read its
	 * index.
	 */
	private void btnDown(MouseEvent evt) {
		NVButtonLCD oPanelButton = (NVButtonLCD) evt.getSource();

		// Only the right button with no other modifier (modifiers exactly BUTTON3_MASK) opens the
		// popup at the button. Any other press, including the right button with a modifier key,
		// sends the button index (0 to 35) as one byte.
		if (evt.getModifiers() == InputEvent.BUTTON3_MASK) {
			popupMenu.show(evt.getComponent(), evt.getX(), evt.getY());
		}

		else {
			udpport.sendButtonPress((byte) oPanelButton.getButtonIndex());
		}

		if (DebugMode)
			System.out.printf("Btn: %d  Btn Down\n",
					oPanelButton.getButtonIndex());
	}
	
	/**
	 * Disables the items that change connection settings, sends the software version before
	 * connecting, and saves settings so the panel ID and host are in the ini file for the next
	 * automatic start.
	 */
	private void performConnect() {
		mnuDisconnect.setEnabled(true);
		mnuConnect.setEnabled(false);
		mnuAutoReconnect.setEnabled(false);
		mnuSetParameters.setEnabled(false);
		udpport.setSoftwareVersion(m_SoftwareVersion);
		udpport.connectToHost();
		
		// This only ever sets the flag. If it is already true from the ini file, it stays true
		// even with the box unticked.
		if (mnuAutoReconnect.isSelected())
			m_bShouldReconnect = true;
		
		SaveInit();
	}

	/**
	 * Stores and forwards the new host; the title is refreshed only when the panel ID changes.
	 */
	@Override
	public void CurrentHostIP(String hostIP) {
		m_remoteHost = hostIP;
		udpport.setRemoteHost(hostIP);
	}

	/**
	 * Receiving a panel ID enables Connect, undoing the constructor's disabling when no ID was
	 * recalled.
	 */
	@Override
	public void CurrentPanelID(int panelID) {
		m_sPanelID = String.valueOf(panelID);
		setTitle(m_sTitleStart + m_sPanelID + m_sTitleEnd + m_remoteHost);
		udpport.setPanelID(panelID);
		mnuConnect.setEnabled(true);
		mnuAutoReconnect.setEnabled(true);
	}

	@Override
	public void CurrentLocalPort(int localPort) {
		m_localPort = localPort;
		udpport.setLocalPort(m_localPort);
	}

	/**
	 * Only stored here. The new size is used the next time passSetFrontPanelState rebuilds
	 * captions or display lines, and SaveInit writes it.
	 */
	@Override
	public void SelectedFontSize(int FontSize) {
		m_FontSize = FontSize;
	}
	
	@Override
	public void passSetBtnIllumination(byte[] oByteBuf, String response, int msgLength) {
		// do nothing
	}

	/**
	 * Reads the new panel ID from bytes 8 to 11, most significant byte first (bytes 00 00 19 C5
	 * give 6597). The ID is then pushed to the port, the options dialog, the ini file and the
	 * title. Messages shorter than 12 bytes are ignored.
	 */
	@Override
	public void passChangePnlAddress(byte[] oByteBuf, String response,
			int msgLength) {
		if (oByteBuf.length < 12)
			return;
	      final byte[] panelIDByteArray = new byte[] {
		          oByteBuf[8], oByteBuf[9], oByteBuf[10], oByteBuf[11]};
		      final BigInteger panelIDBigInt = new BigInteger( panelIDByteArray );
		      long panelID = panelIDBigInt.longValue() & 0xFFFFFFFF;
		      m_sPanelID = String.valueOf(panelID);
		      udpport.setPanelID(Integer.valueOf(m_sPanelID));
		      optionsDialog.setPanelID(m_sPanelID); //if the address has been changed we need to
		      //have the Options dialog update to the current address so it won't try to connect
		      //to its old, no-longer-valid address.
		      SaveInit();
		      setTitle(m_sTitleStart + m_sPanelID + m_sTitleEnd + m_remoteHost);
	}

	@Override
	public void passSetUnconnected() {
		// do nothing
	}
	
	/**
	 * Only blanks the buttons and the display; the connection flags and menu items are left as
	 * they are.
	 */
	@Override
	public void passRebootPnl() {
		setAllBtnsOff();
		Txt1.setText(" Not Connected");
		Txt2.setText("");
		Txt3.setText("");
		Txt4.setText("");		
	}
	
	/**
	 * Called with the new link state; only a loss does anything beyond storing the flag.
	 */
	@Override
	public void passConnectionState(boolean connected) {
		// Notify the user of losing connection
		m_bConnectFlag = connected;
		
		if (!connected) {
			udpport.setActive(false);

			// The port thread reports here too, so the components, the timer and the reconnect
			// flag are handled later on the Swing event thread.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					Txt1.setText(" Not Connected");
					Txt2.setText("");
					Txt3.setText("");
					Txt4.setText("");

					// With auto-reconnect, the menu stays in its connected state while the timer
					// retries; otherwise the connect items are re-enabled for the user.
					if (m_bShouldReconnect) {
						m_reconnectTmr.start();
					} else {
						mnuDisconnect.setEnabled(false);
						mnuConnect.setEnabled(true);
						mnuAutoReconnect.setEnabled(true);
						mnuSetParameters.setEnabled(true);
					}

					setAllBtnsOff();
				}
			});
		}
	}
	
	private javax.swing.JPopupMenu popupMenu;
	private javax.swing.JMenuItem mnuConnect;
	private javax.swing.JMenuItem mnuAutoReconnect;
	private javax.swing.JMenuItem mnuSetParameters;
	private javax.swing.JMenuItem mnuDisconnect;
	private javax.swing.JMenuItem mnuAbout;
	private javax.swing.JMenuItem mnuSetToDefaultSize;
	private javax.swing.JMenuItem mnuKeepOnTop;
	private javax.swing.JMenuItem mnuShowFrameless;
	private javax.swing.JMenuItem mnuExit;

	/**
	 * Processes a set front panel state message: button colours, button
	 * texts or the text of the four display lines.
	 * @param oByteBuf raw message bytes
	 * @param sResponse message as a string
	 * @param msgLength message length
	 */
	public void passSetFrontPanelState(byte[] oByteBuf, String sResponse, int msgLength) {
		// Copies the arguments to final locals so the Runnable can read them. All component
		// updates run later on the Swing event thread through invokeLater.
		final byte[] oByteBufTemp = oByteBuf;
		final String sTemp = sResponse;
		final int msgLengthTemp = msgLength;
		
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// panel button management
				int i = 0;
				int start = 16; // index of first character of message line 1
				int inverseStart = 13;
				// Caption messages carry nine buttons in 27-byte blocks. For block i, byte 13+27i
				// underlines the top line, byte 14+27i underlines the bottom line and byte 15+27i
				// picks the layout; the 24 characters from 16+27i are three 8-character lines.
				// Block 1, for example, has its flags at 40, 41 and 42 and its text at 43 to 66.
				int offset = 27;
				int fO = 0, f1 = 0, f2 = 0, btnNumber = 0;
				String line1 = "", line2 = "", line3 = "";
				StringBuilder st = new StringBuilder(msgLengthTemp + 5);
				// Every branch reads byte 9 or byte 10, so anything shorter is dropped.
				if (oByteBufTemp.length < 11)
					return;
				
				// A zero in byte 9 marks a colour report, where byte 11+n holds the colour code
				// for button n, covering bytes 11 to 46. A code not listed in the switch leaves
				// that button's colour unchanged.
				if (oByteBufTemp[9] == 0x00) { // panel color status report
					if (oByteBufTemp.length < 47)
						return;
									
					for (i = 11; i < 47; i++) {
						switch (oByteBufTemp[i]) {
							case PnlUtil.kBtnOff:
								BtnArray[btnNumber] .setBackground(PnlUtil.colOff);
								break;
							case PnlUtil.kBtnLowAmber:
								BtnArray[btnNumber].setBackground(PnlUtil.colLowAmber);
								break;
							case PnlUtil.kBtnLowGreen:
								BtnArray[btnNumber].setBackground(PnlUtil.colLowGreen);
								break;
							case PnlUtil.kBtnLowWhite:
								BtnArray[btnNumber].setBackground(PnlUtil.colLowWhite);
								break;
							case PnlUtil.kBtnLowBlue:
								BtnArray[btnNumber].setBackground(PnlUtil.colLowBlue);
								break;
							case PnlUtil.kBtnLowRed:
								BtnArray[btnNumber].setBackground(PnlUtil.colLowRed);
								break;
							case PnlUtil.kBtnLowYellow:
								BtnArray[btnNumber].setBackground(PnlUtil.colLowYellow);
								break;
							case PnlUtil.kBtnLowPurple:
								BtnArray[btnNumber].setBackground(PnlUtil.colLowPurple);
								break;
							case PnlUtil.kBtnLowGrey:
								BtnArray[btnNumber].setBackground(PnlUtil.colLowGrey);
								break;
							case PnlUtil.kButtonHighAmber:
								BtnArray[btnNumber].setBackground(PnlUtil.colHighAmber);
								break;
							case PnlUtil.kBtnHighGreen:
								BtnArray[btnNumber].setBackground(PnlUtil.colHighGreen);
								break;
							case PnlUtil.kBtnHighWhite:
								BtnArray[btnNumber].setBackground(PnlUtil.colHighWhite);
								break;
							case PnlUtil.kBtnHighBlue:
								BtnArray[btnNumber].setBackground(PnlUtil.colHighBlue);
								break;
							case PnlUtil.kBtnHighRed:
								BtnArray[btnNumber].setBackground(PnlUtil.colHighRed);
								break;
							case PnlUtil.kBtnHighYellow:
								BtnArray[btnNumber].setBackground(PnlUtil.colHighYellow);
								break;
							case PnlUtil.kBtnHighPurple:
								BtnArray[btnNumber].setBackground(PnlUtil.colHighPurple);
								break;
							case PnlUtil.kBtnHighGrey:
								BtnArray[btnNumber].setBackground(PnlUtil.colHighGrey);
								break;
						}
						btnNumber++;
					}
				}
				
				// Button texts for buttons 0 - 8
				else if (oByteBufTemp[10] == 0x00) {
					// The last block (i = 8) reads flag bytes up to index 231 and text up to
					// character 255. So 232 bytes and 256 characters are required before any
					// button is changed.
					if (!covers(oByteBufTemp, sTemp, inverseStart + 3 + offset * 8, start + offset * 8 + 24))
						return;
					btnNumber = 0;
					// Page 0 fills buttons 0 to 8. Pages 1, 2 and 3 repeat the same parsing with
					// btnNumber starting at 9, 18 and 27.
					for (i = 0; i < 9; i++) {
						fO = start + offset * i;
						f1 = inverseStart + offset * i;
						f2 = inverseStart + 2 + offset * i;
						line1 = sTemp.substring(0 + fO, 8 + fO);
						line2 = sTemp.substring(8 + fO, 16 + fO);
						line3 = sTemp.substring(16 + fO, 24 + fO);
						if (oByteBufTemp[f1] != 0x00)
							line1 = "<u>" + line1 + "</u>";
						if (oByteBufTemp[f1 + 1] != 0x00)
							line3 = "<u>" + line3 + "</u>";
						// Layout 1 shows only the middle line, layout 2 only the top and bottom
						// lines, and any other value all three lines, each bold and centred.
						switch (oByteBufTemp[f2]) {
							case 1:
								BtnArray[btnNumber].setText("<html><center><b>"
										+ "        " + "</b><br><b>" 
										+ line2
										+ "</b><br><b>        </b></center></html>");
								BtnArray[btnNumber].setFont(new Font("Tahoma",
										Font.PLAIN, m_FontSize));
								break;
							case 2:
								BtnArray[btnNumber].setText("<html><center><b>"
										+ line1
										+ "</b><br><b>        </b><br><b>"
										+ line3 + "</b></center></html>");
								BtnArray[btnNumber].setFont(new Font("Tahoma",
										Font.PLAIN, m_FontSize));
								break;
							default:
								BtnArray[btnNumber].setText("<html><center><b>"
										+ line1 + "</b><br><b>" + line2
										+ "</b><br><b>" + line3
										+ "</b></center></html>");
								BtnArray[btnNumber].setFont(new Font("Tahoma",
										Font.PLAIN, m_FontSize));
								break;
						}
						btnNumber++;
					}
				}
				
				// Button texts for buttons 9 - 17
				else if (oByteBufTemp[10] == 0x01) {
					// A 33-byte message is not a caption page. It carries a single 16-character
					// text for the first display line, taken from characters 17 to 32, and the
					// other three lines are cleared.
					if (msgLengthTemp != 33) {
						if (!covers(oByteBufTemp, sTemp, inverseStart + 3 + offset * 8, start + offset * 8 + 24))
							return;
						btnNumber = 9;
						for (i = 0; i < 9; i++) {
							fO = start + offset * i;
							f1 = inverseStart + offset * i;
							f2 = inverseStart + 2 + offset * i;
							line1 = sTemp.substring(0 + fO, 8 + fO);
							line2 = sTemp.substring(8 + fO, 16 + fO);
							line3 = sTemp.substring(16 + fO, 24 + fO);
							if (oByteBufTemp[f1] != 0x00)
								line1 = "<u>" + line1 + "</u>";
							if (oByteBufTemp[f1 + 1] != 0x00)
								line3 = "<u>" + line3 + "</u>";
							switch (oByteBufTemp[f2]) {
								case 1:
									BtnArray[btnNumber].setText("<html><center><b>"
													+ " "
													+ "</b><br><b>"
													+ line2
													+ "</b><br><b> </b></center></html>");
									BtnArray[btnNumber].setFont(new Font(
													"Tahoma", Font.PLAIN,
													m_FontSize));
									break;
									
								case 2:
									BtnArray[btnNumber].setText("<html><center><b>"
													+ line1
													+ "</b><br><b> </b><br><b>"
													+ line3
													+ "</b></center></html>");
									BtnArray[btnNumber].setFont(new Font(
													"Tahoma", Font.PLAIN,
													m_FontSize));
									break;
								default:
									BtnArray[btnNumber].setText("<html><center><b>"
													+ line1 + "</b><br><b>"
													+ line2 + "</b><br><b>"
													+ line3
													+ "</b></center></html>");
									BtnArray[btnNumber].setFont(new Font(
													"Tahoma", Font.PLAIN,
													m_FontSize));
									break;
							}
							btnNumber++;
						}
					}

					// Short message: a single line in the first display line
					else {
						if (sTemp.length() < 33)
							return;
						Txt1.setText(" ");
						Txt1.setText(" " + sTemp.substring(17, 33));
						Txt2.setText("");
						Txt3.setText("");
						Txt4.setText("");
					}

				}
				// Button texts for buttons 18 - 26
				else if (oByteBufTemp[10] == 0x02) {
					if (!covers(oByteBufTemp, sTemp, inverseStart + 3 + offset * 8, start + offset * 8 + 24))
						return;

					btnNumber = 18;					
					for (i = 0; i < 9; i++) {
						fO = start + offset * i;
						f1 = inverseStart + offset * i;
						f2 = inverseStart + 2 + offset * i;
						line1 = sTemp.substring(0 + fO, 8 + fO);
						line2 = sTemp.substring(8 + fO, 16 + fO);
						line3 = sTemp.substring(16 + fO, 24 + fO);
						if (oByteBufTemp[f1] != 0x00)
							line1 = "<u>" + line1 + "</u>";
						if (oByteBufTemp[f1 + 1] != 0x00)
							line3 = "<u>" + line3 + "</u>";
						switch (oByteBufTemp[f2]) {
							case 1:
								BtnArray[btnNumber].setText("<html><center><b>"
												+ " "
												+ "</b><br><b>"
												+ line2
												+ "</b><br><b> </b></center></html>");
								BtnArray[btnNumber].setFont(new Font(
												"Tahoma", Font.PLAIN,
												m_FontSize));
								break;

							case 2:
								BtnArray[btnNumber].setText("<html><center><b>"
												+ line1
												+ "</b><br><b> </b><br><b>"
												+ line3
												+ "</b></center></html>");
								BtnArray[btnNumber].setFont(new Font(
												"Tahoma", Font.PLAIN,
												m_FontSize));
								break;
							default:
								BtnArray[btnNumber].setText("<html><center><b>"
												+ line1 + "</b><br><b>"
												+ line2 + "</b><br><b>"
												+ line3
												+ "</b></center></html>");
								BtnArray[btnNumber].setFont(new Font(
												"Tahoma", Font.PLAIN,
												m_FontSize));
								break;
						}
						btnNumber++;
					}

				}

				// Button texts for buttons 27 - 33, Up/Dn labels on buttons 34 and 35
				else if (oByteBufTemp[10] == 0x03) {
					if (!covers(oByteBufTemp, sTemp, inverseStart + 3 + offset * 8, start + offset * 8 + 24))
						return;

					// Only seven captions are used on this page. Blocks 7 and 8 become fixed Up
					// and Dn labels on buttons 34 and 35, and their flag bytes and text are not
					// read.
					btnNumber = 27;
					for (i = 0; i < 9; i++) {
						fO = start + offset * i;
						f1 = inverseStart + offset * i;
						f2 = inverseStart + 2 + offset * i;
						line1 = sTemp.substring(0 + fO, 8 + fO);
						line2 = sTemp.substring(8 + fO, 16 + fO);
						line3 = sTemp.substring(16 + fO, 24 + fO);

						if (i < 7) {// first 7 buttons take their text from the message
							if (oByteBufTemp[f1] != 0x00)
								line1 = "<u>" + line1 + "</u>";
							if (oByteBufTemp[f1 + 1] != 0x00)
								line3 = "<u>" + line3 + "</u>";
							switch (oByteBufTemp[f2]) {
								case 1:
									BtnArray[btnNumber].setText("<html><center><b>"
													+ " "
													+ "</b><br><b>"
													+ line2
													+ "</b><br><b> </b></center></html>");
									BtnArray[btnNumber].setFont(new Font(
													"Tahoma", Font.PLAIN,
													m_FontSize));
									break;

								case 2:
									BtnArray[btnNumber].setText("<html><center><b>"
													+ line1
													+ "</b><br><b> </b><br><b>"
													+ line3
													+ "</b></center></html>");
									BtnArray[btnNumber].setFont(new Font(
													"Tahoma", Font.PLAIN,
													m_FontSize));
									break;
								default:
									BtnArray[btnNumber].setText("<html><center><b>"
													+ line1 + "</b><br><b>"
													+ line2 + "</b><br><b>"
													+ line3
													+ "</b></center></html>");
									BtnArray[btnNumber].setFont(new Font(
													"Tahoma", Font.PLAIN,
													m_FontSize));
									break;
							}
							btnNumber++;
						} 
						
						else if (i == 7) {
							// put text up arrow on this button
							BtnArray[btnNumber].setText("<html><center><b>"
									+ " " + "</b><br>" 
									+ "<b>Up</b>"
									+ "<br><b> </b>"
							+ "</center></html>");
							btnNumber++;
						}
						
						else {
							// put text down arrow on this button
							BtnArray[btnNumber].setText("<html><center><b>"
									+ " " + "</b><br>" 
									+ "<b>Dn</b>"
									+ "<br><b> </b>"
									+ "</center></html>");
							btnNumber++;
						}
					}
				}
				
				else if (oByteBufTemp[10] == 0x04) { // text for the four display lines
					// Page 4 needs 118 bytes and 118 characters. Characters 34 to 117 are cut into
					// four 21-character display lines: 34-54, 55-75, 76-96 and 97-117.
					if (!covers(oByteBufTemp, sTemp, 118, 118))
						return;
					// Copied into a StringBuilder so characters can be replaced in place;
					// character i of the string is paired with byte i of the buffer.
					st.append(sTemp);
				
					for (i = 34; i < 118; i++) {
						if (oByteBufTemp[i] == (byte)0x86) // show 0x86 as an asterisk
							st.setCharAt(i, '*');
					}
					
					// The display lines use a monospaced font two points larger than the chosen
					// size.
					Txt1.setFont(new Font("Courier", Font.PLAIN, m_FontSize+2));
					Txt2.setFont(new Font("Courier", Font.PLAIN, m_FontSize+2));
					Txt3.setFont(new Font("Courier", Font.PLAIN, m_FontSize+2));
					Txt4.setFont(new Font("Courier", Font.PLAIN, m_FontSize+2));
					
					Txt1.setText(st.substring(34, 55));
					Txt2.setText(st.substring(55, 76));
					Txt3.setText(st.substring(76, 97));
					Txt4.setText(st.substring(97, 118));
					Txt1.setCaretPosition(0);
					Txt2.setCaretPosition(0);
					Txt3.setCaretPosition(0);
					Txt4.setCaretPosition(0);
				}
				
			}
		});
		
	}

	/**
	 * Stops its own timer first, so each connection loss gives one retry; a further retry comes
	 * only from the next loss reported through passConnectionState.
	 */
	Action reconnectAction = new AbstractAction() {
		public void actionPerformed(ActionEvent evt) {
			m_reconnectTmr.stop();
			
			System.err.println("Restart timer timed out in NV9642V");
			if (VerboseMode)
				System.err.println("NV9642V time-out interval = " + reconnectDelay + " ms");
			udpport.connectToHost(); // try again
		}
	};

	/**
	 * Writes twelve values in the order recallInit reads them: panel ID, host, local port,
	 * frameless 1/0, font size, x, y, width, height, always-on-top 1/0, auto mode 1/0 and push
	 * delay. The last value has no newline after it. Position and size come from the live window,
	 * not from the m_Pnl fields.
	 */
	private void SaveInit() {

		try {
			m_TextWriter = com.syralio.panelutils.ConfigFileSupport
					.getIniWriter(m_sSaveIniPath);

			m_TextWriter.write(m_sPanelID);
			m_TextWriter.newLine();

			m_TextWriter.write(m_remoteHost);
			m_TextWriter.newLine();

			m_TextWriter.write(String.valueOf(m_localPort));
			m_TextWriter.newLine();

			if (m_bShowFrameless)
				m_TextWriter.write("1");
			else
				m_TextWriter.write("0");
			m_TextWriter.newLine();

			m_TextWriter.write(String.valueOf(m_FontSize));
			m_TextWriter.newLine();
			
			Point placement = getLocation();
			m_TextWriter.write(String.valueOf(placement.x));
			m_TextWriter.newLine();
			m_TextWriter.write(String.valueOf(placement.y));
			m_TextWriter.newLine();

			Dimension size = getSize();
			m_TextWriter.write(String.valueOf(size.width));
			m_TextWriter.newLine();
			m_TextWriter.write(String.valueOf(size.height));
			m_TextWriter.newLine();

			if (m_bAlwaysOnTop)
				m_TextWriter.write("1");
			else
				m_TextWriter.write("0");
			m_TextWriter.newLine();

			if (m_bAutoMode)
				m_TextWriter.write("1");
			else
				m_TextWriter.write("0");
			m_TextWriter.newLine();

			m_TextWriter.write(String.valueOf(m_iBtnPushDelay));
			m_TextWriter.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Reads the same twelve lines; a missing line at the end of the file leaves that field at its
	 * default. Any first line counts as a recalled panel ID and turns on connecting at start-up.
	 * m_bNoIniFileFound is cleared only after the reader closes without an IOException.
	 */
	private void recallInit() {
		m_bNoIniFileFound = true;
		String returnValue = null;

		// Read data from a text file
		try {
			m_TextReader = com.syralio.panelutils.ConfigFileSupport
					.getIniReader(m_sSaveIniPath);
		} catch (FileNotFoundException ex) {
			// in this case do nothing
			System.err.println("No ini file found for NV9642V panel");
			// With no file, every field keeps its default, and the constructor later disables
			// Connect because m_bShouldReconnect stays false.
			return;
		}

		// There's an ini file, and it should exist
		try {
			returnValue = m_TextReader.readLine();
			if (returnValue != null) {
				m_sPanelID = returnValue;
				m_bShouldReconnect = true;
			}

			returnValue = m_TextReader.readLine();
			if (returnValue != null)
				m_remoteHost = returnValue;

			returnValue = m_TextReader.readLine();
			if (returnValue != null)
				m_localPort = Integer.valueOf(returnValue);
									
			returnValue = m_TextReader.readLine();
			if (returnValue != null) {

				// Only 1 turns the flag on; any other number turns it off, and the two flags below
				// follow the same rule.
				if (Integer.valueOf(returnValue) == 1)
					m_bShowFrameless = true;
				else
					m_bShowFrameless = false;
			}

			returnValue = m_TextReader.readLine();
			if (returnValue != null)
				m_FontSize = Integer.valueOf(returnValue);

			returnValue = m_TextReader.readLine();
			if (returnValue != null)
				m_PnlLeft = Integer.valueOf(returnValue);

			returnValue = m_TextReader.readLine();
			if (returnValue != null)
				m_PnlTop = Integer.valueOf(returnValue);

			returnValue = m_TextReader.readLine();
			if (returnValue != null)
				m_PnlAbsWidth = Integer.valueOf(returnValue);

			returnValue = m_TextReader.readLine();
			if (returnValue != null)
				m_PnlAbsHeight = Integer.valueOf(returnValue);

			returnValue = m_TextReader.readLine();
			if (returnValue != null) {

				if (Integer.valueOf(returnValue) == 1)
					m_bAlwaysOnTop = true;
				else
					m_bAlwaysOnTop = false;
			}

			returnValue = m_TextReader.readLine();
			if (returnValue != null) {

				if (Integer.valueOf(returnValue) == 1)
					m_bAutoMode = true;
				else
					m_bAutoMode = false;
			}

			returnValue = m_TextReader.readLine();
			if (returnValue != null)
				m_iBtnPushDelay = Integer.valueOf(returnValue);

			m_TextReader.close();

			m_bNoIniFileFound = false;

		} catch (IOException ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * True only when the byte buffer and the string are both long enough for the highest index a
	 * branch reads; a null string counts as too short. Callers check it before changing anything,
	 * so a short message leaves the panel untouched.
	 */
	private static boolean covers(byte[] buf, String text, int byteCount, int charCount) {
		return buf.length >= byteCount && text != null && text.length() >= charCount;
	}

	/**
	 * Needs every BtnArray entry to exist, so it may only run after initComponents.
	 */
	private void setAllBtnsOff() {
		int i;
		for (i = 0; i < kiNumberOf9642Buttons; i++)
			BtnArray[i].setBackground(PnlUtil.colOff);
	}

	/**
	 * getResource returns null when the image is not on the classpath, and ImageIcon then throws
	 * NullPointerException. That exception is caught, so the frame keeps its default icon.
	 */
	private void showIcon() {

		try {
			String oIconPath = "/com/syralio/img/MirandaSyralio32.gif";
			ImageIcon oIcon = new ImageIcon(NV9642V.class.getResource(oIconPath));

			if (oIcon != null)
				setIconImage(oIcon.getImage());
		}

		catch (NullPointerException ex) {
			ex.printStackTrace();
		}
	}
		

	/**
	 * Restarts its timer after each press, so presses come every m_iBtnPushDelay milliseconds.
	 * nextInt(36) picks an index from 0 to 35.
	 */
	Action buttonPushAction = new AbstractAction() {
		public void actionPerformed(ActionEvent evt) {
			m_BtnPushTmr.stop();

			java.util.Random gen = new java.util.Random();
			int nxtRand = gen.nextInt(kiNumberOf9642Buttons);

			udpport.sendButtonPress((byte) nxtRand);

			if (DebugMode)
				System.out.println(" Random Button pushed = " + nxtRand);

			m_BtnPushTmr.start();
		}
	};


	/**
	 * @param args
	 *            the command line arguments
	 */
	public static void main(String args[]) {

		// The frame is built and shown on the Swing event thread.
		java.awt.EventQueue.invokeLater(new Runnable() {
			public void run() {
				NV9642V newPanel = new NV9642V();
				newPanel.setVisible(true);
			}
		});
	}

	/**
	 * Shows the menu on whichever of press or release the platform treats as the popup trigger.
	 */
	private static void addPopup(Component component, final JPopupMenu popup) {
		component.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (e.isPopupTrigger()) {
					showMenu(e);
				}
			}

			public void mouseReleased(MouseEvent e) {
				if (e.isPopupTrigger()) {
					showMenu(e);
				}
			}

			private void showMenu(MouseEvent e) {
				popup.show(e.getComponent(), e.getX(), e.getY());
			}
		});
	}

}
