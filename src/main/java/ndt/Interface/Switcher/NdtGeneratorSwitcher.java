/*
 * Keeps a live table of which inputs feed each output of a router by polling it over a TCP tally
 * connection on a background thread, and sends takes through an optional command connection.
 * Initialize builds one table entry per output, opens the channels and starts the loop. The loop
 * first queries every output in order, then re-queries entries not yet marked refreshed at random,
 * and when none remain it sends a link-status query every minute while reading unsolicited
 * packets. Each packet is parsed in turn as crosspoint, link status or on-air data, and changed
 * crosspoints and link-state changes go to registered receivers. Release stops the loop and closes
 * both channels.
 */
package ndt.Interface.Switcher;

import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import ndt.Interface.Switcher.Channel.NdtSwitcherCommandChannel;
import ndt.Interface.Switcher.Channel.NdtTcpipChannel;

public class NdtGeneratorSwitcher implements I_Switcher
{
	private String strRouterName;

	private boolean m_bIsInitialized;

	private String strIP;

	private int nPort;

	private int m_nCommandPort;

	final long ID;

	private int nInPortBase;

	private int nOutPortBase;

	boolean enableCommandChannel = false;

	private NdtSwitcherCommandChannel CommandChannel;

	private NdtTcpipChannel TallyChannel;
	/**
	 * Link state last reported to receivers; it starts false, so if the first pass finds the link
	 * up, receivers get OnError with a final argument of false.
	 */
	boolean bLastIsLinkOK = false;

	Random rd = new Random();

	boolean bOnAirStatus;
	/**
	 * Period between idle link-status queries; twice this value (120000 ms) is how long replies
	 * may lag sends before the router status is set false.
	 */
	final int nKeepAliveQueryPeriodInMs = 60000;

	/**
	 * Incremented by each Create...Cmd call and embedded after @@; the response parsers are given
	 * its current value, which is the ID of the latest command.
	 */
	long lPacketSequencyID = 0;

	volatile boolean bContinue = true;

	/**
	 * The poll thread walks this list without locking; a copy-on-write list lets receivers be added
	 * or removed meanwhile.
	 */
	private final List<I_SwitcherNotifyReceiver> m_RouterNotifyReceiversList;

	/**
	 * Sets default tally and command ports; the channels read the address and ports only when
	 * Initialize creates them.
	 */
	public NdtGeneratorSwitcher(String strRouterName,long ID)
	{
		m_RouterNotifyReceiversList = new CopyOnWriteArrayList<I_SwitcherNotifyReceiver>();
		this.strRouterName = strRouterName;
		m_bIsInitialized = false;
		strIP = "192.168.1.247";
		nPort = 2552;
		m_nCommandPort = 9807;
		this.ID = ID;
	}

	public String toString()
	{
		return this.strRouterName;
	}
	@Override
	public long getSwitcherID()
	{
		return this.ID;
	}

	public String getIP()
	{
		return strIP;
	}
	@Override
	public boolean IsLinkOK()
	{
		// Both the tally socket and the router's own reported status must be true; the poll loop
		// compares this value with bLastIsLinkOK to detect changes.
		return TallyChannel.IsLinkOK()&&isRouterLinkStatusOK;
	}

	/**
	 * Stores the address only; since the channels take it in Initialize, a change needs Release
	 * and Initialize to take effect.
	 */
	@Override
	public void SetDeviceAddress(String strIP, int nTallyPort,
			int m_nCommandPort)
	{
		this.strIP = strIP;
		nPort = nTallyPort;
		this.m_nCommandPort = m_nCommandPort;
		return;
	}


	@Override
	public String GetSwitcherName()
	{
		return strRouterName;
	}

	/**
	 * Builds the crosspoint list at Initialize and bounds the in-order sweep in the poll loop.
	 */
	int m_nRouterOutputCount = 32;

	int m_nRouterInputCount = 32;

	public void SetOutputPortsCount(int nCount)
	{
		this.m_nRouterOutputCount = nCount;
	}

