/*
 * Sends text commands to a switcher over one TCP socket and waits for the reply that echoes the
 * command's sequence number. Take, Protect and unProtect each open the socket if needed and tag a
 * command with the next value of a shared counter. They then pass it to Query, which writes it and
 * reads '>'-terminated frames until one carries that number. Any read or write failure, including
 * the two-second read timeout, closes the link so the next command reconnects, and a command
 * counts as accepted only when the matched reply contains "ACK".
 */
package ndt.Interface.Switcher.Channel;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;

public class NdtSwitcherCommandChannel {

	/**
	 * Sequence counter shared by all commands; each command reads it and then increments it, so a
	 * reply can be paired with the command that caused it.
	 */
	long m_nSequnsyID = 0;
	Socket socket = null;
	DataOutputStream dos = null;
	 InputStream instream = null;
	 BufferedReader bufferReader = null;
	
	 String strIP = "192.168.1.174";
	 int nPort = 2552;
	 
	 /**
		 * @param nPort the nPort to set
		 */
	public void setnPort(int nPort) {
		this.nPort = nPort;
	}
	/**
		 * @param strIP the strIP to set
		 */
	public void setStrIP(String strIP) {
		this.strIP = strIP;
	}
	
	public String GetIP(){
		return strIP;
	}
	public int GetPort(){
		return nPort;
	}
	
	/**
	 * Connects to strIP:nPort and wraps the socket's output and input streams; returns false as
	 * soon as any step throws.
	 */
	public boolean initiateSoket() {
		boolean bResult = true;

		try {
			socket = new Socket(strIP, nPort);

			// A read blocks for at most two seconds; on expiry it throws SocketTimeoutException,
			// which Query handles like any IOException by closing the link.
			socket.setSoTimeout(2000);
			socket.setTcpNoDelay(true);

		} catch (UnknownHostException e) {
			Log.v(e.getMessage(), e.toString());
			return false;
		} catch (IOException e) {
			Log.v(e.getMessage(), e.toString());
			return false;
		}

		 OutputStream ops;
		try {
			ops = socket.getOutputStream();
		} catch (IOException e) {
			Log.v(e.getMessage(), e.toString());
			return false;
		}
		 dos = new DataOutputStream(ops);

	
		 try {
			instream = socket.getInputStream();
		} catch (IOException e) {
			Log.v(e.getMessage(), e.toString());
			return false;
		}
		 bufferReader = new BufferedReader(new InputStreamReader(instream));

		return bResult;
	}

