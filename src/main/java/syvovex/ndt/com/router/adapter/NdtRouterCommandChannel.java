/*
 * Sends router commands over a TCP connection and matches each reply to its command by a sequence
 * id carried after "@@". Take builds a TAKE command, stamps it with the current counter value and
 * advances the counter. Query then writes the command and discards incoming '>'-terminated
 * messages until one ends with that id, so unrelated traffic on the same socket is skipped.
 * initiateSoket must succeed first, since Query uses the stream and reader it creates.
 */
package syvovex.ndt.com.router.adapter;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;

public class NdtRouterCommandChannel {
	/**
	 * Counter appended to each command; it starts at 0 and is only advanced by Take.
	 */
	int m_nSequnsyID = 0;
		
	Socket socket = null;
	DataOutputStream dos = null;
	InputStream instream = null;
	BufferedReader bufferReader = null;
	
	String strIP = "192.168.1.174";
	int nPort = 2552;
	

	public NdtRouterCommandChannel() {
	}
	
	
	
	public String GetIP() {
		return strIP;
	}
	public void setIP(String strIP) {
		this .strIP = strIP;
		
	}

	public int GetPort() {
		return nPort;
	}	

	public void setPort(int nPort) {
		this .nPort = nPort;
	}	
	

	/**
	 * Same connection steps as the plain channel, with a two-second read timeout. Returns false if
	 * any step throws an IOException.
	 */
	public boolean initiateSoket() {
		boolean bRet = false;
		try {
			socket = new Socket(strIP, nPort);
			// read timeout in milliseconds
			socket.setSoTimeout(2000);
		} catch (UnknownHostException e) {
			e.printStackTrace();
			return bRet;
		} catch (IOException e) {
			e.printStackTrace();
			return bRet;
		}
		try {
			// 获取Socket的OutputStream对象用于发送数据。
			OutputStream ops = socket.getOutputStream();
			dos = new DataOutputStream(ops);
		}catch (IOException e) {
			e.printStackTrace();
			return bRet;
		}



		try {
			// 获取Socket的InputStream对象用于接收数据。
			instream = socket.getInputStream();
		}catch (IOException e) {
			e.printStackTrace();
			return bRet;
		}
		
		bufferReader = new BufferedReader(new InputStreamReader(instream));


		bRet = true;
	
		
		return bRet;
	}
	
	public boolean Take( int nOutputIndex, int nInputIndex ) {
		boolean bRet = false;
		if( socket == null ) {
			return bRet;
		}
		String strCommand = "<Command ID=TAKE Paras=";
		String strOutputText = String.valueOf(nOutputIndex);
		strCommand += strOutputText;
		
		strCommand += "_";

		String strInputText = String.valueOf(nInputIndex);
		strCommand += strInputText;
		
		// The id is captured before the post-increment below, so the value sent and the value
		// Query waits for are the same.
		int nCurrentSequencyID = m_nSequnsyID;
		
		strCommand += "@@";

		strCommand += String.valueOf(m_nSequnsyID++);
		strCommand += ">"; 

		String strResponse = Query( strCommand, nCurrentSequencyID );
		if( strResponse != null && strResponse.length() > 0
				&& strResponse.indexOf("ACK" ) >= 0  ) {
			bRet = true;
		}

		return bRet;
	}
	public boolean Protect( int nOutputIndex, int nInputIndex )
	{
		boolean bRet = false;
		return bRet;
	}

	public boolean unProtect( int nOutputIndex, int nInputIndex )
	{
		boolean bRet = false;
		return bRet;
	}
	/**
	 * Reads '>'-terminated replies and skips any whose "@@id>" ending is not this id. Returns "" on
	 * write failure, stream end or read error.
	 */
	public String Query(final String strInputText, int nCurrentSequencyID) {
		 String strResponse= "";
		try {
			dos.write(strInputText.getBytes("ASCII"));
			
		} catch (IOException e1) {
			e1.printStackTrace();
			return strResponse;	
		}
		
		// read responses until one carries the sequence id or the stream ends
		int ch = 0;
		boolean bTimeout = false;
		boolean bFound = false;
		while ( !bTimeout && !bFound ) {
			try {
				StringBuffer line = new StringBuffer();
				while ( true ) {
					ch = bufferReader.read();
					if( ch != -1 ) {
						if( ch == '>' ) {
							break ;
						}
						else {
							line.append( (char) ch );
						}
							
					}
					else {
						// End of stream is handled like a timeout: the search stops and the result
						// is empty.
						bTimeout = true;
						break;
					}
				}
				if( bTimeout ) {
					strResponse = "";
					break;
				}
				if( ch == '>' ) {
					line.append('>');
				}
				else {
					strResponse =  "";

					break;
					
				}
				strResponse = line.toString();
				if( strResponse != null && strResponse.length() > 0
						&& strResponse.endsWith("@@" + nCurrentSequencyID + ">") ) {
					bFound = true;
					break;
				}

			} catch (IOException e) {
				// A SocketTimeoutException from the two-second read timeout arrives here as an
				// IOException, so a missing reply yields "" instead of blocking indefinitely.
				e.printStackTrace();
				strResponse = "";
				break;
			}
		}
		return strResponse;

	}
	
	public void Close() {
		if( socket != null ) {
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}
}
