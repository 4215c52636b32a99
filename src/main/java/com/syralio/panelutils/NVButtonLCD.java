package com.syralio.panelutils;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;

//
//This class implements a basic button for syraLio panels.  
//
public class NVButtonLCD extends JButton {
	
	//The button number for the panel object
	int m_iButtonIndex = 0;
	
	public NVButtonLCD(int iButtonIndex){
		m_iButtonIndex = iButtonIndex;
		setSize(55, 55);
		setMaximumSize(new Dimension(100,100));
	    setMargin(new Insets(0,0,0,0));  
	    setFocusable(false);
	    setFont(new Font("Tahoma", Font.PLAIN, 12));
	    setHorizontalTextPosition(SwingConstants.CENTER);
	    setOpaque(true);  
	    setBorder(new CompoundBorder(new BevelBorder(BevelBorder.RAISED), 
	    								new BevelBorder(BevelBorder.RAISED)));
		 
	}
	
	//Returns the panel object's button number
	public int getButtonIndex(){
		return m_iButtonIndex;
	}

}
