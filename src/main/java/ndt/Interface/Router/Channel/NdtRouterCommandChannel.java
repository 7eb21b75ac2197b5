/*
 * Sends text routing commands to a switcher over one TCP socket and waits for the reply tagged
 * with the same sequence number. Take, Protect and unProtect each reconnect through initiateSoket
 * when IsLinkOK is false. Each builds a command of the form "<Command ID=... Paras=...@@n>", where
 * n is the current value of m_nSequnsyID, which is then bumped, and passes the text to Query.
 * Query writes the bytes and reads '>'-terminated packets until one carries that number after its
 * last "@@"; the caller treats any reply containing "ACK" as success. Any I/O failure in Query
 * calls Close, so the next command opens a fresh socket.
 */
package ndt.Interface.Router.Channel;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;

public class NdtRouterCommandChannel
{
	/**
	 * Counter shared by the three command methods; each command takes the current value and
	 * increments it, and Close does not reset it, so numbers keep rising across reconnects.
	 */
	long m_nSequnsyID = 0;
	Socket socket = null;
	DataOutputStream dos = null;
	InputStream instream = null;
	/**
	 * Wraps instream; Query reads replies through this reader rather than the raw stream, so bytes
	 * it buffers past one '>' stay available for the next read.
	 */
	BufferedReader bufferReader = null;
	
	/**
	 * Default remote host and port, used on each connect until the setters change them; a change
	 * takes effect only at the next initiateSoket.
	 */
	String strIP = "192.168.1.174";
	int nPort = 2552;
	
	//远端端口号
	public void setnPort(int nPort) 
	{
		this.nPort = nPort;
	}
	
	//远端IP地址
	public void setStrIP(String strIP)
	{
		this.strIP = strIP;
	}
	
	public String GetIP()
	{
		return strIP;
	}
	
	public int GetPort()
	{
		return nPort;
	}
	
	/**
	 * Opens a new socket to strIP:nPort and builds the writer and reader over it, returning false
	 * on the first failure after logging it. The 2000 ms read timeout bounds every read in Query,
	 * and TCP_NODELAY sends each short command at once instead of holding it back to coalesce.
	 */
	public boolean initiateSoket()
	{		
		try
		{
			socket = new Socket(strIP, nPort);
            socket.setSoTimeout(2000);
            socket.setTcpNoDelay(true);
		}
		catch(UnknownHostException ex)
		{
			Log.v(ex.getMessage(), ex.toString());
			return false;
		}
		catch (IOException ex)
		{
			Log.v(ex.getMessage(), ex.toString());
			return false;
		}
		
		OutputStream ops;
		
		try
		{
			ops = socket.getOutputStream();
		}
		catch (IOException ex) 
		{
			Log.v(ex.getMessage(), ex.toString());
			return false;
		}
		
        dos = new DataOutputStream(ops);
        
        try
        {
        	instream = socket.getInputStream();
        }
        catch (IOException ex) 
        {
        	Log.v(ex.getMessage(), ex.toString());
        	return false;
        }
        
        // InputStreamReader here uses the platform default charset, while commands are written as
        // ASCII.
        bufferReader = new BufferedReader(new InputStreamReader(instream)); 
		
		return true;
	}
	
	/**
	 * True only while all three fields are set and the socket is connected and not closed locally;
	 * a peer that has gone away is not seen here, only through a failed write or read in Query.
	 */
	public boolean IsLinkOK()
	{
		return (socket != null && dos != null && instream != null && socket.isConnected() && socket.isConnected() && !socket.isClosed());
	}
	
	/**
	 * Closes writer, input stream and socket in that order, logging but ignoring each failure so
	 * the later ones still run.
	 */
	public void Close()
	{
		if (dos != null)
		{
			try
			{
				dos.close();
			}
			catch (IOException ex) 
			{
				Log.v(ex.getMessage(), ex.toString());
			}
		}
		
        if (instream != null)
        {
        	try
        	{
        		instream.close();
        	}
        	catch (IOException ex) 
        	{
        		Log.v(ex.getMessage(), ex.toString());
        	}
        }
        
        if (socket != null)
        {
        	try
        	{
        		socket.close();
        	}
        	catch (IOException ex) 
        	{
        		Log.v(ex.getMessage(), ex.toString());
        	}
        }
        
        // Nulling the fields makes IsLinkOK false, so the next command reconnects.
        dos = null;
        instream = null;
        socket = null;
	}
	