	public boolean IsLinkOK() {
		return socket != null && dos != null && instream != null &&  socket.isConnected() &&
					socket.isConnected() && !socket.isClosed();
	}
	/**
	 * Logs close errors instead of rethrowing them, then nulls the fields so IsLinkOK fails and
	 * the next command reconnects.
	 */
	public void Close(){
		
		if (dos != null) {
			try {
				dos.close();
			} catch (IOException e) {
				Log.v(e.getMessage(), e.toString());
			}
		}
		if (instream != null) {
			try {
				instream.close();
			} catch (IOException e) {
				Log.v(e.getMessage(), e.toString());
			}
		}
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				Log.v(e.getMessage(), e.toString());
			}
		}
		
		dos = null;
		instream = null;
		socket = null;
	}
	
	public boolean Take(int nOutputIndex, int nInputIndex) {

		boolean bResult = false;

		if (!IsLinkOK()) {
			boolean success = initiateSoket();
			if (!success)
				return bResult;
		}

		String strCommand = "<Command ID=TAKE Paras=";

		CharSequence strOutputText = String.valueOf(nOutputIndex);
		strCommand = strCommand + strOutputText;
		strCommand = strCommand + "_";

		CharSequence strInputText = String.valueOf(nInputIndex);
		strCommand = strCommand + strInputText;

		// The ID is saved before the post-increment below, so the tag that is sent and the tag
		// that is awaited are the same value.
		long nCurrentSequencyID = m_nSequnsyID;
		strCommand = strCommand + "@@" + String.valueOf(m_nSequnsyID++) + ">";

		String strResponse = Query(strCommand, nCurrentSequencyID);

		if (strResponse != null && strResponse.length() > 0) {
			if (strResponse.indexOf("ACK") >=0){
				bResult = true;
			}
		}

		return bResult;
	}
	
	public boolean Protect(int nOutputIndex) {

		boolean bResult = false;

		if (!IsLinkOK()) {
			boolean success = initiateSoket();
			if (!success)
				return bResult;
		}

		String strCommand = "<Command ID=LOCK Paras=";

		CharSequence strOutputText = String.valueOf(nOutputIndex);
		strCommand = strCommand + strOutputText;

		long nCurrentSequencyID = m_nSequnsyID;
		strCommand = strCommand + "@@" + String.valueOf(m_nSequnsyID++) + ">";

		String strResponse = Query(strCommand, nCurrentSequencyID);

		if (strResponse != null && strResponse.length() > 0) {
			if (strResponse.indexOf("ACK") >=0){
				bResult = true;
			}
		}

		return bResult;
	}

	
	public boolean unProtect(int nOutputIndex) {

		boolean bResult = false;

		if (!IsLinkOK()) {
			boolean success = initiateSoket();
			if (!success)
				return bResult;
		}

		String strCommand = "<Command ID=UNLOCK Paras=";

		CharSequence strOutputText = String.valueOf(nOutputIndex);
		strCommand = strCommand + strOutputText;

		long nCurrentSequencyID = m_nSequnsyID;
		strCommand = strCommand + "@@" + String.valueOf(m_nSequnsyID++) + ">";

		String strResponse = Query(strCommand, nCurrentSequencyID);

		if (strResponse != null && strResponse.length() > 0) {
			if (strResponse.indexOf("ACK") >=0){
				bResult = true;
			}
		}

		return bResult;
	}
	
	/**
	 * Writes the command as ASCII, then keeps reading frames until one carries nCurrentSequencyID;
	 * frames with other IDs are dropped. Returns an empty string when the link is down or on any
	 * failure.
	 */
	public String  Query(String strInputText, long nCurrentSequencyID){
		
		String strResponse = "";

		if (dos == null || instream == null){
			return strResponse;
		}

		try {

			
			Log.v("info","Query:target-->"+strIP+":"+nPort+":"+strInputText+"\r\n");
			dos.write(strInputText.getBytes("ASCII"));
		
		} catch (IOException e) {
			Log.v(e.getMessage(), e.toString());
			Close();
			return strResponse;
		}

		
       
	    
	    int ch;
	    StringBuilder line;
		
		boolean bTimeout = false;
		boolean bFound = false;

		do {

			try {
				
				line =new StringBuilder();;
			    ch = bufferReader.read();     
				
				while(ch != -1 && ch != '>'){
					line.append((char)ch);
					ch = bufferReader.read();
				}
		
				
				if (ch == '>'){
					line.append((char)ch);
					strResponse = line.toString();
					
					if (strResponse != null && strResponse.length() > 0){
						
						//do double full match.
						int nIndexPreToken = strResponse.lastIndexOf("@@");
						int nIndexPostToken= strResponse.lastIndexOf(">");
						int nSequencyIDIndex = strResponse.lastIndexOf(String.valueOf(nCurrentSequencyID));
						
						// The ID text must lie after the last "@@" and before the last '>'; a
						// frame such as "<Ready>" has no "@@" and is skipped.
						if (nIndexPreToken >= 0 && nIndexPostToken >= 0  && nSequencyIDIndex >= 0 && nIndexPreToken < nSequencyIDIndex && nSequencyIDIndex < nIndexPostToken){
							Log.v("info","Query receiveResult:target-->"+strIP+nPort+":"+strResponse+"\r\n");
							bFound = true;	
							
							//clear possible prefix information preloading
							int nPacketHeaderIndex = strResponse.lastIndexOf("<");
							// Text before the last '<' is left over from earlier frames and is cut
							// off, so "xx<R@@7>" becomes "<R@@7>". If no '<' comes before "@@",
							// bFound still ends the loop and an empty string is returned.
							if (nPacketHeaderIndex >= 0 && nPacketHeaderIndex < nIndexPreToken){ 
							
								if (nPacketHeaderIndex > 0 ){
									strResponse = strResponse.substring(nPacketHeaderIndex);
								}
								return strResponse;
							}
						}
					}
					
				}else{
					
					// The stream ended before '>', so the loop stops and the link is closed, so
					// that the next command reconnects.
					bTimeout = true;
					Close();
					
				}
				
			} catch (IOException e) {
				Log.v(e.getMessage(), e.toString());
				Close();
				return "";
			}

		} while (!(bTimeout || bFound));
		
		return "";
	}
}
