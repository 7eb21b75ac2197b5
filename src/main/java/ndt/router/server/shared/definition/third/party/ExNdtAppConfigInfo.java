/*
 * Holds the top-level application configuration: a title, a version string, remote command-line
 * settings, and lists of router and switcher entries. The class and its nested types implement
 * Serializable, so the whole tree, down to each port list, can be written and read as one object
 * graph. A new instance starts with one default router entry and one default switcher entry, each
 * carrying its own field defaults.
 */
package ndt.router.server.shared.definition.third.party;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 交叉矩阵应用的总配置信息，包含所有路由器的配置信息
 * 
 *
 */
public class ExNdtAppConfigInfo implements Serializable{

	/**
	 * 配置名字
	 */
	String title;
	
	/**
	 * 配置版本
	 */
	String version;
	
	/**
	 * 是否启用远程命令端口
	 */
	boolean willStartRemoteCLI=false;
	/**
	 * 本地ip
	 */
	String RemoteCliServiceLocalIP="127.0.0.1";
	
	/**
	 * 远程命令端口
	 */
	int RemoteCliServiceLocalPort=8863;
	
	/**
	 * 所有的交叉矩阵配置项
	 */
	List<ExNdtRouterConfigInfo> routerServersList=new ArrayList<ExNdtRouterConfigInfo>();
	
	/**
	 * 切换器配置项
	 */
	List<ExNdtSwitcherConfigInfo> switcherServersList=new ArrayList<ExNdtSwitcherConfigInfo>();
	
	@Override
	public String toString() {
		// Nested router and switcher entries are printed through their own toString, so the output
		// grows with the size of both lists.
		return "NdtAppConfigInfo{" + "title=" + title + ", version=" + version + ", willStartRemoteCLI=" + willStartRemoteCLI + ", RemoteCliServiceLocalIP=" + RemoteCliServiceLocalIP + ", RemoteCliServiceLocalPort=" + RemoteCliServiceLocalPort + ", routerServersList=" + routerServersList + ", SupportedRouterCatgsList=" + ", switcherServersList=" + switcherServersList + '}';
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
	
	
	/**
	 * Seeds each list with one default entry and sets a fixed title; the version is stamped from
	 * Date.toString when the object is constructed.
	 */
	public ExNdtAppConfigInfo(){
		ExNdtRouterConfigInfo routerServer=new ExNdtRouterConfigInfo();
		routerServersList.add(routerServer);
		ExNdtSwitcherConfigInfo switcherServer=new ExNdtSwitcherConfigInfo();
		switcherServersList.add(switcherServer);
		title="CCTV1";
		version=new Date().toString();
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	

	public boolean isWillStartRemoteCLI() {
		return willStartRemoteCLI;
	}

	public void setWillStartRemoteCLI(boolean willStartRemoteCLI) {
		this.willStartRemoteCLI = willStartRemoteCLI;
	}

	public String getRemoteCliServiceLocalIP() {
		return RemoteCliServiceLocalIP;
	}

	public void setRemoteCliServiceLocalIP(String RemoteCliServiceLocalIP) {
		this.RemoteCliServiceLocalIP = RemoteCliServiceLocalIP;
	}

	public int getRemoteCliServiceLocalPort() {
		return RemoteCliServiceLocalPort;
	}

	public void setRemoteCliServiceLocalPort(int RemoteCliServiceLocalPort) {
		this.RemoteCliServiceLocalPort = RemoteCliServiceLocalPort;
	}

	/**
	 * Returns the live list, not a copy, so adding or removing entries through it changes this
	 * configuration directly.
	 */
	public List<ExNdtRouterConfigInfo> getRouterServersList() {
		return routerServersList;
	}

	/**
	 * Replaces the reference outright, so the list the constructor seeded is dropped.
	 */
	public void setRouterServersList(List<ExNdtRouterConfigInfo> routerServersList) {
		this.routerServersList = routerServersList;
	}

	public List<ExNdtSwitcherConfigInfo> getSwitcherServersList() {
		return switcherServersList;
	}

	public void setSwitcherServersList(List<ExNdtSwitcherConfigInfo> switcherServersList) {
		this.switcherServersList = switcherServersList;
	}

	
	
	
	
	
}
