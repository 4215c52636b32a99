/*
 * Example for the panelutils library. Given a panel ID and the control system's host, it finds the
 * panel's legends file with DBConfigRetrieval, fetches its lines with DBLegendsRetrieval and shows
 * them as the captions of four NVButton and four NVButtonNKK buttons. "Legends File..." picks
 * another legends file path with SetBtnTxtDialog, which is fetched and shown the same way.
 * Start: mvn -q exec:java -Dexec.mainClass=com.syralio.panelutils.example.LegendsExample -Dexec.args="6421 127.0.0.1"
 */
package com.syralio.panelutils.example;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.syralio.panelutils.DBConfigRetrieval;
import com.syralio.panelutils.DBLegendsRetrieval;
import com.syralio.panelutils.NVButton;
import com.syralio.panelutils.NVButtonNKK;
import com.syralio.panelutils.SetBtnTxtDialog;

public class LegendsExample extends JFrame implements SetBtnTxtDialog.IBtnTxtDialogListener
{
	private String m_sHostIP;
	private JButton[] m_Buttons = new JButton[8];
	private JLabel m_lblFile = new JLabel();
	private SetBtnTxtDialog m_BtnTxtDialog;

	public LegendsExample(String panelID, String hostIP)
	{
		m_sHostIP = hostIP;
		setTitle("Legends of panel " + panelID + " on " + hostIP);
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		getContentPane().setLayout(new FormLayout("5px, 90px, 5px, 90px, 5px, 90px, 5px, 90px, 5px",
				"5px, fill:50px, 5px, fill:50px, 5px, pref, 5px"));
		CellConstraints cc = new CellConstraints();
		for (int i = 0; i < m_Buttons.length; i++)
		{
			m_Buttons[i] = i < 4 ? new NVButton(i) : new NVButtonNKK(i);
			getContentPane().add(m_Buttons[i], cc.xy(2 + 2 * (i % 4), 2 + 2 * (i / 4)));
		}

		m_BtnTxtDialog = new SetBtnTxtDialog(this, this);
		m_BtnTxtDialog.pack();
		JButton btnFile = new JButton("Legends File...");
		btnFile.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				m_BtnTxtDialog.setLocationRelativeTo(LegendsExample.this);
				m_BtnTxtDialog.setVisible(true);
			}
		});
		getContentPane().add(btnFile, cc.xyw(2, 6, 3));
		getContentPane().add(m_lblFile, cc.xyw(6, 6, 3));
		pack();

		CurrentBtnTxtFile(new DBConfigRetrieval(panelID, hostIP).getConfigFullPath());
	}

	/**
	 * Fetches the legends file and shows its lines in button order; buttons past the last line
	 * are left blank.
	 */
	public void CurrentBtnTxtFile(String btnTxtFile)
	{
		m_lblFile.setText(btnTxtFile);
		Vector<String> legends = new DBLegendsRetrieval(btnTxtFile, m_sHostIP).getBtnLegends();
		for (int i = 0; i < m_Buttons.length; i++)
			m_Buttons[i].setText(i < legends.size() ? legends.get(i) : "");
	}

	public static void main(final String args[])
	{
		java.awt.EventQueue.invokeLater(new Runnable() {
			public void run() {
				new LegendsExample(args[0], args.length > 1 ? args[1] : "127.0.0.1").setVisible(true);
			}
		});
	}
}
