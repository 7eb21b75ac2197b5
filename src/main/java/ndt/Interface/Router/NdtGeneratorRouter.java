/*
 * Keeps one cached record per output port of a routing device and fills it from a background
 * thread that polls a notification channel, reporting changes to registered receivers. Initialize
 * builds the table, opens the optional command channel and the notification channel, then starts a
 * daemon worker. The worker first queries each output in order, then picks unrefreshed outputs at
 * random, and once every record is refreshed it sends a link-status query at most once per period
 * and otherwise reads unsolicited packets. Parsed crosspoint packets update the record at the
 * reported output index and fire switching and protection callbacks, while link-status packets
 * update the router state. Take, Protect and Unprotect go only through the command channel, and
 * Release stops the worker and closes both channels.
 */
package ndt.Interface.Router;

import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import ndt.Interface.Router.Channel.NdtRouterCommandChannel;
import ndt.Interface.Router.Channel.NdtTcpipChannel;

/**路由器设备对象，通过通知(Tally)通道查询、接收跳线信息，并可通过命令通道发送跳线、保护命令
 * 
 * ****1、业务逻辑处理：
 * 本类封装了该协议的消息分析和逻辑处理，当调用者创建此类、设置参数、初始化之后，
 * 能够主动以回调的方式将所解析到的跳线信息通过I_RouterNotifyReceiver通知调用者。
 *****2、如何使用？
 * 1)创建本类，通过SetDeviceAddress指定设备地址，然后通过Initialize进行初始化 
 * 2)本类初始化后将产生一个独立的线程，自动连接相应设备，并获取跳线信息
 * 3)如果要获取收到的跳线、Router状态信息，请实现回调I_RouterNotifyReceiver，当收到相应的消息后，将以回调形式调用该接口
 * 4)如果要主动获取跳线信息，使用GetCrosspointInfo接口
 * 5)本类构建于NdtTcpipChannel连接之上，如果通知通道断线，本类将自动重新尝试连接；
 *                 如果想结束掉对该目标IP的尝试，请调用本类的Release。
 */
public class NdtGeneratorRouter implements I_Router {
	
	boolean enableCommandChannel=false;//是否启用命令通道，如果启用的话，会尝试连接到命令端口，否则的话，仅仅采用TallyChannel
	/**
	 * Compared with IsLinkOK() by the worker so OnError fires only on a change. It starts false,
	 * so if the link is up on the first pass, one OnError with false is sent.
	 */
	boolean bLastIsLinkOK=false;//上一次检查的链接状态，用于判断链接状态是否发生变化
	private NdtTcpipChannel TallyChannel;//用于通知、查询的通道
	private NdtRouterCommandChannel CommandChannel;//用于发送命令的通道，该通道上传递Router协议的跳线、保护命令请求
	Random rd=new Random();//用于随机选取下一个待查询的跳线
	final int nKeepAliveQueryPeriodInMs=60000;//链接状态查询的周期(毫秒)
	/**
	 * The parser's response methods get the latest value of this counter, after the command that
	 * was just built.
	 */
	long lPacketSequencyID=0;//数据包的序列号，每次构造查询命令时递增
	volatile boolean bContinue=true;//状态线程是否执行的全局标志，用作关闭或退出整个线程控制。
	private final List<I_RouterNotifyReceiver> m_RouterNotifyReceiversList=new CopyOnWriteArrayList<I_RouterNotifyReceiver>();//用于接收Router所关联的基本通知消息，可在线程遍历时增删
	int m_nRouterOutputCount=32;//该属性用于指定该Router的输出端口总数，比如32，则标记为Destination的输出端口总数为32个
	int m_nRouterInputCount=32;//该属性用于指定该Router的输入端口总数
	RouterCrosspointParaser parser=new  RouterCrosspointParaser();//用于解析接收到的数据包
	private int nInPortBase;//协议的输入端口基准地址。
	private int nOutPortBase;//协议的输出端口基准地址。
	/**
	 * Runs from 0 up to m_nRouterOutputCount. Once it reaches the count, the worker switches to
	 * random picks of unrefreshed records. It is reset to 0 on reconnect and when the router link
	 * recovers.
	 */
	private int m_nNextIndexToQuery=0;//用于记录下一个需要被查询的输出端口号，以保证有序全部查询
	Thread th=null;
	/**
	 * Index i holds the record for output i. The worker changes records in place with CopyFrom, so
	 * a record returned by GetCrosspointInfo changes under its caller.
	 */
	ArrayList<CrosspointInfoEntry> crosspointArray=new ArrayList<CrosspointInfoEntry>();//用于通过OutputPortIndex获取CrosspointInfoEntry信息
	private Object  m_dataInfoEntry=null;//用于存储客户自定义的数据值
	boolean isRouterLinkStatusOK=false;//该标记指示该Router所报告的链接状态，当掉线或超时未收到有效包时，将变成false
	boolean bOnAirStatus;
	private String m_strLevel="";//该值用于当目标为分层设备(比如多层矩阵)时，在内部标记该层
	final long ID;
	 private String strRouterName;//用于记录Router的名称
	 private  boolean m_bIsInitialized;//是否完成的初始化操作
	 private String strIP;//连接设备时所使用的IP地址
	 private int nPort;//通知(Tally)通道的端口
	 private int m_nCommandPort;//连接命令通道的端口配置

