/*
 * Parses text packets from a router into crosspoint entries, link-status flags and on-air flags,
 * with two parsers for each kind of packet. Each parser checks for "<Command ID=", a command
 * marker and "Paras=". It then takes a packet sequence number from between the first "@@" and the
 * first '>', and reads the parameter text between "Paras=" and "@@". The Notification parsers
 * compare the sequence number with one counter that all three of them share and update, and
 * mismatches are only logged. The FromResponse parsers instead reject any number above the one the
 * caller sent, and they leave the counter untouched.
 */
package ndt.Interface.Router;

import android.util.Log;

public class RouterCrosspointParaser {

	 /**
	  * Last sequence number seen by any of the three Notification parsers. It starts at -1, so a
	  * first notification numbered 0 differs by exactly 1 and logs no gap. Because crosspoint,
	  * link and on-air notifications all update it, a gap is judged across the mix of all three
	  * kinds, not per kind.
	  */
	 long lLastReceivedPacketSequencyID=-1;
	 
	public CrosspointInfoEntry ParseCrosspointNotification(String strRawResponse)
	{
		CrosspointInfoEntry stInfo=new CrosspointInfoEntry();

		int nIndex=0;
		//step 1
		//寻找标记: "<Command ID="
		nIndex=strRawResponse.indexOf("<Command ID=");
		// Steps 1 and 2 only test that each marker exists somewhere in the string. Their positions
		// are not compared with each other or with "Paras=", and nIndex is simply overwritten by
		// each search.
		if(nIndex<0)
		{
			return  null;
		}
		
		//step 2
		//寻找标记: "CROSS_POINT_NOTIFY"
		nIndex=strRawResponse.indexOf("CROSS_POINT_NOTIFY");
		if(nIndex<0)
		{
			return  null;
		}
		
		//step 3
		//寻找标记: "Paras="
		nIndex=strRawResponse.indexOf("Paras=");
		if(nIndex<0)
		{
			Log.v("错误", "ParseCrosspointNotification 不可识别的Tally命令格式,找不到Paras字段!!，原始数据包为："+strRawResponse);
			return null;
		}
		else
		{
			//寻找标记: "@@" 括住此条Tally命令的唯一包序号
			int nEndIndex=strRawResponse.indexOf("@@");
			// Only the first "@@" and the first '>' in the whole string are used. A '>' anywhere
			// before "@@" therefore makes the packet fail the length guard below.
			if(nEndIndex<0)
			{
				Log.v("错误", "ParseCrosspointNotification 不可识别的Tally命令格式,找不到包序号标记!，原始数据包为："+strRawResponse);
				return null;
			}
			else
			{
				//寻找标记: ">" 结束此条Tally命令标记
				int nPacketTailIndex=strRawResponse.indexOf(">");
				if(nPacketTailIndex<0)
				{
					Log.v("错误", "ParseCrosspointNotification 不可识别的Tally命令格式，原始数据包为："+strRawResponse);
					return null;
				}
				else
				{
					//截取包序号的关键之处
					if(nEndIndex+"@@".length()>=nPacketTailIndex)
					{
						Log.v("错误", "ParseCrosspointNotification 不可识别的Tally命令格式，原始数据包为："+strRawResponse);
						return null;
					}
					// The guard above returns null when '>' comes before "@@" or right after it,
					// leaving no digits. For "...@@42>" the substring is "42". Long.parseLong then
					// rejects anything that is not a plain signed decimal, such as " 42" or "4a".
					String strPacketSequencyID=strRawResponse.substring(nEndIndex+"@@".length(), nPacketTailIndex);
					if(strPacketSequencyID==null||strPacketSequencyID.length()<=0)
					{
						Log.v("错误", "ParseCrosspointNotification 不可识别的Tally命令格式,找不到包序号!原始数据包为："+strRawResponse);
						return null;						
					}
					
					try
					{
						long lReceivedPacketSequencyID=Long.parseLong(strPacketSequencyID);
						
						// Both order checks only log. The packet is still parsed, and the counter
						// still moves, even backwards. For example, with a last value of 10,
						// receiving 7 logs once and sets the counter to 7. With a last value of 7,
						// receiving 12 logs a gap because 12-7=5 is greater than 1.
						if(lReceivedPacketSequencyID<  lLastReceivedPacketSequencyID )
						{
							Log.v("错误", "ParseCrosspointNotification 所收的包序号小于上次收到的包序号,错误!!原始数据包为："+strRawResponse);
						}
						
						if( lReceivedPacketSequencyID-  lLastReceivedPacketSequencyID >1)
						{
							Log.v("错误", "ParseCrosspointNotification 所收的包序号小于上次收到的包序号+1,可能中间有数据的丢失发生，错误!!原始数据包为："+strRawResponse);							
						}
						
						// Updated before the parameters are checked, so a packet that later fails
						// parsing and returns null still advances the counter.
						lLastReceivedPacketSequencyID=lReceivedPacketSequencyID;
						
					}
					catch(NumberFormatException e)
					{
						Log.v("错误", "ParseCrosspointNotification 不可识别的Tally命令格式,解析不出包序号!原始数据包为："+strRawResponse);
						Log.v(e.getMessage(), e.toString());						
						return null;
					}
					
						//寻找关键参数串
						if(nIndex+"Paras=".length()>=nEndIndex)
						{
							Log.v("错误", "ParseCrosspointNotification 不可识别的Tally命令格式，原始数据包为："+strRawResponse);
							return null;
						}
						// The guard above returns null when "@@" comes before the end of "Paras="
						// or directly after it. For "Paras=3_7_1@@42>" this substring is "3_7_1".
						String strParemeterList=strRawResponse.substring(nIndex+"Paras=".length(), nEndIndex);
						if(strParemeterList==null||strParemeterList.length()<=0)
						{
							Log.v("错误", "ParseCrosspointNotification 不可识别的Tally命令格式，原始数据包为："+strRawResponse);
							return null;
						}
						else
						{
							//解析出:通道切换指令去向输出口编号
							nEndIndex=strParemeterList.indexOf('_');
							if(nEndIndex<0)
							{
								return null;
							}
							// Text before the first underscore is the output port. In "3_7_1" this
							// is "3", and an empty or non-numeric prefix such as "_7_1" or "a_7_1"
							// returns null.
							String strOutPort=strParemeterList.substring(0, nEndIndex);
							try
							{
								stInfo.nOutputPortIndex=Integer.parseInt(strOutPort);
							}
							catch(NumberFormatException e)
							{
								Log.v("错误", "ParseCrosspointNotification 不可识别的Tally命令格式，解析不出来出端口，原始数据包为："+strRawResponse);
								Log.v(e.getMessage(), e.toString());
								return null;
							}
							//提取出第二个参数串
							if(nEndIndex+1>= strParemeterList.length()-1)
							{
								return null;

							}
							
							// The guard above returns null when fewer than two characters follow
							// the first underscore. For "3_7", the index plus 1 is 2 and the
							// length minus 1 is 2, so it returns null. For "3_7_" it passes, and
							// the remainder becomes "7_".
							strParemeterList=strParemeterList.substring(nEndIndex+1, strParemeterList.length());
							
							//解析出:第二个参数串////   它有两个信息：1.入端口编号;  2.是否有保护标记;
							nEndIndex=strParemeterList.indexOf('_');
							if(nEndIndex<0)
							{
								return null;
							}
							// Text before the next underscore is the input port. In "7_1" this is
							// "7". A remainder without an underscore, such as "71", returns null.
							String strInputPort=strParemeterList.substring(0, nEndIndex);
							try
							{
								stInfo.nInputPortIndex=Integer.parseInt(strInputPort);
							}
							catch(NumberFormatException e)
							{
								Log.v("错误", "ParseCrosspointNotification 不可识别的Tally命令格式,解析不出来入端口号，原始数据包为："+strRawResponse);
								Log.v(e.getMessage(), e.toString());
								return null;
							}
							//提取出第三个参数串/////   它有一个信息：1是否有保护标记               
							if(nEndIndex+1> strParemeterList.length()-1)
							{
								return null;

							}
							// The guard above needs at least one character after the second
							// underscore, so "7_" returns null. Everything after that underscore
							// becomes the protection text, so "7_1_9" leaves "1_9", which fails
							// parseInt and returns null.
							strParemeterList=strParemeterList.substring(nEndIndex+1, strParemeterList.length());							
							
							String strProtection=strParemeterList;
							if(strProtection==null||strProtection.length()<=0)
							{
								return null;
							}
							else
							{
								try
								{
									int nProtect=Integer.parseInt(strProtection);
									// Any nonzero integer counts as protected. For example, "1",
									// "2" and "-1" all give true, and only "0" gives false.
									stInfo.bIsProtected=(nProtect==0)?false:true;
								}
								catch(NumberFormatException e)
								{
									Log.v("错误", "ParseCrosspointNotification 不可识别的Tally命令格式,解析不出来保护状态，原始数据包为："+strRawResponse);
									Log.v(e.getMessage(), e.toString());
									return null;
								}
								// strRaw receives only the output-port text, for example "3", not
								// the whole packet. bIsRefreshed is set only on this fully
								// successful path.
								stInfo.strRaw=strOutPort;
								stInfo.bIsRefreshed=true;
							}
						}
					}
				}
			}
		
		return stInfo;
	}

