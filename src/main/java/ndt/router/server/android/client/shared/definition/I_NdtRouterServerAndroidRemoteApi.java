/*
 * Declares three remote calls: byte-array download and upload in compatible mode, and a download
 * that returns an ExNdtAppConfigInfo.
 */
package ndt.router.server.android.client.shared.definition;

import ndt.router.server.shared.definition.third.party.ExNdtAppConfigInfo;

/**
 * 移动终端，访问服务端的远程接口.
 */
public interface I_NdtRouterServerAndroidRemoteApi {
	
	public byte[] downloadResourcesInCompatibleMode();
	public boolean uploadResourcesInCompatibleMode(byte[] byResouces,boolean willSaveCustomized);
	
	public ExNdtAppConfigInfo downloadResources();
	
	

}
