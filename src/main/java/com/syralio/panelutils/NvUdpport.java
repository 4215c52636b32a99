/*
 * Lets the program act as a panel over UDP. A worker loop in run sends everything queued in
 * m_txQueue to the current host, then waits briefly for one datagram and hands it to
 * parseUDPResponse. Every message in both directions starts with an 8-byte header: a 2-byte
 * sequence number, a 2-byte command and a 4-byte byte count, followed by the payload. The parser
 * dispatches on the command, forwards data to the IPClientListener and queues acks or replies. The
 * expected order is: construct, run on its own thread, set the panel ID, version and remote host,
 * then call connectToHost to queue the sign-on and start the watchdog.
 */
package com.syralio.panelutils;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Timer;

//This class communicates with syraLio hardware via UDP protocol.
//
public class NvUdpport implements Runnable {

  private String m_sHost = "192.168.20.1";
  private String m_remoteHost = "192.168.20.1";
  private String m_remoteBroadcastHost = "192.168.20.1";
  protected int m_iLocalPort = 0;
  private int m_iRemotePort = 814; // Remote UDP port
  private boolean m_bActivate = false;
  /**
   * Filled by whichever thread calls setDataToSend and drained by the run thread, so it needs a
   * concurrent queue.
   */
  private Queue<byte[]> m_txQueue = new ConcurrentLinkedQueue<byte[]>(); // From client, sent in order
  private int m_iReceiverBufferSize = 512;
  private int m_iSocketTimeout = 20;
  /**
   * Swing Timer period; a lost link is reported between one and two periods (12 to 24 s) after the
   * last received packet.
   */
  private int watchdogDelay = 12000;  // ms
  /**
   * Written by the receive thread and read by the watchdog on the Swing event thread, hence
   * volatile.
   */
  private volatile boolean updated = false;
  
  /**
   * Big-endian 16-bit counter for outgoing messages, advanced by incSequenceNum before each
   * message is built.
   */
  private byte[] m_uiSequenceNum = new byte[2];
  /**
   * Sequence number of the last received packet, echoed back by SendAck.
   */
  private byte[] m_uiSequence = new byte[2];
  private byte[] m_uiPanelID = {0x00, 0x00, 0x02, 0x5C}; // Default 604
  private byte m_PanelType = 14; // Subpanel type
  private byte[] m_uiPanelBootVersion = {0x00, 0x00, 0x00, 0x00, 0x00};
  /**
   * Reusable outgoing message buffers, one per message type; this is safe only because
   * setDataToSend queues a copy.
   */
  private byte[] m_msgLogOn = new byte[13];
  private byte[] m_msgSWVersion = new byte[16];
  private byte[] m_msgPollResponse = new byte[8];
  private byte[] m_msgButtonPress = new byte[9];
  private byte[] m_msgAck = new byte[14];
  private byte[] m_uiCommand = new byte[2];
  private byte[] m_uiBC = new byte[4];
  
  private boolean m_bConnectFlag = false; 
  protected boolean m_bNeverConnected = true;
  private boolean m_bCommunicating = false;
  private Timer m_watchdog = null;
  
  protected DatagramSocket socket = null;
  protected IPClientListener m_oClientListener = null;
  
  //debug
  private boolean VerboseMode = false;
  
  public interface IPClientListener
  {
	  void passConnectionState(boolean connected);
	  void passSetFrontPanelState(byte[] receivedBuffer, String receivedString, int nBytesReturned);
	  void passSetBtnIllumination(byte[] receivedBuffer, String receivedString, int nBytesReturned);
	  void passChangePnlAddress(byte[] receivedBuffer, String receivedString, int nBytesReturned);
	  void passSetUnconnected();
	  void passRebootPnl();
  }

  // Constructor
  public NvUdpport(IPClientListener oListener, byte panelType) throws IOException {
	  m_oClientListener = oListener;
	  // optional port number for receiving data
	  if (m_iLocalPort!=0){
		  // m_iLocalPort is still 0 at this point, so the else branch runs and the OS picks the
		  // port; setLocalPort can rebind later.
		  socket = new DatagramSocket(m_iLocalPort);
	  }
	  else {
		  socket = new DatagramSocket();
	  }
	  m_PanelType = panelType;
}

