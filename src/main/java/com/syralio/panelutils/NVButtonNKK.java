package com.syralio.panelutils;

import java.awt.Color;

import javax.swing.JButton;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;

//
//This class implements a basic button for syraLio panels.  
//
public class NVButtonNKK extends JButton {
	
	//The button number for the panel object
	int m_iButtonIndex = 0;
	
	public NVButtonNKK(int iButtonIndex){
		m_iButtonIndex = iButtonIndex;
		
		setBorder(new CompoundBorder(
				new CompoundBorder(
						new BevelBorder(BevelBorder.RAISED, Color.DARK_GRAY, Color.DARK_GRAY),
						new BevelBorder(BevelBorder.RAISED, Color.DARK_GRAY, Color.DARK_GRAY)				
						),
						new LineBorder(Color.DARK_GRAY,6,false)
				));
		 
	}
	
	//Returns the panel object's button number
	public int getButtonIndex(){
		return m_iButtonIndex;
	}

}
