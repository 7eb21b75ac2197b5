/*
 * Holds the settings for one switcher, laid out like the router entry: its endpoint, report and
 * panel ports, an extra command port, a serial port name, input and output counts, and port lists.
 * setM_nSwitcherInputCount and setM_nSwitcherOutputCount keep each list matched to its count. They
 * add default ports for missing indexes and drop ports that fall out of range. A fresh instance
 * has counts of 32 but empty lists, and neither setting a list nor reading it through its getter
 * touches the counts.
 */
package ndt.router.server.shared.definition.third.party;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 单个切换器路由配置信息
 *
 */
public class ExNdtSwitcherConfigInfo implements Serializable{

	/**
	 * 切换器型号，如S304[OSEE]
	 */
	String DeviceTypeName="SWITCHERR_CATG_DEFAULT";
	
	/**
	 * ID
	 */
	protected long ID=-1;
	/**
	 * 状态检测，报告侦听
	 */
	int nSwitcherCrosspointsReportPort=18567;
	/**
	 * 面板按键数据
	 */
	int nSwitcherRemoteControlPannelPort=29801;
	
	/**
	 * 切换器显示名字
	 */
	String switcherName="switcher1";
	
	/**
	 * 最大输入编辑
	 */
	int m_nSwitcherInputCount=32;
	
	/**
	 * 最大输出编辑
	 */
	int m_nSwitcherOutputCount=32;
	
	/**
	 * 切换器IP地址
	 */
	String switcherIP="127.0.0.1";
	
	/**
	 * 切换器TCP/IP端口号
	 */
	int switcherPort=8080;
	
	/**
	 * 是否启用Crosspoint报告TCP 服务端
	 */
	boolean enableCrosspointReportTcpServer=true;
	
	/**
	 * 是否启用面板远程控制
	 */
	boolean enableRemotePannelMinaTcpServer=true;
	
	/**
	 * 额外侦听与拓展命令通道
	 */
	int nExtraCommandChannelPort=9080;
	
	/**
	 * RS232通信端口
	 */
	String strCommPortIdentifier="COM1";
	
	/**
	 * Ports are found by nIndex rather than by position, so the order of the list carries no
	 * meaning for the count setters.
	 */
	List<ExNdtIoPortInfo> inputPortsList=new ArrayList<ExNdtIoPortInfo>();
	List<ExNdtIoPortInfo> outputPortsList=new ArrayList<ExNdtIoPortInfo>();

	@Override
	public String toString() {
		// Port lists are left out of the text, so only the scalar settings are shown.
		return "NdtSwitcherConfigInfo{" + "DeviceTypeName=" + DeviceTypeName + ", ID=" + ID + ", nSwitcherCrosspointsReportPort=" + nSwitcherCrosspointsReportPort + ", nSwitcherRemoteControlPannelPort=" + nSwitcherRemoteControlPannelPort + ", switcherName=" + switcherName + ", m_nSwitcherInputCount=" + m_nSwitcherInputCount + ", m_nSwitcherOutputCount=" + m_nSwitcherOutputCount + ", switcherIP=" + switcherIP + ", switcherPort=" + switcherPort + ", enableCrosspointReportTcpServer=" + enableCrosspointReportTcpServer + ", enableRemotePannelMinaTcpServer=" + enableRemotePannelMinaTcpServer + ", nExtraCommandChannelPort=" + nExtraCommandChannelPort + ", strCommPortIdentifier=" + strCommPortIdentifier + '}';
	}

	
	
	public String getDeviceTypeName() {
		return DeviceTypeName;
	}

	public void setDeviceTypeName(String DeviceTypeName) {
		this.DeviceTypeName = DeviceTypeName;
	}

	public long getID() {
		return ID;
	}

	public void setID(long ID) {
		this.ID = ID;
	}
	
	
	public int getnSwitcherCrosspointsReportPort() {
		return nSwitcherCrosspointsReportPort;
	}

	public void setnSwitcherCrosspointsReportPort(int nRouterCrosspointsReportPort) {
		this.nSwitcherCrosspointsReportPort = nRouterCrosspointsReportPort;
	}

	public int getnSwitcherRemoteControlPannelPort() {
		return nSwitcherRemoteControlPannelPort;
	}

	public void setnSwitcherRemoteControlPannelPort(int nRouterRemoteControlPannelPort) {
		this.nSwitcherRemoteControlPannelPort = nRouterRemoteControlPannelPort;
	}

	public String getSwitcherName() {
		return switcherName;
	}

	public void setSwitcherName(String routerName) {
		this.switcherName = routerName;
	}

	public int getM_nSwitcherInputCount() {
		return m_nSwitcherInputCount;
	}

