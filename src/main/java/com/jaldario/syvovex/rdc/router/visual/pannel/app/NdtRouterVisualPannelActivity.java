/*
 * Drives a router control panel screen. The start button builds an NdtGeneratorRouter from the
 * stored address and port counts, seeds one CrosspointInfoEntry per output and connects; the take
 * and protect buttons then send commands for the ports picked in two spinners. Router callbacks
 * never touch views themselves: they post Message objects to the handler, whose what code picks
 * the update: 0 for status text, 1 for a routing change, 2 for a protection change, 3 for a toast.
 * crosspointArray is the shared state those updates write, and getCrossPointsListInfo reads one
 * page of it, with the page moved from the options menu. Settings come from SharedPreferences and
 * can be edited in SetupDialog only before start.
 */
package com.jaldario.syvovex.rdc.router.visual.pannel.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import ndt.Interface.Router.CrosspointInfoEntry;
import ndt.Interface.Router.I_Router;
import ndt.Interface.Router.I_RouterNotifyReceiver;
import ndt.Interface.Router.NdtGeneratorRouter;

public class NdtRouterVisualPannelActivity extends Activity {

	/**
	 * Name of the private SharedPreferences file that onCreate reads and onActivityResult writes
	 * for the five connection settings.
	 */
	public static final String SETTING_FILE = "ROUTER_Config";
	Button   startButton, setupButton;
	View.OnClickListener startButtonlistener = null, setupButtonlistener = null, OnTakeListener = null, OnProtectListener = null;
	String m_strIP = "192.168.1.174";
	/**
	 * onCreate always replaces the IP and port with stored values or its own fallbacks; the two
	 * counts and the panel port keep these initial values only when nothing is stored.
	 */
	int m_nPort = 2552, m_nPannelPort = 19801, m_nRouterOutputCount = 32, m_nRouterInputCount = 32;
	/**
	 * Stays null until the start button builds it, and is set back to null in onDestroy.
	 */
	I_Router router = null;
	/**
	 * Becomes true once a start press connects and never goes back; every button and menu handler
	 * checks it before using router or crosspointArray.
	 */
	boolean m_bIsThreadStarted = false;
	/**
	 * Entry i describes output i, because start adds them in output order, so the list index
	 * equals nOutputPortIndex and both the handler and the destination spinner position index it
	 * directly.
	 */
	ArrayList<CrosspointInfoEntry> crosspointArray = new ArrayList<CrosspointInfoEntry>();
	/**
	 * Request code for SetupDialog, checked again in onActivityResult.
	 */
	private static final int SHOW_EDITOR = 0;
	/**
	 * Built with no Looper argument, so it binds to the thread that constructs the activity and
	 * handleMessage runs there; that is why the router callbacks below can hand their updates to
	 * it.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == 0)
			{
				// Code 0 replaces the response text with the latest notification only; no state
				// changes.
				TextView text_edit = (TextView) findViewById(R.id.v1_editTextResponseFromServer);
				text_edit.setText((String) msg.obj);
			} else if (msg.what == 1) {
				CrosspointInfoEntry entry = (CrosspointInfoEntry) msg.obj;
				if (entry != null) {
					// An out-of-range output index leaves the stored entries alone, but the list
					// text is still redrawn.
					if (entry.nOutputPortIndex>=0 && entry.nOutputPortIndex<crosspointArray.size()) {
						// Only the input index is copied; the stored protection flag stays, since
						// the posted entry carries routing data only.
						crosspointArray.get(entry.nOutputPortIndex).nInputPortIndex = entry.nInputPortIndex;
					}
					String strCrosspointList = getCrossPointsListInfo();
					TextView text_edit = (TextView) findViewById(R.id.v1_editTextCrossPointsInfo);
					text_edit.setText(strCrosspointList);
				}
			} 
			else if (msg.what == 2) {
				CrosspointInfoEntry entry = (CrosspointInfoEntry) msg.obj;
				if (entry != null) {
					if (entry.nOutputPortIndex>=0 && entry.nOutputPortIndex<crosspointArray.size()) {
						// Only the protection flag is copied; the stored input index stays as it
						// was.
						crosspointArray.get(entry.nOutputPortIndex).bIsProtected = entry.bIsProtected;
					}
					String strCrosspointList = getCrossPointsListInfo();
					TextView text_view = (TextView) findViewById(R.id.v1_editTextCrossPointsInfo);
					text_view.setText(strCrosspointList);
					// Also refreshes the protect button label, as the changed output may be the
					// one selected in the spinner.
					onStausUpdate();
				}
			} 
			else if (msg.what == 3) {
				// Code 3 carries a ready-made text shown as a short toast.
				Toast.makeText(NdtRouterVisualPannelActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
			} 
		}
	};
	
	/**
	 * Sets the protect button's label from the protection flag of the output chosen in the
	 * destination spinner, so one button serves as both protect and unprotect. It runs on each
	 * spinner selection and each code 2 message, and does nothing before start.
	 */
	void onStausUpdate() {
		if (m_bIsThreadStarted) {
			Spinner spDest=(Spinner)findViewById(R.id.v1_spinnerOuteputID);
			int nDestIndex=spDest.getSelectedItemPosition();
			if (nDestIndex>=0) {
				CrosspointInfoEntry tempEntry=crosspointArray.get(nDestIndex);
				if(tempEntry!=null) {
					Button protectButton = (Button)findViewById(R.id.v1_protectButton);
					if (tempEntry.bIsProtected) {
						protectButton.setText("解保护");
					} else {
						protectButton.setText("保护");
					}
				}
			}
		}
	}
	