	/**
	 * Sets a default address and ports so Initialize can run without SetDeviceAddress. Nothing
	 * connects until Initialize.
	 */
	public NdtGeneratorRouter(String strRouterName,long ID)
	{
		this.strRouterName=strRouterName;
		this.m_bIsInitialized=false;
		this.strIP="192.168.1.247";
		this.nPort=2552;
		this.m_nCommandPort=9807;
		this.ID=ID;
	}

	/**返回Router的名称*/
	@Override
	public String toString()
	{
		return this.strRouterName;
	}
	
	
	@Override
	public long getRouterID() {
		return ID;
	}

	
	
	/***获取当前IP地址*/
	public String getIP() {
		return this.strIP;
	}


	
	/**获取当前的ROUTER链接状态，仅当通知通道链接正常且路由器报告的链接状态正常时，才返回true，否则返回false*/
	@Override
	 public boolean IsLinkOK()
	{
		// Needs Initialize to have run, because TallyChannel is assigned there and set back to
		// null by Release.
		return this.TallyChannel.IsLinkOK() && this.isRouterLinkStatusOK;//通道链接正常，以及最后从反馈收集情况显示链接正常
	}
	/**指定连接的设备信息
	 * 
	 * @param strIP	设备IP
	 * @param nTallyPort	设备通知端口
	 * @param nCommandPort 设备的命令端口
	 */
	@Override
	public void SetDeviceAddress(String strIP,int nTallyPort,int  nCommandPort)
	{
		// Takes effect only at the next Initialize, which copies these values into newly created
		// channels.
		this.strIP=strIP;
		this.nPort=nTallyPort;
		this.m_nCommandPort=nCommandPort;
	 }
	@Override
	public String GetRouterName() {
		/**获取Router的名称*/
		return this.strRouterName;
	}


	 /**构造路由器链接状态查询命令，并递增数据包序列号
		 */
		String CreateRouterLinkStatusQueryCmd()
		{
			this.lPacketSequencyID++;
			// For example, with the counter at 4 this returns "<Command ID=ROUTER_LINK_STATUS
			// Paras=@@5>".
			return "<Command ID=ROUTER_LINK_STATUS Paras=@@"+this.lPacketSequencyID+">";
		}

