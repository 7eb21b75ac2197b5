package ndt.Interface.Router;

public interface I_RouterNotifyReceiver
{

	/**
	 * 发生了某些不可预料的情况。
	 * 
	 * @param I_Router
	 *            eSource 错误产生实体
	 * @param int nErrorNumber 。-1 ： 未知错误 0 ： 配置错误 1 ： 无效指令 2 ： 无效值
	 * @param String
	 *            strErrorMessage
	 * @param boolean bFatal
	 */
	public void OnError(I_Router eSource, int nErrorNumber,
			String strErrorMessage, boolean bFatal);

	/**
	 * 端口切换信息反馈。当一个端口完成了切换动作或者某指令执行失败后，可以通过本方法提醒。
	 * 
	 * @param I_Router
	 *            eSource 消息产生实体
	 * @param int nOutputIndex 输出端口索引
	 * @param int nInputIndex
	 *            输入端口索引
	 * @param int nLevelIndex 输出层级索引
	 */
	public void OnSwitching(int nOutputIndex, int nInputIndex, int nLevelIndex,
			I_Router eSource);

	/**
	 * 保护状态改变通知，当端口的保护状态发生变化。可以通过本函数反馈。
	 * 
	 * @param boolean bIsProtected true（保护） false（解保护）
	 * @param String
	 *            strSource
	 * @param int pTarget 输出端口索引
	 * @param int pLevel 输出层级索引
	 * @param I_Router
	 *            eSource
	 */
	public void OnProtectionStatusChanged(boolean bIsProtected,
			String strSource, int pTarget, int pLevel, I_Router eSource);

	/**
	 * 当无法同设备连接成功，或者连接发生阻断时，提醒消息接收者。
	 * 
	 * @param I_Router
	 *            eSource
	 */
	public void OnDeviceLostConnection(I_Router eSource);

	/**
	 * 当终止了同设备的连接后通知。
	 * 
	 * @param I_Router
	 *            eSource
	 */
	public void OnDeviceEndConnection(I_Router eSource);

	/**
	 * 尚未建立同矩阵的连接通知。
	 * 
	 * @param I_Router
	 *            eSource :
	 */
	public abstract void OnDeviceNotConnected(I_Router eSource);

}