	/**
	 * nCurrentStartIndexInView is the list index of the first entry on the page and nPageSize the
	 * number of entries shown; getCrossPointsListInfo lowers nPageSize to the list size when it is
	 * larger.
	 */
	int nCurrentStartIndexInView=0, nPageSize=32;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v1_main);
		// No cursor and no focus, so this view only displays the list text.
		TextView text_view = (TextView) findViewById(R.id.v1_editTextCrossPointsInfo);
		text_view.setCursorVisible(false);   
		text_view.setFocusable(false);   
		text_view.setFocusableInTouchMode(false);
		
		startButtonlistener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (!m_bIsThreadStarted)
				{
					 // A new router and new entries are built on each press that reaches here; a
					 // failed connect clears the list and leaves the flag false, so the next press
					 // starts from an empty list.
					 router = new NdtGeneratorRouter("router A", 0);
					 for (int i=0;i<m_nRouterOutputCount;i++) {
						 CrosspointInfoEntry crosspoint=new CrosspointInfoEntry();
						 crosspoint.bIsProtected=false;
						 crosspoint.bIsRefreshed=false;
						 crosspoint.nOutputPortIndex=i;
						 crosspoint.nInputPortIndex=0;
						 crosspoint.setnDeviceID(router.getRouterID());
						 crosspointArray.add(crosspoint);
					 }
					 // Counts, address and the notify receiver are all handed to the router before
					 // Initialize(true) is called.
					 router.SetOutputPortsCount(m_nRouterOutputCount);
					 router.SetInputPortsCount(m_nRouterInputCount);
					 router.SetDeviceAddress(m_strIP, m_nPort, m_nPannelPort);
					 
					 // Each callback only builds strings and entries and posts them; the list and
					 // views change only inside handleMessage.
					 I_RouterNotifyReceiver receiver = new I_RouterNotifyReceiver()
					 {
						@Override
						public void OnSwitching(int nSourceID, int nDestinationID, int nLevel, I_Router SwitchingDevice) {
							if (SwitchingDevice!=null) {
								Message msg = Message.obtain();
								msg.what = 0;
								// The text shows raw zero-based indices, destination first, unlike
								// the one-based spinner labels and list text.
								msg.obj = "切换:" + nDestinationID + "-->"+(nSourceID)+"  ";
								handler.sendMessage(msg);

								// A second message, code 1, carries the new routing for the
								// crosspoint list.
								CrosspointInfoEntry entry = new CrosspointInfoEntry();
								entry.setnDeviceID(SwitchingDevice.getRouterID());
								entry.nOutputPortIndex = nDestinationID;
								entry.nInputPortIndex = nSourceID;
								entry.bIsRefreshed=true;

								msg = Message.obtain();
								msg.what = 1;
								msg.obj = entry;
								handler.sendMessage(msg);
							}
						}

						@Override
						public void OnProtectionStatusChanged(boolean bProtected, String strControllerName, int nDestinationID, int nLevel, I_Router SwitchingDevice) {
							if (SwitchingDevice!=null) {
								Message msg = Message.obtain();
								msg.what = 0;
								// One of two texts is chosen by bProtected.
								String strNotification="端口锁定:" + nDestinationID + "-->未保护  ";
								if (bProtected) {
									strNotification="端口锁定:" + nDestinationID + "-->已保护  ";
								}
								msg.obj = strNotification;
								handler.sendMessage(msg);

								CrosspointInfoEntry entry = new CrosspointInfoEntry();
								entry.setnDeviceID(SwitchingDevice.getRouterID());
								entry.nOutputPortIndex = nDestinationID;
								// No input index is set here; handler code 2 reads only the output
								// index and the flag.
								entry.bIsProtected = bProtected;
								entry.bIsRefreshed=true;

								msg = Message.obtain();
								msg.what = 2;
								msg.obj = entry;
								handler.sendMessage(msg);
							}
						}

						@Override
						public void OnError(I_Router Device, int nErrorID, String strErrorDescription, boolean nIsErrorOccuring) {
							// Errors, disconnects, lost and ended connections all become code 3
							// toasts; none of them changes m_bIsThreadStarted or the button
							// states.
							Message msg = Message.obtain();
							msg.what = 3;
							String strNotification="错误发生,nErrorID:"+nErrorID+"-->"+strErrorDescription;
							if (!nIsErrorOccuring) {
								strNotification="错误撤销,nErrorID:"+nErrorID+"-->"+strErrorDescription;
							}
							msg.obj = strNotification;
							handler.sendMessage(msg);
						}

						@Override
						public void OnDeviceNotConnected(I_Router Device) {
							Message msg = Message.obtain();
							msg.what = 3;
							msg.obj = "设备连接中断";
							handler.sendMessage(msg);
						}

						@Override
						public void OnDeviceLostConnection(I_Router Device) {
							Message msg = Message.obtain();
							msg.what = 3;
							msg.obj = "设备连接丢失";
							handler.sendMessage(msg);
						}

						@Override
						public void OnDeviceEndConnection(I_Router Devicee) {
							Message msg = Message.obtain();
							msg.what = 3;
							msg.obj = "设备连接结束";
							handler.sendMessage(msg);
						}
						 
					 };
					 router.AddRouterNotifyReceiver(receiver);
					 // Initialize's boolean result alone decides between the failure path and
					 // enabling the controls.
					 boolean bInitialized=router.Initialize(true);
					 if (bInitialized == false) {
						 Toast.makeText(NdtRouterVisualPannelActivity.this,"程序连接矩阵失败，请检查网络",Toast.LENGTH_SHORT).show();
						 // Returns before the started flag is set, so the start button can be
						 // pressed again; the entries go, since the next press builds them anew.
						 crosspointArray.clear();
						 return;
					 } else {
						TextView text_view = (TextView) findViewById(R.id.v1_textViewConfigInfo);
						String strSetting = "程序启动:" + m_strIP + ":" + String.valueOf(m_nPort);
						strSetting += ";系统规模为：输出" + String.valueOf(m_nRouterOutputCount) + "，输入" + String.valueOf(m_nRouterInputCount);
						strSetting += ";面板的端口号为：" + String.valueOf(m_nPannelPort);
						text_view.setText(strSetting);
						 
						//输入端口选择
						Spinner spSource=(Spinner)findViewById(R.id.v1_spinnerInputID);
						ArrayList<String> listSource=new ArrayList<String>();
						// Labels are one-based (i+1), but spinner positions are zero-based and are
						// passed unchanged to Take, Protect and crosspointArray.get; for example,
						// label "5" is position 4, which is output 4.
						for (int i=0;i<m_nRouterInputCount;i++) {
							listSource.add(String.valueOf(i+1));
						}
						ArrayAdapter<String> adapterSource = new ArrayAdapter<String>(NdtRouterVisualPannelActivity.this, R.drawable.v1_drop_list_hover, listSource);  
						adapterSource.setDropDownViewResource(R.drawable.v1_drop_list_ys);  
						spSource.setAdapter(adapterSource);
						spSource.setPrompt("选择矩阵源端口");
						spSource.setEnabled(true);

						//输出端口选择
						Spinner spDest=(Spinner)findViewById(R.id.v1_spinnerOuteputID);
						ArrayList<String> listDest=new ArrayList<String>();
						for (int i=0;i<m_nRouterOutputCount;i++) {
							listDest.add(String.valueOf(i+1));
						}
						ArrayAdapter<String> adapterDest = new ArrayAdapter<String>(NdtRouterVisualPannelActivity.this, R.drawable.v1_drop_list_hover, listDest);  
						adapterDest.setDropDownViewResource(R.drawable.v1_drop_list_ys);  
						spDest.setAdapter(adapterDest);
						spDest.setPrompt("选择矩阵目的端口");
						// Choosing an output refreshes the protect button label through
						// onStausUpdate.
						spDest.setOnItemSelectedListener(new OnItemSelectedListenerImp());
						spSource.setEnabled(true);
						
						Button takeButton = (Button)findViewById(R.id.v1_buttonTake);
						takeButton.setEnabled(true);
						   
						Button protectButton = (Button)findViewById(R.id.v1_protectButton);
						protectButton.setEnabled(true);
						
						// After a connect, setup and start are disabled, so the settings cannot
						// change and no second router is built while this one runs.
						setupButton=(Button)findViewById(R.id.v1_setupButton);
						setupButton.setEnabled(false);
						startButton.setEnabled(false);
					}
				} else {
					Toast.makeText(NdtRouterVisualPannelActivity.this, "程序已经启动", Toast.LENGTH_SHORT).show();
				}
				// Reached after a successful connect and on the already-started branch; the
				// failure branch returns before this.
				m_bIsThreadStarted = true;
			}
		};
		startButton = (Button) findViewById(R.id.v1_startButton);
		startButton.setOnClickListener(startButtonlistener);

		setupButtonlistener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Editing is refused after start, because the start press has already used these
				// settings to build the router.
				if (m_bIsThreadStarted) {
					Toast.makeText(NdtRouterVisualPannelActivity.this, "启动后不允许修改设置", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(NdtRouterVisualPannelActivity.this, SetupDialog.class);
					intent.putExtra("IP", m_strIP);
					intent.putExtra("Port", m_nPort);
					intent.putExtra("OutputCount", m_nRouterOutputCount);
					intent.putExtra("InputCount", m_nRouterInputCount);
					intent.putExtra("PannelPort", m_nPannelPort);
					// SHOW_EDITOR is matched in onActivityResult. The values go out as ints but
					// come back as char sequences.
					startActivityForResult(intent, SHOW_EDITOR);
				}
			}
		};
		setupButton = (Button) findViewById(R.id.v1_setupButton);
		setupButton.setOnClickListener(setupButtonlistener);

		//从矩阵进行切换
		OnTakeListener=new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!m_bIsThreadStarted) {
					Toast.makeText(NdtRouterVisualPannelActivity.this,"尚未连接设备，请连接设备后再操作",Toast.LENGTH_SHORT).show();
				} else {
					Spinner spSource=(Spinner)findViewById(R.id.v1_spinnerInputID);
					int nSourceIndex=spSource.getSelectedItemPosition();
					if (nSourceIndex<0) {
						Toast.makeText(NdtRouterVisualPannelActivity.this,"请选择源",Toast.LENGTH_SHORT).show();
					} else {
						Spinner spDest=(Spinner)findViewById(R.id.v1_spinnerOuteputID);
						int nDestIndex=spDest.getSelectedItemPosition();
						if (nDestIndex<0) {
							Toast.makeText(NdtRouterVisualPannelActivity.this,"请选择目的",Toast.LENGTH_SHORT).show();
						} else {
							// The spinner positions go straight to Take, and a toast reports its
							// return value; the list only changes when OnSwitching posts a code 1
							// message.
							boolean bSuccess=router.Take(nSourceIndex, nDestIndex);
							if (bSuccess) {
								Toast.makeText(NdtRouterVisualPannelActivity.this,"切换成功",Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(NdtRouterVisualPannelActivity.this,"切换失败",Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
			}
		};
		Button takeButton = (Button)findViewById(R.id.v1_buttonTake);
		// Take and protect stay disabled until a successful start enables them.
		takeButton.setEnabled(false);
		takeButton.setOnClickListener(OnTakeListener);
		
		//保护，解保护按钮
		OnProtectListener=new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!m_bIsThreadStarted) {
					Toast.makeText(NdtRouterVisualPannelActivity.this,"尚未连接设备，请连接设备后再操作",Toast.LENGTH_SHORT).show();
				} else {
					Spinner spDest=(Spinner)findViewById(R.id.v1_spinnerOuteputID);
					int nDestIndex=spDest.getSelectedItemPosition();
					if (nDestIndex<0) {
						Toast.makeText(NdtRouterVisualPannelActivity.this,"请选择目的",Toast.LENGTH_SHORT).show();
					} else {
						// The local flag chooses between Unprotect and Protect but is not changed
						// here; only a code 2 message updates it, so a second press before that
						// notification sends the same command again.
						CrosspointInfoEntry tempEntry=crosspointArray.get(nDestIndex);
						if (tempEntry.bIsProtected) {
							boolean bSuccess=router.Unprotect(nDestIndex);
							if (bSuccess) {
								Toast.makeText(NdtRouterVisualPannelActivity.this,"解保护成功",Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(NdtRouterVisualPannelActivity.this,"解保护失败",Toast.LENGTH_SHORT).show();
							}
						} else {
							boolean bSuccess=router.Protect(nDestIndex);
							if (bSuccess) {
								Toast.makeText(NdtRouterVisualPannelActivity.this,"保护成功",Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(NdtRouterVisualPannelActivity.this,"保护失败",Toast.LENGTH_SHORT).show();
							}
						}
						
					}
				}
			}
		};
		Button protectButton = (Button)findViewById(R.id.v1_protectButton);
		protectButton.setOnClickListener(OnProtectListener);
		protectButton.setEnabled(false);
		
		// Read after the listeners are set up; these values are only used when start is pressed,
		// and they are the values the setup dialog opens with.
		SharedPreferences setting = getSharedPreferences(SETTING_FILE, MODE_PRIVATE);
		// IP and port fall back to literals here, so their field initial values are always
		// overwritten; the other three fall back to the current field values.
		m_strIP = setting.getString("IP", "192.168.0.233");
		m_nPort = setting.getInt("Port", 18567);
		m_nRouterOutputCount = setting.getInt("OutputCount", m_nRouterOutputCount);
		m_nRouterInputCount = setting.getInt("InputCount", m_nRouterInputCount);
		m_nPannelPort = setting.getInt("PannelPort", m_nPannelPort);
		TextView textViewConfigInfo = (TextView) findViewById(R.id.v1_textViewConfigInfo);
		String strPort = String.valueOf(m_nPort);
		String strSetting = "矩阵新的设置为:" + m_strIP + ":" + strPort;
		strSetting += ";系统规模为：输出" + String.valueOf(m_nRouterOutputCount) + "，输入" + String.valueOf(m_nRouterInputCount);
		strSetting += ";面板的端口号为："+String.valueOf(m_nPannelPort);
		textViewConfigInfo.setText(strSetting);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (router!=null) {
			router.Release();
		}
		router=null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == SHOW_EDITOR && resultCode == RESULT_OK) {
			TextView textViewConfigInfo = (TextView) findViewById(R.id.v1_textViewConfigInfo);
			m_strIP = data.getCharSequenceExtra("IP").toString();
			String strPort=data.getCharSequenceExtra("Port").toString();
			m_nPort = Integer.parseInt(strPort);
			String strRouterOutputCount=data.getCharSequenceExtra("OutputCount").toString();
			m_nRouterOutputCount = Integer.parseInt(strRouterOutputCount);
			String strRouterInputCount=data.getCharSequenceExtra("InputCount").toString();
			m_nRouterInputCount = Integer.parseInt(strRouterInputCount);
			String strPannelPort=data.getCharSequenceExtra("PannelPort").toString();
			m_nPannelPort = Integer.parseInt(strPannelPort);
			SharedPreferences setting = getSharedPreferences(SETTING_FILE, MODE_PRIVATE);
			// commit writes the preferences before it returns, so the new values are stored before
			// the label is updated.
			setting.edit().putString("IP", m_strIP)
			.putInt("Port", m_nPort)
			.putInt("OutputCount", m_nRouterOutputCount)
			.putInt("InputCount", m_nRouterInputCount)
			.putInt("PannelPort", m_nPannelPort)
			.commit();
			
			// The port is shown as the received text, not the parsed number.
			String strSetting = "矩阵新的设置为:" + m_strIP + ":" + strPort;
			strSetting += ";系统规模为：输出" + String.valueOf(m_nRouterOutputCount) + "，输入" + String.valueOf(m_nRouterInputCount);
			strSetting += ";面板的端口号为："+String.valueOf(m_nPannelPort);
			textViewConfigInfo.setText(strSetting);
		}
	}
	
	/**
	 * Builds the text of one page of crosspoints, starting at nCurrentStartIndexInView, with each
	 * entry shown one-based as output->input followed by 1 or 0 for its protection flag.
	 */
	String getCrossPointsListInfo() {
		String strCrosspointList = "";
		// With an empty list nPageSize becomes 0 and the result is empty text; the lowered size is
		// kept in the field.
		if (nPageSize>crosspointArray.size()) {
			nPageSize=crosspointArray.size();
		}
		if (nCurrentStartIndexInView<0) {
			nCurrentStartIndexInView=0;
		}
		// Reads entries start through start+nPageSize-1, so callers must keep start+nPageSize
		// within the list size; page down and the page size dialog pull start back to hold that.
		for (int i = 0; i < nPageSize; i++) {
			CrosspointInfoEntry tempEntry = crosspointArray.get(nCurrentStartIndexInView+i);
			// Example: an entry with output 4, input 0 and protection set gives "005->001(1)".
			String strNotification = String.format("%03d", tempEntry.nOutputPortIndex + 1);
			strNotification += "->";
			strNotification += String.format("%03d", tempEntry.nInputPortIndex + 1);
			if (tempEntry.bIsProtected) {
				strNotification += "(";
				strNotification += "1";
				strNotification += ")";
			} else {
				strNotification += "(";
				strNotification += "0";
				strNotification += ")";
			}
			strCrosspointList += strNotification;
			// Six spaces separate the entries on one line of text.
			strCrosspointList += "      ";
		}
		return strCrosspointList;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu supplies the page up, page down and page size items handled below.
		getMenuInflater().inflate(R.menu.v1_mymenu, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The page up and page down items count as handled even before start, when they do
		// nothing.
		boolean bHandled = true;
		switch(item.getItemId()){
			case R.id.page_up:
				if(m_bIsThreadStarted) {
					// Example: start 5 with page size 10 gives -5, which is clamped to 0.
					nCurrentStartIndexInView-=nPageSize;
					if (nCurrentStartIndexInView<0) {
						nCurrentStartIndexInView=0;
					}
					String strCrosspointList = getCrossPointsListInfo();
					TextView text_view = (TextView) findViewById(R.id.v1_editTextCrossPointsInfo);
					text_view.setText(strCrosspointList);
				}
				break;
			case R.id.page_down:
				if(m_bIsThreadStarted) {
					// Example: 32 entries, page size 10, start 20 gives 30; since 30+10 exceeds
					// 32, start becomes 22 and the page shows entries 22 to 31.
					nCurrentStartIndexInView+=nPageSize;
					if (nCurrentStartIndexInView+nPageSize>crosspointArray.size()) {
						nCurrentStartIndexInView=crosspointArray.size()-nPageSize;
						if (nCurrentStartIndexInView<0) {
							nCurrentStartIndexInView=0;
						}
					}
					String strCrosspointList = getCrossPointsListInfo();
					TextView text_view = (TextView) findViewById(R.id.v1_editTextCrossPointsInfo);
					text_view.setText(strCrosspointList);
				}
				break;
			case R.id.page_size_setup:
				if (m_bIsThreadStarted) {
					System.out.println("-------------->3");
					LayoutInflater factory = LayoutInflater.from(this);
					// The dialog opens with the current page size filled in.
					final View textEntryView = factory.inflate(R.layout.v1_page_size_setup_dialog, null);
					EditText page_size_edit=(EditText) textEntryView.findViewById(R.id.v1_page_size_edit);
					page_size_edit.setText(""+nPageSize);
					AlertDialog dlg=new AlertDialog.Builder(this)
					.setTitle("输入新的页面大小").setView(textEntryView)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							System.out.println("开始设置页面大小");
							EditText page_size_edit=(EditText) textEntryView.findViewById(R.id.v1_page_size_edit);
							String strPage_size=page_size_edit.getText().toString();
							if (strPage_size!=null && !strPage_size.isEmpty()) {
								try {
									int nValue=Integer.parseInt(strPage_size);
									// Accepts 1 to size-1 only. A value equal to the list size is
									// rejected, and so is non-numeric text, which is caught below.
									// The page size then stays as it was. A larger page that would
									// run past the list end is pulled back, as page down does.
									if (nValue>0 && nValue<crosspointArray.size()) {
										nPageSize=nValue;
										// Example: 32 entries, start 20 and a new size of 16 give
										// 36, which exceeds 32, so start becomes 16.
										if (nCurrentStartIndexInView+nPageSize>crosspointArray.size()) {
											nCurrentStartIndexInView=crosspointArray.size()-nPageSize;
										}
										String strCrosspointList = getCrossPointsListInfo();
										TextView text_view = (TextView) findViewById(R.id.v1_editTextCrossPointsInfo);
										text_view.setText(strCrosspointList);
									}
								} catch (Exception e) {
									// Text that is not a number ends here, and the page size stays
									// unchanged.
									e.printStackTrace();
								}
							}
							System.out.println("设置页面大小对话框结束");
						}
					})
					.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							System.out.println("设置页面大小对话框取消");
						}
					}).create();
					dlg.show();
					break;
				}
				// not started yet: handled like an unknown item
			default:
				bHandled = super.onOptionsItemSelected(item);
				break;
		}
		return bHandled;
	}

	/**
	 * Spinner listener that keeps the protect button label in step with the chosen output.
	 */
	private class OnItemSelectedListenerImp implements AdapterView.OnItemSelectedListener {

		public OnItemSelectedListenerImp() {
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			onStausUpdate();
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}

	}


}