	//*************************************************
	//用法：Take
	//用于将Switcher指定的输出端口切换到指定的输入端口。
	//参数：
	//参数1：nOutputIndex： 输出端口序号
	//参数2：nInputIndex： 输入端口序号
	//返回值：返回是否切换成功。
	//*************************************************
	public boolean Take(int nOutputIndex, int nInputIndex)
	{
		// Reconnects on demand; if the connection cannot be opened the switch is reported as
		// failed without sending anything.
		if (!IsLinkOK())
		{
			boolean success = initiateSoket();
			if (!success) return false;
		}
	    
	    // Example: Take(3, 7) with the counter at 5 sends "<Command ID=TAKE Paras=3_7@@5>" and
	    // leaves the counter at 6.
	    String strCommand = "<Command ID=TAKE Paras=";
	    strCommand += nOutputIndex;
	    strCommand += "_";
	    strCommand += nInputIndex;
	    strCommand += "@@";
	    strCommand += m_nSequnsyID;
	    
	    // The number is saved before the increment so Query matches the reply to this command and
	    // not to the next one.
	    long nCurrentSequencyID = m_nSequnsyID;
	    ++m_nSequnsyID;
	    
	    strCommand += ">";
	    
	    String strResponse = Query(strCommand, nCurrentSequencyID);
	    if (strResponse != null && strResponse.length()>0)
	    {
	    	// Success is any reply containing "ACK" anywhere; an empty reply, from a timeout or a
	    	// failed link, gives false.
	    	if (strResponse.indexOf("ACK") >= 0 )
	    	{
	    		return true;
	    	}
	    }
		
		return false;
	}
	
	//*************************************************
	//用法：LOCK
	//
	//功能：Protect用于保护Switcher指定的输出端口的输入来源，
	//使得该端口无法通过请求switcher即改变输入来源。
	//参数：
	//参数1：nOutputIndex，输出端口序号
	//返回值：返回是否保护成功。
	//*************************************************
	public boolean Protect(int nOutputIndex)
	{
		// Same flow as Take with a single output index, e.g. Protect(2) with the counter at 9
		// sends "<Command ID=LOCK Paras=2@@9>".
		if (!IsLinkOK())
		{
			boolean success = initiateSoket();
			if (!success) return false;
		}
	    
	    String strCommand = "<Command ID=LOCK Paras=";
	    strCommand += nOutputIndex;
	    strCommand += "@@";
	    strCommand += m_nSequnsyID;
	    
	    long nCurrentSequencyID = m_nSequnsyID;
	    ++m_nSequnsyID;
	    
	    strCommand += ">";
	    
	    String strResponse = Query(strCommand, nCurrentSequencyID);
	    if (strResponse != null && strResponse.length()>0 )
	    {
	    	if (strResponse.indexOf("ACK")>=0)
	    	{
	    		return true;
	    	}
	    }
		
		return false;
	}
	
	//*************************************************
	//用法：UNLOCK
	//
	//功能：UnProtect用于解除保护指定的输出端口，解除性后该端口可通过
	//命令改变输入来源。
	//参数：
	//nOutputIndex，输出端口序号
	//返回值：
	//返回是否解除保护成功。
	//*************************************************
	public boolean unProtect(int nOutputIndex)
	{
		if (!IsLinkOK())
		{
			boolean success = initiateSoket();
			if (!success) return false;
		}
	    
	    // For example, unProtect(2) with the counter at 10 sends "<Command ID=UNLOCK
	    // Paras=2@@10>"; the reply is judged the same way as for Take.
	    String strCommand = "<Command ID=UNLOCK Paras=";
	    strCommand += nOutputIndex;
	    strCommand += "@@";
	    strCommand += m_nSequnsyID;
	    
	    long nCurrentSequencyID = m_nSequnsyID;
	    ++m_nSequnsyID;
	    
	    strCommand += ">";
	    
	    String strResponse = Query(strCommand, nCurrentSequencyID);
	    if (strResponse != null && strResponse.length()>0 )
	    {
	    	if (strResponse.indexOf("ACK")>=0)
	    	{
	    		return true;
	    	}
	    }
		
		return false;
	}
	
