/*
 * Opens a TCP connection to a router and exchanges ASCII text messages that end with '>'.
 * initiateSoket must succeed before Query or ReadResponse, since both use the stream and reader it
 * creates. Query writes a command and then reads one reply, while ReadResponse only reads the next
 * message without sending anything. Each read blocks for at most two seconds because of the socket
 * timeout set when connecting.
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

public class NdtRouterChannel {
	Socket socket = null;
	DataOutputStream dos = null;
	InputStream instream = null;
	BufferedReader bufferReader = null;
	
	/**
	 * Default address and port, used until setIP and setPort are called; changes only take effect
	 * on the next initiateSoket.
	 */
	String strIP = "192.168.1.174";
	int nPort = 2552;
	

	public NdtRouterChannel() {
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
	 * Returns false if any step of connecting or obtaining streams throws. A socket created before
	 * a later failure stays assigned, so Close still closes it.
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
		}catch ( Exception e ){
			return bRet;
			
		}
		try {
			// 获取Socket的OutputStream对象用于发送数据。
			OutputStream ops = socket.getOutputStream();
			dos = new DataOutputStream(ops);
		}catch (IOException e) {
			e.printStackTrace();
			return bRet;
		}catch ( Exception e ){
			return bRet;
			
		}



		try {
			// 获取Socket的InputStream对象用于接收数据。
			instream = socket.getInputStream();
		}catch (IOException e) {
			e.printStackTrace();
			return bRet;
		}
		catch ( Exception e ){
			return bRet;
			
		}
		
		bufferReader = new BufferedReader(new InputStreamReader(instream));


		bRet = true;
	
		
		return bRet;
	}

	public String Query(final String strInputText) {
		 String strResponse= "";
		try {
			dos.write(strInputText.getBytes("ASCII"));
			
		} catch (IOException e1) {
			e1.printStackTrace();
			return strResponse;	
		}
		
		
		strResponse = ReadResponse();
		return strResponse;

	}
	/**
	 * Returns the text up to and including the first '>'. If the stream ends first, the partial
	 * text without '>' is returned. A read timeout or other I/O error returns "" because the
	 * buffer is only copied after the loop finishes.
	 */
	public String ReadResponse()
	{
		 String strResponse= "";
		// read up to and including the next '>'
		try {
			StringBuffer line = new StringBuffer();
			int ch = 0;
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
					break;
				}
			}
			if( ch == '>' ) {
				line.append('>');
			}
			strResponse = line.toString();


			
		} catch (IOException e) {
			e.printStackTrace();
		}
		return strResponse;
	
	}
	
	/**
	 * Closing the socket also ends its streams, but the fields are not reset, so initiateSoket
	 * must be called again before further use.
	 */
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