	/**
	 * After storing the count, fills every missing index from 0 to count-1 with a port named SRCn,
	 * where n is the index plus one. It then removes non-null ports whose index is negative or at
	 * or above the count. Example: ports at 2 and 40 with count 3 end as 2, 0, 1, after adding
	 * SRC1 and SRC2 and dropping 40.
	 */
	public void setM_nSwitcherInputCount(int m_nRouterInputCount) {
		this.m_nSwitcherInputCount = m_nRouterInputCount;
		
		/*
		清理核对InputPorts
		*/
		for (int i = 0; i < m_nRouterInputCount; i++) {
			// 尝试获得对应的端口索引对象
			boolean found = false;
			// Each index rescans the whole list, so this pass costs count times list size; any
			// null element is passed over.
			for (ExNdtIoPortInfo port : inputPortsList) {
				if (port != null) {
					if (port.getnIndex() == i) {
						found = true;
						break;
					}
				}
			}
			if (!found) {
				// 没有对应的inputPort对象，补齐
				ExNdtIoPortInfo port = new ExNdtIoPortInfo();
				port.setnIndex(i);
				port.setStrName("SRC" + (i + 1));
				port.setStrCaption("SRC" + (i + 1));
				inputPortsList.add(port);
			}
		}
		// Ports are collected first and removed after the scan, because changing the list during a
		// for-each would throw ConcurrentModificationException.
		List<ExNdtIoPortInfo> inputPortsList2Delte = new ArrayList<ExNdtIoPortInfo>();
		for (ExNdtIoPortInfo port : inputPortsList) {
			if (port != null) {
				if (port.getnIndex() < 0 || port.getnIndex() >= m_nRouterInputCount) {
					// 该port没有对应的索引范围，删除
					inputPortsList2Delte.add(port);
				}
			}
		}
		// Removal relies on equals, which ExNdtIoPortInfo leaves as identity, so exactly the
		// collected instances are removed; a count of zero removes every non-null port.
		inputPortsList.removeAll(inputPortsList2Delte);
	}

	public int getM_nSwitcherOutputCount() {
		return m_nSwitcherOutputCount;
	}

	/**
	 * Mirrors the input setter on outputPortsList and names new ports DSTn; lowering the count
	 * from 4 to 2 removes the ports at indexes 2 and 3 and keeps 0 and 1.
	 */
	public void setM_nSwitcherOutputCount(int m_nRouterOutputCount) {

		this.m_nSwitcherOutputCount = m_nRouterOutputCount;
                
		for (int i = 0; i < m_nRouterOutputCount; i++) {
			// 尝试获得对应的端口索引对象
			boolean found = false;
			for (ExNdtIoPortInfo port : outputPortsList) {
				if (port != null) {
					if (port.getnIndex() == i) {
						found = true;
						break;
					}
				}
			}
			if (!found) {
				// 没有对应的outputPort对象，补齐
				ExNdtIoPortInfo port = new ExNdtIoPortInfo();
				port.setnIndex(i);
				port.setStrName("DST" + (i + 1));
				port.setStrCaption("DST" + (i + 1));
				outputPortsList.add(port);
			}
		}
		List<ExNdtIoPortInfo> outputPortsList2Delte = new ArrayList<ExNdtIoPortInfo>();
		for (ExNdtIoPortInfo port : outputPortsList) {
			if (port != null) {
				if (port.getnIndex() < 0 || port.getnIndex() >= m_nRouterOutputCount) {
					// 该port没有对应的索引范围，删除
					outputPortsList2Delte.add(port);
				}
			}
		}
		outputPortsList.removeAll(outputPortsList2Delte);

	}

	public String getSwitcherIP() {
		return switcherIP;
	}

	public void setSwitcherIP(String routerIP) {
		this.switcherIP = routerIP;
	}

	public int getSwitcherPort() {
		return switcherPort;
	}

	public void setSwitcherPort(int switcherPort) {
		this.switcherPort = switcherPort;
	}

	public boolean isEnableCrosspointReportTcpServer() {
		return enableCrosspointReportTcpServer;
	}

	public void setEnableCrosspointReportTcpServer(boolean enableCrosspointReportTcpServer) {
		this.enableCrosspointReportTcpServer = enableCrosspointReportTcpServer;
	}

	public boolean isEnableRemotePannelMinaTcpServer() {
		return enableRemotePannelMinaTcpServer;
	}

	public void setEnableRemotePannelMinaTcpServer(boolean enableRemotePannelMinaTcpServer) {
		this.enableRemotePannelMinaTcpServer = enableRemotePannelMinaTcpServer;
	}

	public int getnExtraCommandChannelPort() {
		return nExtraCommandChannelPort;
	}

	public void setnExtraCommandChannelPort(int nExtraCommandChannelPort) {
		this.nExtraCommandChannelPort = nExtraCommandChannelPort;
	}

	public String getStrCommPortIdentifier() {
		return strCommPortIdentifier;
	}

	public void setStrCommPortIdentifier(String strCommPortIdentifier) {
		this.strCommPortIdentifier = strCommPortIdentifier;
	}

	/**
	 * Returns the live list; entries added through it are not checked against
	 * m_nSwitcherInputCount.
	 */
	public List<ExNdtIoPortInfo> getInputPortsList() {
		return inputPortsList;
	}

	/**
	 * Stores the reference as given without updating the count, so a later call to the count
	 * setter will add or drop ports to match.
	 */
	public void setInputPortsList(List<ExNdtIoPortInfo> inputPortsList) {
		this.inputPortsList = inputPortsList;
	}

	public List<ExNdtIoPortInfo> getOutputPortsList() {
		return outputPortsList;
	}

	public void setOutputPortsList(List<ExNdtIoPortInfo> outputPortsList) {
		this.outputPortsList = outputPortsList;
	}
	
	
	
	
	
	
	
	
	
	
	
	
}