	/**构造指定输出端口的跳线查询命令，并递增数据包序列号
		 * @param nOutputIndex 要查询的输出端口索引
		 */
		String CreateCrossPortQueryCmd(int nOutputIndex)
		{
			//nOutputIndex即为查询的ID
			String strInputText=String.valueOf(nOutputIndex);
			this.lPacketSequencyID++;
			// For example, output 3 with the counter at 7 gives "<Command ID=CROSS_POINT
			// Paras=3@@8>".
			return "<Command ID=CROSS_POINT Paras="+strInputText+"@@"+this.lPacketSequencyID+">";
		}
		/**查找下一个需要进行跳线查询的输出端口，
		 * 采用随机的方式从尚未刷新的跳线中取得下一个*/
	 CrosspointInfoEntry foundNextCrosspointEntry2Query()
	 {
		 // Returns null when every record is refreshed or the table is empty. The worker takes
		 // that null as its cue to do keep-alive checks and plain reads.
		 ArrayList<CrosspointInfoEntry>  crosspointsTempArray=new  ArrayList<CrosspointInfoEntry>();//用于存储未刷新过的跳线
		 CrosspointInfoEntry entry2Query=null;
		 for (CrosspointInfoEntry cp : this.crosspointArray)
		{
			if (cp!=null && cp.bIsRefreshed==false)
			{
				crosspointsTempArray.add(cp);
			}
			
		}
		 if (!crosspointsTempArray.isEmpty())
		{
			if (crosspointsTempArray.size()==1) {
				//如果只有1个，则就为它
				entry2Query=crosspointsTempArray.get(0);
			}else {
				//否则的话，就随机取一个
				int nIndex=rd.nextInt(crosspointsTempArray.size()); //0<=nIndex<size
				entry2Query=crosspointsTempArray.get(nIndex);
			}
			
			
		}
		
			return entry2Query;
	}
	 
	
	/**初始化
	 * 	为每个输出端口建立跳线记录，连接命令通道(如启用)与通知通道，并启动后台处理线程
	 */
	@Override
	public boolean Initialize(boolean enableCommandChannel)
	{
		// Kept so that Take, Protect and Unprotect refuse to work when the command channel was not
		// requested.
		this.enableCommandChannel=enableCommandChannel;
		// Release cleared this flag; a new worker thread needs it set again.
		this.bContinue=true;
		// The record list is sized only here, so SetOutputPortsCount must be called before
		// Initialize. A count of zero or less leaves the list empty. Records of an earlier
		// Initialize go first, so the list index still equals the output index.
		this.crosspointArray.clear();
		if (this.m_nRouterOutputCount>0)
		{
			for (int i=0;i<this.m_nRouterOutputCount;i++)
			{
				CrosspointInfoEntry  entry=new  CrosspointInfoEntry();
				entry.nOutputPortIndex=i;
				entry.bIsRefreshed=false;
				this.crosspointArray.add(entry);//为每个输出端口分配跳线记录
			}
		}
		
		if(enableCommandChannel)
		{
			this.CommandChannel=new NdtRouterCommandChannel();//用于连接设备的命令通道
			this.CommandChannel.setStrIP(this.strIP);
			this.CommandChannel.setnPort(this.m_nCommandPort);
			// A failed connect does not stop Initialize, and CommandChannel stays assigned, so
			// later commands are still sent on it. The worker never retries this channel.
			if(!this.CommandChannel.initiateSoket())
			{
				Log.v("错误", "错误，初始化NdtGeneratorRouter CommandChannel.initiateSoket()失败！！"+"strIP:"+strIP+",CommandPort:"+m_nCommandPort);
				System.out.println("错误，初始化NdtGeneratorRouter CommandChannel.initiateSoket()失败！！"+"strIP:"+strIP+",CommandPort:"+m_nCommandPort);
				// Only receivers added before Initialize hear about this failure.
				for (I_RouterNotifyReceiver receiver : this.m_RouterNotifyReceiversList)
				{
					if (receiver!=null)
					{
						receiver.OnDeviceNotConnected(this);
					}
				}
			}
		}
		
		
		this.TallyChannel=new NdtTcpipChannel();//用于连接设备的通知通道
		this.TallyChannel.setStrIP(this.strIP);
		this.TallyChannel.setnPort(this.nPort);
		// On failure the worker still starts and keeps trying to connect every 3 seconds.
		if(!this.TallyChannel.initiateSoket())
		{
			Log.v("错误", "错误，初始化NdtGeneratorRouter TallyChannel失败！！"+"strIP:"+strIP+",nPort:"+nPort);
			System.out.println("错误，初始化NdtGeneratorRouter TallyChannel失败！！"+"strIP:"+strIP+",nPort:"+nPort);
			for (I_RouterNotifyReceiver receiver : this.m_RouterNotifyReceiversList)
			{
				if (receiver!=null)
				{
					receiver.OnDeviceNotConnected(this);
				}
			}
		}
		/**业务处理线程，此线程里每一次循环均要执行处理：
		 * 1、执行单次的向输出端口所对应的查询(不能够并发)，或读取通知数据包
		 * 2、从收到的消息里，将消息分析出来，用于更新某一个输出对应的输入以及链接状态
		 */
		Runnable run=new Runnable() {
			
			@Override
			public void run() {
				// Set to the current time, but isLinkStatusSynchronousQuerySent being false still
				// forces the first keep-alive query without waiting a full period.
				long lTimeMillisOfLastLinkStatusSynchronousQuery=System.currentTimeMillis();//最后一次发送链接状态查询的时间
				boolean isLinkStatusSynchronousQuerySent=false;//是否已发送过链接状态查询
				
				boolean bIsLinkOK=IsLinkOK();
				// Zero means no valid packet has arrived yet, which keeps the timeout check below
				// switched off.
				long tLastValidePacketReceivedTickCount=0;//最后一个有效数据包的接收时间(毫秒)
				long tLastValidePacketSentTickCOunt=0;
				while (bContinue) {
					boolean isValidePacketReceived=false;//如果本次过程所读到一个有效数据包，则该标记为true，否则为false
					//0、链接状态
					bIsLinkOK=IsLinkOK();
					// OnError's last argument is true when the link went down and false when it
					// came back.
					if(bLastIsLinkOK!=bIsLinkOK)
					{
						for(I_RouterNotifyReceiver receiver:m_RouterNotifyReceiversList)
						{
							if(receiver!=null)
							{
								if(bIsLinkOK)
									receiver.OnError(NdtGeneratorRouter.this, 1, "Link status fault",false);
								else
									receiver.OnError(NdtGeneratorRouter.this, 1, "Link status fault",true);
							}
						}
						bLastIsLinkOK=bIsLinkOK;
					}
					
					//1、连接不上，就再次尝试连接，连接不上就休眠3秒后继续
					if(!TallyChannel.IsLinkOK())
					{
						// After a reconnect, every record is marked unrefreshed and the ordered
						// scan restarts at 0, so the whole table is rebuilt.
						boolean success=TallyChannel.initiateSoket();
						if (!success)
						{
							try {
								Thread.sleep(3000);
							} catch (InterruptedException e) {
								Log.v(e.getMessage(), e.toString());
							}
							// Skips the query step so that no command is sent on a dead channel.
							continue;
						}else {
							//如果成功了的话，则重置所有的状态标志位
							for (CrosspointInfoEntry record:crosspointArray)
							{
								record.bIsRefreshed=false;
							}
							m_nNextIndexToQuery=0;
						}
					}
					
					//首先发送1个查询请求，然后，再进行读取，等到获取异常或正确响应为止
					String strResponse = null;
					// One query per pass. The index advances whether or not a reply was parsed,
					// and outputs still unrefreshed afterwards are handled by the random phase.
					if (m_nNextIndexToQuery<m_nRouterOutputCount ){
						String strCMD=CreateCrossPortQueryCmd(m_nNextIndexToQuery);
						 strResponse=TallyChannel.Query(strCMD);
						tLastValidePacketSentTickCOunt=new Date().getTime();
						//无论是否成功，都转到下一个索引
						 m_nNextIndexToQuery++;
					}else {
						//否则，随机查询一个尚未刷新的跳线
						CrosspointInfoEntry  entry2Query=foundNextCrosspointEntry2Query();
						if (entry2Query!=null)
						{
							String strCMD=CreateCrossPortQueryCmd(entry2Query.nOutputPortIndex);
							strResponse=TallyChannel.Query(strCMD);
							tLastValidePacketSentTickCOunt=new Date().getTime();
						}else {
							
							//如果距离上次链接状态查询超过60秒，或还没发送过，则立即发送1个
							long lcurrentTimeMillis=System.currentTimeMillis();
							// Example: last query at 100000 ms and now 160001 ms gives 60001 >
							// 60000, so a query is sent.
							if (lcurrentTimeMillis-lTimeMillisOfLastLinkStatusSynchronousQuery>nKeepAliveQueryPeriodInMs
									|| !isLinkStatusSynchronousQuerySent) {
								
								isLinkStatusSynchronousQuerySent=true;
								//记录查询时间
								lTimeMillisOfLastLinkStatusSynchronousQuery=lcurrentTimeMillis;
								//先测试链接，不通则重新进入循环
								boolean bOK=TallyChannel.TestLink();
								if(!bOK)
									continue;
								
								//发送查询命令
								String strCMD=CreateRouterLinkStatusQueryCmd();
								boolean success=TallyChannel.Send(strCMD);
								tLastValidePacketSentTickCOunt=new Date().getTime();
								if (!success) {
									Log.v("错误", "错误，TallyChannel.Send失败!!");
								}
							}
							//读取通知或响应数据包
							strResponse=TallyChannel.ReadResponse();
						}
					}
					// Parsers are tried in order: crosspoint notification, crosspoint response,
					// link-status notification, link-status response, on-air notification, then
					// on-air response. The first non-null result wins.
					if (strResponse!=null && strResponse.length()>0) {
						Log.v("信息", strResponse);
						CrosspointInfoEntry entry=parser.ParseCrosspointNotification(strResponse);
						if(entry==null)
						{
							//尝试从Response中解析出来
							entry=parser.ParseCrosspointFromResponse(strResponse,lPacketSequencyID);
						}
						if(entry!=null)
						{
							isValidePacketReceived=true;
							tLastValidePacketReceivedTickCount=System.currentTimeMillis();//更新最后一个有效包的接收时间
							// An entry whose output index lies outside the table still counts as a
							// valid packet, but it changes no record.
							if(entry.nOutputPortIndex>=0 &&  entry.nOutputPortIndex<crosspointArray.size())
							{
								CrosspointInfoEntry record=crosspointArray.get(entry.nOutputPortIndex);
								//如果接收到的info不一样
								if(!entry.IsSame(record))
								{
									// The copy is taken before CopyFrom so the checks below
									// compare against the old values.
									CrosspointInfoEntry oldEntry= CrosspointInfoEntry.Colone(record);
									record.CopyFrom(entry);//将新值复制到记录中
									//如果输入信号源发生变化，或者该记录此前尚未刷新，则通知
									if(entry.nInputPortIndex!=oldEntry.nInputPortIndex
											|| !oldEntry.bIsRefreshed
											)
									{
										for(I_RouterNotifyReceiver receiver:m_RouterNotifyReceiversList)
										{
											if(receiver!=null)
												receiver.OnSwitching(entry.nInputPortIndex, entry.nOutputPortIndex, 0, NdtGeneratorRouter.this);
										}
									}
									
									if(entry.bIsProtected!=oldEntry.bIsProtected	|| !oldEntry.bIsRefreshed	)
									{
										for(I_RouterNotifyReceiver receiver:m_RouterNotifyReceiversList)
										{
											if(receiver!=null)
												receiver.OnProtectionStatusChanged(entry.bIsProtected, strRouterName, entry.nOutputPortIndex, 0,
														NdtGeneratorRouter.this);
										}
									}
									
								}
							}
						}else {
							//否则判断其他的消息包
							Boolean result=parser.ParseRouterLinkStatusNotification(strResponse);
							if(result!=null)
							{
								isValidePacketReceived=true;
								tLastValidePacketReceivedTickCount=System.currentTimeMillis();//更新最后一个有效包的接收时间
								// When the status moves from false to true, every record is marked
								// unrefreshed and the scan restarts, so the table is reloaded
								// after recovery.
								if (result.booleanValue()==true && isRouterLinkStatusOK==false) {
									//链接状态从异常恢复为正常后，重新查询全部跳线
									for(CrosspointInfoEntry record:crosspointArray)
									{
										record.bIsRefreshed=false;
									}
									m_nNextIndexToQuery=0;
								}
								isRouterLinkStatusOK=result.booleanValue();//获取此次的值
								
								
								// Rechecked at once so OnError fires in this same pass rather than
								// the next one.
								bIsLinkOK=IsLinkOK();
								if(bLastIsLinkOK!=bIsLinkOK)
								{
									if (m_RouterNotifyReceiversList!=null) {
										for(I_RouterNotifyReceiver receiver:m_RouterNotifyReceiversList)
										{
											if(bIsLinkOK)
												receiver.OnError(NdtGeneratorRouter.this, 1, "Link status fault",false);
											else
												receiver.OnError(NdtGeneratorRouter.this, 1, "Link status fault",true);
										}
									}	
									bLastIsLinkOK=bIsLinkOK;
								}
							}else {
								//查询请求的回复
							    result=parser.ParseRouterLinkStatusFromResponse(strResponse,lPacketSequencyID);
								if(result!=null)
								{
									isValidePacketReceived=true;
									tLastValidePacketReceivedTickCount=System.currentTimeMillis();//更新最后一个有效包的接收时间
									if (result.booleanValue()==true && isRouterLinkStatusOK==false) {
										//链接状态从异常恢复为正常后，重新查询全部跳线
										for(CrosspointInfoEntry record:crosspointArray)
										{
											record.bIsRefreshed=false;
										}
										m_nNextIndexToQuery=0;
									}
									isRouterLinkStatusOK=result.booleanValue();//获取此次的值
									
									
									bIsLinkOK=IsLinkOK();
									if(bLastIsLinkOK!=bIsLinkOK)
									{
										for(I_RouterNotifyReceiver receiver:m_RouterNotifyReceiversList)
										{
											if(receiver!=null)
											{
												if(bIsLinkOK)
													receiver.OnError(NdtGeneratorRouter.this, 1, "Link status fault",false);
												else
													receiver.OnError(NdtGeneratorRouter.this, 1, "Link status fault",true);
											}
										}
										bLastIsLinkOK=bIsLinkOK;
									}
								}else
								{
									//尝试解析OnAir状态通知
									result=parser.ParseOnAirStatusNotification(strResponse);
									if(result!=null)
									{
										isValidePacketReceived=true;
										tLastValidePacketReceivedTickCount=System.currentTimeMillis();
										// Only stored here. No receiver callback reports on-air
										// changes.
										bOnAirStatus=result.booleanValue();
									}else
									{
										//尝试解析OnAir状态查询的回复
										result=parser.ParseOnAirStatusFromResponse(strResponse,lPacketSequencyID);
										if(result!=null)
										{
											isValidePacketReceived=true;
											tLastValidePacketReceivedTickCount=System.currentTimeMillis();
											bOnAirStatus=result.booleanValue();
										}else{
											Log.v("错误", "错误，不能解析的数据包！！对应的数据包数据为:"+strResponse);
										}
										
									}
								
									
								}
							}
						
						}
					}
					
					/**处理超时未收到有效包的情况*/
					// Only checked once a valid packet has been received. For example, last send
					// at 200000 ms and last valid receive at 79000 ms gives a gap of 121000 ms,
					// which is over 2×60000, so the router status becomes false.
					if(tLastValidePacketReceivedTickCount>0 
							&& tLastValidePacketSentTickCOunt>0
							&&  tLastValidePacketSentTickCOunt - tLastValidePacketReceivedTickCount>2*nKeepAliveQueryPeriodInMs)
					{
						//如果最后1次发送与最后1次接收到有效包的时间差超过了2*60秒，那么，我们就认为，它已经不能够工作正常了
						isRouterLinkStatusOK=false;
					}
					
					
					
					
					
					// Sleeps only when nothing valid arrived, so packets that come back to back
					// are handled without delay.
					if (!isValidePacketReceived) {
						//如果此次没收到有效包的话，则延时10毫秒
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
							
							Log.v(e.getMessage(),e.toString());
						}
					}
					
				}
			}
		};
		this.th=new Thread(run,"NdtGeneratorRouter run");
		// As a daemon, the worker does not keep the JVM alive on its own.
		this.th.setDaemon(true);//后台线程，持续轮询并处理收到的包
		this.th.start();
		// Returns true even when a channel failed to connect. Those failures are reported through
		// OnDeviceNotConnected instead.
		this.m_bIsInitialized=true;
		return this.m_bIsInitialized;
	}
	
	@Override
	public boolean Release()
	{
		if(this.m_bIsInitialized)
		{
			// Closing the tally channel ends the worker's blocking read. The worker reads
			// TallyChannel on every pass, so the field is cleared only once the worker has left its
			// loop. The wait is bounded, since a connect to an unreachable address blocks far longer.
			this.bContinue=false;//通知处理线程退出
			if (CommandChannel!=null) {
				CommandChannel.Close();
				CommandChannel=null;
			}
			if (this.TallyChannel!=null) {
				this.TallyChannel.Close();
			}
			if (this.th!=null) {
				//唤醒线程并等待其结束后再释放通道
				this.bContinue=false;
				// The interrupt wakes the worker from its 3000 ms or 10 ms sleep so it can see
				// bContinue and exit.
				this.th.interrupt();
				try {
					this.th.join(3000);
				} catch (InterruptedException e) {
					Log.v(e.getMessage(), e.toString());
				}
			}
			this.TallyChannel=null;
			this.th=null;
			this.m_bIsInitialized=false;
		}
		return false;
	}

	
	@Override
	public boolean IsInitialized() {
		return this.m_bIsInitialized;
	}
	
	@Override
	public void RemoveRouterNotifyReceiver(I_RouterNotifyReceiver RouterNotifyReceiver) {
		if (RouterNotifyReceiver!=null) 
		{
			// The list is a CopyOnWriteArrayList, so removal while the worker iterates is allowed.
			// A loop already running still uses its old snapshot.
			m_RouterNotifyReceiversList.remove(RouterNotifyReceiver);
		}
	}
	@Override
	public void AddRouterNotifyReceiver(I_RouterNotifyReceiver RouterNotifyReceiver) {
		// Duplicates are not filtered, so a receiver added twice gets every callback twice.
		if (RouterNotifyReceiver!=null) 
			this.m_RouterNotifyReceiversList.add(RouterNotifyReceiver);
	}
	@Override
	public void SetOutputPortsCount(int nCount) {
		// The worker's ordered phase reads this count on each pass, while the record table keeps
		// the size it had at the last Initialize.
		this.m_nRouterOutputCount=nCount;
	}
	@Override
	public void SetInputPortsCount(int nCount) {
		this.m_nRouterInputCount=nCount;
	}
	@Override
	public int GetOutputPortsCount() {
		return  this.m_nRouterOutputCount;
	}
	@Override
	public int GetInputPortsCount() {
		return  this.m_nRouterInputCount;
	}
	@Override
	public boolean Protect(int nDestIndex)
	{
		if(!enableCommandChannel || CommandChannel==null) //未启用命令通道时，不能处理命令
			return false;
		
		return this.CommandChannel.Protect(nDestIndex);
	}
	@Override
	public boolean Unprotect(int nDestIndex)
	{
		if(!enableCommandChannel ||  CommandChannel==null )
			return false;
		
		return this.CommandChannel.unProtect(nDestIndex);
	}
	@Override
	public boolean Take(int nSrcIndex, int nDestIndex)
	{
		if(!enableCommandChannel || CommandChannel==null) //未启用命令通道时，不能处理命令
		{
			return false;
		}
		
		// The command channel takes the destination first and the source second, the reverse of
		// this method's parameter order.
		return this.CommandChannel.Take(nDestIndex,nSrcIndex);
	}


	

	@Override
	public void SetLevel(String level) {
		this.m_strLevel=level;
	}

	@Override
	public void SetProtocalBase(int nInPortBase, int nOutPortBase) {
		this.nInPortBase=nInPortBase;
		this.nOutPortBase=nOutPortBase;
	}	

	
	@Override
	public CrosspointInfoEntry GetCrosspointInfo(int nOutputIndex) 
	{
		// Returns null for an index out of range and before Initialize, when the table is still
		// empty. Otherwise it returns the live record.
		if (nOutputIndex>=0 && nOutputIndex<this.crosspointArray.size()) 
		{
			return crosspointArray.get(nOutputIndex);
		}
		return null;
	}


	public int getM_nCommandPort() {
		return m_nCommandPort;
	}


	public void setM_nCommandPort(int m_nCommandPort) {
		this.m_nCommandPort = m_nCommandPort;
	}


	@Override
	public void SetDataEntry(Object dataEntry) {
		this.m_dataInfoEntry=dataEntry;
	}

	@Override
	public Object GetDataEntry() {
		return this.m_dataInfoEntry;
	}


	 /**获取路由器报告的链接状态*/
	@Override
	public boolean isIsRouterLinkStatusOK() {
		// Besides link-status packets, the worker's timeout check can also set this to false.
		return isRouterLinkStatusOK;
	}


	
	public void setIsRouterLinkStatusOK(boolean isRouterLinkStatusOK) {
		// The worker overwrites this on the next link-status packet or timeout.
		this.isRouterLinkStatusOK = isRouterLinkStatusOK;
	}


	 public boolean isbOnAirStatus() {
		return bOnAirStatus;
	}


	
	public void setbOnAirStatus(boolean bOnAirStatus) {
		this.bOnAirStatus = bOnAirStatus;
	}
}
