/*
 * Turns a crosspoint message into an entry holding output and input port indexes, returning null
 * for any text that does not match the expected layout.
 */
package syvovex.ndt.com.router.adapter;

public class RouterCrosspointParaser {
	public RouterCrosspointParaser() {
		
	}
	public CrosspointInfoEntry ParseCrosspointFromResponse( String strRawResponse) {
		CrosspointInfoEntry entry = new CrosspointInfoEntry();
		
		//check parameter
		//find <Command ID=
		int nIndex = strRawResponse.indexOf("<Command ID=" );
		if( nIndex <  0 ) {
			entry = null;
		}
		//check command type
		else if( strRawResponse.indexOf("CROSS_POINT" ) < 0 ) {
			entry = null;
		}
		//find Paras=
		else {
			nIndex = strRawResponse.indexOf("Paras=");
			if( nIndex < 0 ) {
				entry = null;
			}
			
			else {
				//find @@
				int nEndIndex = strRawResponse.indexOf("@@");
				if( nEndIndex < 0 ) {
					entry = null;
				}
				else if( nIndex + "Paras=".length() >= nEndIndex ) {
					//para list should be before @@
					entry = null;
				}
				else {
					int nEndIndexOfParaList = nEndIndex;
						String strParemeterList = strRawResponse.substring(
								nIndex+"Paras=".length(), nEndIndexOfParaList );
						if( strParemeterList == null || strParemeterList.length() <= 0 ) {
							entry = null;
						}
						else {
							nEndIndex = strParemeterList.indexOf('_');
							if( nEndIndex < 0 ) {
								entry = null;
							}
							else {
								String strOutPort = strParemeterList.substring(0, nEndIndex );
								try{
									entry.nOutputPortIndex = Integer.parseInt(strOutPort);
								}catch( NumberFormatException exception) {
									return null;
								}
								
								// drop the last character of the remaining list
								if( nEndIndex+1 >= (strParemeterList.length()-1)  ) {
									entry = null;
								}
								else {
									strParemeterList = strParemeterList.substring( nEndIndex +1, strParemeterList.length()-1 );
									nEndIndex = strParemeterList.indexOf('_');
									if( nEndIndex >= 0 ) {
										String strInputPort = strParemeterList.substring(0, nEndIndex );
										try{
											entry.nInputPortIndex = Integer.parseInt(strInputPort);
										}catch( NumberFormatException exception) {
											return null;
										}
									}
									else {
										entry = null;
										
									}
								}
							}
							
						}
						
				}
				
				
			}
			
			
		}
		
		return entry;
		
		
	}

	public boolean ParseOperationResult( String strResponse, int nSequency, boolean eResult)
	{
		boolean bRet = false;
		
		return bRet;
	}
}
