/*
 * TCP channel to the same kind of endpoint, without sequence tagging. Callers connect with
 * initiateSoket, then either call Query to write and read one reply, or Send followed by
 * ReadResponse. Replies are read byte by byte from the raw input stream up to and including the
 * first '>'. A read timeout yields an empty string and keeps the link open, while other I/O errors
 * close it so IsLinkOK reports false.
 */
package ndt.Interface.Switcher.Channel;

import android.util.Log;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class NdtTcpipChannel {

	
	Socket socket = null;
	DataOutputStream dos = null;
	 InputStream instream = null;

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
	 * The extra Exception handlers also turn runtime errors, such as a port outside 0–65535, into
	 * false. If getting the input stream fails, the socket and dos stay set.
	 */
	public boolean initiateSoket() {
		boolean bResult = true;

		try {
			socket = new Socket(strIP, nPort);

			// Each blocking read waits at most two seconds before Query or ReadResponse gives up.
			socket.setSoTimeout(2000);
			socket.setTcpNoDelay(true);

		} catch (UnknownHostException e) {
			Log.v(e.getMessage(), e.toString());
			return false;
		} catch (IOException e) {
			Log.v(e.getMessage(), e.toString());
			return false;
		}

		catch (Exception e) {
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
		 catch (Exception e) {
				Log.v(e.getMessage(), e.toString());
				return false;
			}

		 dos = new DataOutputStream(ops);

	
		 try {
			instream = socket.getInputStream();
		} catch (IOException e) {
			Log.v(e.getMessage(), e.toString());
			bResult = false;
			
		}
		catch (Exception e) {
			Log.v(e.getMessage(), e.toString());
			bResult = false;
		}

		return bResult;
	}
	
	public boolean IsLinkOK() {
		
		return socket != null && dos != null && instream != null && socket.isConnected() && 
				socket.isConnected() && !socket.isClosed();
	}
	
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
	
	/**
	 * Probes the connection by sending one byte of TCP urgent data and closes the link if that
	 * throws; returns false without probing when not connected.
	 */
	public boolean TestLink(){
		
		boolean bResult = false;
		
		if (IsLinkOK()){
			try{
				socket.sendUrgentData(0xFF);
				bResult = true;
			}
			catch(Exception ex){
				Close();
			}
		}
		
		return bResult;
	}
	
	/**
	 * Returns null when not connected, an empty string on a write failure or timeout, and
	 * otherwise the text up to the first '>'; at end of stream the partial text is returned
	 * without '>'.
	 */
	public String  Query(String strInputText){
		
		String strResponse = "";
		
		if (dos == null || instream == null){
			
			strResponse = null;
			return strResponse;
		}
		
		
		try {
			
			dos.write(strInputText.getBytes("ASCII"));
		
		} catch (IOException e) {
			Log.v(e.getMessage(), e.toString());
			Close();
			return strResponse;
		}

		try {
	    
	    int ch;
	    StringBuilder line;
		
	    
			
			    line =new StringBuilder();
				
			    ch = instream.read();     
				
				while(ch != -1 && ch != '>'){
					line.append((char)ch);
					ch = instream.read();
				}
		
				
				if (ch == '>'){
					line.append((char)ch);
				}
				
				// Reached only when reading ends without an exception, so a timeout discards any
				// partial text.
				strResponse = line.toString();
			} catch (SocketTimeoutException e) {
				//do nothing
			}
			catch (IOException e) {
				Log.v(e.getMessage(), e.toString());
				Close();
				return strResponse;
			}
		
		return strResponse;
	}
	
	/**
	 * Writes without reading, to be paired with ReadResponse; null or empty text, or an unopened
	 * link, returns false.
	 */
	public boolean Send(String strInputText){
		
		boolean bResult = false;
		
		if (strInputText == null || strInputText.length() <= 0 || dos == null || instream == null){
			return bResult;
		}
		
		
		try {

			
			
			dos.write(strInputText.getBytes("ASCII"));
			bResult = true;
		
		} catch (IOException e) {
			Log.v(e.getMessage(), e.toString());
			Close();
			bResult = false;
		}

		return bResult;
		
	}
	
	/**
	 * Reads one reply the same way Query does, relying on initiateSoket having set instream.
	 */
	public String  ReadResponse(){
		
		String strResponse = "";
		
		try {
		    
		    int ch;
		    StringBuilder line;
			
			    line =new StringBuilder();
				
			    ch = instream.read();     
				
				while(ch != -1 && ch != '>'){
					line.append((char)ch);
					ch = instream.read();
				}
		
				
				if (ch == '>'){
					line.append((char)ch);
				}
				
				strResponse = line.toString();
			} catch (SocketTimeoutException e) {
				//do nothing
			}
			catch (IOException e) {
				Log.v(e.getMessage(), e.toString());
				Close();
			}
		return strResponse;
	}
}
