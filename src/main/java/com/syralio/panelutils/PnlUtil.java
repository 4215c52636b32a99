/*
 * Shared constants for panel button lamps: byte codes for LED states and AWT colours with matching
 * names, running from an off state through low and high levels of eight hues. No method here
 * converts a code into its colour; the two sets line up only by name.
 */
package com.syralio.panelutils;

import java.awt.Color;

public class PnlUtil
{
    // Button LED Types
    public static final byte kBtnOff = 0x0;
    /**
     * The high amber code is named kButtonHighAmber, unlike the kBtn prefix used by the other
     * codes.
     */
    public static final byte kBtnLowAmber = 0x11;
    public static final byte kButtonHighAmber = 0x21;
    public static final byte kBtnLowGreen = 0x12;
    public static final byte kBtnHighGreen = 0x22;
    public static final byte kBtnLowWhite = 0x13;
    public static final byte kBtnHighWhite = 0x23;
    public static final byte kBtnLowBlue = 0x14;
    public static final byte kBtnHighBlue = 0x24;
    public static final byte kBtnLowRed = 0x15;
    public static final byte kBtnHighRed = 0x25;
    public static final byte kBtnLowYellow = 0x16;
    public static final byte kBtnHighYellow = 0x26;
    public static final byte kBtnLowPurple = 0x17;
    public static final byte kBtnHighPurple = 0x27;
    public static final byte kBtnLowGrey = 0x18;
    public static final byte kBtnHighGrey = 0x28;

    /**
     * Each colour is built from red, green and blue components in the range 0–255; colOff is a
     * dark grey rather than black.
     */
    public static final Color colOff = new Color(65, 65, 65);
    public static final Color colLowAmber = new Color(255,204,0);
    public static final Color colHighAmber = new Color(255,241,119);
    public static final Color colLowGreen = new Color(102,204,0);
    public static final Color colHighGreen = new Color(153,255,153);
    public static final Color colLowWhite = new Color(250,241,239);
    public static final Color colHighWhite = new Color(255,255,255);
    public static final Color colLowBlue = new Color(86,130,255);
    public static final Color colHighBlue = new Color(162, 186, 255);
    public static final Color colLowRed = new Color(200,0,0);
    public static final Color colHighRed = new Color(255,1,0);
    public static final Color colLowYellow = new Color(220, 220, 0);
    public static final Color colHighYellow = new Color(255, 255, 0);
    public static final Color colLowPurple = new Color(204, 0, 255);
    public static final Color colHighPurple = new Color(204, 126, 255);
    public static final Color colLowGrey = new Color(143, 143, 143);
    public static final Color colHighGrey = new Color(204, 204, 204);
}