	@Override
	public void SetInputPortsCount(int nCount)
	{
		this.m_nRouterInputCount = nCount;
	}

	@Override
	public int GetOutputPortsCount()
	{
		return this.m_nRouterOutputCount;
	}

	@Override
	public int GetInputPortsCount()
	{
		return this.m_nRouterInputCount;
	}

	SwitcherCrosspointParaser parser = new SwitcherCrosspointParaser();

	String CreateRouterLinkStatusQueryCmd()
	{
		lPacketSequencyID++;
		return "<Command ID=ROUTER_LINK_STATUS Paras=@@" + lPacketSequencyID
				+ ">";
	}

	String CreateCrossPortQueryCmd(int nNextIndexToQuery)
	{
		String strInputText = String.valueOf(nNextIndexToQuery);
		lPacketSequencyID++;
		return "<Command ID=CROSS_POINT Paras=" + strInputText + "@@"
				+ lPacketSequencyID + ">";
	}

	/**
	 * Next output of the in-order sweep; once it reaches m_nRouterOutputCount the loop switches to
	 * random re-queries. Reset to 0 after a reconnect or when the router reports its link up
	 * again.
	 */
	private int m_nNextIndexToQuery = 0;
	Thread th = null;

	// Picks a random crosspoint that has not been refreshed yet, or null if all are refreshed
	SwitcherCrosspointInfoEntry foundNextCrosspointEntry2Query()
	{
		SwitcherCrosspointInfoEntry entry2Query = null;
		ArrayList<SwitcherCrosspointInfoEntry> crosspointsTempArray = new ArrayList<SwitcherCrosspointInfoEntry>();
		for (SwitcherCrosspointInfoEntry cp : crosspointArray)
		{
			if (cp != null)
			{
				if (!cp.bIsRefreshed)
				{
					crosspointsTempArray.add(cp);
					continue;
				}
			}
		}
		// Null items were skipped above. With outputs 2 and 7 unrefreshed, each has a 1-in-2
		// chance; a single candidate is taken without drawing a random number.
		if (!crosspointsTempArray.isEmpty())
		{
			if (crosspointsTempArray.size() == 1)
			{
				entry2Query = crosspointsTempArray.get(0);
			} else
			{
				int nIndex = rd.nextInt(crosspointsTempArray.size());
				entry2Query = crosspointsTempArray.get(nIndex);
			}
		}
		return entry2Query;
	}
	/**
	 * One entry per output, indexed by output number; written by the poll thread and read by
	 * GetCrosspointInfo.
	 */
	ArrayList<SwitcherCrosspointInfoEntry> crosspointArray = new ArrayList<SwitcherCrosspointInfoEntry>();