		public CrosspointInfoEntry ParseCrosspointFromResponse(String strRawResponse,long lPacketSequencyID)
		{
			CrosspointInfoEntry stInfo=new CrosspointInfoEntry();

			int nIndex=0;
			//step 1
			//寻找标记: "<Command ID="
			nIndex=strRawResponse.indexOf("<Command ID=");
			if(nIndex<0)
			{
				return  null;
			}
			
			//step 2
			//寻找标记: "CROSS_POINT"
			nIndex=strRawResponse.indexOf("CROSS_POINT");
			if(nIndex<0)
			{
				return  null;
			}
			
			//step 3
			//寻找标记: "Paras="
			nIndex=strRawResponse.indexOf("Paras=");
			if(nIndex<0)
			{
				Log.v("错误", "ParseCrosspointFromResponse 不可识别的Tally命令格式,找不到Paras字段!!，原始数据包为："+strRawResponse);
				return null;
			}
			else
			{
				//寻找标记: "@@" 括住此条Tally命令的唯一包序号
				int nEndIndex=strRawResponse.indexOf("@@");
				if(nEndIndex<0)
				{
					Log.v("错误", "ParseCrosspointFromResponse 不可识别的Tally命令格式，原始数据包为："+strRawResponse);
					return null;
				}
				else
				{
					//寻找标记: ">" 结束此条Tally命令标记
					int nPacketTailIndex=strRawResponse.indexOf(">");
					if(nPacketTailIndex<0)
					{
						Log.v("错误", "ParseCrosspointFromResponse 不可识别的Tally命令格式，原始数据包为："+strRawResponse);
						return null;
					}
					else
					{
						//截取包序号的关键之处
						if(nEndIndex+"@@".length()>=nPacketTailIndex)
						{
							Log.v("错误", "ParseCrosspointFromResponse 不可识别的Tally命令格式，原始数据包为："+strRawResponse);
							return null;
						}
						String strPacketSequencyID=strRawResponse.substring(nEndIndex+"@@".length(), nPacketTailIndex);
						if(strPacketSequencyID==null||strPacketSequencyID.length()<=0)
						{
							Log.v("错误", "ParseCrosspointFromResponse 不可识别的Tally命令格式,找不到包序号!原始数据包为："+strRawResponse);
							return null;						
						}
						
						try
						{
							long lReceivedPacketSequencyID=Long.parseLong(strPacketSequencyID);
							
							// Any number up to the sent one is accepted, so a reply to an earlier
							// request also passes. For example, with 42 sent, a received 40 or 42
							// is parsed, while 43 returns null.
							if(lReceivedPacketSequencyID>  lPacketSequencyID )
							{
								Log.v("错误", "ParseCrosspointFromResponse 所收的包序号大于发送的包序号,错误!!原始数据包为："+strRawResponse);
								return null;
							}
							
						}
						catch(NumberFormatException e)
						{
							Log.v("错误", "ParseCrosspointFromResponse 不可识别的Tally命令格式,解析不出包序号!原始数据包为："+strRawResponse);
							Log.v(e.getMessage(), e.toString());						
							return null;
						}
						
							//寻找关键参数串
							if(nIndex+"Paras=".length()>=nEndIndex)
							{
								Log.v("错误", "ParseCrosspointFromResponse 不可识别的Tally命令格式，原始数据包为："+strRawResponse);
								return null;
							}
							// From here the output port, input port and protection flag are split
							// exactly as in ParseCrosspointNotification, with the same guards and
							// the same null results.
							String strParemeterList=strRawResponse.substring(nIndex+"Paras=".length(), nEndIndex);
							if(strParemeterList==null||strParemeterList.length()<=0)
							{
								Log.v("错误", "ParseCrosspointFromResponse 不可识别的Tally命令格式，原始数据包为："+strRawResponse);
								return null;
							}
							else
							{
								//解析出:通道切换指令去向输出口编号
								nEndIndex=strParemeterList.indexOf('_');
								if(nEndIndex<0)
								{
									return null;
								}
								String strOutPort=strParemeterList.substring(0, nEndIndex);
								try
								{
									stInfo.nOutputPortIndex=Integer.parseInt(strOutPort);
								}
								catch(NumberFormatException e)
								{
									Log.v("错误", "ParseCrosspointFromResponse 不可识别的Tally命令格式,解析不出来出端口号，原始数据包为："+strRawResponse);
									Log.v(e.getMessage(), e.toString());
									return null;
								}
								//提取出第二个参数串
								if(nEndIndex+1>= strParemeterList.length()-1)
								{
									return null;

								}
								
								strParemeterList=strParemeterList.substring(nEndIndex+1, strParemeterList.length());
								
								//解析出:第二个参数串////   它有两个信息：1.入端口编号;  2.是否有保护标记;
								nEndIndex=strParemeterList.indexOf('_');
								if(nEndIndex<0)
								{
									return null;
								}
								String strInputPort=strParemeterList.substring(0, nEndIndex);
								try
								{
									stInfo.nInputPortIndex=Integer.parseInt(strInputPort);
								}
								catch(NumberFormatException e)
								{
									Log.v("错误", "ParseCrosspointFromResponse 不可识别的Tally命令格式,解析不出来入端口号，原始数据包为："+strRawResponse);
									Log.v(e.getMessage(), e.toString());
									return null;
								}
								//提取出第三个参数串/////   它有一个信息：1是否有保护标记               
								if(nEndIndex+1> strParemeterList.length()-1)
								{
									return null;

								}
								strParemeterList=strParemeterList.substring(nEndIndex+1, strParemeterList.length());							
								
								String strProtection=strParemeterList;
								if(strProtection==null||strProtection.length()<=0)
								{
									return null;
								}
								else
								{
									try
									{
										int nProtect=Integer.parseInt(strProtection);
										// Nonzero means protected, as in the notification parser.
										stInfo.bIsProtected=(nProtect==0)?false:true;
									}
									catch(NumberFormatException e)
									{
										Log.v("错误", "ParseCrosspointFromResponse 不可识别的Tally命令格式,解析不出来是否保护的标记，原始数据包为："+strRawResponse);
										Log.v(e.getMessage(), e.toString());
										return null;
									}
									// Only the output-port text is kept in strRaw. The entry is
									// marked refreshed only when all three fields parsed.
									stInfo.strRaw=strOutPort;
									stInfo.bIsRefreshed=true;
								}
							}
						}
					}
				}
			
			return stInfo;
		}

