/*
 * Holds the settings for one crosspoint router: its network endpoint, listening ports for
 * crosspoint reports and panel control, an extra command port, a serial port name, input and
 * output counts, and the matching port lists. Within this class, only the count setters keep each
 * port list in step with its count. They add a default port for every missing index and drop ports
 * whose index falls outside the new range. A fresh instance has counts of 32 but empty lists until
 * a count setter runs, and setting a list directly leaves the count unchanged.
 */
package ndt.router.server.shared.definition.third.party;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 单个交叉矩阵路由配置信息
 *
 */
public class ExNdtRouterConfigInfo implements Serializable{

	/**
	 * 交叉矩阵设备类型
	 */
	String DeviceTypeName="ROUTER_CATG_DEFAULT";
	
	/**
	 * ID
	 */
	protected long ID=-1;
	/**
	 * 状态检测，报告侦听
	 */
	int nRouterCrosspointsReportPort=18567;
	/**
	 * 面板按键数据
	 */
	int nRouterRemoteControlPannelPort=19801;
	
	/**
	 * 路由器显示名字
	 */
	String routerName="router1";
	
	/**
	 * 最大输入编辑
	 */
	int m_nRouterInputCount=32;
	
	/**
	 * 最大输出编辑
	 */
	int m_nRouterOutputCount=32;
	
	/**
	 * 路由器IP地址
	 */
	String routerIP="127.0.0.1";
	
	/**
	 * 路由器TCP/IP端口号
	 */
	int routerPort=8080;
	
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
	int nExtraCommandChannelPort=8080;
	
	/**
	 * RS232通信端口
	 */
	String strCommPortIdentifier="COM1";
	
	/**
	 * Entries are matched to indexes by their nIndex, not by list position, so the order of the
	 * list need not follow index order.
	 */
	List<ExNdtIoPortInfo> inputPortsList=new ArrayList<ExNdtIoPortInfo>();
	List<ExNdtIoPortInfo> outputPortsList=new ArrayList<ExNdtIoPortInfo>();

	@Override
	public String toString() {
		// Omits both port lists, so printing a router does not show its ports.
		return "NdtRouterConfigInfo{" + "DeviceTypeName=" + DeviceTypeName + ", ID=" + ID + ", nRouterCrosspointsReportPort=" + nRouterCrosspointsReportPort + ", nRouterRemoteControlPannelPort=" + nRouterRemoteControlPannelPort + ", routerName=" + routerName + ", m_nRouterInputCount=" + m_nRouterInputCount + ", m_nRouterOutputCount=" + m_nRouterOutputCount + ", routerIP=" + routerIP + ", routerPort=" + routerPort + ", enableCrosspointReportTcpServer=" + enableCrosspointReportTcpServer + ", enableRemotePannelMinaTcpServer=" + enableRemotePannelMinaTcpServer + ", nExtraCommandChannelPort=" + nExtraCommandChannelPort + ", strCommPortIdentifier=" + strCommPortIdentifier + '}';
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
	
	
	public int getnRouterCrosspointsReportPort() {
		return nRouterCrosspointsReportPort;
	}

	public void setnRouterCrosspointsReportPort(int nRouterCrosspointsReportPort) {
		this.nRouterCrosspointsReportPort = nRouterCrosspointsReportPort;
	}

	public int getnRouterRemoteControlPannelPort() {
		return nRouterRemoteControlPannelPort;
	}

	public void setnRouterRemoteControlPannelPort(int nRouterRemoteControlPannelPort) {
		this.nRouterRemoteControlPannelPort = nRouterRemoteControlPannelPort;
	}

	public String getRouterName() {
		return routerName;
	}

	public void setRouterName(String routerName) {
		this.routerName = routerName;
	}

	public int getM_nRouterInputCount() {
		return m_nRouterInputCount;
	}

	/**
	 * Reconciles inputPortsList with the new count in two passes. First, every index from 0 to
	 * count-1 that has no port gets a new one named SRCn. Then every non-null port outside that
	 * range is removed. Example: indexes 0, 1 and 5 with count 3 give a new SRC3 at index 2 and
	 * drop index 5. Existing ports keep their names, captions and IDs, and two ports with the same
	 * index are both kept.
	 */
	public void setM_nRouterInputCount(int m_nRouterInputCount) {
		this.m_nRouterInputCount = m_nRouterInputCount;
		
		/*
		清理核对InputPorts
		*/
		for (int i = 0; i < m_nRouterInputCount; i++) {
			// 尝试获得对应的端口索引对象
			boolean found = false;
			// Null entries are skipped here and in the removal pass, so they stay in the list.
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
		// Removals are gathered first and applied after the loop, since removing inside the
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
		// With a count of zero or less, the fill pass does nothing and this removes every non-null
		// port from the list.
		inputPortsList.removeAll(inputPortsList2Delte);
	}

	public int getM_nRouterOutputCount() {
		return m_nRouterOutputCount;
	}

	/**
	 * Runs the same two passes as the input setter, on outputPortsList with DSTn names; for
	 * example, count 2 on an empty list adds DST1 at index 0 and DST2 at index 1.
	 */
	public void setM_nRouterOutputCount(int m_nRouterOutputCount) {

		this.m_nRouterOutputCount = m_nRouterOutputCount;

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

	public String getRouterIP() {
		return routerIP;
	}

	public void setRouterIP(String routerIP) {
		this.routerIP = routerIP;
	}

	public int getRouterPort() {
		return routerPort;
	}

	public void setRouterPort(int routerPort) {
		this.routerPort = routerPort;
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
	 * Returns the live list; edits made through it are not checked against the count.
	 */
	public List<ExNdtIoPortInfo> getInputPortsList() {
		return inputPortsList;
	}

	/**
	 * Leaves m_nRouterInputCount unchanged; calling the count setter afterwards brings the list
	 * back in line with it.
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