  // run Method
  public void run() {
    while (true) {
      try {
    		while (m_bActivate){
    			byte[] txBuf;
    			// The message is removed only after send succeeds, so if send throws, the outer
    			// catch logs it and the same message is retried on the next pass.
    			while ((txBuf = m_txQueue.peek()) != null){
			        InetAddress remAddress = InetAddress.getByName(m_sHost);
			    
			        /** Send pending message to the remote. */
			        DatagramPacket packet = new DatagramPacket(txBuf, txBuf.length, remAddress, m_iRemotePort);
			        // The software version reply is the only 16-byte message built here, so its
			        // length identifies it.
			        if (txBuf.length == 16){
			        	System.out.println("Just sent SW version");
			        }
			        socket.send(packet);
			        m_txQueue.remove();
    			}
    			
	    	    /** Get response from the remote and parse it. */
    			// Note: receiver buffer size can be larger than the largest message received.
    			byte[] recBuf = new byte[m_iReceiverBufferSize];
    			DatagramPacket packet = new DatagramPacket(recBuf, recBuf.length);
    			// Set on each pass so that setSocketTimeout takes effect without rebinding; a
    			// value of 0 makes receive block until a packet arrives.
    			socket.setSoTimeout(m_iSocketTimeout);
    			try {
    				socket.receive(packet);
    			} catch (SocketTimeoutException ex){
    				// No data within the timeout
    				recBuf = null;
    			}
    			// A timeout leaves recBuf null, so an empty pass skips parsing and goes back to
    			// sending.
    			if (recBuf != null) {
        			parseUDPResponse(recBuf, packet.getLength());
    			}
    			try{
    				Thread.sleep(50); // ms
    			} catch (InterruptedException ex) { ex.printStackTrace(); }
    		}
    		try{
    			// While inactive, the loop idles in 1 s steps and never exits; only an IOException
    			// is caught, and then the loop goes on.
    			Thread.sleep(1000); 
    		} catch (InterruptedException ex) { ex.printStackTrace(); }
      } 
      catch (IOException ex) {
        ex.printStackTrace();
      }
    }
  }
  
  //Methods for sending information to this class parameters
  //
  public void setActive(boolean activate)
  {
	  m_bActivate = activate;
	  // Stopping the watchdog here keeps it from reporting a lost connection after the client has
	  // deactivated.
	  if(!activate && m_watchdog != null && m_watchdog.isRunning())
	  {
		  m_watchdog.stop();
	  }
  }

  public void setLocalPort(int localPort)
  {
	  m_iLocalPort = localPort;
	  System.out.print("\nCreating new Socket using local Port: " + m_iLocalPort);
	  // The old socket is closed before the new one is created, so a fixed local port can be
	  // reused.
	  socket.close();
      try {
    	  if (m_iLocalPort!=0){
    		  socket = new DatagramSocket(m_iLocalPort);
    	  }
    	  else {
    		  // Let the OS choose a free port.
    		  socket = new DatagramSocket();  
    	  }
      }
      catch (SocketException e) {
    	  System.err.print(" Error creating Socket");
    	  e.printStackTrace();
      }
  }
  
  public void setRemoteHost(String remoteHost)
  {
	  // Both fields take the same value: connectToHost signs on to the broadcast field and
	  // SetConnected switches to the other.
	  m_remoteHost = remoteHost;
	  m_remoteBroadcastHost = remoteHost;
  }

  public void setDataToSend(byte[] data)
  {
	  // Queues a copy, so callers can reuse and overwrite their array right away, as the m_msg
	  // buffers are.
	  byte[] txBuf = new byte[data.length];
	  for (int i=0; i<data.length; i++){
		  txBuf[i] = data[i];
	  }
	  m_txQueue.add(txBuf);
  }
  
  public void setPanelID(int panelID)
  {
	  convertPanelID(panelID);
  }
  
  public void setSoftwareVersion(byte[] SwVersion)
  {
	  // Expects at most five bytes; a longer array throws ArrayIndexOutOfBoundsException once
	  // index 5 is reached.
	  for (int i=0; i<SwVersion.length; i++){
		  m_uiPanelBootVersion[i] = SwVersion[i];
	  }
  }