	private Object m_dataInfoEntry = null;
	/**
	 * Status last reported by the router itself; also forced false when replies stop for over
	 * 120000 ms.
	 */
	boolean isRouterLinkStatusOK = false;
	/**
	 * Socket failures are only logged: the method still returns true and starts the loop, which
	 * keeps retrying the tally connection every 100 ms.
	 */
	@Override
	public boolean Initialize(boolean enableCommandChannel)
	{		
		this.enableCommandChannel = enableCommandChannel;
		// Release cleared this flag; a new poll thread needs it set again.
		bContinue = true;
		crosspointArray.clear();
		if (m_nRouterOutputCount > 0)
		{
			// Each entry's nOutputPortIndex equals its list position, which the index lookups
			// below and in GetCrosspointInfo rely on; entries of an earlier Initialize were
			// cleared above. A count of zero or less leaves the list empty.
			for (int i = 0; i < m_nRouterOutputCount; i++)
			{
				SwitcherCrosspointInfoEntry entry = new SwitcherCrosspointInfoEntry();
				entry.nOutputPortIndex = i;
				entry.bIsRefreshed = false;
				crosspointArray.add(entry);
			}
		}
		if (enableCommandChannel)
		{
			CommandChannel = new NdtSwitcherCommandChannel();
			CommandChannel.setStrIP(strIP);
			CommandChannel.setnPort(m_nCommandPort);
			if (!CommandChannel.initiateSoket())
			{
				Log.v("error",
						"错误，初始化NdtGeneratorRouter CommandChannel.initiateSoket()失败！！");
				System.out
						.println("错误，初始化NdtGeneratorRouter CommandChannel.initiateSoket()失败！！");

			}
		}
		TallyChannel = new NdtTcpipChannel();
		TallyChannel.setStrIP(strIP);
		TallyChannel.setnPort(nPort);
		if (!TallyChannel.initiateSoket())
		{
			Log
					.v("error", "错误，初始化NdtGeneratorRouter TallyChannel失败！！");
			System.out.println("错误，初始化NdtGeneratorRouter TallyChannel失败！！");
		}
		
		Runnable run = new Runnable()
		{

			@Override
			public void run()
			{
				// The query flag starts false, so the first idle pass sends a link-status query at
				// once, then one per nKeepAliveQueryPeriodInMs.
				long lTimeMillisOfLastLinkStatusSynchronousQuery = System
						.currentTimeMillis();
				boolean isLinkStatusSynchronousQuerySent = false;

				boolean bIsLinkOK = IsLinkOK();
				// Zero means nothing yet; the staleness check below waits until both a send and a
				// valid reply have been recorded.
				long tLastValidePacketReceivedTickCount = 0;
				long tLastValidePacketSentTickCOunt = 0;
				
				while (bContinue)
				{
					boolean isValidePacketReceived = false;
					bIsLinkOK = IsLinkOK();
					// Catches link changes seen at the top of each pass; the last OnError argument
					// is true when the link has gone down and false when it is back.
					if (bLastIsLinkOK != bIsLinkOK)
					{
						for (I_SwitcherNotifyReceiver receiver : m_RouterNotifyReceiversList)
						{
							if (receiver != null)
								if (bIsLinkOK)
								{
									receiver.OnError(NdtGeneratorSwitcher.this,
											1, "Link status fault", false);
								} else
								{
									receiver.OnError(NdtGeneratorSwitcher.this,
											1, "Link status fault", true);
								}
						}
						bLastIsLinkOK = bIsLinkOK;
					}

					// On a failed reconnect, wait 100 ms and start the pass again; on success
					// every output is marked unrefreshed and the sweep restarts so the whole table
					// is read again.
					if (!TallyChannel.IsLinkOK())
					{
						boolean success = TallyChannel.initiateSoket();
						if (!success)
						{
							try
							{
								Thread.sleep(100);
							} catch (InterruptedException e)
							{
								Log.v(e.getMessage(), e.toString());
							}
							continue;
						} else
						{
							for (SwitcherCrosspointInfoEntry record : crosspointArray)
							{
								record.bIsRefreshed = false;
							}
							m_nNextIndexToQuery = 0;
						}
					}

					String strResponse = null;
					// Initial sweep: one synchronous query per pass, outputs in ascending order.
					if (m_nNextIndexToQuery < m_nRouterOutputCount)
					{
						String strCMD = CreateCrossPortQueryCmd(m_nNextIndexToQuery);
						
						strResponse = TallyChannel.Query(strCMD);
						tLastValidePacketSentTickCOunt = new Date().getTime();
						m_nNextIndexToQuery++;
					} else
					{
						// Sweep done: re-query an output not yet marked refreshed, if any remain.
						SwitcherCrosspointInfoEntry entry2Query = foundNextCrosspointEntry2Query();
						if (entry2Query != null)
						{
							String strCMD = CreateCrossPortQueryCmd(entry2Query.nOutputPortIndex);
							strResponse = TallyChannel.Query(strCMD);
							tLastValidePacketSentTickCOunt = new Date().getTime();
						} else
						{
							long lcurrentTimeMillis = System
									.currentTimeMillis();
							// True on the first idle pass and then after each 60000 ms period; the
							// timestamp is updated before TestLink, so a failed test waits a full
							// period before the next status query.
							if (((lcurrentTimeMillis - lTimeMillisOfLastLinkStatusSynchronousQuery) > nKeepAliveQueryPeriodInMs)
									|| (isLinkStatusSynchronousQuerySent == false))
							{
								isLinkStatusSynchronousQuerySent = true;
								lTimeMillisOfLastLinkStatusSynchronousQuery = lcurrentTimeMillis;
								boolean bOK = TallyChannel.TestLink();
								if (!bOK)
								{
									continue;
								}
								String strCMD = CreateRouterLinkStatusQueryCmd();
								boolean success = TallyChannel.Send(strCMD);
								tLastValidePacketSentTickCOunt = new Date().getTime();
								if (!success)
								{
									Log.v("错误", "错误，TallyChannel.Send失败!!");
								}
							}
							// Reads the next incoming packet even when no query was sent, which is
							// how unsolicited notifications are picked up while idle.
							strResponse = TallyChannel.ReadResponse();
						}
					}

					if (strResponse != null && (strResponse.length() > 0))
					{
						Log.v("info", strResponse);
						// Parsers are tried in a fixed order, each notification form before the
						// reply form matched against the latest sequence ID: crosspoint, link
						// status, then on-air; the first non-null result wins and anything left is
						// only logged.
						SwitcherCrosspointInfoEntry entry = parser
								.ParseCrosspointNotification(strResponse);
						if (entry == null)// 再尝试将包解析成Query包
						{
							entry = parser.ParseCrosspointFromResponse(
									strResponse, lPacketSequencyID);
						}
						if (entry != null)// 成功解析交叉点信息包
						{
							isValidePacketReceived = true;
							tLastValidePacketReceivedTickCount = System.currentTimeMillis();
							// Entries for outputs outside the table are dropped.
							if ((entry.nOutputPortIndex >= 0)
									&& (entry.nOutputPortIndex < crosspointArray
											.size()))
							{
								SwitcherCrosspointInfoEntry record = crosspointArray
										.get(entry.nOutputPortIndex);
								if (!entry.IsSame(record))// 跟原来的信息如果有差别，则要发出通知
								{
									// The old state is copied before CopyFrom overwrites the
									// record, so the two can still be compared.
									SwitcherCrosspointInfoEntry oldEntry = SwitcherCrosspointInfoEntry
											.Colone(record);
									record.CopyFrom(entry);
									// No OnSwitching when the inputs are unchanged and the record
									// was already refreshed. Example: output 3, never refreshed,
									// with no inputs, gets a reply listing input 7: IsSame fails,
									// the record takes [7] and receivers get OnSwitching([7], 3,
									// 0, this).
									if (entry.IsSourceListSame(oldEntry)
											&& oldEntry.bIsRefreshed)
									{
									} else
									{
										for (I_SwitcherNotifyReceiver receiver : m_RouterNotifyReceiversList)
										{
											if (receiver != null)
											{
												receiver.OnSwitching(
														entry.InputPortIndexList,
														entry.nOutputPortIndex,
														0,
														NdtGeneratorSwitcher.this);
											}
										}
									}
								}
							}
						} else// 不是交换矩阵交叉点包，则尝试解析连接状态
						{
							Boolean result = parser
									.ParseRouterLinkStatusNotification(strResponse);
							if (result != null)
							{
								isValidePacketReceived = true;
								tLastValidePacketReceivedTickCount = System.currentTimeMillis();
								// A change from down to up marks every output unrefreshed and
								// restarts the sweep, as after a reconnect.
								if (result && (!isRouterLinkStatusOK))
								{
									for (SwitcherCrosspointInfoEntry record : crosspointArray)
									{
										record.bIsRefreshed = false;
									}
									m_nNextIndexToQuery = 0;
								}
								isRouterLinkStatusOK = result;
								bIsLinkOK = IsLinkOK();
								if (bLastIsLinkOK != bIsLinkOK)
								{
									if (m_RouterNotifyReceiversList != null)
									{
										for (I_SwitcherNotifyReceiver receiver : m_RouterNotifyReceiversList)
										{
											if (bIsLinkOK)
											{
												receiver.OnError(
														NdtGeneratorSwitcher.this,
														1, "Link status fault",
														false);
											} else
											{
												receiver
														.OnError(
																NdtGeneratorSwitcher.this,
																1,
																"Link status fault",
																true);
											}
										}
									}
									bLastIsLinkOK = bIsLinkOK;
								}
							} else// 不是连接状态的通知包，就尝试解析反馈包
							{
								result = parser
										.ParseRouterLinkStatusFromResponse(
												strResponse, lPacketSequencyID);
								// Same handling as the notification branch above, for a reply to
								// the latest status query.
								if (result != null)
								{
									isValidePacketReceived = true;
									tLastValidePacketReceivedTickCount = System.currentTimeMillis();
									if (result && (isRouterLinkStatusOK == false))
									{
										for (SwitcherCrosspointInfoEntry record : crosspointArray)
										{
											record.bIsRefreshed = false;
										}
										m_nNextIndexToQuery = 0;
									}
									isRouterLinkStatusOK = result;
									bIsLinkOK = IsLinkOK();
									if (bLastIsLinkOK != bIsLinkOK)
									{
										for (I_SwitcherNotifyReceiver receiver : m_RouterNotifyReceiversList)
										{
											if (receiver != null)
												if (bIsLinkOK)
												{
													receiver
															.OnError(
																	NdtGeneratorSwitcher.this,
																	1,
																	"Link status fault",
																	false);
												} else
												{
													receiver
															.OnError(
																	NdtGeneratorSwitcher.this,
																	1,
																	"Link status fault",
																	true);
												}
										}
										bLastIsLinkOK = bIsLinkOK;
									}
								} else// 不是连接状态的反馈包，就尝试解析为OnAir状态包
								{
									// On-air state is only stored for isbOnAirStatus; no receiver
									// is told.
									result = parser
											.ParseOnAirStatusNotification(strResponse);
									if (result != null)
									{
										isValidePacketReceived = true;
										tLastValidePacketReceivedTickCount = System.currentTimeMillis();
										bOnAirStatus = result;
									} else// 不是OnAir状态的通知包，就尝试解析反馈包
									{
										result = parser
												.ParseOnAirStatusFromResponse(
														strResponse,
														lPacketSequencyID);
										if (result != null)
										{
											isValidePacketReceived = true;
											tLastValidePacketReceivedTickCount = System.currentTimeMillis();
											bOnAirStatus = result;
										} else
										{
											Log.v("error", "错误，不能解析的数据包！！对应的数据包数据为:"
													+ strResponse);
										}
									}
								}
							}
						}
					}
					// Example: last send at 200000 ms and last valid reply at 70000 ms give a gap
					// of 130000 ms, over 120000, so the router status goes false and the next pass
					// reports the link down.
					if ((tLastValidePacketReceivedTickCount > 0)&&(tLastValidePacketSentTickCOunt>0))
					{
						if ((tLastValidePacketSentTickCOunt - tLastValidePacketReceivedTickCount) > 2 * nKeepAliveQueryPeriodInMs)// 2分钟未从交换机收到响应数据包
						{
							isRouterLinkStatusOK = false;
						}
					}
					// Sleeps 10 ms only when nothing valid arrived, so a run of packets is handled
					// without delay.
					if (!isValidePacketReceived)
					{
						try
						{
							Thread.sleep(10);
						} catch (InterruptedException e)
						{
							Log.v(e.getMessage(), e.toString());
						}
					}
				}
			}

		};

		// Daemon thread, so it does not keep the process alive; Release stops and joins it.
		th = new Thread(run,"NdtGeneratorRouter run");
		th.setDaemon(true);
		th.start();
		m_bIsInitialized = true;
		return m_bIsInitialized;
	}

