/*
 * Holds one crosspoint state: which input feeds which output, plus flags and raw text.
 */
package syvovex.ndt.com.router.adapter;

public class CrosspointInfoEntry {
	public int nOutputPortIndex = 0;
	public int nInputPortIndex = 0;
	public boolean bIsProtected = false;
	
	public boolean  bIsRefreshed = false;
	
	public String	strRaw = "";
	
	public CrosspointInfoEntry() {
		
	}
}
