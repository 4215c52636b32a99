/*
 * Fetches a text file of button legends from a remote device over TCP and returns its non-empty
 * lines. getBtnLegends drives a fixed sequence: resolve the remote host, pick a local interface on
 * the same /24 subnet, then connect. It then sends one read-file command, parses the reply and
 * closes the socket. Messages use a 16-byte header of four big-endian ints: the value 14, a
 * sequence number, the total byte count and a command code. A reply carries the command code with
 * its top bit set and must echo the request's sequence number. Failures are printed rather than
 * thrown, so the caller always gets a vector, possibly empty.
 */
package com.syralio.panelutils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Vector;

public class DBLegendsRetrieval {

	private String m_sConfigLegendsFullPath = null;// The original name and the
													// path + file
	private String m_sHostIP=null;							
	private int m_iLocalPort=0;

	private byte m_bRemoteAddr[];
	private Socket m_oClientSocket = null;
	private int m_iSocketConnectTimeout = 5000; // 5 seconds
	private InetSocketAddress m_oLocalAddr = null;
	/**
	 * Remote TCP port used by createRemoteAddress.
	 */
	private int m_iNepTCP_Port = 9193; // default
	private InetSocketAddress m_oRemoteAddr = null;
	private Vector<String> m_vKeyText = new Vector<String>();
	/**
	 * Four 4-byte ints make up a header.
	 */
	final static int m_iHeaderBytes = 16;
	/**
	 * Static, so numbering continues across every instance in the JVM; doHeader post-increments it
	 * for each header written.
	 */
	static int m_iSequenceNumber = 1;
	private boolean DEBUG = false;
	public DBLegendsRetrieval(String ConfigLegendsFullPath, String HostIP) {
		this(ConfigLegendsFullPath, HostIP, 0);
	}
	
	public DBLegendsRetrieval(String ConfigLegendsFullPath, String HostIP, int LocalPort) {
		m_sConfigLegendsFullPath = ConfigLegendsFullPath;
		m_sHostIP = HostIP;
		m_iLocalPort = LocalPort;
	}
	/**
	 * Results are stored in m_vKeyText, so when the connection fails the returned vector is
	 * whatever that field held before, empty on a first call.
	 */
	public Vector<String> getBtnLegends() 
		{
		boolean success = false;
		// Must run before createLocalAddress, which compares local interface bytes against the
		// remote address stored here.
		createRemoteAddress();
		createLocalAddress();
		success = createSocket();
		if (success)
			sendPnlReadFileCmd();
		return m_vKeyText;
		}
	
	private void sendPnlReadFileCmd() {
		int sequence = 0;
		try {
			// sequence stays 0 if sending throws, and the response is still read below but will
			// then fail the sequence check.
			sequence = sendReadFileCmd(new DataOutputStream(new BufferedOutputStream(m_oClientSocket.getOutputStream())), m_sConfigLegendsFullPath);
			System.out.println("Sent Read File Command for: " + m_sConfigLegendsFullPath);
			}			
		catch (IOException ex) {
			System.err.println("Failed, Send Read File Command for: " + m_sConfigLegendsFullPath);
			ex.printStackTrace();
			}
		catch (Exception ex) {
				ex.printStackTrace();
				}
		try {
			m_vKeyText = parseReadFileResponse(sequence,new DataInputStream(new BufferedInputStream(m_oClientSocket.getInputStream())));
			System.out.println("Received response for: " + m_sConfigLegendsFullPath + "\n");
			}
		catch (Exception ex) {
			System.err.println("Failed, to Receive response for: " + m_sConfigLegendsFullPath + "\n");
			ex.printStackTrace();
			}
		// Runs whether or not the exchange succeeded, so the socket is never reused after one
		// call.
		try
	    {
			if (!m_oClientSocket.isInputShutdown())
				m_oClientSocket.shutdownInput();
			if (!m_oClientSocket.isOutputShutdown())
				m_oClientSocket.shutdownOutput();
			m_oClientSocket.close();
	    }
	    catch(IOException ex )
	    {
	        ex.printStackTrace();
	    }
	}
	
	/**
	 * Returns the sequence number the header just used; for a null or empty path nothing is
	 * written and the last number used earlier is returned.
	 */
	public int sendReadFileCmd(DataOutputStream oOutStream, String oFilePath) throws Exception
    {

        if (oFilePath!= null && oFilePath.length()>0)
        {
            // EnPieces 16 bytes of 0xe,SqNo,16+count bytes,0x3100
            // Payload (=count Bytes) 4 Byte Length of string + string

            byte bytes[] = oFilePath.getBytes();
            // For a 10-byte path iBytes is 14, and the header total becomes 16 + 14 = 30.
            int iBytes = bytes.length + 4;  //payload size

            this.doHeader(oOutStream, 0x3100, iBytes);

            // The length field sent is iBytes, which counts these 4 bytes as well as the path
            // bytes.
            oOutStream.writeInt(iBytes);
            oOutStream.write(bytes);
            // Flushing matters because the stream is buffered and the reply is read on the same
            // socket straight after.
            oOutStream.flush();
        }
        return m_iSequenceNumber - 1;
    }

