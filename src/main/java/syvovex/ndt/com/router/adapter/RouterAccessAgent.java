/*
 * Polls a router for its crosspoints on a background thread and reports each reply to an Android
 * Handler. The thread first sends one CROSS_POINT query per output index, then only reads further
 * messages from the channel. Every non-empty reply is posted as message 0 with the raw text. If
 * the parser recognises a crosspoint, it is posted again as message 1 with the parsed entry.
 * SetChannel and SetHandler must be called before Start, since the thread uses both without null
 * checks.
 */
package syvovex.ndt.com.router.adapter;

import android.os.Handler;
import android.os.Message;

public class RouterAccessAgent {
	
	
	int m_nRouterOutputCount = 32;
	int m_nRouterInputCount = 32;
	RouterCrosspointParaser parser = new RouterCrosspointParaser();
	
	private NdtRouterChannel m_channel = null;
	/**
	 * Advanced by the worker thread and not reset by Start or Stop, so a restarted agent skips the
	 * initial queries.
	 */
	private int		m_nNextIndexToQuery = 0;

	private Handler mHandler = null;
	Thread th = null;

	public RouterAccessAgent() {

	}
	public void SetRouterSize(int nRouterOutputCount, int nRouterInputCount )
	{
		m_nRouterOutputCount = nRouterOutputCount;
		m_nRouterInputCount = nRouterInputCount;
	}



	public void SetChannel(NdtRouterChannel channel) {

		m_channel = channel;
	}

	public void SetHandler(Handler handler) {

		mHandler = handler;
	}

	public boolean Start() {

		Runnable begin = new Runnable() {

			public void run() {

				// Stop interrupts the thread; it leaves the loop once its current read returns.
				while (!Thread.currentThread().isInterrupted()) {

					String strResponse = "";
					// query each output once, then keep reading pushed updates
					if( m_nNextIndexToQuery < m_nRouterOutputCount ) {
						String strCommand = "<Command ID=CROSS_POINT Paras=";
						String strInputText = String.valueOf(m_nNextIndexToQuery);
						strCommand += strInputText;
						strCommand += "@@0>";	
						// For example, index 4 sends "<Command ID=CROSS_POINT Paras=4@@0>".
						strResponse = m_channel.Query(strCommand);
						m_nNextIndexToQuery++;

					}
					else {
						strResponse = m_channel.ReadResponse();
					}
					
					
					if( strResponse == null || strResponse.length() <= 0 ) {
						continue;
					}

					Message msg = Message.obtain();
					msg.what = 0;
					msg.obj = strResponse;
					mHandler.sendMessage(msg);
					
					//parse
					CrosspointInfoEntry entry = parser.ParseCrosspointFromResponse( strResponse );
					if( entry != null ) {
						msg = Message.obtain();
						msg.what = 1;
						msg.obj = entry;
						mHandler.sendMessage(msg);
						
					}
				}

			}

		}

		;
		th = new Thread(begin);
		th.start();

		return true;
	}
	public void Stop(){
		if( th != null ) {
			th.interrupt();
		}
		th = null;
		
	}

}
