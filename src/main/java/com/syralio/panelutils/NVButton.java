package com.syralio.panelutils;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JButton;

//
//This class implements a basic button for syraLio panels.  
//
public class NVButton extends JButton {
	
	//The button number for the panel object
	int m_iButtonIndex = 0;
	
	public NVButton(int iButtonIndex){
		m_iButtonIndex = iButtonIndex;
		setSize(32, 32);
		setMaximumSize(new Dimension(66,66));
		setMargin(new Insets(1,1,1,1));
	}
	
	//Returns the panel object's button number
	public int getButtonIndex(){
		return m_iButtonIndex;
	}

}
