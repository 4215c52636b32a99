package com.syralio.panelutils;

import com.swtdesigner.SwingResourceManager;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

//
//This class implements all of the Font Size Options dialog Panel
//
public class FontDlgSize extends JDialog implements ActionListener {
	
	private int m_iFontSize = 0;
	
	JRadioButton rbSize7;
	JRadioButton rbSize8;
	JRadioButton rbSize9;
	JRadioButton rbSize10;
	JRadioButton rbSize11;
	JRadioButton rbSize12;
	JRadioButton rbSize13;
	JRadioButton rbSize14;
	JRadioButton rbSize15;
	
	JButton cancelButton = new JButton("Cancel");
	JButton okButton = new JButton("OK");
	
	public static final int RIGHT = SwingConstants.RIGHT;
	
	//Interface to client to return the selected font size
	protected IFontDialogListener m_oFontSizeListener = null;

	public FontDlgSize(Frame aFrame, IFontDialogListener oListener, int CurrentFontSize) {
		
    	// Creates a modal dialog owned by the given frame. 
    	// This dialog will initially be invisible.  
		super(aFrame, true);
		
		setIconImage(SwingResourceManager.getImage(FontDlgSize.class, "/com/syralio/img/MirandaSyralio16.gif"));
		setTitle("Font Size Options");
		
		m_oFontSizeListener = oListener;
		m_iFontSize = CurrentFontSize;
		
		setDefaultCloseOperation(HIDE_ON_CLOSE);
    	setAlwaysOnTop( true );
    	setModal(true);
		
		JPanel hostPanel = createDialogPanel1();
		JPanel box1 = new JPanel(new GridLayout(1, 2));
		JPanel box2 = new JPanel(new BorderLayout());
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		
		box1.add(cancelButton);
		box1.add(okButton);
		
		box2.add(hostPanel, BorderLayout.PAGE_START);
		box2.add(box1, BorderLayout.PAGE_END);
		

		add(box2);
		
   	}
	
	
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == okButton)
		{
			//first send selected value to the client.  
			if(rbSize7.isSelected()){
				m_iFontSize = 7;
			}
			else if(rbSize8.isSelected()){
				m_iFontSize = 8;
			}
			else if(rbSize9.isSelected()){
				m_iFontSize = 9;
			}
			else if(rbSize10.isSelected()){
				m_iFontSize = 10;
			}
			else if(rbSize11.isSelected()){
				m_iFontSize = 11;
			}
			else if(rbSize12.isSelected()){
				m_iFontSize = 12;
			}
			else if(rbSize13.isSelected()){
				m_iFontSize = 13;
			}
			else if(rbSize14.isSelected()){
				m_iFontSize = 14;
			}
			else if(rbSize15.isSelected()){
				m_iFontSize = 15;
			}
			
			m_oFontSizeListener.SelectedFontSize(m_iFontSize);
			
			//then, close window.
			this.setVisible(false);
			
		}
		else if(e.getSource() == cancelButton)
		{
			this.setVisible(false);
		}
	}
	
	//
	//	This method creates a panel for this dialog's contents
	//
	private JPanel createDialogPanel1()
	{
		rbSize7  = new JRadioButton("Font Size 7");
		rbSize8  = new JRadioButton("Font Size 8");
		rbSize9  = new JRadioButton("Font Size 9");
		rbSize10 = new JRadioButton("Font Size 10");
		rbSize11 = new JRadioButton("Font Size 11");
		rbSize12 = new JRadioButton("Font Size 12");
		rbSize13 = new JRadioButton("Font Size 13");
		rbSize14 = new JRadioButton("Font Size 14");
		rbSize15 = new JRadioButton("Font Size 15");
				
		//select the radio button matching the client's current font size
		if(m_iFontSize == 7){
			rbSize7.setSelected(true);
		}
		else if(m_iFontSize == 8){
			rbSize8.setSelected(true);
		}
		else if(m_iFontSize == 9){
			rbSize9.setSelected(true);
		}
		else if(m_iFontSize == 10){
			rbSize10.setSelected(true);
		}
		else if(m_iFontSize == 11){
			rbSize11.setSelected(true);
		}
		else if(m_iFontSize == 12){
			rbSize12.setSelected(true);
		}
		else if(m_iFontSize == 13){
			rbSize13.setSelected(true);
		}
		else if(m_iFontSize == 14){
			rbSize14.setSelected(true);
		}
		else if(m_iFontSize == 15){
			rbSize15.setSelected(true);
		}
		
		//create a button group for the radio buttons to conform to swing constraints
		ButtonGroup group = new ButtonGroup();
		group.add(rbSize7);
		group.add(rbSize8);
		group.add(rbSize9);
		group.add(rbSize10);
		group.add(rbSize11);
		group.add(rbSize12);
		group.add(rbSize13);
		group.add(rbSize14);
		group.add(rbSize15);
		
		//add the radio buttons to the dialog box
		JPanel box1 = new JPanel();
		box1.setLayout(new GridLayout(9, 1));
		box1.add(rbSize7);
		box1.add(rbSize8);
		box1.add(rbSize9);
		box1.add(rbSize10);
		box1.add(rbSize11);
		box1.add(rbSize12);
		box1.add(rbSize13);
		box1.add(rbSize14);
		box1.add(rbSize15);
		
		JPanel pane = new JPanel(new BorderLayout());
		pane.add(box1, BorderLayout.PAGE_START);
	
		return pane;
	}
   	
	//This interface is for clients of this dialog.  Allows access back to the panel (client)
	public interface IFontDialogListener {
		void SelectedFontSize(int FontSize);
	}

}