	/**
	 * Does nothing unless Initialize has run since the last Release.
	 */
	@Override
	public boolean Release()
	{
		if (m_bIsInitialized)
		{
			// bContinue is volatile, so the poll loop sees this stop request. Closing the tally
			// channel ends a blocking read; the poll thread reads TallyChannel on every pass, so the
			// field is cleared only once the thread has left its loop. The wait is bounded, since a
			// connect to an unreachable address blocks far longer.
			bContinue = false;
			if (CommandChannel != null)
			{
				CommandChannel.Close();
				CommandChannel = null;
			}
			if (TallyChannel != null)
			{
				TallyChannel.Close();
			}
			if(th!=null)
			{
				th.interrupt();
				try
				{
					th.join(3000);
				} catch (InterruptedException e)
				{
					Log.v(e.getMessage(), e.toString());
				}
			}
			TallyChannel = null;
			th = null;
			m_bIsInitialized = false;
		}
		return false;
	}

	@Override
	public boolean IsInitialized()
	{
		return m_bIsInitialized;
	}

	/**
	 * A receiver removed during a notification may still get that one call, since copy-on-write
	 * iteration walks a snapshot.
	 */
	@Override
	public void RemoveSwitcherNotifyReceiver(
			I_SwitcherNotifyReceiver SwitcherNotifyReceiver)
	{
		if (SwitcherNotifyReceiver != null)
		{
			m_RouterNotifyReceiversList.remove(SwitcherNotifyReceiver);
		}
		return;
	}

