/*
 * Holds one TCP connection to a device and exchanges ASCII text packets that end with '>'. A
 * caller opens the link with initiateSoket and may probe it with TestLink. It then either calls
 * Query to write a command and read one packet back, or splits those two steps with Send and
 * ReadResponse. None of these methods reconnect on their own. Write or read failures other than a
 * timeout call Close, which nulls the fields so IsLinkOK turns false until initiateSoket runs
 * again.
 */
package ndt.Interface.Router.Channel;

import android.util.Log;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class NdtTcpipChannel//底层网络通讯类，负责硬件通讯 
{
	/**
	 * Socket and the two streams taken from it; all three are set by initiateSoket and nulled by
	 * Close.
	 */
	Socket socket = null;
	DataOutputStream dos = null;
	InputStream instream = null;
	
	//远程IP地址和端口号
	String strIP = "192.168.1.174";	
	int nPort = 2552;				

	public void setnPort(int nPort) //设置端口号
	{
		this.nPort = nPort;
	}

	public void setStrIP(String strIP) //设置IP地址
	{
		this.strIP = strIP;
	}

	public String GetIP() //获取IP地址
	{
		return strIP;
	}

	public int GetPort() //获取端口号
	{
		return nPort;
	}


	/**
	 * Creates the socket with a 2000 ms read timeout and TCP_NODELAY, then wraps its output
	 * stream; any exception during connect is caught and reported as false.
	 */
	public boolean initiateSoket()//建立socket连接
	{
		try
		{
			Log.v("\u93bf\u5d84\u7d94", "initiateSoket()......");
			socket = new Socket(strIP, nPort);//新建socket
			socket.setSoTimeout(2000);//设置超时
			socket.setTcpNoDelay(true);
			Log.v("\u93bf\u5d84\u7d94", "initiateSoket()\u93b4\u612c\u59db\u7039\u5c7e\u579a!");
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
		catch (Exception ex)
		{
			Log.v(ex.getMessage(), ex.toString());
			return false;
		}

		OutputStream ops;

		try
		{
			ops = socket.getOutputStream();//获取输出流
		}
		catch (IOException ex)
		{
			Log.v(ex.getMessage(), ex.toString());
			return false;
		}
		catch (Exception ex)
		{
			Log.v(ex.getMessage(), ex.toString());
			return false;
		}

		dos = new DataOutputStream(ops);//新建数据输出流

		// If getInputStream fails, dos is already set but instream stays null, so IsLinkOK and
		// Query still treat the link as down.
		boolean bret = true;

		try
		{
			instream = socket.getInputStream();//获取输入流
		}
		catch (IOException ex)
		{
			Log.v(ex.getMessage(), ex.toString());
			bret = false;
		}
		catch (Exception ex)
		{
			Log.v(ex.getMessage(), ex.toString());
			bret = false;
		}

		return bret;
	}

	public boolean IsLinkOK()//获取状态
	{
		return (socket != null && dos != null && instream != null && socket.isConnected() && socket.isConnected() && !socket.isClosed());
	}

	public void Close()//关闭连接
	{
		Log.v("\u93bf\u5d84\u7d94", "Close()......");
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

		dos = null;
		instream = null;
		socket = null;
	}

	/**
	 * Probes a link that looks open by sending one byte of TCP urgent data; a failed send closes
	 * the link. It never reconnects, so a link that is already down just returns false.
	 */
	public boolean TestLink()//测试连接
	{
		if (IsLinkOK())//如果连接正常
		{
			try
			{
				socket.sendUrgentData(0xFF);//发送紧急数据
				return true;
			}
			catch (Exception ex)
			{
				Log.v(ex.getMessage(), ex.toString());
				Close();
				return false;
			}
		}
		else
		{
			return false;
		}
	}

	public String Query(String strInputText) //发送命令并接收回馈
	{
		String strResponse = "";
		// A link that was never opened gives null, while a write or read failure gives "", so
		// callers must check for both.
		if (dos == null || instream == null)
		{
			return null;
		}


		try
		{
			//用于发送命令
			dos.write(strInputText.getBytes("ASCII"));	    
		}
		catch (IOException ex)
		{
			Log.v(ex.getMessage(), ex.toString());
			Close();
			return strResponse;
		}

		char ch = 0;

		try
		{
			StringBuilder line = new StringBuilder();
			// Reads raw bytes and casts each to a char, so only single-byte text comes through
			// unchanged; end of stream gives (char)-1, which is not '>' and is not appended.
			int i = instream.read();//读取数据
			ch = (char)i;
			while (i != -1 && ch != '>')//直到读取完为止
			{
				line.append(ch);
				i = instream.read();
				ch = (char)i;
			}

			if (ch == '>')
			{
				line.append(ch);
			}
			strResponse = line.toString();
		}
		catch (SocketTimeoutException ex)//超时处理
		{

		} 
		catch (IOException ex) 
		{
			Log.v(ex.getMessage(), ex.toString());
			Close();
		}

		return strResponse;
	}

	/**
	 * Writes without reading; returns true only if the bytes were written, and rejects null or
	 * empty text and an unopened link.
	 */
	public boolean Send(String strInputText)//发送命令  
	{
		boolean bRet = false;

		if (strInputText == null || strInputText.length()<=0 || dos == null || instream == null)
		{
			return bRet;
		}



		try
		{
			//用于发送命令
			dos.write(strInputText.getBytes("ASCII"));	    
			bRet = true;
		}
		catch (IOException ex)
		{
			Log.v(ex.getMessage(), ex.toString());
			Close();
		}

		return bRet;
	}

	/**
	 * Reads the next '>'-terminated packet, the read half of Query after a Send; with no input
	 * stream it returns "" without reading.
	 */
	public String ReadResponse()//接收数据
	{
		String strResponse = "";
		char ch = 0;

		try
		{
			StringBuilder line = new StringBuilder();
			if (instream != null)
			{
				int i =instream.read();
				ch=(char)i;
				while (i != -1 && ch!= '>')
				{
					line.append(ch);
					i = instream.read();
					ch = (char)i;
				}

				if (ch == '>')
				{
					line.append(ch);
				}
			}

			strResponse = line.toString();
		}
		catch (SocketTimeoutException ex)
		{

		} 
		catch (IOException ex) 
		{
			Log.v(ex.getMessage(), ex.toString());
			Close();
		}

		return strResponse;
	}
}
