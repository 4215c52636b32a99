/*
 * Modal dialog for choosing a button text file path. The user types the path or picks it with the
 * find button's file chooser. OK passes the field's text to an IBtnTxtDialogListener and hides the
 * dialog; Cancel hides it without reporting.
 */
package com.syralio.panelutils;

import com.swtdesigner.SwingResourceManager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SetBtnTxtDialog extends JDialog implements ActionListener
{
    private String m_sBtnFile;

    protected IBtnTxtDialogListener m_oBtnTxtListener = null;

    JButton cancelButton = new JButton("Cancel");
    JButton okButton = new JButton("OK");
    JTextField panelConfig = new JTextField(15);
    JButton fileSelect = new JButton("<html><center>find...");

    /**
     * Kept as a field so the chooser reopens in the folder last browsed from this dialog.
     */
    JFileChooser fc = new JFileChooser();

    public SetBtnTxtDialog(Frame aFrame, IBtnTxtDialogListener oListener)
    {
        super(aFrame, true);

        this.setIconImage(SwingResourceManager.getImage(SetBtnTxtDialog.class, "/com/syralio/img/MirandaSyralio16.gif"));
        this.setTitle("Button Text");
        m_oBtnTxtListener = oListener;
        setAlwaysOnTop(true);
        setModal(true);

        JPanel localPanel = createTextDialogBox();

        JPanel box1 = new JPanel();

        okButton.addActionListener(this);
        fileSelect.addActionListener(this);
        cancelButton.addActionListener(this);

        box1.setLayout( new GridLayout(1,2));
        box1.add(cancelButton);
        box1.add(okButton);

        // The dialog's content pane uses BorderLayout by default, so the field row fills the
        // centre and the button row sits at the bottom.
        this.add(localPanel, BorderLayout.CENTER);
        this.add(box1,BorderLayout.PAGE_END);
    }

    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == okButton)
        {
            // The text is sent unchecked, so if nothing was typed or picked, the listener receives
            // the placeholder "Select A Button File".
            m_sBtnFile = panelConfig.getText();
            m_oBtnTxtListener.CurrentBtnTxtFile(m_sBtnFile);
            setVisible(false);
        }
        else if (e.getSource() == fileSelect)
        {
            int returnVal = fc.showOpenDialog(this);
            // Only an approved selection replaces the text; cancelling the chooser leaves the
            // field as it was.
            if(returnVal == JFileChooser.APPROVE_OPTION)
            {
                panelConfig.setText(fc.getSelectedFile().toString());
            }
        }
        else if(e.getSource() == cancelButton)
        {
            setVisible(false);
        }
    }

    private JPanel createTextDialogBox()
    {
        JLabel fill = new JLabel();

        panelConfig.setText("Select A Button File");

        JPanel box1 = new JPanel();
        JLabel pnlTxtConfig = new JLabel("Text File: ");
        // FlowLayout keeps the label, the 15-column field, an empty spacer label and the find
        // button on one row at their preferred sizes; the 1-pixel margin keeps the button compact.
        box1.setLayout(new FlowLayout());
        box1.add(pnlTxtConfig);
        box1.add(panelConfig);
        box1.add(fill);
        fileSelect.setMargin(new Insets(1,1,1,1));
        box1.add(fileSelect);

        JPanel pane = new JPanel(new BorderLayout());
        pane.add(box1, BorderLayout.PAGE_START);

        return pane;
    }

    public interface IBtnTxtDialogListener
    {
        public void CurrentBtnTxtFile(String btnTxtFile);
    }
}