	public void doHeader(DataOutputStream oOutStream, int iCmd, int iThisCmdByteCount) throws Exception
	{
   
		// The count covers the header itself plus the command body that follows.
		int iTotalByteCount = m_iHeaderBytes + iThisCmdByteCount;
           // Send the Plugin Header
		oOutStream.writeInt(14);
		oOutStream.writeInt(m_iSequenceNumber++);
		oOutStream.writeInt(iTotalByteCount);
		oOutStream.writeInt(iCmd);
	}

	public Vector<String> parseReadFileResponse(int iSequence, DataInputStream oInStream) throws Exception
	{
		Vector<String> oResultVector = new Vector<String>();
		// Reply command code for the 0x3100 read-file request.
		if (getValidatedResponseHeader(iSequence, 0x80003100, oInStream))
		{
			int iNumBytes = oInStream.readInt();
             
            // A negative length is clamped to 0, which skips the read loop and yields an empty
            // vector.
            int iTotalBytes = Math.max(iNumBytes, 0);
            ByteArrayOutputStream oFileBytes = new ByteArrayOutputStream();
            byte[] oChunk = new byte[32768];

            int bytesRead = 0;
            int iLoopCounter = 0;
            // Polls instead of blocking: each empty poll sleeps 5 ms, and 1000 empty polls (about
            // 5 seconds of idle time) end the loop with whatever arrived.
            while (bytesRead < iTotalBytes && bytesRead >= 0 && iLoopCounter < 1000)
            {
                int iRemainingBytes = iTotalBytes - bytesRead;
                if (oInStream.available() > 0)
                {
					// Reads at most the remaining count or the 32 KiB buffer, so no bytes past the
					// announced length are consumed.
					int iRead = oInStream.read(oChunk, 0, Math.min(iRemainingBytes, oChunk.length));
					if (iRead > 0)
					{
						oFileBytes.write(oChunk, 0, iRead);
						bytesRead += iRead;
					}
                }
                else
                {
                	try
                	{
                		Thread.sleep (5);
                	}
                	catch(InterruptedException e)
                	{
                		e.printStackTrace();
                	}
                    iLoopCounter++;
                }
            }
            if (bytesRead > 0)
            {
				// Bytes are decoded with the platform default charset, then split on line feeds
				// with empty lines dropped.
				String oFile = new String(oFileBytes.toByteArray());
				String oLines[] = oFile.split("\n");
				for (String oItem : oLines)
	            {
					if (oItem.length() > 0)
					{
						oResultVector.add(oItem);
					}
				}
			}
		}
		return oResultVector;
	}

	/**
	 * Consumes the four header ints and then one more int taken as the echoed sequence number,
	 * whatever branch applies. Returns true only when both the command code and the sequence
	 * match.
	 */
	public boolean getValidatedResponseHeader(int iSequence, int iRespCmd, DataInputStream oInStream) throws Exception
	{
		boolean bResponse = false;

		Vector<Integer> oHeader = getHeader(oInStream);
		// Valid means the first word is 14 and the fourth equals the expected reply code.
		if (validateHeader(oHeader, iRespCmd))
		{
			
			Integer iRespSeq = oInStream.readInt();
            if (iRespSeq.intValue()==iSequence)
						bResponse = true;
            else
            {
				String oError = "Response Sequence Error.  Expected " + Integer.toString(iSequence);
                oError = oError + " Received " + iRespSeq.toString();
                oError = oError + "Response Command: " + Integer.toHexString(iRespCmd);
                System.out.println(oError);

                // A lower sequence means a stale reply. Its body is skipped so the stream lines up
                // with the next message.
                if (iRespSeq.intValue() < iSequence)
                {
                    //  Read the response regardless
                    int iBytesToRead = oHeader.get(2).intValue() - 20;
                    int iBytesRead = 0;
                    int iCounter = 0;
                    do
                    {
                        if (oInStream.available() > 0)
                        	iBytesRead += oInStream.skipBytes(iBytesToRead - iBytesRead);
                        iCounter++;
					} while (iBytesRead < iBytesToRead && iCounter < 10000);
                }

            }
		}
		else if (oHeader.size() == 4 &&	oHeader.get(3).intValue() == Integer.MIN_VALUE)
        {
				// A fourth header word of 0x80000000 marks an error reply. When the sequence
				// matches, its next int is a status code, printed through ExtendedStatusFlags.
				Integer iRespSeq = oInStream.readInt();
                if (iRespSeq.intValue()==iSequence)
                {
					int j = oInStream.readInt();
					String oDesc = ExtendedStatusFlags.getEnumByValue(j).toString();
					String oError = "Received Error Response: ";
					oError = oError + oDesc;
					System.out.println(oError);
                }
                else
                {
					String oError = "Received Error message Response with Sequence Error.  Expected " + Integer.toHexString(iSequence);
					oError = oError + " Received " + iRespSeq.toString();
					System.out.println(oError);
                }
        } // Response doesn't look right
        else if (oHeader.size() == 4)
        {
			// A four-word header that is neither the expected reply nor an error reply is dumped
			// in hex.
			System.out.println("Did not receive a valid message for Response:"+ Integer.toHexString(iRespCmd));
			System.out.print("Received: [");
			for (Integer oVal : oHeader)
            {
				System.out.print(Integer.toHexString(oVal.intValue()) + ", ");
			}
            System.out.println(" ]");
        }
        else if (DEBUG) // Maybe timed out
        {
            System.out.println("NvEECP: Timed out getting Single Response header!");
            System.out.println("Seq :" + Integer.toString(iSequence));
        }
        return bResponse;
	}