	@Override
	public void AddSwitcherNotifyReceiver(
			I_SwitcherNotifyReceiver SwitcherNotifyReceiver)
	{
		if (SwitcherNotifyReceiver != null)
		{
			this.m_RouterNotifyReceiversList.add(SwitcherNotifyReceiver);
		}
	}

	/**
	 * Passes the destination before the source to the command channel; returns false when the
	 * command channel was not enabled at Initialize or has been released.
	 */
	@Override
	public boolean Take(int nSrcIndex, int nDestIndex)
	{
		if (enableCommandChannel)
			if (CommandChannel != null)
			{
				return CommandChannel.Take(nDestIndex, nSrcIndex);
			}
		return false;
	}

	private String m_strLevel = "";

	@Override
	public void SetLevel(String strLevel)
	{
		this.m_strLevel = strLevel;
	}

	@Override
	public void SetProtocalBase(int nInPortBase, int nOutPortBase)
	{
		this.nInPortBase = nInPortBase;
		this.nOutPortBase = nOutPortBase;
	}

	/**
	 * Returns the live table entry rather than a copy, so its fields change as the poll thread
	 * updates it; null for out-of-range indexes or before Initialize builds the table.
	 */
	@Override
	public SwitcherCrosspointInfoEntry GetCrosspointInfo(int nOutputIndex)
	{
		if ((nOutputIndex < 0) || (nOutputIndex >= crosspointArray.size()))
		{
			return null;
		}
		return crosspointArray.get(nOutputIndex);
	}

	public int getM_nCommandPort()
	{
		return m_nCommandPort;
	}

	public void setM_nCommandPort(int m_nCommandPort)
	{
		this.m_nCommandPort = m_nCommandPort;
	}

	@Override
	public void SetDataEntry(Object dataInfoEntry)
	{
		this.m_dataInfoEntry = dataInfoEntry;
	}

	@Override
	public Object GetDataEntry()
	{
		return m_dataInfoEntry;
	}

	@Override
	public boolean isIsSwitcherLinkStatusOK()
	{
		return this.isRouterLinkStatusOK;
	}

	/**
	 * Overwritten by the poll loop on the next link-status packet or staleness check.
	 */
	public void setIsRouterLinkStatusOK(boolean isRouterLinkStatusOK)
	{
		this.isRouterLinkStatusOK = isRouterLinkStatusOK;
	}

	public boolean isbOnAirStatus()
	{
		return bOnAirStatus;
	}

	public void setbOnAirStatus(boolean bOnAirStatus)
	{
		this.bOnAirStatus = bOnAirStatus;
	}
}
