/*
 * Modal options dialog that edits a host IP, panel ID and local port as text and reports them to
 * an IOptionsDialogListener. The constructor stores the three starting strings and builds the
 * labelled field grid from them. It then places Cancel and OK beneath the grid. Only OK reports
 * anything: it reads the fields, converts panel ID and port to int, calls the listener's three
 * methods in turn, and hides the dialog. If either is not an integer, it only tells the user and
 * the dialog stays open. Neither button disposes the dialog, so one instance can be shown again,
 * and setPanelID can change the shown ID between showings.
 */
package com.syralio.panelutils;

import com.swtdesigner.SwingResourceManager;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class OptionsDlgBasic extends JDialog implements ActionListener
{
    private int m_iPanelID;
    private String m_sHostIP;
    private String m_sPanelID;
    private int m_iLocalPort;
    private String m_sLocalPort;

    /**
     * Receives the values when OK is pressed; it is called without a null check, so the
     * constructor's listener argument must be non-null for OK to work.
     */
    protected IOptionsDialogListener m_oOptionsListener = null;

    JButton cancelButton = new JButton("Cancel");
    JButton okButton = new JButton("OK");
    JTextField panelID = new JTextField();
    JTextField remoteIP = new JTextField();
    JTextField localPort = new JTextField();

    JFileChooser fc = new JFileChooser();

    /**
     * Used to right-align each label against its field.
     */
    public static final int RIGHT = SwingConstants.RIGHT;

    public OptionsDlgBasic(Frame aFrame, IOptionsDialogListener oListener,
            String HostIP, String PanelID, String LocalPort)
    {
        super(aFrame, true);

        this.setIconImage(SwingResourceManager.getImage(OptionsDlgBasic.class, "/com/syralio/img/MirandaSyralio16.gif"));
        this.setTitle("Panel Options");
        m_oOptionsListener = oListener;
        m_sHostIP = HostIP;
        m_sPanelID = PanelID;
        m_sLocalPort = LocalPort;
        setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);    // X-button hides the dialog
        setAlwaysOnTop(true);
        setModal(true);

        // Must come after the three strings are stored, because createDialogPanel1 copies them
        // into the text fields.
        JPanel hostPanel = createDialogPanel1();

        JPanel box1 = new JPanel(new GridLayout(1,2));
        JPanel box2 = new JPanel(new BorderLayout());

        okButton.addActionListener(this);
        cancelButton.addActionListener(this);

        // Cancel is added first, so the one-row grid puts it left of OK, each taking half the
        // width.
        box1.add(cancelButton);
        box1.add(okButton);

        box2.add(hostPanel, BorderLayout.PAGE_START);
        box2.add(box1, BorderLayout.PAGE_END);
        this.add(box2);
    }

    // Lets the caller update the panel ID shown in the dialog
    public void setPanelID(String PanelID)
    {
        m_sPanelID = PanelID;
        panelID.setText(m_sPanelID);
    }

    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == okButton)
        {
            Cursor hourglassCursor = new Cursor(Cursor.WAIT_CURSOR);
            this.setCursor(hourglassCursor);
            // The listener is called with host IP, then panel ID, then local port, and only once
            // the panel ID and port text have both been read as integers.
            try
            {
                m_iPanelID = Integer.valueOf(panelID.getText());
                m_iLocalPort = Integer.valueOf(localPort.getText());
            }
            catch (NumberFormatException ex)
            {
                this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                JOptionPane.showMessageDialog(this, "Panel ID and Local Port must be whole numbers.",
                        getTitle(), JOptionPane.ERROR_MESSAGE);
                return;
            }
            m_sHostIP = remoteIP.getText();
            m_oOptionsListener.CurrentHostIP(m_sHostIP);
            m_oOptionsListener.CurrentPanelID(m_iPanelID);
            m_oOptionsListener.CurrentLocalPort(m_iLocalPort);
            Cursor normalCursor = new Cursor(Cursor.DEFAULT_CURSOR);
            this.setCursor(normalCursor);
            setVisible(false);
        }
        else if(e.getSource() == cancelButton)
        {
            // Hides without restoring the fields, so edits made before Cancel still show on the
            // next display.
            setVisible(false);
        }
   }

    private JPanel createDialogPanel1()
    {
        JLabel remIP = new JLabel("Host IP: ");
        remIP.setToolTipText("The IP address of the Control System to host this panel.");
        remIP.setHorizontalAlignment(RIGHT);

        JLabel pnlID = new JLabel("Panel ID: ");
        pnlID.setToolTipText("The panel configuration to be used by this panel.");
        pnlID.setHorizontalAlignment(RIGHT);

        JLabel locPort = new JLabel(" Local Port: ");
        locPort.setToolTipText("<html>Local Port Number to be used by this panel.<br>" +
                                "(Default) 0 = let the operating system chose the next available.<br> " +
                                "Use 0 unless a fixed Local Port MUST be used.</html>");
        locPort.setHorizontalAlignment(RIGHT);

        panelID.setText(m_sPanelID);
        remoteIP.setText(m_sHostIP);
        localPort.setText(m_sLocalPort);

        JPanel box1 = new JPanel();

        // With the row count fixed at three, GridLayout ignores the column count and derives it
        // from the six components: (6 + 3 - 1) / 3 = 2 columns, a label then its field on each
        // row.
        box1.setLayout(new GridLayout(3, 3));
        box1.add(remIP);
        box1.add(remoteIP);
        box1.add(pnlID);
        box1.add(panelID);
        box1.add(locPort);
        box1.add(localPort);

        JPanel pane = new JPanel(new BorderLayout());
        pane.add(box1, BorderLayout.PAGE_START);

        return pane;
    }

    public interface IOptionsDialogListener
    {
        public void CurrentPanelID(int panelId);
        public void CurrentHostIP(String hostIP);
        public void CurrentLocalPort(int localPort);
    }
}
