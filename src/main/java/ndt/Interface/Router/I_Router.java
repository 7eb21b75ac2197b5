package ndt.Interface.Router;

public interface I_Router
{

	
	/** 
	 * 得到矩阵的输出路数。
	 * 此数字及由设备本身具有。不随用户设置的可用端口数量变化而改变。
	 * 
	 * @return int :
	 */
	public int GetOutputPortsCount () ;
	
	/** 
	 *得到矩阵的输入路数。
	 * 此数字及由设备本身具有。不随用户设置的可用端口数量变化而改变。
	 * 
	 * @return int 
	 */
	public int GetInputPortsCount () ;
	
	
	/** 
	 * 设置当前矩阵的输出路数。将影响输出或者输入端口的枚举范围。
	 *  
	 * @param int nPortsCount 
	 */
	public void SetOutputPortsCount(int nPortsCount) ;
	
	
	/** 
	 * 设置当前矩阵的输入路数。将影响输出或者输入端口的枚举范围。
	 *  
	 * @param int nPortsCount 
	 */
	public void SetInputPortsCount(int nPortsCount) ;
	
	
	
	/** 
	 * 通过矩阵协议的基地址nBaseAddress 和nLevelNumber配置具体矩阵协议。
	 * 该函数只能被驱动类执行。
	 * 
	 * @param int pBaseAddress 
	 * @param int nLevelNumber :
	 */
	public void SetProtocalBase (int pBaseAddress,  int nLevelNumber) ;




	/** 
	 * 设置路由协议的视频等级。可设定的等级在不同的驱动有不同的说明格式。
	 * 
	 * @param String strLevel  可设定的等级在不同的驱动有不同的说明格式 ,例如'RGB','YUV','SDI','DVI','CVBS'
	 */
	public void SetLevel (String strLevel) ;
	
	
	/** 
	 * 得到路由的唯一名字。该名字并非相同种类设备中唯一。
	 * 
	 * @return String 
	 */
	public String GetRouterName () ;
	
	/** 
	 * 该函数必须由驱动提供者提供。用户应该按照提供的设备参数格式来提供设备的有效信息。
	 * 
	 * @param String strIP 
	 * @param int strPort 
	 * @param int nPresetsCount :
	 */
	public void SetDeviceAddress (String strIP, int strPort, int nPresetsCount) ;
	
	/** 
	 * 初始化该路由。该函数必须要在路由的设备建立连接后才能得到正确返回。
	 * 
	 * @param boolean bAsynchronousInitialize ：可选择是否采用异步对话模式。
	 * @return boolean ：返回True标识函数成功执行并开始设备初始化，如果返回False，则表明函数没有正确执行。
	 */
	public boolean Initialize (boolean bAsynchronousInitialize) ;
	
	/** 
	 * 通知路由。之后原路由将被弃用。
	 * 
	 * @return boolean 预留
	 */
	public boolean Release () ;
	
	/* 
	 * 请求将某输出口跟某输入口接通。
	 * 
	 * @param int nOutputPortIndex :第一输出索引,取值范围为【1 -- GetOutputPortsCount()】
	 * @param int nInputPortIndex :指定的输入索引，取值范围为【1 -- GetInputPortsCount()】
	 * @return boolean :  返回True标识函数成功执行，如果返回False，则表明函数没有正服执行。
	 */
	public boolean Take (int nOutputPortIndex,  int nInputPortIndex) ;
	
	/** 
	 * 请求保护某输出口。请被保护的输出口不允许被Take和其他保护函数。
	 * 
	 * @param int nOutputIndex :第一输出索引,取值范围为【1 -- GetOutputPortsCount()】
	 * @return boolean 
	 */
	public boolean Protect (int nOutputIndex) ;
	
	/** 
	 * 请求解保护某输出口。
	 * 
	 * @param int nOutputIndex :第一输出索引,取值范围为【1 -- GetOutputPortsCount()】
	 * @return boolean 
	 */
	public boolean Unprotect (int nOutputIndex) ;
	
	/** 
	 * 返回某些输出的切换信息。
	 * 
	 * @param int nOutputIndex 
	 * @return CrosspointInfoEntry 矩阵切换信息
	 */
	public CrosspointInfoEntry GetCrosspointInfo (int nOutputIndex) ;
	
	/** 
	 * 设备链接断开或者返回的信息无法识别，代表矩阵无效。
	 * 如果连接断开。可以调用Initialize 等函数尝试重新同步。
	 * 
	 * @return boolean 矩阵链接状态
	 */
	public boolean IsLinkOK () ;
	
	
	/** 
	 * 添加一个观察者。
	 * 
	 * @param I_RouterNotifyReceiver ：NotifyProcesser 
	 */
	public void AddRouterNotifyReceiver (I_RouterNotifyReceiver NotifyProcesser) ;
	
	/** 
	 * 删除一个观察者。
	 * 
	 * @param I_RouterNotifyReceiver NotifyProcesser 
	 */
	public void RemoveRouterNotifyReceiver (I_RouterNotifyReceiver NotifyProcesser) ;
	
	/** 
	 * 设置相关的数据体
	 * 
	 * @param Object getDriverName :
	 */
	public void SetDataEntry (Object getDriverName) ;
	
	
	/** 
	 * 获得相关的数据体
	 * 
	 * @return Object
	 */
	public Object GetDataEntry () ;
	

	/** 
	 * 得到设备链接的状态
	 * 
	 * @return boolean
	 */
	public boolean isIsRouterLinkStatusOK() ;
	

	/** 
	 * 矩阵初始化状态标识
	 * 
	 * @return boolean 
	 */
	public boolean IsInitialized() ;
	
	public long getRouterID();
}
