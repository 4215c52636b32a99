/*
 * Stand-in for the broadcast control system that NV9642V and the panelutils library talk to; it is
 * not the real controller. On 127.0.0.1 it signs on one panel over UDP port 814, keeps that
 * panel's lamps, captions and display lines, polls it, and sends it the commands typed on standard
 * input. It also serves legends files over TCP port 9193 (a relative path is taken from the folder
 * given at start), and runs the configuration database as an H2 server on TCP port 1433, stored in
 * the same folder.
 * Start: mvn -q exec:java -Dexec.mainClass=standin.ControllerStandIn -Dexec.args=FOLDER
 */
package standin;

import com.syralio.panelutils.DBLegendsRetrieval.ExtendedStatusFlags;
import com.syralio.panelutils.PnlUtil;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.h2.tools.Server;

public class ControllerStandIn
{
	public static final String USAGE = "usage: lamp N CODE | caption N top|middle|bottom [layout] | display l1|l2|l3|l4"
			+ " | message TEXT | address ID | version | server | unconnected | reboot   (N = 0-35)";
	private static final Pattern CAPTION = Pattern.compile("(\\d+) ([^|]*)\\|([^|]*)\\|(.*?)(?: (\\d+))?");

	private File m_Folder;
	private DatagramSocket m_UdpSocket;
	private SocketAddress m_Panel = null; // the signed-on panel
	private int m_iSequence = 0;
	private byte[] m_Lamps = new byte[36];
	private String[][] m_Captions = new String[36][];
	private byte[] m_Layouts = new byte[36];
	private String[] m_Display = { "Connected", "", "", "" };

	public ControllerStandIn(File folder)
	{
		m_Folder = folder;
		for (int i = 0; i < 36; i++)
		{
			m_Captions[i] = new String[] { "", "BTN " + i, "" };
			m_Layouts[i] = 1;
		}
	}

	public void start() throws Exception
	{
		InetAddress local = InetAddress.getByName("127.0.0.1");
		m_UdpSocket = new DatagramSocket(new InetSocketAddress(local, 814));
		ServerSocket fileSocket = new ServerSocket(9193, 5, local);
		Server.createTcpServer("-tcpPort", "1433", "-baseDir", m_Folder.getAbsolutePath(), "-ifNotExists").start();
		new Thread(() -> {
			while (true)
			{
				try { receive(); } catch (IOException ex) { ex.printStackTrace(); }
			}
		}).start();
		new Thread(() -> {
			while (true)
			{
				try { serveFile(fileSocket.accept()); } catch (IOException ex) { ex.printStackTrace(); }
			}
		}).start();
		// Polls well within the panel's 12-second watchdog.
		new Timer().schedule(new TimerTask() {
			public void run()
			{
				if (m_Panel != null)
					send(message(0x0120, 8));
			}
		}, 4000, 4000);
	}

	private void receive() throws IOException
	{
		byte[] buf = new byte[512];
		DatagramPacket packet = new DatagramPacket(buf, buf.length);
		m_UdpSocket.receive(packet);
		ByteBuffer in = ByteBuffer.wrap(buf);
		switch (in.getShort(2))
		{
			case 0x0131:
				m_Panel = packet.getSocketAddress();
				m_iSequence = 0;
				System.out.println("Sign-on: panel ID " + in.getInt(8) + ", panel type " + buf[12]);
				send(message(0x0104, 8));
				send(colours());
				for (int page = 0; page < 4; page++)
					send(page(page));
				send(display());
				break;
			case 0x01A0:
				System.out.println("Poll reply");
				break;
			case 0x0104:
				System.out.println("Ack of sequence number " + in.getShort(8));
				break;
			case 0x0130:
				int n = buf[8];
				System.out.println("Button press " + n);
				if (n >= 0 && n < 36)
				{
					m_Lamps[n] = m_Lamps[n] == PnlUtil.kBtnOff ? PnlUtil.kBtnHighGreen : PnlUtil.kBtnOff;
					send(colours());
				}
				break;
			case 0x0134:
				System.out.println(String.format("Software version %02x %02x %02x %02x %02x",
						buf[11], buf[12], buf[13], buf[14], buf[15]));
				break;
		}
	}

