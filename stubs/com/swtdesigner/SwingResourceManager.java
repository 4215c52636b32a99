/*
 * Stand-in for the SwingResourceManager of the Swing designer tool, which no registry serves: only
 * the two members the panel and its dialogs call, loading the named resource through the class.
 * A missing resource gives null.
 */
package com.swtdesigner;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.ImageIcon;

public class SwingResourceManager
{
	public static Image getImage(Class<?> clazz, String path)
	{
		URL url = clazz.getResource(path);
		return url == null ? null : Toolkit.getDefaultToolkit().getImage(url);
	}

	public static ImageIcon getIcon(Class<?> clazz, String path)
	{
		URL url = clazz.getResource(path);
		return url == null ? null : new ImageIcon(url);
	}
}