	public boolean validateHeader(Vector<Integer> oHeader, int iMessageType)
	{
		boolean bValid = false;

		// Anything other than exactly four words is rejected before the words are inspected.
		if (oHeader.size() != 4)
		{
			return bValid;
		}
		else if (oHeader.get(0).intValue() == 14)
		{
			int iActualMessageType = oHeader.get(3).intValue();
			if (iActualMessageType == iMessageType)
				bValid = true;
		}
		return bValid;
	}

	/**
	 * Blocks on each readInt, up to the socket read timeout, and throws if the stream ends before
	 * four ints arrive.
	 */
	public Vector<Integer> getHeader(DataInputStream oInStream) throws Exception
	{
		Vector<Integer> oHeader = new Vector<Integer>();
		do
        {
                oHeader.add(Integer.valueOf(oInStream.readInt()));
        }while (oHeader.size() < 4); 

		return oHeader;
	}

	/**
	 * Maps numeric status codes in error replies to short descriptions that toString returns.
	 */
	public enum ExtendedStatusFlags {

		esfSuccess("Success", 0),
		esfInvalidData("Invalid Data", 1),
		esfUnknownErr("Unknown Error", 2),
		esfInvalidSrc("Invalid Src", 3),
		esfInvalidDst("Invalid Dst", 4),
		esfInvalidLvl("Invalid Lvl", 5),
		esfBusy("Busy", 6),
		esfByteCountErr("Byte Count Error", 7),
		esfCmdNotSupported("Unsupported Cmd", 8),
		esfInvalidCmdForDevice("Invalid Cmd", 9),
		esfUnknownCmd("Unknown Cmd", 10),
		esfDeviceNotConfigured("Not Configured", 11),
		esfDstLocked("Dst Locked", 12),
		esfDstProtected("Dst Protected", 13),
		esfSrcLocked("Src Locked", 14),
		esfSrcProtected("Src Protected", 15),
		esfMCPortSlaveP2P("P2P Controlled", 16),
		esfMCPortSlaveBroadcast("Bcast Controlled", 17),
		esfMCPortMasterP2P("P2P Controlling", 18),
		esfDataPortTristated("Tristate", 19),
		esfNotActive("Not Active", 20),
		esfNoTielineAvailable("No Tieline Available", 21),
		esfTielineInUse("Tieline in Use", 22),
		esfUnknownSource("Unknown Src", 23),
		esfMCPortMasterBroadcast("Bcast Controlling", 24),
		esfBreakaway("Breakaway", 25),
		esfChop("Chop", 26),
		esfNoLongerUsed1("Unknown Status", 27),
		esfMCPortMasterReceiveOnly("RecvOnly Controlling", 28),
		esfNoLongerUsed2("Unknown Status", 29),
		esfMCPortSlaveReceiveOnly("RecvOnly Controlled", 30),
		esfTransitionInProgress("Transition In Progress", 31),
		esfSourceInUse("Src In Use", 32),
		esfDestinationInUse("Dst In Use", 33),
		esfBothInUse("Both In Use", 34),
		esfResourceNotAvailable("Resource Unavailable", 35),
		esfNotEnoughResource("Insufficient Resource", 36),
		esfResourceInUse("Resource In Use", 37),
		esfXptExcluded("Excluded Xpt", 38),
		esfFailure("Failure", 0x80);

		int m_iExStatusFlag = 0;

		String m_oShortDesc = "";

		ExtendedStatusFlags(String oDescription, int iExStatusFlag) {
			this.m_iExStatusFlag = iExStatusFlag;
			this.m_oShortDesc = oDescription;
		}

		@Override
		public String toString() {
			return m_oShortDesc;
		}