	/**
	 * Sends one message to the signed-on panel; false, after the usage line, for a typing mistake.
	 */
	public boolean command(String line)
	{
		String[] words = line.trim().split("\\s+", 2);
		String arg = words.length > 1 ? words[1] : "";
		try
		{
			switch (words[0])
			{
				case "lamp":
					String[] a = arg.split("\\s+");
					if (a.length != 2)
						break;
					m_Lamps[button(a[0])] = Integer.decode(a[1]).byteValue();
					return send(colours());
				case "caption":
					Matcher m = CAPTION.matcher(arg);
					if (!m.matches())
						break;
					int n = button(m.group(1));
					m_Captions[n] = new String[] { m.group(2), m.group(3), m.group(4) };
					m_Layouts[n] = m.group(5) == null ? 0 : Byte.parseByte(m.group(5));
					return send(page(n / 9));
				case "display":
					String[] lines = arg.split("\\|", 4);
					for (int i = 0; i < 4; i++)
						m_Display[i] = i < lines.length ? lines[i] : "";
					return send(display());
				case "message":
					// A 33-byte page 1 message is the one-liner.
					return send(text(message(0x0121, 33).put(9, (byte) 1).put(10, (byte) 1).position(17), arg, 16));
				case "address":
					return send(message(0x0123, 12).putInt(8, Integer.parseInt(arg)));
				case "version":
					ByteBuffer request = message(0x0124, 8);
					System.out.println("Version request, sequence number " + request.getShort(0));
					return send(request);
				case "server":
					return send(message(0x0127, 8));
				case "unconnected":
					return send(message(0x0128, 8));
				case "reboot":
					return send(message(0x0129, 8));
			}
		}
		catch (IllegalArgumentException ex)
		{
		}
		System.out.println(USAGE);
		return false;
	}

	private static int button(String number)
	{
		int n = Integer.parseInt(number);
		if (n < 0 || n > 35)
			throw new IllegalArgumentException();
		return n;
	}

	/**
	 * Starts a message: sequence number (counted from 1 at each sign-on), command and byte count.
	 */
	private synchronized ByteBuffer message(int command, int length)
	{
		m_iSequence = (m_iSequence + 1) & 0xFFFF;
		return ByteBuffer.allocate(length).putShort((short) m_iSequence).putShort((short) command).putInt(length - 8);
	}

	private static ByteBuffer text(ByteBuffer msg, String text, int width)
	{
		return msg.put(String.format("%-" + width + "." + width + "s", text).getBytes());
	}

	// Colour report: byte 9 = 0, lamp codes of buttons 0-35 at bytes 11-46.
	private ByteBuffer colours()
	{
		return message(0x0121, 47).position(11).put(m_Lamps);
	}

	// Caption page: byte 10 = page, a 27-byte block a button from byte 13.
	private ByteBuffer page(int page)
	{
		ByteBuffer msg = message(0x0121, 256).put(9, (byte) 1).put(10, (byte) page);
		for (int i = 0, n = page * 9; i < 9 && n < 36; i++, n++)
		{
			msg.put(15 + 27 * i, m_Layouts[n]).position(16 + 27 * i);
			for (String line : m_Captions[n])
				text(msg, line, 8);
		}
		return msg;
	}

	// Display page 4: four 21-character lines from byte 34.
	private ByteBuffer display()
	{
		ByteBuffer msg = message(0x0121, 118).put(9, (byte) 1).put(10, (byte) 4).position(34);
		for (String line : m_Display)
			text(msg, line, 21);
		return msg;
	}

	private boolean send(ByteBuffer msg)
	{
		if (m_Panel == null)
		{
			System.out.println("No panel signed on");
			return true;
		}
		try
		{
			m_UdpSocket.send(new DatagramPacket(msg.array(), msg.capacity(), m_Panel));
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
		return true;
	}

	/**
	 * Answers one read-file command 0x3100 with the file's bytes, or with an error reply.
	 */
	private void serveFile(Socket client)
	{
		try (client)
		{
			DataInputStream in = new DataInputStream(client.getInputStream());
			DataOutputStream out = new DataOutputStream(new BufferedOutputStream(client.getOutputStream()));
			in.readInt();
			int sequence = in.readInt();
			byte[] body = new byte[in.readInt() - 16];
			int command = in.readInt();
			in.readFully(body);
			ExtendedStatusFlags status = ExtendedStatusFlags.esfUnknownCmd;
			byte[] file = null;
			if (command == 0x3100)
			{
				String path = new String(body, 4, body.length - 4);
				System.out.println("Read file: " + path);
				try
				{
					file = Files.readAllBytes(m_Folder.toPath().resolve(path));
				}
				catch (IOException ex)
				{
					status = ExtendedStatusFlags.esfInvalidData;
				}
			}
			out.writeInt(14);
			out.writeInt(sequence);
			if (file != null)
			{
				out.writeInt(24 + file.length);
				out.writeInt(0x80003100);
				out.writeInt(sequence);
				out.writeInt(file.length);
				out.write(file);
			}
			else
			{
				out.writeInt(24);
				out.writeInt(0x80000000);
				out.writeInt(sequence);
				out.writeInt(status.StatusFlag());
			}
			out.flush();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	public static void main(String[] args) throws Exception
	{
		ControllerStandIn standIn = new ControllerStandIn(new File(args.length > 0 ? args[0] : "."));
		standIn.start();
		System.out.println("Controller stand-in on 127.0.0.1: panels UDP 814, files TCP 9193, database TCP 1433");
		System.out.println(USAGE);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;)
			if (!line.isBlank())
				standIn.command(line);
	}
}