	//**************************************
	//用法：Query
	//
	//功能：用于发起查询命令向端口，并读取回馈结果。
	//
	//参数：
	//参数1：strInputText，向端口提交的命令字符串。
	//参数2：nCurrentSequencyID，该命令的序列号。
	//返回值：与序列号匹配的回馈结果，失败时返回空字符串。
	//**************************************  
	public String Query(String strInputText, long nCurrentSequencyID)
	{
		String strResponse = "";
		// Does not connect by itself; callers must already hold a live link, otherwise "" comes
		// back at once.
		if (dos == null || instream == null)
		{
			return strResponse;
		}

	    
	    try
	    {
	    	Log.v("操作", "Query:target-->"+strIP+":"+nPort+":"+strInputText+"\r\n");
	        dos.write(strInputText.getBytes("ASCII"));
	    }
	    catch (IOException ex) 
	    {
	    	Log.v(ex.getMessage(), ex.toString());
	    	Close();
			return strResponse;
	    }
	    
	    boolean bTimeout = false;
	    boolean bFound = false;
	    int ch = 0;
	    // Each pass reads one packet up to and including '>'; packets whose sequence number does
	    // not match are dropped and the loop reads the next, so late replies to earlier commands
	    // are skipped.
	    while (!bTimeout && !bFound)
	    {
		    try
		    {
		    	StringBuilder line = new StringBuilder();
			    ch = bufferReader.read();
			    while (ch != -1 && ch != '>')
			    {
	            	line.append((char)ch);
	            	ch = bufferReader.read();
			    }
			    
			    if (ch == '>')
			    {
			    	line.append((char)ch);
	    			strResponse = line.toString();
			    	
			    	if (strResponse != null && strResponse.length()>0)
				    {
			    		//格式：<...@@序列号>
				 	    int nIndexPreToken = strResponse.lastIndexOf("@@");
			   		    int nIndexPostToken = strResponse.lastIndexOf(">");
				   		int nSequencyIDIndex = strResponse.lastIndexOf(String.valueOf(nCurrentSequencyID));
				   		
				   		// The match needs the number's last occurrence to lie between the last
				   		// "@@" and the closing '>'. Example: waiting for 5, "<Ack ACK@@5>" passes,
				   		// while "<Ack ACK@@4>" fails and reading continues.
				   		if ( (nIndexPreToken >= 0) && (nIndexPostToken >= 0) && (nSequencyIDIndex >= 0) && (nIndexPreToken < nSequencyIDIndex) && (nSequencyIDIndex < nIndexPostToken) )
				   		{
				   			Log.v("操作", "Query receiveResult:target-->"+strIP+nPort+":"+strResponse+"\r\n");
								
							bFound = true;
							
							int nPacketHeaderIndex = strResponse.lastIndexOf("<");
				       		if (nPacketHeaderIndex >= 0 && nPacketHeaderIndex < nIndexPreToken)
				       		{
				       			// Text before the last '<' is cut off, so stray bytes read ahead
				       			// of the packet are not returned.
				       			strResponse = (nPacketHeaderIndex>0)?strResponse.substring(nPacketHeaderIndex):strResponse;
				       			return strResponse;
				       		}
				       	}
				    }
			    }
			    else
			    {
			    	// End of stream before any '>' stops the wait and closes the link, so the next
			    	// command connects again, and "" is returned.
			    	bTimeout = true;
			    	Close();
			    }
		    }
		    catch (IOException ex) 
		    {
		    	Log.v(ex.getMessage(), ex.toString());
		    	Close();
	    		return "";
		    }
		    
	    }
	    
	    // Reached when the loop ends without returning a packet; "" means no matching reply.
	    return "";
	}
}
