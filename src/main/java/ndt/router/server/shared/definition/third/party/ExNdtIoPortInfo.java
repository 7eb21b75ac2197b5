/*
 * Describes one input or output port of a router or switcher: its zero-based index, a name, a
 * caption and a numeric ID that stays -1 until set. The count setters in the router and switcher
 * configs create these with name and caption both set to SRCn or DSTn.
 */
package ndt.router.server.shared.definition.third.party;

import java.io.Serializable;

/**
 * 信号输入输出端口信息.
 * 表明一个单末点的端口
 * 
 *
 */
public class ExNdtIoPortInfo implements Serializable{

	/**
	 * 端口编号，编号系统从0开始，如11x 8则为0～10
	 */
	int nIndex;
	String strName;
	String strCaption;
	
	/**
	 * 标识特定的端口,最为远程命令唯一标识
	 */
	long ID=-1;
	@Override
	public String toString() {
		return "NdtIoPortInfo{" + "nIndex=" + nIndex + ", strName=" + strName + ", strCaption=" + strCaption + ", ID=" + ID + '}';
	}

	

	public int getnIndex() {
		return nIndex;
	}

	public void setnIndex(int nIndex) {
		this.nIndex = nIndex;
	}

	
	
	
	
	public String getStrName() {
		return strName;
	}

	public void setStrName(String strName) {
		this.strName = strName;
	}

	public String getStrCaption() {
		return strCaption;
	}

	public void setStrCaption(String strCaption) {
		this.strCaption = strCaption;
	}

	public long getID() {
		return ID;
	}

	public void setID(long ID) {
		this.ID = ID;
	}
	
	
	
}