  public void setSocketTimeout(int time)
  {
	  m_iSocketTimeout = time;
  }

  /**
   * Datagrams longer than this are cut short by receive, and the parser needs at least 8 bytes for
   * the header; the new size is used on the next pass.
   */
  public void setReceiverBufferSize(int size)
  {
	  m_iReceiverBufferSize = size;
  }
  
  
  Action watchdogAction = new AbstractAction()
    {
      public void actionPerformed(ActionEvent evt)
      {
    	  // Any non-empty packet sets updated; a tick that finds it cleared means a whole period
    	  // passed with no traffic.
    	  if (updated){
    		  updated = false;
    	  }
    	  else {
    		  m_watchdog.stop();
    		  System.err.println("Connected timer in NVUdpport timed out");
    		  if (VerboseMode){
	    		  System.err.println("NVUdpport time-out interval = " + watchdogDelay + " ms");
    		  }
    		  if(m_bActivate) m_oClientListener.passConnectionState(false);
    	  }
      }
    };

     
    
    
  //
  //+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
  //
  //Implemented methods of syraLio port functionality
  //
  //Communication methods
  
  //System
  public void sendButtonPress(byte btnNumber){
	  // Presses are dropped until a poll or sign-on acceptance has called SetConnected.
	  if (m_bCommunicating) { 
		  incSequenceNum();
		  m_msgButtonPress[0] = m_uiSequenceNum[0];
		  m_msgButtonPress[1] = m_uiSequenceNum[1];		// Sequence number
		  m_msgButtonPress[2] = 0x01;
		  m_msgButtonPress[3] = 0x30;					// Command
		  m_msgButtonPress[4] = 0x00;
		  m_msgButtonPress[5] = 0x00;
		  m_msgButtonPress[6] = 0x00;
		  // Byte count 1, covering only the button number in byte 8.
		  m_msgButtonPress[7] = 0x01;					// Byte count
		  m_msgButtonPress[8] = btnNumber;				// Button number
		  setDataToSend(m_msgButtonPress);
	   }
  }
  
  
  public void connectToHost(){
	  
	  	// Clearing the flags lets SetConnected run again and report the new connection once.
	  	m_bConnectFlag = false;
	  	m_bNeverConnected = true;
	  	m_bCommunicating = false;
	  	m_bActivate = false;
	  	m_sHost = m_remoteBroadcastHost;
	  	m_txQueue.clear(); // Nothing left from an earlier connection goes ahead of the sign-on
	  	
	  	m_bActivate = true;
	  	
	  	// A new Timer is created on each call and starts counting from now, so the host has one
	  	// watchdog period to answer the sign-on.
	  	m_watchdog = new Timer(watchdogDelay, watchdogAction);
	  	m_watchdog.start();
	  	
	  	SignOn();
  }
  
