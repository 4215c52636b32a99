package com.syralio.panelutils;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import standin.ControllerStandIn;

/**
 * Test helper: one controller stand-in for the whole test JVM (its ports are fixed), serving a
 * fresh folder, with standard output captured so tests can wait for what is printed.
 */
public class StandInFixture
{
	private static ControllerStandIn m_StandIn;
	private static File m_Folder;
	private static final StringBuffer m_Output = new StringBuffer();

	public static synchronized ControllerStandIn standIn() throws Exception
	{
		if (m_StandIn == null)
		{
			m_Folder = Files.createTempDirectory("standin").toFile();
			final PrintStream out = System.out;
			System.setOut(new PrintStream(new OutputStream() {
				public void write(int b)
				{
					out.write(b);
					m_Output.append((char) b);
				}
			}, true));
			m_StandIn = new ControllerStandIn(m_Folder);
			m_StandIn.start();
		}
		return m_StandIn;
	}

	public static File folder()
	{
		return m_Folder;
	}

	/** Where the output stands now; pass it to printed to look only at what comes after. */
	public static int mark()
	{
		return m_Output.length();
	}

	public static String output(int mark)
	{
		return m_Output.substring(mark);
	}

	public static BooleanSupplier printed(int mark, String text)
	{
		return () -> m_Output.indexOf(text, mark) >= 0;
	}

	/** Waits up to ten seconds, or longer when given, for the condition. */
	public static boolean await(BooleanSupplier condition, long... millis) throws InterruptedException
	{
		long end = System.currentTimeMillis() + (millis.length > 0 ? millis[0] : 10000);
		while (!condition.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
				return false;
			Thread.sleep(50);
		}
		return true;
	}
}
