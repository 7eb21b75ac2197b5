/*
 * Holds one output port's switching state on one device, with compare, guarded copy and clone
 * keyed on device ID and output index.
 */
package ndt.Interface.Router;

public class CrosspointInfoEntry
{
	public int		nOutputPortIndex	= 0;
	public int		nInputPortIndex		= -1;
	public boolean	bIsProtected		= false;
	public boolean	bIsRefreshed		= false;
	public String	strRaw				= "";
	
	long nDeviceID = -1 ;
	
	
	
	
	
	
	
	
	public long getnDeviceID() {
		return nDeviceID;
	}

	public void setnDeviceID(long nDeviceID) {
		this.nDeviceID = nDeviceID;
	}

	/**
	 * strRaw is not compared, so entries differing only in raw text count as the same.
	 */
	public boolean IsSame(CrosspointInfoEntry src)
	{
		return 	   this.nDeviceID       == src.nDeviceID 
				&& this.nOutputPortIndex == src.nOutputPortIndex 
				&& this.nInputPortIndex  == src.nInputPortIndex 
				&& this.bIsRefreshed     == src.bIsRefreshed 
				&& this.bIsProtected     == src.bIsProtected ;
	}

	public void CopyFrom(CrosspointInfoEntry src)
	{
		// Copies only between entries with the same device and output; e.g. this on output 3 and
		// src on output 4 leaves this unchanged.
		if(this.nOutputPortIndex == src.nOutputPortIndex && this.nDeviceID == src.nDeviceID)
		{
			this.nInputPortIndex = src.nInputPortIndex ;
			this.bIsProtected = src.bIsProtected ;
			this.bIsRefreshed = src.bIsRefreshed ;
			this.strRaw = src.strRaw ;
		}
	}

	/**
	 * 克隆式返回src的一个副本。
	 */
	public static CrosspointInfoEntry Colone(CrosspointInfoEntry src)
	{
		// The key fields are set first so the guard in CopyFrom passes and every field is copied.
		CrosspointInfoEntry newcp = new CrosspointInfoEntry() ;
		
		newcp.nOutputPortIndex = src.nOutputPortIndex ;
		newcp.nDeviceID = src.nDeviceID ;
		newcp.CopyFrom(src);

		return newcp;
	}

}