		public int StatusFlag() {
			return m_iExStatusFlag;
		}

		public String statusFlagString() {
			return Integer.toString(m_iExStatusFlag);
		}

		public String statusFlagHexString() {
			return Integer.toHexString(m_iExStatusFlag);
		}

		/**
		 * Linear search by code. An unknown value such as 99 falls back to esfFailure, so it is
		 * reported as "Failure".
		 */
		public static ExtendedStatusFlags getEnumByValue(int iVal) {
			ExtendedStatusFlags oRetVal = esfFailure;
			for (int i = 0; i < values().length; i++) {
				if (iVal == values()[i].m_iExStatusFlag) {
					oRetVal = values()[i];
					break;
				}
			}

			return oRetVal;
		}
	}
	
	private void createRemoteAddress()
	{
		// InetSocketAddress resolves the host name here, while m_bRemoteAddr keeps the raw address
		// bytes. Those bytes stay null if resolution fails, and createLocalAddress then matches
		// nothing.
		this.m_oRemoteAddr = new InetSocketAddress(m_sHostIP, m_iNepTCP_Port);
		InetAddress RemoteInetAddr = null;
		try 
		{
			RemoteInetAddr = InetAddress.getByName(m_sHostIP);
		} catch (UnknownHostException ex) {
			ex.printStackTrace();
		}
		if (RemoteInetAddr!= null)
			m_bRemoteAddr = RemoteInetAddr.getAddress();
		System.out.println("Creating Remote Address using: " +RemoteInetAddr);
	}

	// Walks the network interfaces to find a local address on the remote host's subnet
	private void createLocalAddress()
	{
		// If no interface matches, m_oLocalAddr stays null. Binding to null then lets the system
		// choose the local address and an ephemeral port.
		InetAddress localIP = null;
		try
		{
		Enumeration<NetworkInterface> nicItfList = NetworkInterface.getNetworkInterfaces();
		while (nicItfList.hasMoreElements())
            {

				NetworkInterface currentNic = nicItfList.nextElement();
				Enumeration<InetAddress> oIP = currentNic.getInetAddresses();
				// Only the first address of each interface is examined.
				if (oIP.hasMoreElements())
                {
					InetAddress oCurrentIP = oIP.nextElement();
					// get the first non-loopback IP
					if (!oCurrentIP.isLoopbackAddress())
                    { 
                        byte[] oLocal = oCurrentIP.getAddress();
						// Is it on the same subnet as the router?
						if (m_bRemoteAddr != null && oLocal[0] == m_bRemoteAddr[0] && oLocal[1] == m_bRemoteAddr[1] && oLocal[2] == m_bRemoteAddr[2])
						{
								try {
									localIP = InetAddress.getByAddress(oLocal);
								if (localIP != null)
									this.m_oLocalAddr = new InetSocketAddress(localIP, m_iLocalPort); 
								System.out.println("Creating Local Address using: " +this.m_oLocalAddr);
								} 
								catch (UnknownHostException ex) 
								{
									ex.printStackTrace();
								}
								// Stops at the first matching interface, even if the address could
								// not be built.
								return;
						}
					}
				}
			}
		} 
			catch (SocketException ex) 
			{
				System.err.println("Failed creating Local Address using: " +localIP);
				ex.printStackTrace();
			}
	}
		
	
	private boolean createSocket()
	{
		boolean success = true;
		this.m_oClientSocket = new Socket();
		if (this.m_oClientSocket != null)
		{
		try 
		  {
			 // This timeout serves both as the connect timeout below and as the read timeout for
			 // every blocking read on the socket.
			 this.m_oClientSocket.setSoTimeout(this.m_iSocketConnectTimeout);
			 this.m_oClientSocket.setSoLinger(false, 0);
			 this.m_oClientSocket.setReceiveBufferSize(32768);
			 this.m_oClientSocket.setSendBufferSize(32768);
		  } 
		catch (SocketException ex) 
		  {
			System.err.println("Failed to Create Local connection");
			// A failed option still lets the connect attempt go ahead, but getBtnLegends will not
			// send because success is false.
			success = false;
			ex.printStackTrace();
		  } 
		try 
		 {
			// try to use the  appropriate IP address on the NIC 
			this.m_oClientSocket.bind(this.m_oLocalAddr);
			// An unreachable host or a connect lasting over 5 seconds throws here and sets success
			// to false.
			this.m_oClientSocket.connect(this.m_oRemoteAddr,this.m_iSocketConnectTimeout);
			if (!this.m_oClientSocket.isConnected()) 
			{ 
				this.m_oClientSocket.close(); 
				this.m_oClientSocket = null;
			}
			
			
	     } 
			catch (IOException ex) 
		 {
			System.err.println("Failed to Create Remote connection");
			success = false;
			ex.printStackTrace();
		 }
		}

		return success;
	}

}