	/**
	 * Returns false for every input; none of its arguments are read.
	 */
	public boolean ParseOperationResult(String strResponse,int nSequency,boolean ref)
		{
		return false;

		}

	
	/**
	 * Returns a Boolean with three outcomes. Null means a marker, the sequence number or the
	 * parameter text could not be read, true means the parameter is "ACK" in any letter case, and
	 * false means any other non-empty parameter. Like the other Notification parsers, it logs
	 * sequence gaps and updates the shared counter.
	 */
	public Boolean ParseRouterLinkStatusNotification(String strRawResponse)
	{

		boolean bRet=true;
		
		int nIndex=0;
		//step 1
		//寻找标记: "<Command ID="
		nIndex=strRawResponse.indexOf("<Command ID=");
		if(nIndex<0)
		{
			return  null;
		}
		
		//step 2
		//寻找标记: "ROUTER_LINK_STATUS"
		nIndex=strRawResponse.indexOf("ROUTER_LINK_STATUS");
		if(nIndex<0)
		{
			return  null;
		}
		
		//step 3
		//寻找标记: "Paras="
		nIndex=strRawResponse.indexOf("Paras=");
		if(nIndex<0)
		{
			return  null;
		}
		else
		{
			//寻找标记: "@@" 括住此条Tally命令的唯一包序号
			int nEndIndex=strRawResponse.indexOf("@@");
			if(nEndIndex<0)
			{
				Log.v("错误", "ParseRouterLinkStatusNotification 不可识别的Tally命令格式，原始数据包为："+strRawResponse);
				return null;
			}
			else
			{
				//寻找标记: ">" 结束此条Tally命令标记
				int nPacketTailIndex=strRawResponse.indexOf(">");
				if(nPacketTailIndex<0)
				{
					Log.v("错误", "ParseRouterLinkStatusNotification 不可识别的Tally命令格式，原始数据包为："+strRawResponse);
					return null;
				}
				else
				{
					//截取包序号的关键之处
					if(nEndIndex+"@@".length()>=nPacketTailIndex)
					{
						Log.v("错误", "ParseRouterLinkStatusNotification 不可识别的Tally命令格式，原始数据包为："+strRawResponse);
						return null;
					}
					String strPacketSequencyID=strRawResponse.substring(nEndIndex+"@@".length(), nPacketTailIndex);
					if(strPacketSequencyID==null||strPacketSequencyID.length()<=0)
					{
						Log.v("错误", "ParseRouterLinkStatusNotification 不可识别的Tally命令格式,找不到包序号!原始数据包为："+strRawResponse);
						return null;						
					}
					
					try
					{
						long lReceivedPacketSequencyID=Long.parseLong(strPacketSequencyID);
						
						// Same shared-counter checks as the crosspoint notification: they only log
						// and never reject the packet.
						if(lReceivedPacketSequencyID<  lLastReceivedPacketSequencyID )
						{
							Log.v("错误", "ParseRouterLinkStatusNotification 所收的包序号小于上次收到的包序号,错误!!原始数据包为："+strRawResponse);
						}
						
						if( lReceivedPacketSequencyID-  lLastReceivedPacketSequencyID >1)
						{
							Log.v("错误", "ParseRouterLinkStatusNotification 所收的包序号小于上次收到的包序号+1,可能中间有数据的丢失发生，错误!!原始数据包为："+strRawResponse);							
						}
						
						// Set before the parameter text is validated, so a packet that later
						// returns null still moves the counter.
						lLastReceivedPacketSequencyID=lReceivedPacketSequencyID;
						
					}
					catch(NumberFormatException e)
					{
						Log.v("错误", "ParseRouterLinkStatusNotification 不可识别的Tally命令格式,解析不出包序号!原始数据包为："+strRawResponse);
						Log.v(e.getMessage(), e.toString());						
						return null;
					}
					
						//寻找关键参数串
						if(nIndex+"Paras=".length()>=nEndIndex)
						{
							Log.v("错误", "ParseRouterLinkStatusNotification 不可识别的Tally命令格式，原始数据包为："+strRawResponse);
							return null;
						}
						String strParemeterList=strRawResponse.substring(nIndex+"Paras=".length(), nEndIndex);
						if(strParemeterList==null||strParemeterList.length()<=0)
						{
							Log.v("错误", "ParseRouterLinkStatusNotification 不可识别的Tally命令格式，原始数据包为："+strRawResponse);
							return null;
						}
						else
						{
							// The lower-case comparison makes the match case-insensitive, so "ack"
							// and "Ack" give true. Text such as "NAK" or "ACK " with a trailing
							// space gives false rather than null.
							if(strParemeterList.equals("ACK")||strParemeterList.toLowerCase().equals("ACK".toLowerCase()))
							{
								bRet=true;
							}
							else
							{
								bRet=false;
							}
						}
					}
				}
			}
		
		return bRet;
	}