  //
  //+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
  //
  //+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
  //Other functions
  //
    private void parseUDPResponse(byte[] oByteBuf, int nBytesReturned){
    
	// Decodes the whole receive buffer, including unused trailing bytes, so listeners also get
	// nBytesReturned to bound it.
	String oResponseString = new String(oByteBuf);
    	
    	if (nBytesReturned != 0) {
    		updated = true;
    		// These header bytes must be stored before SendAck is called, because the ack echoes
    		// m_uiSequence.
    		m_uiSequence[0] = oByteBuf[0];
    		m_uiSequence[1] = oByteBuf[1];
    		m_uiCommand[0] = oByteBuf[2];
    		m_uiCommand[1] = oByteBuf[3];
    		m_uiBC[0] = oByteBuf[4];
    		m_uiBC[1] = oByteBuf[5];
    		m_uiBC[2] = oByteBuf[6];
    		m_uiBC[3] = oByteBuf[7];

    		// Check received packet and send appropriate response (Ack or data response)
      	  if (m_uiCommand[0] == 0x01 && m_uiCommand[1] == 0x20) { // 0x0120: Poll
      		  // A poll also counts as a successful connection, so a host that polls without first
      		  // accepting the sign-on still switches this port to connected.
      		  SetConnected();  
      		  
      		  // Send Poll Response
      		  incSequenceNum();
      		  m_msgPollResponse[0] = m_uiSequenceNum[0];
      		  m_msgPollResponse[1] = m_uiSequenceNum[1];		// Sequence number
      		  m_msgPollResponse[2] = 0x01;
      		  m_msgPollResponse[3] = (byte) 0xA0;				// Command
      		  m_msgPollResponse[4] = 0x00;
      		  m_msgPollResponse[5] = 0x00;
      		  m_msgPollResponse[6] = 0x00;
      		  m_msgPollResponse[7] = 0x00;						// Byte count
      		  setDataToSend(m_msgPollResponse);

      	  }
      	  else if(m_uiCommand[0] == 0x01 && m_uiCommand[1] == 0x21) { // 0x0121: Set front panel state
      		  m_oClientListener.passSetFrontPanelState(oByteBuf, oResponseString, nBytesReturned);  
      		  SendAck();
      	  }
      	  else if(m_uiCommand[0] == 0x01 && m_uiCommand[1] == 0x04) { // 0x0104: Sign-on accepted
      		  SetConnected();  
      	  }
      	  else if(m_uiCommand[0] == 0x01 && m_uiCommand[1] == 0x22) { // 0x0122: Set front panel button illumination 
      		  m_oClientListener.passSetBtnIllumination(oByteBuf, oResponseString, nBytesReturned);  
      		  SendAck();
      	  }
      	  else if(m_uiCommand[0] == 0x01 && m_uiCommand[1] == 0x23) { // 0x0123: Set front panel address (Panel ID)
      		  System.out.println("Just received panel ID change command 0x0123: ");
      		  m_oClientListener.passChangePnlAddress(oByteBuf, oResponseString, nBytesReturned); 
      		  SendAck();
      	  }
      	  else if(m_uiCommand[0] == 0x01 && m_uiCommand[1] == 0x24) { // 0x0124: Get software version
      		// The ack is queued before the version reply, so the two go out in order with
      		// consecutive sequence numbers.
      		SendAck();
      		
      		//Send software version to server
      		incSequenceNum();
      		m_msgSWVersion[0] = m_uiSequenceNum[0];
      		m_msgSWVersion[1] = m_uiSequenceNum[1];		// Sequence number
      		m_msgSWVersion[2] = 0x01;
      		m_msgSWVersion[3] = 0x34;					// Command
      		m_msgSWVersion[4] = 0x00;
      		m_msgSWVersion[5] = 0x00;
      		m_msgSWVersion[6] = 0x00;
      		// Byte count 8 is three status bytes plus the five version bytes.
      		m_msgSWVersion[7] = 0x08;					// Byte count
      		
      		m_msgSWVersion[8] = 0x01;						// Component index
      		m_msgSWVersion[9] = 0x00;						// != 0 fpga in progress
      		m_msgSWVersion[10] = 0x00;		  				// Status byte
      		//
      		// Software version
      		m_msgSWVersion[11] = m_uiPanelBootVersion[0];	// Side byte
      		m_msgSWVersion[12] = m_uiPanelBootVersion[1];	// Major byte
      		m_msgSWVersion[13] = m_uiPanelBootVersion[2];	// Minor byte
      		m_msgSWVersion[14] = m_uiPanelBootVersion[3];	// Patch byte
      		m_msgSWVersion[15] = m_uiPanelBootVersion[4];	// Build byte
      		setDataToSend(m_msgSWVersion);
      		m_oClientListener.passRebootPnl();
      	  }
      	  else if(m_uiCommand[0] == 0x01 && m_uiCommand[1] == 0x27) { // 0x0127: Set server address
      		  System.out.println("Just received server change command 0x0127: ");
      		  SendAck();
  	    	  // Both 0x0127 and 0x0128 stop the watchdog so it cannot report the loss a second
  	    	  // time; only 0x0127 is acknowledged.
  	    	  if (m_watchdog.isRunning()){
  	    		  m_watchdog.stop();
  	    	  }
  	    	  if(m_bActivate) m_oClientListener.passConnectionState(false);  
      	  }
      	  else if(m_uiCommand[0] == 0x01 && m_uiCommand[1] == 0x28) { // 0x0128: Set unconnected
      		  System.out.println("Just received set unconnected command 0x0128: ");
  	    	  if (m_watchdog.isRunning()){
  	    		  m_watchdog.stop();
  	    	  }
  	    	  if(m_bActivate) m_oClientListener.passConnectionState(false);
      	  }
      	  else if(m_uiCommand[0] == 0x01 && m_uiCommand[1] == 0x29) { // 0x0129: Reboot Panel
      		  System.out.println("Just received reboot panel command 0x0129: ");
      		  m_oClientListener.passRebootPnl();
      	  }
    	}
  	  	
  	}
  
