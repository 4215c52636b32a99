/*
 * Works out a per-user configuration directory for the running operating system and resolves ini
 * file names against it. It then hands back a reader, a writer, a delete result or the plain File.
 * Every public method goes through findConfigFile. That method consults getConfigDirectory only
 * for a bare name with no file in the working directory. The directory is computed once and cached
 * in a static field shared by all callers.
 */
package com.syralio.panelutils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class ConfigFileSupport
{
	/**
	 * Filled lazily by getConfigDirectory and never reset, so later changes to user.home, os.name
	 * or APPDATA are not picked up.
	 */
	private static File mDirectory = null;
	private static String mApplicationId = "VPanels";
	private static String mVendorId = "SYRALIO";
	

	public static String getApplicationId()
	{
		return mApplicationId;
	}
	
	public static String getVendorId()
	{
		return mVendorId;
	}
	
	static File getConfigDirectory()
	{
		if( mDirectory == null )
		{
			String userHome = System.getProperty( "user.home" ); //$NON-NLS-1$
			String applicationId = getApplicationId();
			String os = System.getProperty( "os.name" ).toLowerCase(); //$NON-NLS-1$
			// On Windows, with APPDATA naming an existing directory the result is
			// <APPDATA>\SYRALIO\VPanels\; otherwise it falls back to <user.home>\Application
			// Data\SYRALIO\VPanels\.
			if( os.startsWith( "windows" ) )  //$NON-NLS-1$
			{
				// User settings are stored under the application data directory.
				File appDataDir = null;
				try
				{
					String appDataEV = System.getenv( "APPDATA" );  //$NON-NLS-1$
					if( appDataEV != null && appDataEV.length() > 0 )
					{
						appDataDir = new File( appDataEV );
					}
				}
				catch( SecurityException ignore )
				{
				}
				String vendorId = getVendorId();
				if( appDataDir != null && appDataDir.isDirectory() )
				{
					String path = (vendorId + "\\" + applicationId + "\\");  //$NON-NLS-1$  //$NON-NLS-2$
					mDirectory = new File( appDataDir, path );
				}
				else
				{
					String path = ("Application Data\\" + vendorId + "\\" + applicationId + "\\");  //$NON-NLS-1$  //$NON-NLS-2$  //$NON-NLS-3$
					mDirectory = new File( userHome, path );
				}
			}
			else if( os.startsWith( "mac os x" ) )  //$NON-NLS-1$
			{
				// The vendor id is left out here, giving <user.home>/Library/Application
				// Support/VPanels/; any other OS gets <user.home>/.VPanels/.
				String path = ("Library/Application Support/" + applicationId + "/");  //$NON-NLS-1$  //$NON-NLS-2$
				mDirectory = new File( userHome, path );
			}
			else
			{
				// UNIX assume.
				String path = ("." + applicationId + "/");  //$NON-NLS-1$  //$NON-NLS-2$
				mDirectory = new File( userHome, path );
			}
		}
		return mDirectory;
	}
	
	//  Find the file using following priorities
	//      full/relative file name
	//      use default directory
	static File findConfigFile( String iniName )
	{
		// Is it as specified
		File test = new File( iniName );
		if( test.isFile() ) return test;
		// A name with a directory part, such as "cfg/panel.ini", is returned as given even when
		// nothing exists there yet; only a bare name like "panel.ini" that is absent locally lands
		// in the config directory.
		if( test.getParent() != null ) return test;

		return new File( getConfigDirectory(), iniName );
	}
	
	public static BufferedReader getIniReader( String iniName ) throws FileNotFoundException
	{
		return new BufferedReader( new FileReader( findConfigFile( iniName ) ) );
	}

	public static BufferedWriter getIniWriter( String iniName ) throws IOException
	{
		File file = findConfigFile( iniName );
		File dir = file.getParentFile();
		if( dir != null )
		{
			if( !dir.isDirectory() )
			{
				// mkdirs creates every missing level, such as the vendor and application folders
				// on a first write, and FileWriter then truncates any existing file.
				if( !dir.mkdirs() )
				{
					throw new IOException( "couldn't create directory "+dir ); //$NON-NLS-1$
				}
			}
		}
		return new BufferedWriter( new FileWriter( file ) );
	}

	public static boolean deleteIniFile( String iniName )
	throws IOException
	{
		return findConfigFile( iniName ).delete();
	}

	public static File getIniFile( String iniName )
	throws IOException
	{
		// new File(null) inside findConfigFile would throw NullPointerException, so a null name is
		// turned into an IOException here.
		if( iniName == null )
		{
			throw new IOException( "name is not set" ); //$NON-NLS-1$
		}
		return findConfigFile( iniName );
	}


}