	/**
	 * Same three-way result as ParseRouterLinkStatusNotification, but the sequence number is
	 * checked against the sent lPacketSequencyID rather than the shared counter. The counter is
	 * left unchanged.
	 */
	public Boolean ParseRouterLinkStatusFromResponse(String strRawResponse,long lPacketSequencyID)
	{
		boolean bRet=true;
		
		int nIndex=0;
		//step 1
		//寻找标记: "<Command ID="
		nIndex=strRawResponse.indexOf("<Command ID=");
		if(nIndex<0)
		{
			return  null;
		}
		
		//step 2
		//寻找标记: "ROUTER_LINK_STATUS"
		nIndex=strRawResponse.indexOf("ROUTER_LINK_STATUS");
		if(nIndex<0)
		{
			return  null;
		}
		
		//step 3
		//寻找标记: "Paras="
		nIndex=strRawResponse.indexOf("Paras=");
		if(nIndex<0)
		{
			return  null;
		}
		else
		{
			//寻找标记: "@@" 括住此条Tally命令的唯一包序号
			int nEndIndex=strRawResponse.indexOf("@@");
			if(nEndIndex<0)
			{
				Log.v("错误", "ParseRouterLinkStatusFromResponse 不可识别的Tally命令格式，原始数据包为："+strRawResponse);
				return null;
			}
			else
			{
				//寻找标记: ">" 结束此条Tally命令标记
				int nPacketTailIndex=strRawResponse.indexOf(">");
				if(nPacketTailIndex<0)
				{
					Log.v("错误", "ParseRouterLinkStatusFromResponse 不可识别的Tally命令格式，原始数据包为："+strRawResponse);
					return null;
				}
				else
				{
					//截取包序号的关键之处
					if(nEndIndex+"@@".length()>=nPacketTailIndex)
					{
						Log.v("错误", "ParseRouterLinkStatusFromResponse 不可识别的Tally命令格式，原始数据包为："+strRawResponse);
						return null;
					}
					String strPacketSequencyID=strRawResponse.substring(nEndIndex+"@@".length(), nPacketTailIndex);
					if(strPacketSequencyID==null||strPacketSequencyID.length()<=0)
					{
						Log.v("错误", "ParseRouterLinkStatusFromResponse 不可识别的Tally命令格式,找不到包序号!原始数据包为："+strRawResponse);
						return null;						
					}
					
					try
					{
						long lReceivedPacketSequencyID=Long.parseLong(strPacketSequencyID);
						
						// Rejects only numbers above the sent one. Equal or smaller numbers pass,
						// for example a received 5 when 9 was sent.
						if(lReceivedPacketSequencyID> lPacketSequencyID)
						{
							Log.v("错误", "ParseRouterLinkStatusFromResponse 所收的包序号大于发送的包序号,错误!!原始数据包为："+strRawResponse);
							return null;
						}
					
					}
					catch(NumberFormatException e)
					{
						Log.v("错误", "ParseRouterLinkStatusFromResponse 不可识别的Tally命令格式,解析不出包序号!原始数据包为："+strRawResponse);
						Log.v(e.getMessage(), e.toString());						
						return null;
					}
					
						//寻找关键参数串
						if(nIndex+"Paras=".length()>=nEndIndex)
						{
							Log.v("错误", "ParseRouterLinkStatusFromResponse 不可识别的Tally命令格式，原始数据包为："+strRawResponse);
							return null;
						}
						String strParemeterList=strRawResponse.substring(nIndex+"Paras=".length(), nEndIndex);
						if(strParemeterList==null||strParemeterList.length()<=0)
						{
							Log.v("错误", "ParseRouterLinkStatusFromResponse 不可识别的Tally命令格式，原始数据包为："+strRawResponse);
							return null;
						}
						else
						{
							// "ACK" in any letter case gives true, and any other non-empty text
							// gives false.
							if(strParemeterList.equals("ACK")||strParemeterList.toLowerCase().equals("ACK".toLowerCase()))
							{
								bRet=true;
							}
							else
							{
								bRet=false;
							}
						}
					}
				}
			}
		
		return bRet;
	}
	
	
	/**
	 * Returns true for a parameter of exactly "1" and false for exactly "0". It returns null for
	 * malformed packets and also for any other parameter, so a caller cannot tell those two null
	 * cases apart.
	 */
	public Boolean ParseOnAirStatusNotification(String strRawResponse)
	{
		
		// Stays null unless the parameter is exactly "1" or "0". The unrecognised case therefore
		// returns null after a log line instead of failing.
		Boolean BONAIRstatus=null;
		
		int nIndex=0;
		//step 1
		//寻找标记: "<Command ID="
		nIndex=strRawResponse.indexOf("<Command ID=");
		if(nIndex<0)
		{
			return  null;
		}
		
		//step 2
		//寻找标记: "ON_AIR_STATUS"
		nIndex=strRawResponse.indexOf("ON_AIR_STATUS");
		if(nIndex<0)
		{
			return  null;
		}
		
		//step 3
		//寻找标记: "Paras="
		nIndex=strRawResponse.indexOf("Paras=");
		if(nIndex<0)
		{
			return  null;
		}
		else
		{
			//寻找标记: "@@" 括住此条Tally命令的唯一包序号
			int nEndIndex=strRawResponse.indexOf("@@");
			if(nEndIndex<0)
			{
				Log.v("错误", "ParseOnAirStatusNotification 不可识别的Tally命令格式，原始数据包为："+strRawResponse);
				return null;
			}
			else
			{
				//寻找标记: ">" 结束此条Tally命令标记
				int nPacketTailIndex=strRawResponse.indexOf(">");
				if(nPacketTailIndex<0)
				{
					Log.v("错误", "ParseOnAirStatusNotification 不可识别的Tally命令格式，原始数据包为："+strRawResponse);
					return null;
				}
				else
				{
					//截取包序号的关键之处
					if(nEndIndex+"@@".length()>=nPacketTailIndex)
					{
						Log.v("错误", "ParseOnAirStatusNotification 不可识别的Tally命令格式，原始数据包为："+strRawResponse);
						return null;
					}
					String strPacketSequencyID=strRawResponse.substring(nEndIndex+"@@".length(), nPacketTailIndex);
					if(strPacketSequencyID==null||strPacketSequencyID.length()<=0)
					{
						Log.v("错误", "ParseOnAirStatusNotification 不可识别的Tally命令格式,找不到包序号!原始数据包为："+strRawResponse);
						return null;						
					}
					
					try
					{
						long lReceivedPacketSequencyID=Long.parseLong(strPacketSequencyID);
						
						// Out-of-order and gap checks only log. The shared counter is then
						// overwritten with this packet's number.
						if(lReceivedPacketSequencyID<  lLastReceivedPacketSequencyID )
						{
							Log.v("错误", "ParseOnAirStatusNotification 所收的包序号小于上次收到的包序号,错误!!原始数据包为："+strRawResponse);
						}
						
						if( lReceivedPacketSequencyID-  lLastReceivedPacketSequencyID >1)
						{
							Log.v("错误", "ParseOnAirStatusNotification 所收的包序号小于上次收到的包序号+1,可能中间有数据的丢失发生，错误!!原始数据包为："+strRawResponse);							
						}
						
						lLastReceivedPacketSequencyID=lReceivedPacketSequencyID;
						
					}
					catch(NumberFormatException e)
					{
						Log.v("错误", "ParseOnAirStatusNotification 不可识别的Tally命令格式,解析不出包序号!原始数据包为："+strRawResponse);
						Log.v(e.getMessage(), e.toString());						
						return null;
					}
					
						//寻找关键参数串
						if(nIndex+"Paras=".length()>=nEndIndex)
						{
							Log.v("错误", "ParseOnAirStatusNotification 不可识别的Tally命令格式，原始数据包为："+strRawResponse);
							return null;
						}
						String strParemeterList=strRawResponse.substring(nIndex+"Paras=".length(), nEndIndex);
						if(strParemeterList==null||strParemeterList.length()<=0)
						{
							Log.v("错误", "ParseOnAirStatusNotification 不可识别的Tally命令格式，原始数据包为："+strRawResponse);
							return null;
						}
						else
						{
							// The comparison is exact: " 1", "01" or "true" match neither branch,
							// and they fall to the log line below with a null result.
							if(strParemeterList.equals("1")||strParemeterList.toLowerCase().equals("1"))
							{
								BONAIRstatus=true;
							}
							else if(strParemeterList.equals("0")||strParemeterList.toLowerCase().equals("0"))
							{
								BONAIRstatus=false;
							}
							else
							{
							Log.v("错误", "ParseOnAirStatusNotification 返回的结果既不是０也不是１，不可识别的Tally命令格式，原始数据包为："+strRawResponse);
							}
						}
					}
				}
			}
		
		return BONAIRstatus;
	}

