/*
 * Parses text packets from a video switcher link into crosspoint entries and into Boolean
 * router-link and on-air states. Every parser follows the same path: confirm the "<Command ID="
 * marker and a command keyword, locate "Paras=", "@@" and the first ">", read the decimal sequence
 * number between "@@" and ">", then interpret the text between "Paras=" and "@@". The three
 * Notification parsers share lLastReceivedPacketSequencyID to log gaps and reordering across
 * unsolicited packets. The FromResponse parsers instead check the number against the one the
 * caller sent and leave that field untouched. A malformed packet yields null.
 */
package ndt.Interface.Switcher;

import android.util.Log;

/**
 * Gap detection relies on one instance seeing the notification stream in arrival order, because
 * each Notification method compares against the number stored by whichever of them ran last.
 */
public class SwitcherCrosspointParaser {

	/**
	 * Last sequence number seen by a Notification parser, with -1 meaning none yet; a first packet
	 * numbered 0 passes silently (0 - -1 = 1), while a first packet numbered 5 is logged as a gap
	 * (5 - -1 = 6).
	 */
	long lLastReceivedPacketSequencyID = -1;
	
	public SwitcherCrosspointParaser()
	{
	}
	
	   
    public SwitcherCrosspointInfoEntry ParseCrosspointNotification(String strRawResponse)
    {
    	// Packet layout: <Command ID=... Paras=<parameters>@@<sequence id>>
    	String strToken = "Paras=";
    	SwitcherCrosspointInfoEntry entry = new SwitcherCrosspointInfoEntry();
    	
    	int nIndex = strRawResponse.indexOf("<Command ID=");
    	if (nIndex < 0) {
 		   return null;
 		}
    	
    	// The keyword may appear anywhere in the packet, not only in the ID field, because the
    	// search covers the whole string.
    	int nCrosspointIndex = strRawResponse.indexOf("CROSS_POINT_NOTIFY");
  		if (nCrosspointIndex < 0) {
  			return null;
  		}
  		
    	int nParemeterIndex = strRawResponse.indexOf(strToken);
		if (nParemeterIndex < 0) {
			Log.v("错误", "ParseCrosspointNotification " + "不可识别的Tally命令格式,找不到Paras字段!!，原始数据包为：" + strRawResponse);
			return null;
		}

		// Only the first "@@" counts; it ends the parameter text and starts the sequence number.
		int nSequencyEndIndex = strRawResponse.indexOf("@@");
		if (nSequencyEndIndex < 0) {
			Log.v("错误", "ParseCrosspointNotification " + "不可识别的Tally命令格式,找不到包序列号标记!，原始数据包为：" + strRawResponse);
			return null;
		}
		
		// The first ">" in the packet closes the sequence number, so a ">" inside the parameter
		// text would land before "@@" and make the next check reject the packet.
		int nEndIndex = strRawResponse.indexOf(">");
		if (nEndIndex < 0) {
			Log.v("错误", "ParseCrosspointNotification " + "不可识别的Tally命令格式，原始数据包为：" + strRawResponse);
			return null;
		} else if (nSequencyEndIndex + "@@".length() >= nEndIndex) {
			Log.v("错误", "ParseCrosspointNotification " + "不可识别的Tally命令格式，原始数据包为：" + strRawResponse);
			return null;
		} else {
			String strPacketSequencyID = strRawResponse.substring(nSequencyEndIndex + "@@".length(), nEndIndex);
			if (strPacketSequencyID != null && strPacketSequencyID.length() > 0) {
				try {
					long lReceivedPacketSequencyID = Long.parseLong(strPacketSequencyID);
					// Out-of-order and missing packets are only logged; the packet is still parsed
					// and returned.
					if (lReceivedPacketSequencyID < lLastReceivedPacketSequencyID) {
						Log.v("错误", "ParseCrosspointNotification " + "所收的包序号小于上次收到的包序号,错误!!原始数据包为：" + strRawResponse);
					}
					// Example: last 17, received 20 gives 3 > 1, so two packets are presumed lost;
					// received 18 gives 1 and logs nothing.
					if (lReceivedPacketSequencyID - lLastReceivedPacketSequencyID > 1) {
						Log.v("错误", "ParseCrosspointNotification " + "所收的包序号小于上次收到的包序号+1,可能中间有数据的丢失发生，错误!!原始数据包为：" + strRawResponse);
					}
					// The counter advances before the parameters are checked, so a packet rejected
					// further down still becomes the baseline for the next notification, whichever
					// of the three Notification methods handles it.
					lLastReceivedPacketSequencyID = lReceivedPacketSequencyID;
				} catch (NumberFormatException nfe) {
					Log.v("错误", "ParseCrosspointNotification " + "不可识别的Tally命令格式,解析不出包序号!原始数据包为：" + strRawResponse);
					Log.v(nfe.getMessage(), nfe.toString());
					return null;
				}
			} else {
				Log.v("错误", "ParseCrosspointNotification " + "不可识别的Tally命令格式,找不到包序号!原始数据包为：" + strRawResponse);
				return null;
			}
		}
		
		// Requires at least one character between "Paras=" and "@@"; this also rejects a packet
		// whose "@@" precedes "Paras=".
		if (nParemeterIndex + strToken.length() >= nSequencyEndIndex) {
			Log.v("错误", "ParseCrosspointNotification " + "不可识别的Tally命令格式，原始数据包为：" + strRawResponse);
			return null;
		} else {
			String strParemeterList = strRawResponse.substring(nParemeterIndex + strToken.length(), nSequencyEndIndex);
			if (strParemeterList != null && strParemeterList.length() > 0) {
				// The output port is the text before the first underscore, and the rest carries
				// the input list; "3_(1,2)" splits into "3" and "(1,2)".
				nEndIndex = strParemeterList.indexOf('_');
				if (nEndIndex < 0) {
					return null;
				}
				
				String strOutPort = strParemeterList.substring(0, nEndIndex);
				
				try {
					entry.nOutputPortIndex = Integer.parseInt(strOutPort);
				} catch (NumberFormatException nfe) {
					Log.v("错误", "ParseCrosspointNotification " + "不可识别的Tally命令格式，解析不出来出端口，原始数据包为：" + strRawResponse);
					Log.v(nfe.getMessage(), nfe.toString());
					return null;
				}
				
				// Requires at least two characters after the underscore, the shortest being "()";
				// "3_5" (length 3, underscore at 1) fails 2 < 2 and returns null even though the
				// output port was parsed.
				if (nEndIndex + 1 < strParemeterList.length() - 1)
				{
					strParemeterList = strParemeterList.substring(nEndIndex + 1, strParemeterList.length());
					
					if (strParemeterList == null || strParemeterList.isEmpty())
					{
						return null;
					}
					
					try
					{
						// From here each early return hands back the entry with the output port
						// set and the input list untouched, without setting bIsRefreshed.
						int nStartIndex = strParemeterList.indexOf("(");
						if (nStartIndex < 0)
						{
							return entry;
						}
						
						int nEndIndex2 = strParemeterList.indexOf(")");
						if (nEndIndex2 < 0)
						{
							return entry;
						}
						
						if (nStartIndex >= nEndIndex2)
						{
							return entry;
						}
						
						// Only the first bracket pair is read, so "(1,2)(3)" yields "1,2"; for
						// "()" this text is empty and the entry returns unrefreshed.
						String strValueList = strParemeterList.substring(nStartIndex + 1, nEndIndex2);
						
						if (strValueList == null || strValueList.isEmpty())
						{
							return entry;
						}
						
						String[] strValues = strValueList.split(",");
						if (strValues == null || strValues.length <= 0)
						{
							return entry;
						}
						
						// The list is cleared only once a non-empty value list is found, so an
						// earlier return leaves it as the new entry had it.
						entry.InputPortIndexList.clear();
						for (int i = 0; i < strValues.length; i++)
						{
							String strValue = strValues[i];
							if (strValue == null || strValue.isEmpty())
							{
								continue;
							}
							
							// A value that is not a plain decimal integer, such as " 2" with a
							// space, throws here, and the catch returns the entry with the values
							// added so far and bIsRefreshed not set. Empty values from ",," are
							// skipped and negative numbers are dropped.
							int nValue = Integer.parseInt(strValue);
							if (nValue < 0)
							{
								continue;
							}
							
							entry.InputPortIndexList.add(nValue);
						}
					}
					catch (Exception ex)
					{
						// Returning the entry keeps the parsed output port available, while the
						// unset refresh flag marks the input list as incomplete.
						Log.v(ex.getMessage(), ex.toString());
						return entry;
					}
					
					// Set only after the whole value list was read without an exception, even if
					// every value was skipped and the list ended empty, as with "(-1)".
					entry.bIsRefreshed = true;
				}
				else
				{
					return null;
				}
			}
			else
			{
				Log.v("错误", "ParseCrosspointNotification " + "不可识别的Tally命令格式，原始数据包为：" + strRawResponse);
				return null;
			}
		}
    	
    	return entry;
    }
       
    
    /**
     * Parses a crosspoint packet that answers a request the caller sent with number
     * lPacketSequencyID. Parameter handling and the entry produced match
     * ParseCrosspointNotification. The sequence number is checked only against lPacketSequencyID,
     * and lLastReceivedPacketSequencyID is neither read nor changed, so responses do not disturb
     * notification gap tracking.
     */
    public SwitcherCrosspointInfoEntry ParseCrosspointFromResponse(String strRawResponse, long lPacketSequencyID)
    {
    	String strToken = "Paras=";
    	SwitcherCrosspointInfoEntry entry = new SwitcherCrosspointInfoEntry();
    	
    	int nIndex = strRawResponse.indexOf("<Command ID=");
    	if (nIndex < 0) {
 		   return null;
 		}
    	
    	// "CROSS_POINT" is a prefix of "CROSS_POINT_NOTIFY", so a notification packet also passes
    	// this check and is parsed as a response.
    	int nCrosspointIndex = strRawResponse.indexOf("CROSS_POINT");
  		if (nCrosspointIndex < 0) {
  			return null;
  		}
  		
    	int nParemeterIndex = strRawResponse.indexOf(strToken);
		if (nParemeterIndex < 0) {
			Log.v("错误", "ParseCrosspointFromResponse " + "不可识别的Tally命令格式,找不到Paras字段!!，原始数据包为：" + strRawResponse);
			return null;
		}

		int nSequencyEndIndex = strRawResponse.indexOf("@@");
		if (nSequencyEndIndex < 0) {
			Log.v("错误", "ParseCrosspointFromResponse " + "不可识别的Tally命令格式，原始数据包为：" + strRawResponse);
			return null;
		}
		
		int nEndIndex = strRawResponse.indexOf(">");
		if (nEndIndex < 0) {
			Log.v("错误", "ParseCrosspointFromResponse " + "不可识别的Tally命令格式，原始数据包为：" + strRawResponse);
			return null;
		} else if (nSequencyEndIndex + "@@".length() >= nEndIndex) {
			Log.v("错误", "ParseCrosspointFromResponse " + "不可识别的Tally命令格式，原始数据包为：" + strRawResponse);
			return null;
		} else {
			String strPacketSequencyID = strRawResponse.substring(nSequencyEndIndex + "@@".length(), nEndIndex);
			if (strPacketSequencyID != null && strPacketSequencyID.length() > 0) {
				try {
					long lReceivedPacketSequencyID = Long.parseLong(strPacketSequencyID);
					// A response numbered above the request it answers is rejected, while lower or
					// equal numbers are accepted; sent 40, received 38 passes, received 41 returns
					// null.
					if (lReceivedPacketSequencyID > lPacketSequencyID) {
						Log.v("错误", "ParseCrosspointFromResponse " + "所收的包序号大于发送的包序号,错误!!原始数据包为：" + strRawResponse);
						return null;
					}
				} catch (NumberFormatException nfe) {
					Log.v("错误", "ParseCrosspointFromResponse " + "不可识别的Tally命令格式,解析不出包序号!原始数据包为：" + strRawResponse);
					Log.v(nfe.getMessage(), nfe.toString());
					return null;
				}
			} else {
				Log.v("错误", "ParseCrosspointFromResponse " + "不可识别的Tally命令格式,找不到包序号!原始数据包为：" + strRawResponse);
				return null;
			}
		}
		
		if (nParemeterIndex + strToken.length() >= nSequencyEndIndex) {
			Log.v("错误", "ParseCrosspointFromResponse " + "不可识别的Tally命令格式，原始数据包为：" + strRawResponse);
			return null;
		} else {
			String strParemeterList = strRawResponse.substring(nParemeterIndex + strToken.length(), nSequencyEndIndex);
			if (strParemeterList != null && strParemeterList.length() > 0) {
				nEndIndex = strParemeterList.indexOf('_');
				if (nEndIndex < 0) {
					return null;
				}
				
				String strOutPort = strParemeterList.substring(0, nEndIndex);
				
				try {
					entry.nOutputPortIndex = Integer.parseInt(strOutPort);
				} catch (NumberFormatException nfe) {
					Log.v("错误", "ParseCrosspointFromResponse " + "不可识别的Tally命令格式,解析不出来出端口号，原始数据包为：" + strRawResponse);
					Log.v(nfe.getMessage(), nfe.toString());
					return null;
				}
				
				if (nEndIndex + 1 < strParemeterList.length() - 1)
				{
					strParemeterList = strParemeterList.substring(nEndIndex + 1, strParemeterList.length());
					
					if (strParemeterList == null || strParemeterList.isEmpty())
					{
						return null;
					}
					
					try
					{
						int nStartIndex = strParemeterList.indexOf("(");
						if (nStartIndex < 0)
						{
							return entry;
						}
						
						int nEndIndex2 = strParemeterList.indexOf(")");
						if (nEndIndex2 < 0)
						{
							return entry;
						}
						
						if (nStartIndex >= nEndIndex2)
						{
							return entry;
						}
						
						String strValueList = strParemeterList.substring(nStartIndex + 1, nEndIndex2);
						
						if (strValueList == null || strValueList.isEmpty())
						{
							return entry;
						}
						
						String[] strValues = strValueList.split(",");
						if (strValues == null || strValues.length <= 0)
						{
							return entry;
						}
						
						entry.InputPortIndexList.clear();
						for (int i = 0; i < strValues.length; i++)
						{
							String strValue = strValues[i];
							if (strValue == null || strValue.isEmpty())
							{
								continue;
							}
							
							int nValue = Integer.parseInt(strValue);
							if (nValue < 0)
							{
								continue;
							}
							
							entry.InputPortIndexList.add(nValue);
						}
					}
					catch (Exception ex)
					{
						Log.v(ex.getMessage(), ex.toString());
						return entry;
					}
					
					entry.bIsRefreshed = true;
				}
				else
				{
					return null;
				}
			}
			else
			{
				Log.v("错误", "ParseCrosspointFromResponse " + "不可识别的Tally命令格式，原始数据包为：" + strRawResponse);
				return null;
			}
		}
    	
    	return entry;
    }
    
    
    /**
     * Returns false for any arguments; strResponse, nSequency and bExpectedResult are not read.
     */
    public boolean ParseOperationResult(String strResponse, int nSequency,
			boolean bExpectedResult) {
		return false;
	}
    
    
    public Boolean ParseRouterLinkStatusNotification(String strRawResponse)
    {
	    String strToken = "Paras=";
		
		int nIndex = strRawResponse.indexOf("<Command ID=");
		if (nIndex < 0) {
			return null;
		}
		
		int nNotificationIndex = strRawResponse.indexOf("ROUTER_LINK_STATUS");
		if (nNotificationIndex < 0) {
			return null;
		}
		
		int nParemeterIndex = strRawResponse.indexOf(strToken);
		// A missing "Paras=" returns null without a log entry, unlike the crosspoint parsers.
		if (nParemeterIndex < 0) {
			return null;
		}
		
		int nSequencyEndIndex = strRawResponse
				.indexOf("@@");
		if (nSequencyEndIndex < 0) {
			Log.v("错误", "ParseRouterLinkStatusNotification "
					+ "不可识别的Tally命令格式，原始数据包为：" + strRawResponse);
			return null;
		}

		int nEndIndex = strRawResponse.indexOf(">");
		if (nEndIndex < 0) {
			Log.v("错误", "ParseRouterLinkStatusNotification "
					+ "不可识别的Tally命令格式，原始数据包为：" + strRawResponse);
			return null;
		} else if (nSequencyEndIndex + "@@".length() >= nEndIndex) {
			Log.v("错误", "ParseRouterLinkStatusNotification "
					+ "不可识别的Tally命令格式，原始数据包为：" + strRawResponse);
			return null;
		} else {
			String strPacketSequencyID = strRawResponse.substring(
					nSequencyEndIndex + "@@".length(),
					nEndIndex);
			if (strPacketSequencyID != null && strPacketSequencyID.length() > 0) {
				try {
					long lReceivedPacketSequencyID = Long
							.parseLong(strPacketSequencyID);
					if (lReceivedPacketSequencyID < lLastReceivedPacketSequencyID) {
						Log.v("错误",
								"ParseRouterLinkStatusNotification "
										+ "所收的包序号小于上次收到的包序号,错误!!原始数据包为："
										+ strRawResponse);
					}
					if (lReceivedPacketSequencyID - lLastReceivedPacketSequencyID > 1) {
						Log.v("错误",
								"ParseRouterLinkStatusNotification "
										+ "所收的包序号小于上次收到的包序号+1,可能中间有数据的丢失发生，错误!!原始数据包为："
										+ strRawResponse);
					}
					// This is the same counter the crosspoint notification parser uses, so a
					// router-link packet numbered 18 after a crosspoint packet numbered 17 raises
					// no gap message.
					lLastReceivedPacketSequencyID = lReceivedPacketSequencyID;
				} catch (NumberFormatException nfe) {
					Log.v("错误", "ParseRouterLinkStatusNotification "
							+ "不可识别的Tally命令格式,解析不出包序号!原始数据包为："
							+ strRawResponse);
					Log.v(nfe.getMessage(), nfe.toString());
					return null;
				}
			} else {
				Log.v("错误", "ParseRouterLinkStatusNotification "
						+ "不可识别的Tally命令格式,找不到包序号!原始数据包为："
						+ strRawResponse);
				return null;
			}
		}

		if (nParemeterIndex + strToken.length() >= nSequencyEndIndex) {
			Log.v("错误",
					"ParseRouterLinkStatusNotification "
							+ "不可识别的Tally命令格式，原始数据包为："
							+ strRawResponse);
			return null;
		} else {
			String strParemeterList = strRawResponse.substring(
					nParemeterIndex + strToken.length(), nSequencyEndIndex);
			if (strParemeterList != null && strParemeterList.length() > 0) {
				// Lowercasing "ACK" gives "ack", so the second test alone covers every case, and
				// "Ack" or "aCk" also match.
				if (strParemeterList.equals("ACK")
						|| strParemeterList.toLowerCase().equals(
								"ACK".toLowerCase())) {
					return Boolean.TRUE;
				} else {
					return Boolean.FALSE;
				}
			} else {
				Log.v("错误",
						"ParseRouterLinkStatusNotification "
								+ "不可识别的Tally命令格式，原始数据包为："
								+ strRawResponse);
				return null;
			}
		}
    }
    
    
    /**
     * Response form of the router-link parser: same ACK rule and null cases, but the sequence
     * number is checked against the caller's lPacketSequencyID instead of the shared counter,
     * which stays unchanged.
     */
    public Boolean ParseRouterLinkStatusFromResponse(String strRawResponse, long lPacketSequencyID)
    {
	    String strToken = "Paras=";
		
		int nIndex = strRawResponse.indexOf("<Command ID=");
		if (nIndex < 0) {
			return null;
		}
		
		int nNotificationIndex = strRawResponse.indexOf("ROUTER_LINK_STATUS");
		if (nNotificationIndex < 0) {
			return null;
		}
		
		int nParemeterIndex = strRawResponse.indexOf(strToken);
		if (nParemeterIndex < 0) {
			return null;
		}
		
		int nSequencyEndIndex = strRawResponse.indexOf("@@");
		if (nSequencyEndIndex < 0) {
			Log.v("错误", "ParseRouterLinkStatusFromResponse " + "不可识别的Tally命令格式，原始数据包为：" + strRawResponse);
			return null;
		}
		
		int nEndIndex = strRawResponse.indexOf(">");
		if (nEndIndex < 0) {
			Log.v("错误", "ParseRouterLinkStatusFromResponse " + "不可识别的Tally命令格式，原始数据包为：" + strRawResponse);
			return null;
		} else if (nSequencyEndIndex + "@@".length() >= nEndIndex) {
			Log.v("错误", "ParseRouterLinkStatusFromResponse " + "不可识别的Tally命令格式，原始数据包为：" + strRawResponse);
			return null;
		} else {
			String strPacketSequencyID = strRawResponse.substring(nSequencyEndIndex + "@@".length(), nEndIndex);
			if (strPacketSequencyID != null && strPacketSequencyID.length() > 0) {
				try {
					long lReceivedPacketSequencyID = Long.parseLong(strPacketSequencyID);
					// A number above the sent one gives null, which the caller sees the same way
					// as a malformed packet.
					if (lReceivedPacketSequencyID > lPacketSequencyID) {
						Log.v("错误", "ParseRouterLinkStatusFromResponse " + "所收的包序号大于发送的包序号,错误!!原始数据包为：" + strRawResponse);
						return null;
					}
				} catch (NumberFormatException nfe) {
					Log.v("错误", "ParseRouterLinkStatusFromResponse " + "不可识别的Tally命令格式,解析不出包序号!原始数据包为：" + strRawResponse);
					Log.v(nfe.getMessage(), nfe.toString());
					return null;
				}
			} else {
				Log.v("错误", "ParseRouterLinkStatusFromResponse " + "不可识别的Tally命令格式,找不到包序号!原始数据包为：" + strRawResponse);
				return null;
			}
		}
		
		if (nParemeterIndex + strToken.length() >= nSequencyEndIndex) {
			Log.v("错误", "ParseRouterLinkStatusFromResponse " + "不可识别的Tally命令格式，原始数据包为：" + strRawResponse);
			return null;
		} else {
			String strParemeterList = strRawResponse.substring( nParemeterIndex + strToken.length(), nSequencyEndIndex);
			if (strParemeterList != null && strParemeterList.length() > 0) {
				if (strParemeterList.equals("ACK")
						|| strParemeterList.toLowerCase().equals("ACK".toLowerCase())) {
					return Boolean.TRUE;
				} else {
					// Any non-empty reply other than ACK is read as a negative link status rather
					// than as a format error.
					return Boolean.FALSE;
				}
			} else {
				Log.v("错误", "ParseRouterLinkStatusFromResponse " + "不可识别的Tally命令格式，原始数据包为：" + strRawResponse);
				return null;
			}
		}
    }    
    
    
    /**
     * Reads an on-air flag: parameter text "1" gives TRUE, "0" gives FALSE, and anything else,
     * including "01" or " 1", gives null with a log entry. It advances the shared notification
     * counter like the other Notification parsers, even for packets later rejected by the flag
     * check.
     */
    public Boolean ParseOnAirStatusNotification(String strRawResponse)
    {
   	   String strToken = "Paras=";
   	   
   	   int nIndex = strRawResponse.indexOf("<Command ID=");
  		if (nIndex < 0) {
  		   return null;
  		}
  		
  		int nNotificationIndex = strRawResponse.indexOf("ON_AIR_STATUS");
  		if (nNotificationIndex < 0) {
  			return null;
  		}
  		
  		int nParemeterIndex = strRawResponse.indexOf(strToken);
  		if (nParemeterIndex < 0) {
  			return null;
  		}
  		
  		int nSequencyEndIndex = strRawResponse.indexOf("@@");
  		if (nSequencyEndIndex < 0) {
  			Log.v("错误", "ParseOnAirStatusNotification " + "不可识别的Tally命令格式，原始数据包为：" + strRawResponse);
  			return null;
  		}
  		
  		int nEndIndex = strRawResponse.indexOf(">");
  		if (nEndIndex < 0) {
  			Log.v("错误", "ParseOnAirStatusNotification " + "不可识别的Tally命令格式，原始数据包为：" + strRawResponse);
  			return null;
  		} else if (nSequencyEndIndex + "@@".length() >= nEndIndex) {
  			Log.v("错误", "ParseOnAirStatusNotification " + "不可识别的Tally命令格式，原始数据包为：" + strRawResponse);
  			return null;
  		} else {
  			String strPacketSequencyID = strRawResponse.substring(nSequencyEndIndex + "@@".length(), nEndIndex);
  			if (strPacketSequencyID != null && strPacketSequencyID.length() > 0) {
  				try {
  					long lReceivedPacketSequencyID = Long.parseLong(strPacketSequencyID);
  					if (lReceivedPacketSequencyID < lLastReceivedPacketSequencyID) {
  						Log.v("错误", "ParseOnAirStatusNotification " + "所收的包序号小于上次收到的包序号,错误!!原始数据包为：" + strRawResponse);
  					}
  					if (lReceivedPacketSequencyID - lLastReceivedPacketSequencyID > 1) {
  						Log.v("错误", "ParseOnAirStatusNotification " + "所收的包序号小于上次收到的包序号+1,可能中间有数据的丢失发生，错误!!原始数据包为：" + strRawResponse);
  					}
  					lLastReceivedPacketSequencyID = lReceivedPacketSequencyID;
  				} catch (NumberFormatException nfe) {
  					Log.v("错误", "ParseOnAirStatusNotification " + "不可识别的Tally命令格式,解析不出包序号!原始数据包为：" + strRawResponse);
  					Log.v(nfe.getMessage(), nfe.toString());
  					return null;
  				}
  			} else {
  				Log.v("错误", "ParseOnAirStatusNotification " + "不可识别的Tally命令格式,找不到包序号!原始数据包为：" + strRawResponse);
  				return null;
  			}
  		}
  		
			if (nParemeterIndex + strToken.length() >= nSequencyEndIndex) {
				Log.v("错误", "ParseOnAirStatusNotification " + "不可识别的Tally命令格式，原始数据包为："+ strRawResponse);
				return null;
			} else {
				String strParemeterList = strRawResponse.substring(nParemeterIndex + strToken.length(),nSequencyEndIndex);
				if (strParemeterList != null && strParemeterList.length() > 0) {
					// Lowercasing a digit string changes nothing, so each condition reduces to an
					// exact match with "1" or "0".
					if (strParemeterList.equals("1") || strParemeterList.toLowerCase().equals("1")) {
						return Boolean.TRUE;
					} else if (strParemeterList.equals("0") || strParemeterList.toLowerCase().equals("0")) {
						return Boolean.FALSE;
					} else {
						Log.v("错误","ParseOnAirStatusNotification " + "返回的结果既不是０也不是１，不可识别的Tally命令格式，原始数据包为："+ strRawResponse);
						return null;
					}
				} else {
					Log.v("错误", "ParseOnAirStatusNotification " + "不可识别的Tally命令格式，原始数据包为：" + strRawResponse);
					return null;
				}
			}
   	}
     
     
     public Boolean ParseOnAirStatusFromResponse(String strRawResponse, long lPacketSequencyID)
     {
    	String strToken = "Paras=";
    	
    	int nIndex = strRawResponse.indexOf("<Command ID=");
		if (nIndex < 0) {
		   return null;
		}
   		
   		int nNotificationIndex = strRawResponse.indexOf("ON_AIR_STATUS");
   		if (nNotificationIndex < 0) {
   			return null;
   		}
   		
   		int nParemeterIndex = strRawResponse.indexOf(strToken);
   		if (nParemeterIndex < 0) {
   			return null;
   		}
   		
   		int nSequencyEndIndex = strRawResponse.indexOf("@@");
   		if (nSequencyEndIndex < 0) {
   			Log.v("错误", "ParseOnAirStatusFromResponse " + "不可识别的Tally命令格式，原始数据包为：" + strRawResponse);
   			return null;
   		}
   		
   		int nEndIndex = strRawResponse.indexOf(">");
   		if (nEndIndex < 0) {
   			Log.v("错误", "ParseOnAirStatusFromResponse " + "不可识别的Tally命令格式，原始数据包为：" + strRawResponse);
   			return null;
   		} else if (nSequencyEndIndex + "@@".length() >= nEndIndex) {
   			Log.v("错误", "ParseOnAirStatusFromResponse " + "不可识别的Tally命令格式，原始数据包为：" + strRawResponse);
   			return null;
   		} else {
   			String strPacketSequencyID = strRawResponse.substring(nSequencyEndIndex + "@@".length(), nEndIndex);
   			if (strPacketSequencyID != null && strPacketSequencyID.length() > 0) {
   				try {
   					long lReceivedPacketSequencyID = Long.parseLong(strPacketSequencyID);
   					// Equal numbers pass, so a reply carrying exactly the request's number is
   					// accepted.
   					if (lReceivedPacketSequencyID > lPacketSequencyID) {
   						Log.v("错误", "ParseOnAirStatusFromResponse " + "所收的包序号大于发送的包序号,错误!!原始数据包为：" + strRawResponse);
   						return null;
   					}
   				} catch (NumberFormatException nfe) {
   					Log.v("错误", "ParseOnAirStatusFromResponse " + "不可识别的Tally命令格式,解析不出包序号!原始数据包为：" + strRawResponse);
   					Log.v(nfe.getMessage(), nfe.toString());
   					return null;
   				}
   			} else {
   				Log.v("错误", "ParseOnAirStatusFromResponse " + "不可识别的Tally命令格式,找不到包序号!原始数据包为：" + strRawResponse);
   				return null;
   			}
   		}
   		
   		if (nParemeterIndex + strToken.length() >= nSequencyEndIndex) {
			Log.v("错误", "ParseOnAirStatusFromResponse " + "不可识别的Tally命令格式，原始数据包为："+ strRawResponse);
			return null;
		} else {
			String strParemeterList = strRawResponse.substring(nParemeterIndex + strToken.length(), nSequencyEndIndex);
			if (strParemeterList != null && strParemeterList.length() > 0) {
				if (strParemeterList.equals("1") || strParemeterList.toLowerCase().equals("1")) {
					return Boolean.TRUE;
				} else if (strParemeterList.equals("0") || strParemeterList.toLowerCase().equals("0")) {
					return Boolean.FALSE;
				} else {
					// Null here keeps an unrecognised value distinct from FALSE for the caller.
					Log.v("错误", "ParseOnAirStatusFromResponse " + "返回的结果既不是０也不是１，不可识别的Tally命令格式，原始数据包为：" + strRawResponse);
					return null;
				}
			} else {
				Log.v("错误", "ParseOnAirStatusFromResponse " + "不可识别的Tally命令格式，原始数据包为：" + strRawResponse);
				return null;
			}
		}
     }
     
}