    private void SetConnected(){  // Set flag for successful sign-on/poll
  	    // The guard keeps repeated polls from calling passConnectionState again until
  	    // connectToHost resets the flag.
  	    if(m_bConnectFlag) {return;}
  	    m_bConnectFlag = true;
  	    m_bCommunicating = true;
  	    m_bActivate = false;
  	    // From here on, packets go to the remote host instead of the broadcast host used for
  	    // sign-on.
  	    m_sHost = m_remoteHost;
  	    m_bActivate = true;
  	    m_oClientListener.passConnectionState(m_bConnectFlag);
    }

    private void SignOn(){
    	incSequenceNum();
    	m_msgLogOn[0] = m_uiSequenceNum[0];
    	m_msgLogOn[1] = m_uiSequenceNum[1];		// Sequence number
    	m_msgLogOn[2] = 0x01;
    	m_msgLogOn[3] = 0x31;					// Command
    	m_msgLogOn[4] = 0x00;
    	m_msgLogOn[5] = 0x00;
    	m_msgLogOn[6] = 0x00;
    	// Byte count 5 is the four panel ID bytes plus the one panel type byte.
    	m_msgLogOn[7] = 0x05;					// Byte count
    	m_msgLogOn[8] = m_uiPanelID[0];			// Panel ID
  		m_msgLogOn[9] = m_uiPanelID[1];
  		m_msgLogOn[10] = m_uiPanelID[2];
  		m_msgLogOn[11] = m_uiPanelID[3];
  		m_msgLogOn[12] = m_PanelType;				// Panel product code
  		setDataToSend(m_msgLogOn);
    }

    private void SendAck(){
    	incSequenceNum();
    	m_msgAck[0] = m_uiSequenceNum[0];
    	m_msgAck[1] = m_uiSequenceNum[1];		// Sequence number
    	m_msgAck[2] = 0x01;
    	m_msgAck[3] = 0x04;					// Command
    	m_msgAck[4] = 0x00;
    	m_msgAck[5] = 0x00;
    	m_msgAck[6] = 0x00;
    	// Byte count 6 is the two echoed sequence bytes plus the four panel ID bytes.
    	m_msgAck[7] = 0x06;					// Byte count
    	m_msgAck[8] = m_uiSequence[0];		// Received sequence number
  		m_msgAck[9] = m_uiSequence[1];
  		m_msgAck[10] = m_uiPanelID[0];			// Panel ID
  		m_msgAck[11] = m_uiPanelID[1];
  		m_msgAck[12] = m_uiPanelID[2];
  		m_msgAck[13] = m_uiPanelID[3];
  		setDataToSend(m_msgAck);
    }
    
    private void convertPanelID(int panelID){
    	// Big-endian split: 604 (0x25C) gives {0x00, 0x00, 0x02, 0x5C}.
    	m_uiPanelID[3] = (byte)(panelID & 0xFF);
    	m_uiPanelID[2] = (byte)((panelID>>>8) & 0xFF);
    	m_uiPanelID[1] = (byte)((panelID>>>16) & 0xFF);
    	m_uiPanelID[0] = (byte)((panelID>>>24) & 0xFF);
    }
	
    /**
     * Adds one to the low byte; only when it wraps to 0 is the high byte increased, so {0x00,
     * 0xFF} becomes {0x01, 0x00}.
     */
    private void incSequenceNum(){
    	if (m_uiSequenceNum[1] < 255){
    		m_uiSequenceNum[1]++;
    	}
    	else {
    		m_uiSequenceNum[1] = 0;
    	}
    	if (m_uiSequenceNum[1] == 0){
	    	if (m_uiSequenceNum[0] < 255){
	    		m_uiSequenceNum[0]++;
	    	}
	    	else {
	    		m_uiSequenceNum[0] = 0;
	    	}
    	}
	}

}