	/**
	 * Same "1"/"0" mapping as ParseOnAirStatusNotification. The only difference is that the
	 * sequence number is checked against the sent lPacketSequencyID, and the shared counter is not
	 * touched.
	 */
	public Boolean ParseOnAirStatusFromResponse(String strRawResponse,long  lPacketSequencyID)
	{
		Boolean BONAIRstatus=null;
		
		int nIndex=0;
		//step 1
		//寻找标记: "<Command ID="
		nIndex=strRawResponse.indexOf("<Command ID=");
		if(nIndex<0)
		{
			return  null;
		}
		
		//step 2
		//寻找标记: "ON_AIR_STATUS"
		nIndex=strRawResponse.indexOf("ON_AIR_STATUS");
		if(nIndex<0)
		{
			return  null;
		}
		
		//step 3
		//寻找标记: "Paras="
		nIndex=strRawResponse.indexOf("Paras=");
		if(nIndex<0)
		{
			return  null;
		}
		else
		{
			//寻找标记: "@@" 括住此条Tally命令的唯一包序号
			int nEndIndex=strRawResponse.indexOf("@@");
			if(nEndIndex<0)
			{
				Log.v("错误", "ParseOnAirStatusFromResponse 不可识别的Tally命令格式，原始数据包为："+strRawResponse);	
				return null;
			}
			else
			{
				//寻找标记: ">" 结束此条Tally命令标记
				int nPacketTailIndex=strRawResponse.indexOf(">");
				if(nPacketTailIndex<0)
				{
					Log.v("错误", "ParseOnAirStatusFromResponse 不可识别的Tally命令格式，原始数据包为："+strRawResponse);	
					return null;
				}
				else
				{
					//截取包序号的关键之处
					if(nEndIndex+"@@".length()>=nPacketTailIndex)
					{
						Log.v("错误", "ParseOnAirStatusFromResponse 不可识别的Tally命令格式，原始数据包为："+strRawResponse);	
						return null;
					}
					String strPacketSequencyID=strRawResponse.substring(nEndIndex+"@@".length(), nPacketTailIndex);
					if(strPacketSequencyID==null||strPacketSequencyID.length()<=0)
					{
						Log.v("错误", "ParseOnAirStatusFromResponse 不可识别的Tally命令格式,找不到包序号!原始数据包为："+strRawResponse);						
						return null;						
					}
					
					try
					{
						long lReceivedPacketSequencyID=Long.parseLong(strPacketSequencyID);
						
						// A reply numbered above the request is refused. For example, with 9 sent,
						// a received 10 returns null, while a received 9 is parsed.
						if(lReceivedPacketSequencyID> lPacketSequencyID)
						{
							Log.v("错误", "ParseOnAirStatusFromResponse 所收的包序号大于发送的包序号,错误!!原始数据包为："+strRawResponse);
							return null;
						}					
						
					}
					catch(NumberFormatException e)
					{
						Log.v("错误", "ParseOnAirStatusFromResponse 不可识别的Tally命令格式,解析不出包序号!原始数据包为："+strRawResponse);
						Log.v(e.getMessage(), e.toString());						
						return null;
					}
					
						//寻找关键参数串
						if(nIndex+"Paras=".length()>=nEndIndex)
						{
							Log.v("错误", "ParseOnAirStatusFromResponse 不可识别的Tally命令格式，原始数据包为："+strRawResponse);	
							return null;
						}
						String strParemeterList=strRawResponse.substring(nIndex+"Paras=".length(), nEndIndex);
						if(strParemeterList==null||strParemeterList.length()<=0)
						{
							Log.v("错误", "ParseOnAirStatusFromResponse 不可识别的Tally命令格式，原始数据包为："+strRawResponse);							
							return null;
						}
						else
						{
							// Exactly "1" gives true and exactly "0" gives false. Other text
							// leaves the result null after logging.
							if(strParemeterList.equals("1")||strParemeterList.toLowerCase().equals("1"))
							{
								BONAIRstatus=true;
							}
							else if(strParemeterList.equals("0")||strParemeterList.toLowerCase().equals("0"))
							{
								BONAIRstatus=false;
							}
							else
							{
							Log.v("错误", "ParseOnAirStatusFromResponse 返回的结果既不是０也不是１，不可识别的Tally命令格式，原始数据包为："+strRawResponse);							
							}
						}
					}
				}
			}
		
		// Null here means either an unrecognised parameter or an earlier failure; true or false
		// come only from the two exact matches.
		return BONAIRstatus;
	}	
}
