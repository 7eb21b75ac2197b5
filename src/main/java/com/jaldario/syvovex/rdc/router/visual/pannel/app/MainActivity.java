/*
 * Runs a touch panel for a crosspoint router. Two pages of 18 buttons pick a destination and a
 * source, and the take and protect buttons send that choice to an I_Router through AsyncTasks. The
 * start button creates the router, fills crosspointArray with one entry per output, registers a
 * notify receiver and launches the startup task. The receiver touches no views; it posts messages
 * that handler applies to crosspointArray and the labels on the thread that owns the views. The
 * paging offsets, the selected indices, m_bIsThreadStarted and crosspointArray are shared by the
 * click listeners, handler and the tasks. Settings come from shared preferences in onCreate and
 * from the setup screen's result, and setup refuses to open once the panel counts as started.
 */
package com.jaldario.syvovex.rdc.router.visual.pannel.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;

import ndt.Interface.Router.CrosspointInfoEntry;
import ndt.Interface.Router.I_Router;
import ndt.Interface.Router.I_RouterNotifyReceiver;
import ndt.Interface.Router.NdtGeneratorRouter;
import ndt.router.ports.name.manager.NdtRouterPortNameManagerFactory;
import ndt.router.server.shared.definition.third.party.ExNdtRouterConfigInfo;

import org.apache.commons.codec.binary.Base64;

public class MainActivity extends Activity {

	/**
	 * Name of the preferences file that holds IP, Port, OutputCount, InputCount and PannelPort.
	 * The serialized router config is kept apart, in the preferences file named "base64".
	 */
	public static final String SETTING_FILE = "ROUTER_Config";
	/**
	 * Request code passed to startActivityForResult when opening SetupDialog. onActivityResult
	 * acts only on results that carry this code.
	 */
	private static final int SHOW_EDITOR = 0;

	/**
	 * Button backgrounds, loaded in onCreate and null before then. default and selected mark
	 * unselected and selected ports, and startBtnDisableDrawable replaces the start button's look
	 * after a successful start.
	 */
	Drawable defaultDrawable = null;
	Drawable selectedDrawable = null;
	Drawable startBtnDisableDrawable = null;

	/**
	 * Link status icons. The uninitialized icon is set in onCreate, and handler switches to the OK
	 * or failed icon on each what == 3 message once the router reports itself initialized.
	 */
	Drawable linkUninitializedDrawable = null;
	Drawable linkOKDrawable = null;
	Drawable linkFailedDrawable = null;

	Button startButton;
	Button setupButton;
	Button takeButton;
	Button crosspoints_popup_button;

	Button link_status_button;
	ToggleButton protectButton;
	TextView current_crossPoint_textView = null;
	/**
	 * Router config that is exchanged with the setup screen, persisted by saveSelctedRouter and
	 * handed to the port name manager, which supplies every port label shown here.
	 */
	ExNdtRouterConfigInfo selctedRouter;

	View.OnClickListener startButtonlistener = null;
	View.OnClickListener setupButtonlistener = null;
	View.OnClickListener OnTakeListener = null;
	View.OnClickListener OnProtectListener = null;

	View.OnClickListener OnCrosspoints_popupListener = null;

	/**
	 * Defaults that onCreate overwrites from preferences and onActivityResult overwrites from
	 * setup. The start button hands these values to the router, so changing them after start has
	 * no effect on the live connection.
	 */
	String m_strIP = "192.168.0.233";
	int m_nPort = 18567;
	int m_nPannelPort = 19801;
	/**
	 * The port counts bound how many panel buttons are shown and where paging stops. They also
	 * size crosspointArray at start, so they must be final before the start button is pressed.
	 */
	int m_nRouterOutputCount = 128;
	int m_nRouterInputCount = 128;

	/**
	 * Null until the start button creates it; onDestroy releases it and clears it again.
	 */
	I_Router router = null;
	/**
	 * Gates take, protect, the crosspoint list and setup, and turns on crosspointArray lookups in
	 * the dest click handler and onStausUpdate. It is cleared only when startup fails.
	 */
	boolean m_bIsThreadStarted = false;

	/**
	 * Every panel button in layout order. A button's position in this list is its offset within
	 * the current page, which the click handlers add to the page start to get a port index.
	 */
	List<Button> sourcePortsButtonsListInPannel = new ArrayList<Button>();
	List<Button> destPortsButtonsListInPannel = new ArrayList<Button>();

	/**
	 * The first min(port count, 18) panel buttons. The refresh methods loop over these lists only,
	 * so hidden buttons never get names or looks.
	 */
	List<Button> sourcePortsButtonsListInUse = new ArrayList<Button>();
	List<Button> destPortsButtonsListInUse = new ArrayList<Button>();

	/**
	 * Last known state of each output, indexed by output port. Entry i is created with
	 * nOutputPortIndex i. Start fills it, handler updates it in place, and a failed startup
	 * empties it.
	 */
	ArrayList<CrosspointInfoEntry> crosspointArray = new ArrayList<CrosspointInfoEntry>();

	/**
	 * Input currently routed to the selected destination, as last shown by
	 * refreshSourcePortButtonsList(int). Its button gets one of the two "current" backgrounds.
	 */
	Integer nCurrentTargetSourceIndex = null;

	/**
	 * Created with no looper argument, so it runs on the thread that built the activity, which is
	 * the main thread. what 0 logs a text, 1 applies a switch, 2 applies a protection change, and
	 * 3 shows a toast and updates the link icon.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) // handle message
		{
			if (msg.what == 0) {
				if (msg != null) {
					Log.i("handleMessage msg.what == 0", (String) msg.obj);
				}
			} else if (msg.what == 1) {
				CrosspointInfoEntry entry = (CrosspointInfoEntry) msg.obj;
				if (entry != null) {
					// Out-of-range output indices from a notification leave the array untouched.
					// Only the input index is copied into the entry.
					if (entry.nOutputPortIndex >= 0
							&& entry.nOutputPortIndex < crosspointArray.size()) {
						crosspointArray.get(entry.nOutputPortIndex).nInputPortIndex = entry.nInputPortIndex;
					}
					// Only a switch on the selected destination changes the view. In that case the
					// source page jumps to the new input, that input becomes the selected source,
					// and the label is rewritten.
					if (nSelectedDestPortIndex != null
							&& nSelectedDestPortIndex == entry.nOutputPortIndex) {

						// This redraw runs before the selection is updated, so it uses the
						// previous selection. The new input's button gets the selected-current
						// look only if it was already the selected source.
						refreshSourcePortButtonsList(entry.nInputPortIndex);
						nSelectedSourcePortIndex = entry.nInputPortIndex;

						String strCrosspoint = "";
						String strName = "";
						strName = NdtRouterPortNameManagerFactory.instance("")
								.getRouterDestName(nSelectedDestPortIndex);
						strCrosspoint += strName;
						strCrosspoint += "   ";
						strName = NdtRouterPortNameManagerFactory.instance("")
								.getRouterSrcName(entry.nInputPortIndex);
						strCrosspoint += strName;

						// The label is the destination name, three spaces, then the source name,
						// using the same format as the dest click handler.
						current_crossPoint_textView.setText(strCrosspoint);
					}
				}
			} else if (msg.what == 2) {
				CrosspointInfoEntry entry = (CrosspointInfoEntry) msg.obj;
				if (entry != null) {
					if (entry.nOutputPortIndex >= 0
							&& entry.nOutputPortIndex < crosspointArray.size()) {
						// Only the protection flag is copied; the entry's input index is not part
						// of this message.
						crosspointArray.get(entry.nOutputPortIndex).bIsProtected = entry.bIsProtected;
					}
					// onStausUpdate sets the toggle's checked state from the array. The lines
					// below set its selected state as well, and only when the change concerns the
					// selected destination.
					onStausUpdate();
					ToggleButton protectButton = (ToggleButton) MainActivity.this
							.findViewById(R.id.lockToggleButton);

					if (nSelectedDestPortIndex != null
							&& nSelectedDestPortIndex == entry.nOutputPortIndex) {
						protectButton.setSelected(entry.bIsProtected);
					}
				}
			} else if (msg.what == 3) {
				Toast.makeText(MainActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				// update buttons which related to link status.
				if (router != null) {
					if (router.IsInitialized()) {
						if (router.IsLinkOK()) {
							link_status_button
									.setBackgroundDrawable(linkOKDrawable);
						} else {
							link_status_button
									.setBackgroundDrawable(linkFailedDrawable);
						}
					}
				}
			}
		}
	};

	/**
	 * First port index shown on each page. nPageSize matches the 18 panel buttons and sets the
	 * paging step and the end-of-list clamp.
	 */
	int nCurrentSourceStartIndexInView = 0;
	int nCurrentDestStartIndexInView = 0;
	int nPageSize = 18;
	/**
	 * Absolute port indices, or null when nothing is chosen. onRouterSizeChanged clears both
	 * whenever the sizes are rebuilt.
	 */
	Integer nSelectedSourcePortIndex = null;
	Integer nSelectedDestPortIndex = null;

	/**
	 * Moves the source page so that it contains nTargetSourceIndex, records it as the current
	 * target and redraws. Example with 128 inputs and 18 buttons: target 40 gives start 40 - 4 =
	 * 36 and shows ports 36–53; target 127 gives 126, and because 126 + 18 >= 128 the start is
	 * pinned to 110.
	 */
	void refreshSourcePortButtonsList(int nTargetSourceIndex) {
		// Targets outside 0..m_nRouterInputCount-1 are ignored, leaving the page and the previous
		// target unchanged.
		if (!(nTargetSourceIndex >= 0 && nTargetSourceIndex < m_nRouterInputCount)) {
			return;
		}

		nCurrentTargetSourceIndex = nTargetSourceIndex;

		// Snaps to a multiple of the number of buttons in use. This is 18 unless the router has
		// fewer inputs than buttons.
		nCurrentSourceStartIndexInView = nTargetSourceIndex
				- nTargetSourceIndex % sourcePortsButtonsListInUse.size();

		// Pins the last page to end exactly at the final port. With fewer inputs than nPageSize
		// the result would be negative, so it is raised to 0.
		if (nCurrentSourceStartIndexInView + nPageSize >= m_nRouterInputCount) {
			nCurrentSourceStartIndexInView = m_nRouterInputCount - nPageSize;
			if (nCurrentSourceStartIndexInView < 0) {
				nCurrentSourceStartIndexInView = 0;
			}
		}

		int nIndex = 0;
		String strName = "";
		// nIndex is incremented before the checks, so those checks use nIndex - 1 as the button's
		// offset.
		for (Button bt : sourcePortsButtonsListInUse) {
			strName = NdtRouterPortNameManagerFactory.instance("")
					.getRouterSrcName(nCurrentSourceStartIndexInView + nIndex);
			nIndex++;
			bt.setText(strName);

			// Four looks are possible: target and selected, target only, selected only, or
			// neither.
			if (nCurrentSourceStartIndexInView + nIndex - 1 == nTargetSourceIndex) {
				if (nSelectedSourcePortIndex != null
						&& (nCurrentSourceStartIndexInView + nIndex - 1 == nSelectedSourcePortIndex
								.intValue())) {

					bt.setBackgroundDrawable(selectedCurrentSrcDrawable);
				} else {
					bt.setBackgroundDrawable(defaultCurrentSrcDrawable);
				}
			} else {
				if (nSelectedSourcePortIndex != null
						&& (nCurrentSourceStartIndexInView + nIndex - 1 == nSelectedSourcePortIndex
								.intValue())) {
					bt.setBackgroundDrawable(selectedDrawable);
				} else {
					bt.setBackgroundDrawable(defaultDrawable);
				}
			}
		}
	}

	/**
	 * Redraws the current page without moving it. It is used after paging, after a source click
	 * and after the sizes or the config change.
	 */
	void refreshSourcePortButtonsList() {

		int nIndex = 0;
		String strName = "";
		// Each label comes from the absolute index, which is the page start plus the button's
		// offset in the in-use list.
		for (Button bt : sourcePortsButtonsListInUse) {
			strName = NdtRouterPortNameManagerFactory.instance("")
					.getRouterSrcName(nCurrentSourceStartIndexInView + nIndex);
			nIndex++;
			bt.setText(strName);
		}

		// 如果当前的索引在，则当前显示的索引按钮设置为披选择的索引下，否则用原来的
		nIndex = 0;
		// Applies the same four-way choice as the int version, with the target taken from
		// nCurrentTargetSourceIndex as set by the last jump.
		for (Button bt : sourcePortsButtonsListInUse) {
			if (nSelectedSourcePortIndex != null
					&& (nSelectedSourcePortIndex == nCurrentSourceStartIndexInView
							+ nIndex)) {
				if (nCurrentTargetSourceIndex != null
						&& nCurrentTargetSourceIndex == nCurrentSourceStartIndexInView
								+ nIndex) {
					bt.setBackgroundDrawable(selectedCurrentSrcDrawable);
				} else {
					bt.setBackgroundDrawable(selectedDrawable);
				}
			} else {
				if (nCurrentTargetSourceIndex != null
						&& nCurrentTargetSourceIndex == nCurrentSourceStartIndexInView
								+ nIndex) {
					bt.setBackgroundDrawable(defaultCurrentSrcDrawable);
				} else {
					bt.setBackgroundDrawable(defaultDrawable);
				}
			}
			nIndex++;
		}
	}

	/**
	 * Redraws the destination page at nCurrentDestStartIndexInView. Unlike sources, destinations
	 * have only the selected and default looks.
	 */
	void refreshDestPortButtonsList() {
		int nIndex = 0;
		String strName = "";
		for (Button bt : destPortsButtonsListInUse) {
			strName = NdtRouterPortNameManagerFactory.instance("")
					.getRouterDestName(nCurrentDestStartIndexInView + nIndex);
			nIndex++;
			bt.setText(strName);
		}

		// 如果当前的索引在，则当前显示的索引按钮设置为披选择的索引下，否则用原来的
		nIndex = 0;
		for (Button bt : destPortsButtonsListInUse) {
			if (nSelectedDestPortIndex != null
					&& (nSelectedDestPortIndex == nCurrentDestStartIndexInView
							+ nIndex)) {
				bt.setBackgroundDrawable(selectedDrawable);
			} else {
				bt.setBackgroundDrawable(defaultDrawable);
			}
			nIndex++;
		}
	}

	/**
	 * Brings the protect toggle's checked state in line with the stored flag of the selected
	 * destination. It does nothing before start, when crosspointArray is still empty.
	 */
	void onStausUpdate() {
		if (!m_bIsThreadStarted) {
			return;
		}

		// 更新当前按钮
		if (nSelectedDestPortIndex != null) {
			int nOutIndex = nSelectedDestPortIndex.intValue();
			CrosspointInfoEntry tempEntry = crosspointArray.get(nOutIndex);
			if (tempEntry != null) {
				ToggleButton protectButton = (ToggleButton) MainActivity.this
						.findViewById(R.id.lockToggleButton);
				protectButton.setChecked(tempEntry.bIsProtected);
			}
		}
	}

	/**
	 * Backgrounds for the source currently routed to the selected destination: one for when it is
	 * also the selected source, one for when it is not.
	 */
	Drawable defaultCurrentSrcDrawable = null;
	Drawable selectedCurrentSrcDrawable = null;

	/**
	 * The order matters here. Drawables load before any button gets a background, and the button
	 * lists are built before the first refresh. Preferences are read last, and onRouterSizeChanged
	 * then redoes button visibility for the stored counts.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The fragment is added only on a fresh start, because on recreation the fragment manager
		// restores it itself.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
					.add(R.id.container, new PlaceholderFragment()).commit();
		}

		// load all drawables
		defaultDrawable = this.getResources().getDrawable(R.drawable.button1);
		selectedDrawable = this.getResources()
				.getDrawable(R.drawable.button1_a);

		startBtnDisableDrawable = this.getResources().getDrawable(
				R.drawable.button_c);

		linkUninitializedDrawable = this.getResources().getDrawable(
				R.drawable.connect);
		linkOKDrawable = this.getResources().getDrawable(R.drawable.connect_o);
		linkFailedDrawable = this.getResources().getDrawable(
				R.drawable.connect_c);

		this.defaultCurrentSrcDrawable = this.getResources().getDrawable(
				R.drawable.button1_c);
		this.selectedCurrentSrcDrawable = this.getResources().getDrawable(
				R.drawable.button1_b);

		// init static control
		current_crossPoint_textView = (TextView) findViewById(R.id.current_crossPoint_textView);

		// init link status button
		link_status_button = (Button) findViewById(R.id.link_status_button);
		// Disabled so that it only shows status and cannot be clicked.
		link_status_button.setEnabled(false);
		link_status_button
				.setBackgroundDrawable(linkUninitializedDrawable);

		// init all source port buttons list
		Button sourceButton;
		// The order of these adds defines the offset-to-button mapping: the button at list
		// position i shows port page start + i.
		sourceButton = (Button) findViewById(R.id.src_index_0_button);
		sourcePortsButtonsListInPannel.add(sourceButton);
		sourceButton = (Button) findViewById(R.id.src_index_1_button);
		sourcePortsButtonsListInPannel.add(sourceButton);
		sourceButton = (Button) findViewById(R.id.src_index_2_button);
		sourcePortsButtonsListInPannel.add(sourceButton);
		sourceButton = (Button) findViewById(R.id.src_index_3_button);
		sourcePortsButtonsListInPannel.add(sourceButton);
		sourceButton = (Button) findViewById(R.id.src_index_4_button);
		sourcePortsButtonsListInPannel.add(sourceButton);
		sourceButton = (Button) findViewById(R.id.src_index_5_button);
		sourcePortsButtonsListInPannel.add(sourceButton);
		sourceButton = (Button) findViewById(R.id.src_index_6_button);
		sourcePortsButtonsListInPannel.add(sourceButton);
		sourceButton = (Button) findViewById(R.id.src_index_7_button);
		sourcePortsButtonsListInPannel.add(sourceButton);
		sourceButton = (Button) findViewById(R.id.src_index_8_button);
		sourcePortsButtonsListInPannel.add(sourceButton);
		sourceButton = (Button) findViewById(R.id.src_index_9_button);
		sourcePortsButtonsListInPannel.add(sourceButton);
		sourceButton = (Button) findViewById(R.id.src_index_10_button);
		sourcePortsButtonsListInPannel.add(sourceButton);
		sourceButton = (Button) findViewById(R.id.src_index_11_button);
		sourcePortsButtonsListInPannel.add(sourceButton);
		sourceButton = (Button) findViewById(R.id.src_index_12_button);
		sourcePortsButtonsListInPannel.add(sourceButton);
		sourceButton = (Button) findViewById(R.id.src_index_13_button);
		sourcePortsButtonsListInPannel.add(sourceButton);
		sourceButton = (Button) findViewById(R.id.src_index_14_button);
		sourcePortsButtonsListInPannel.add(sourceButton);
		sourceButton = (Button) findViewById(R.id.src_index_15_button);
		sourcePortsButtonsListInPannel.add(sourceButton);
		sourceButton = (Button) findViewById(R.id.src_index_16_button);
		sourcePortsButtonsListInPannel.add(sourceButton);
		sourceButton = (Button) findViewById(R.id.src_index_17_button);
		sourcePortsButtonsListInPannel.add(sourceButton);

		// 初始化源按钮的事件处理
		View.OnClickListener sourceButtonlistener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!(v instanceof Button)) {
					return;
				}
				Button sourceButton = (Button) v;
				nSelectedSourcePortIndex = nCurrentSourceStartIndexInView
						+ sourcePortsButtonsListInPannel
								.indexOf(sourceButton);

				refreshSourcePortButtonsList();
			}
		};
		for (Button bt : sourcePortsButtonsListInPannel) {
			bt.setOnClickListener(sourceButtonlistener);
		}

		for (Button bt : sourcePortsButtonsListInPannel) {
			bt.setBackgroundDrawable(defaultDrawable);
		}

		// show only as many buttons as the router has inputs
		if (m_nRouterInputCount >= sourcePortsButtonsListInPannel.size()) {
			for (Button bt : sourcePortsButtonsListInPannel) {
				bt.setEnabled(true);
				bt.setVisibility(View.VISIBLE);
			}
			sourcePortsButtonsListInUse.addAll(sourcePortsButtonsListInPannel);
		} else {
			int i = 0;
			for (Button bt : sourcePortsButtonsListInPannel) {
				if (i < m_nRouterInputCount) {
					bt.setEnabled(true);
					bt.setVisibility(View.VISIBLE);
					sourcePortsButtonsListInUse.add(bt);
				} else {
					bt.setEnabled(false);
					bt.setVisibility(View.INVISIBLE);
				}
				i++;
			}
		}
		// Draws names for the first page before any router exists; the names come entirely from
		// the port name manager.
		refreshSourcePortButtonsList();
		// our inputs done

		// init all dest button list
		Button destButton;
		destButton = (Button) findViewById(R.id.dest_index_0_button);
		destPortsButtonsListInPannel.add(destButton);
		destButton = (Button) findViewById(R.id.dest_index_1_button);
		destPortsButtonsListInPannel.add(destButton);
		destButton = (Button) findViewById(R.id.dest_index_2_button);
		destPortsButtonsListInPannel.add(destButton);
		destButton = (Button) findViewById(R.id.dest_index_3_button);
		destPortsButtonsListInPannel.add(destButton);
		destButton = (Button) findViewById(R.id.dest_index_4_button);
		destPortsButtonsListInPannel.add(destButton);
		destButton = (Button) findViewById(R.id.dest_index_5_button);
		destPortsButtonsListInPannel.add(destButton);
		destButton = (Button) findViewById(R.id.dest_index_6_button);
		destPortsButtonsListInPannel.add(destButton);
		destButton = (Button) findViewById(R.id.dest_index_7_button);
		destPortsButtonsListInPannel.add(destButton);
		destButton = (Button) findViewById(R.id.dest_index_8_button);
		destPortsButtonsListInPannel.add(destButton);
		destButton = (Button) findViewById(R.id.dest_index_9_button);
		destPortsButtonsListInPannel.add(destButton);
		destButton = (Button) findViewById(R.id.dest_index_10_button);
		destPortsButtonsListInPannel.add(destButton);
		destButton = (Button) findViewById(R.id.dest_index_11_button);
		destPortsButtonsListInPannel.add(destButton);
		destButton = (Button) findViewById(R.id.dest_index_12_button);
		destPortsButtonsListInPannel.add(destButton);
		destButton = (Button) findViewById(R.id.dest_index_13_button);
		destPortsButtonsListInPannel.add(destButton);
		destButton = (Button) findViewById(R.id.dest_index_14_button);
		destPortsButtonsListInPannel.add(destButton);
		destButton = (Button) findViewById(R.id.dest_index_15_button);
		destPortsButtonsListInPannel.add(destButton);
		destButton = (Button) findViewById(R.id.dest_index_16_button);
		destPortsButtonsListInPannel.add(destButton);
		destButton = (Button) findViewById(R.id.dest_index_17_button);
		destPortsButtonsListInPannel.add(destButton);

		// Highlights the clicked button among all panel buttons and records the absolute
		// destination index. Once started, it also shows that output's current input, label and
		// protection state.
		View.OnClickListener destButtonlistener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!(v instanceof Button)) {
					return;
				}
				Button destButton = (Button) v;
				for (Button bt : destPortsButtonsListInPannel) {
					bt.setBackgroundDrawable(defaultDrawable);
				}
				destButton.setBackgroundDrawable(selectedDrawable);

				// Example: with the dest page starting at 18, the button at position 2 selects
				// output 20.
				nSelectedDestPortIndex = nCurrentDestStartIndexInView
						+ destPortsButtonsListInPannel.indexOf(destButton);

				// 更新当前按钮
				if (nSelectedDestPortIndex != null && m_bIsThreadStarted) {
					int nOutIndex = nSelectedDestPortIndex.intValue();
					CrosspointInfoEntry tempEntry = crosspointArray
							.get(nOutIndex);
					if (tempEntry != null) {

						// Moves the source page to the routed input and marks it as the current
						// target. The selected source is left as it was, so a later take still
						// uses the user's pick.
						refreshSourcePortButtonsList(tempEntry.nInputPortIndex);

						String strCrosspoint = "";
						String strName = "";
						strName = NdtRouterPortNameManagerFactory.instance("")
								.getRouterDestName(nSelectedDestPortIndex);
						strCrosspoint += strName;
						strCrosspoint += "   ";
						strName = NdtRouterPortNameManagerFactory.instance("")
								.getRouterSrcName(tempEntry.nInputPortIndex);
						strCrosspoint += strName;
						current_crossPoint_textView.setText(strCrosspoint);

						ToggleButton protectButton = (ToggleButton) MainActivity.this
								.findViewById(R.id.lockToggleButton);
						protectButton.setChecked(tempEntry.bIsProtected);
					}
				}
			}
		};
		for (Button bt : destPortsButtonsListInPannel) {
			bt.setOnClickListener(destButtonlistener);
		}

		for (Button bt : destPortsButtonsListInPannel) {
			bt.setBackgroundDrawable(defaultDrawable);
		}

		// show only as many buttons as the router has outputs
		if (m_nRouterOutputCount >= destPortsButtonsListInPannel.size()) {
			for (Button bt : destPortsButtonsListInPannel) {
				bt.setEnabled(true);
				bt.setVisibility(View.VISIBLE);
			}
			destPortsButtonsListInUse.addAll(destPortsButtonsListInPannel);
		} else {
			int i = 0;
			for (Button bt : destPortsButtonsListInPannel) {
				if (i < m_nRouterOutputCount) {
					bt.setEnabled(true);
					bt.setVisibility(View.VISIBLE);
					destPortsButtonsListInUse.add(bt);
				} else {
					bt.setEnabled(false);
					bt.setVisibility(View.INVISIBLE);
				}
				i++;
			}
		}
		refreshDestPortButtonsList();
		// our outputs done

		// -------------------------------/
		// Initialize the source buttons' paging buttons with event listeners.
		View.OnClickListener sourcePageupButtonlistener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Steps back one page and clamps at 0. For example, a start of 10 becomes -8 and
				// is then set to 0.
				nCurrentSourceStartIndexInView -= nPageSize;
				if (nCurrentSourceStartIndexInView < 0) {
					nCurrentSourceStartIndexInView = 0;
				}
				refreshSourcePortButtonsList();
			}
		};
		Button source_port_pageup_Button = (Button) findViewById(R.id.source_port_pageup_Button);
		source_port_pageup_Button.setOnClickListener(sourcePageupButtonlistener);

		View.OnClickListener sourcePageDownButtonlistener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Steps forward one page without passing the end. With 128 inputs, a start of 108
				// becomes 126, and because 126 + 18 > 128 it is pinned to 110.
				nCurrentSourceStartIndexInView += nPageSize;

				if (nCurrentSourceStartIndexInView + nPageSize > m_nRouterInputCount) {
					nCurrentSourceStartIndexInView = m_nRouterInputCount
							- nPageSize;
					if (nCurrentSourceStartIndexInView < 0) {
						nCurrentSourceStartIndexInView = 0;
					}
				}
				refreshSourcePortButtonsList();
			}
		};
		Button source_port_pagedown_Button = (Button) findViewById(R.id.source_port_pagedown_Button);
		source_port_pagedown_Button
				.setOnClickListener(sourcePageDownButtonlistener);

		// Initialize the dest buttons' paging buttons with event listeners.
		View.OnClickListener destPageupButtonlistener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same backward step and clamp as the source page, applied to destinations.
				nCurrentDestStartIndexInView -= nPageSize;
				if (nCurrentDestStartIndexInView < 0) {
					nCurrentDestStartIndexInView = 0;
				}
				refreshDestPortButtonsList();
			}
		};
		Button dest_port_pageup_Button = (Button) findViewById(R.id.dest_port_pageup_Button);
		dest_port_pageup_Button.setOnClickListener(destPageupButtonlistener);

		View.OnClickListener destPageDownButtonlistener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same forward step and end clamp as the source page, bounded by the output count.
				nCurrentDestStartIndexInView += nPageSize;

				if (nCurrentDestStartIndexInView + nPageSize > m_nRouterOutputCount) {
					nCurrentDestStartIndexInView = m_nRouterOutputCount
							- nPageSize;
					if (nCurrentDestStartIndexInView < 0) {
						nCurrentDestStartIndexInView = 0;
					}
				}
				refreshDestPortButtonsList();
			}
		};
		Button dest_port_pagedown_Button = (Button) findViewById(R.id.dest_port_pagedown_Button);
		dest_port_pagedown_Button.setOnClickListener(destPageDownButtonlistener);

		// -------------------------------/
		// 启动按钮
		startButtonlistener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 启动router.
				if (!m_bIsThreadStarted) {

					// A new router object is built on each successful first click. The device id
					// that entries carry comes from getRouterID.
					router = new NdtGeneratorRouter("router A", 0L);

					// 执行路由的初始化将路由切换目的与发送的状态全部初始化为0。
					for (int i = 0; i < m_nRouterOutputCount; i++) {
						CrosspointInfoEntry crosspoint = new CrosspointInfoEntry();
						crosspoint.bIsProtected = false;
						crosspoint.bIsRefreshed = false;
						crosspoint.nOutputPortIndex = i;
						crosspoint.nInputPortIndex = 0;
						crosspoint.setnDeviceID(router.getRouterID());
						crosspointArray.add(crosspoint);
					}

					// Counts and address are set before the receiver is added and before the
					// startup task calls Initialize.
					router.SetOutputPortsCount(m_nRouterOutputCount);
					router.SetInputPortsCount(m_nRouterInputCount);
					router.SetDeviceAddress(m_strIP, m_nPort, m_nPannelPort);

					// Each callback turns one router event into handler messages instead of
					// touching views, so all view and array updates happen on the handler's
					// thread.
					I_RouterNotifyReceiver receiver = new I_RouterNotifyReceiver() {
						@Override
						public void OnSwitching(int nSourceID, int nDestinationID, int nLevel,
								I_Router SwitchingDevice) {

							// Events without a device are dropped, because the entry needs the
							// device's router id.
							if (SwitchingDevice == null) {
								return;
							}

							// Two messages go out: what 0 with a text for the log, then what 1
							// with the entry that updates the array and the panel.
							Message msg = Message.obtain();
							msg.what = 0;
							msg.obj = "切换:" + nDestinationID + "-->"
									+ nSourceID + "  ";
							handler.sendMessage(msg);

							// Only the destination, the input and the device id are filled in;
							// handler copies only the input into crosspointArray.
							CrosspointInfoEntry entry = new CrosspointInfoEntry();
							entry.setnDeviceID(SwitchingDevice.getRouterID());
							entry.nOutputPortIndex = nDestinationID;
							entry.nInputPortIndex = nSourceID;
							entry.bIsRefreshed = true;

							msg = Message.obtain();
							msg.what = 1;
							msg.obj = entry;
							handler.sendMessage(msg);
						}

						@Override
						public void OnProtectionStatusChanged(boolean bProtected,
								String strControllerName, int nDestinationID, int nLevel,
								I_Router SwitchingDevice) {

							// Events without a device are dropped here too, for the same reason.
							if (SwitchingDevice == null) {
								return;
							}
							// The text goes out as what 0 for the log; the protection state
							// follows as what 2.
							Message msg = Message.obtain();
							msg.what = 0;
							String strNotification = "端口锁定:"
									+ nDestinationID + "-->" + "未保护  ";
							// The text reports the destination and whether it is now protected or
							// unprotected.
							if (bProtected) {
								strNotification = "端口锁定:" + nDestinationID
										+ "-->" + "已保护  ";
							}
							msg.obj = strNotification;
							handler.sendMessage(msg);

							CrosspointInfoEntry entry = new CrosspointInfoEntry();
							entry.setnDeviceID(SwitchingDevice.getRouterID());
							entry.nOutputPortIndex = nDestinationID;
							// Handler copies only this flag into the stored entry for
							// nDestinationID.
							entry.bIsProtected = bProtected;
							entry.bIsRefreshed = true;

							msg = Message.obtain();
							msg.what = 2;
							msg.obj = entry;
							handler.sendMessage(msg);
						}

						@Override
						public void OnError(I_Router Device, int nErrorID,
								String strErrorDescription, boolean nIsErrorOccuring) {
							// Errors and all three connection events use what 3, so each one both
							// shows a toast and refreshes the link icon.
							Message msg = Message.obtain();
							msg.what = 3;
							String strNotification = "错误发生,nErrorID:"
									+ nErrorID + "-->" + strErrorDescription;
							// A false flag picks the second text, which reports that the error has
							// been withdrawn rather than raised.
							if (!nIsErrorOccuring) {
								strNotification = "错误撤销,nErrorID:"
										+ nErrorID + "-->"
										+ strErrorDescription;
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

					// Registered before the startup task runs, so the receiver is already attached
					// when Initialize is called.
					router.AddRouterNotifyReceiver(receiver);

					// Initialize runs on a background thread; the task's pre- and post-steps
					// switch buttons on the UI thread.
					RoutertartupTask task = new RoutertartupTask();
					task.execute();

					Log.d("MainActivity", "router.Protect onClicked");
				} else {
					Toast.makeText(MainActivity.this, "程序已经启动",
							Toast.LENGTH_SHORT).show();
				}

				// Set as soon as the startup task is launched, not when Initialize succeeds. From
				// here on, take, protect, the list and setup all treat the panel as started, until
				// a failed Initialize clears it again.
				m_bIsThreadStarted = true;
			}
		};

		startButton = (Button) findViewById(R.id.start_button);
		startButton.setOnClickListener(startButtonlistener);

		// -------------------------------/
		// 设置按钮
		setupButtonlistener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Setup is refused after start, because the address and sizes have already been
				// given to the router and crosspointArray has been sized from them.
				if (m_bIsThreadStarted) {
					Toast.makeText(MainActivity.this, "启动后不允许修改设置",
							Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent(MainActivity.this,
						SetupDialog.class);

				// The current values go out as extras. onActivityResult reads the returned values
				// back as text and parses them.
				intent.putExtra("IP", m_strIP);
				intent.putExtra("Port", m_nPort);
				intent.putExtra("OutputCount", m_nRouterOutputCount);
				intent.putExtra("InputCount", m_nRouterInputCount);
				intent.putExtra("PannelPort", m_nPannelPort);

				// The config is attached only when one exists; otherwise the setup screen gets
				// none.
				if (selctedRouter != null) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("selctedRouter", selctedRouter);
					intent.putExtras(bundle);
				}
				startActivityForResult(intent, SHOW_EDITOR);
			}
		};

		setupButton = (Button) findViewById(R.id.setup_popup_button);
		setupButton.setOnClickListener(setupButtonlistener);

		// -------------------------------/
		// take button
		OnTakeListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Take needs a started panel, a selected source and a selected destination; each
				// missing one gives its own toast.
				if (!m_bIsThreadStarted) {
					Toast.makeText(MainActivity.this, "尚未连接设备，请连接设备后再操作",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (!(nSelectedSourcePortIndex != null && nSelectedSourcePortIndex >= 0)) {
					Toast.makeText(MainActivity.this, "请选择源",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (!(nSelectedDestPortIndex != null && nSelectedDestPortIndex >= 0)) {
					Toast.makeText(MainActivity.this, "请选择目的",
							Toast.LENGTH_SHORT).show();
					return;
				}

				// The task reads both selected indices when it runs in the background, not at
				// click time.
				TakeTask takeTask = new TakeTask();
				takeTask.execute();

				Log.d("MainActivity", "router.Take onClicked");
			}
		};
		takeButton = (Button) findViewById(R.id.take_button);
		// Take, protect and the list stay disabled until the startup task reports success.
		takeButton.setEnabled(false);
		takeButton.setOnClickListener(OnTakeListener);

		// -------------------------------/
		// lock button

		OnProtectListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (!m_bIsThreadStarted) {
					Toast.makeText(MainActivity.this, "尚未连接设备，请连接设备后再操作",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (!(nSelectedDestPortIndex != null && nSelectedDestPortIndex >= 0)) {
					Toast.makeText(MainActivity.this, "请选择目的",
							Toast.LENGTH_SHORT).show();
					return;
				}

				// Whether to protect or unprotect is decided from the stored flag, not from the
				// toggle's own state. That flag changes only through what 2 messages from the
				// router.
				CrosspointInfoEntry tempEntry = crosspointArray
						.get(nSelectedDestPortIndex);
				if (tempEntry.bIsProtected) {
					UnProtectTask task = new UnProtectTask();
					task.execute();
					Log.d("MainActivity", "router.UnProtectTask onClicked");
				} else {
					ProtectTask task = new ProtectTask();
					task.execute();
					Log.d("MainActivity", "router.Protect onClicked");
				}
			}
		};
		protectButton = (ToggleButton) findViewById(R.id.lockToggleButton);
		protectButton.setOnClickListener(OnProtectListener);
		protectButton.setEnabled(false);

		// -------------------------------/
		// crosspoints_popup_button initialize
		crosspoints_popup_button = (Button) findViewById(R.id.crosspoints_popup_button);
		OnCrosspoints_popupListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (!m_bIsThreadStarted) {
					Toast.makeText(MainActivity.this, "尚未连接设备，请连接设备后再操作",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// Passes the live array, so the list shows the state as of this click.
				showCrosspointsListDialog(crosspointArray);
			}
		};
		crosspoints_popup_button.setOnClickListener(OnCrosspoints_popupListener);
		crosspoints_popup_button.setEnabled(false);

		// Missing keys fall back to the given defaults. The IP and port defaults repeat the field
		// initializers, and the counts fall back to the current fields.
		SharedPreferences setting = getSharedPreferences(SETTING_FILE, MODE_PRIVATE);

		m_strIP = setting.getString("IP", "192.168.0.233");

		m_nPort = setting.getInt("Port", 18567);

		m_nRouterOutputCount = setting.getInt("OutputCount",
				m_nRouterOutputCount);

		m_nRouterInputCount = setting.getInt("InputCount",
				m_nRouterInputCount);

		// Rebuilds the in-use lists and resets paging and selection for the stored counts. This
		// needs both count fields to have been read first.
		onRouterSizeChanged(m_nRouterOutputCount, m_nRouterInputCount);

		m_nPannelPort = setting.getInt("PannelPort",
				m_nPannelPort);

		//log for debug
		String strPort = String.valueOf(m_nPort);
		String strSetting = "矩阵新的设置为:" + m_strIP + ":" + strPort;
		strSetting += ";系统规模为：输出" + String.valueOf(m_nRouterOutputCount)
				+ "，输入" + String.valueOf(m_nRouterInputCount);
		strSetting += ";面板的端口号为："+  String.valueOf(m_nPannelPort);
		Log.i("handleMessage msg.what == 0", strSetting);

		// 读取router配置文件
		selctedRouter = readSelctedRouter();
		// A stored config is handed to the port name manager, and both pages are redrawn so the
		// labels use its names.
		if (selctedRouter != null) {
			NdtRouterPortNameManagerFactory.instance("defualt")
					.setSelctedRouter(selctedRouter);
			// update
			refreshSourcePortButtonsList();
			refreshDestPortButtonsList();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Releases the connection when the activity is destroyed, then drops the reference.
		if (router != null) {
			router.Release();
		}
		router = null;
	}

	/**
	 * Rebuilds the in-use lists from m_nRouterInputCount and m_nRouterOutputCount. The lists are
	 * cleared first, so repeated calls do not add buttons twice. Both pages go back to the first
	 * port and the selection is cleared, since either may lie past the new size.
	 */
	void onRouterSizeChanged(int nOutputCount, int nInputCount) {
		nCurrentSourceStartIndexInView = 0;
		nCurrentDestStartIndexInView = 0;
		nSelectedSourcePortIndex = null;
		nSelectedDestPortIndex = null;

		// 初始化所有源buttons列表
		this.sourcePortsButtonsListInUse.clear();

		// show only as many buttons as the router has inputs
		if (m_nRouterInputCount >= sourcePortsButtonsListInPannel.size()) {
			for (Button bt : sourcePortsButtonsListInPannel) {
				bt.setEnabled(true);
				bt.setVisibility(View.VISIBLE);
			}
			sourcePortsButtonsListInUse.addAll(sourcePortsButtonsListInPannel);
		} else {
			int i = 0;
			for (Button bt : sourcePortsButtonsListInPannel) {
				if (i < m_nRouterInputCount) {
					bt.setEnabled(true);
					bt.setVisibility(View.VISIBLE);
					sourcePortsButtonsListInUse.add(bt);
				} else {
					bt.setEnabled(false);
					bt.setVisibility(View.INVISIBLE);
				}
				i++;
			}
		}

		// our inputs done

		// 初始化所有目的buttons列表
		this.destPortsButtonsListInUse.clear();

		// show only as many buttons as the router has outputs
		if (m_nRouterOutputCount >= destPortsButtonsListInPannel.size()) {
			for (Button bt : destPortsButtonsListInPannel) {
				bt.setEnabled(true);
				bt.setVisibility(View.VISIBLE);
			}
			destPortsButtonsListInUse.addAll(destPortsButtonsListInPannel);
		} else {
			int i = 0;
			for (Button bt : destPortsButtonsListInPannel) {
				if (i < m_nRouterOutputCount) {
					bt.setEnabled(true);
					bt.setVisibility(View.VISIBLE);
					destPortsButtonsListInUse.add(bt);
				} else {
					bt.setEnabled(false);
					bt.setVisibility(View.INVISIBLE);
				}
				i++;
			}
		}
	}

	/**
	 * Stores the config with Java serialization and Base64 text under "selctedRouter" in the
	 * "base64" preferences. Null is stored as an empty string, which readSelctedRouter reads back
	 * as no config.
	 */
	public void saveSelctedRouter(ExNdtRouterConfigInfo selctedRouter) {
		SharedPreferences preferences = getSharedPreferences("base64", MODE_PRIVATE);
		if(selctedRouter!=null){
			// 创建字节输出流
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// On IOException nothing is written and any earlier value stays; the log line below is
			// written on both paths.
			try {
				// 创建对象输出流，并封装字节流
				ObjectOutputStream oos = new ObjectOutputStream(baos);
				// 将对象写入字节流
				oos.writeObject(selctedRouter);
				// 将字节流编码成base64的字符窜
				String strRouterBase64 = new String(Base64.encodeBase64(baos.toByteArray()));
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("selctedRouter", strRouterBase64);
				editor.commit();
			} catch (IOException e) {
			}
		}else {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("selctedRouter", "");
			editor.commit();
		}

		Log.i("ok","存储成功");
	}

	// 从SharedPreferences读取base64编码的路由配置
	public ExNdtRouterConfigInfo readSelctedRouter() {
		// Reverses saveSelctedRouter. It returns null when nothing is stored, when the stored
		// value is empty, or when deserialization fails; those failures are printed, not thrown.
		ExNdtRouterConfigInfo SelctedRouter = null;
		SharedPreferences preferences = getSharedPreferences("base64", MODE_PRIVATE);
		String strRouterBase64 = preferences.getString("selctedRouter", "");

		if(strRouterBase64 ==null||strRouterBase64.isEmpty()){
			return null;
		}
	    // 读取字节
	    byte[] base64 = Base64.decodeBase64(strRouterBase64.getBytes());

	    // 封装到字节流
	    ByteArrayInputStream bais = new ByteArrayInputStream(base64);

	    // 再次封装
	    ObjectInputStream bis;
	    try {
	     bis = new ObjectInputStream(bais);

	     try {
	      // 读取对象
	      SelctedRouter = (ExNdtRouterConfigInfo) bis.readObject();
	     } catch (ClassNotFoundException e) {
	      e.printStackTrace();
	     }
	    } catch (StreamCorruptedException e) {
	     e.printStackTrace();
	    } catch (IOException e) {
	     e.printStackTrace();
	    }

		return SelctedRouter;
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) // 处理设置后返回的事件
	{
		// Only an OK result from the setup screen changes anything; any other result leaves every
		// setting as it was.
		if (requestCode == SHOW_EDITOR)
		{
			if (resultCode == RESULT_OK) {
				// 获取数据
				String strIP = data.getCharSequenceExtra("IP").toString();
				m_strIP = strIP;

				strIP = data.getCharSequenceExtra("Port").toString();
				m_nPort = Integer.parseInt(strIP);

				String strRouterOutputCount = data
						.getCharSequenceExtra("OutputCount").toString();
				m_nRouterOutputCount = Integer
						.parseInt(strRouterOutputCount);

				String strRouterInputCount = data
						.getCharSequenceExtra("InputCount").toString();
				m_nRouterInputCount = Integer
						.parseInt(strRouterInputCount);

				// 更新显示的buttons
				onRouterSizeChanged(m_nRouterOutputCount, m_nRouterInputCount);

				String strPannelPort = data
						.getCharSequenceExtra("PannelPort").toString();
				m_nPannelPort = Integer.parseInt(strPannelPort);

				// Cleared first, then set from the result. If the setup screen returned no config,
				// the manager is left with none and an empty string is stored.
				NdtRouterPortNameManagerFactory.instance("Defualt")
						.setSelctedRouter(null);

				selctedRouter = (ExNdtRouterConfigInfo) data
						.getSerializableExtra("selctedRouter");

				NdtRouterPortNameManagerFactory.instance("Defualt")
						.setSelctedRouter(selctedRouter);
				// 存储路由配置文件
				saveSelctedRouter(selctedRouter);

				// update
				refreshSourcePortButtonsList();
				refreshDestPortButtonsList();

				
				 //保存到配置
				 SharedPreferences setting = getSharedPreferences(SETTING_FILE, MODE_PRIVATE);
				 // Written to SETTING_FILE so that the next onCreate starts with these values.
				 setting.edit().putString("IP", m_strIP).putInt("Port", m_nPort) 
				 .putInt("OutputCount",m_nRouterOutputCount) 
				 .putInt("InputCount", m_nRouterInputCount)
				 .putInt("PannelPort", m_nPannelPort).commit();
				 
				 //log for debug
				 String strSetting = "矩阵新的设置为:"+ m_strIP +":"+ strIP;
				 strSetting += ";系统规模为：输出" +
				 String.valueOf(m_nRouterOutputCount) + "，输入" +
				 String.valueOf(m_nRouterInputCount); 
				 strSetting +=";面板的端口号为："+ String.valueOf(m_nPannelPort); 
				 Log.i("handleMessage msg.what == 0", strSetting);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			// The settings item is consumed here and triggers nothing else.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends Fragment {

		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_main, container,
					false);

			return rootView;
		}
	}

	/**
	 * Sends a protect request for the selected destination. Take and protect stay disabled until
	 * it finishes, then are re-enabled whatever the result.
	 */
	class ProtectTask extends AsyncTask<Void, Void, Boolean> {
		private ProgressDialog progress;

		@Override
		protected void onPreExecute() {
			progress = ProgressDialog.show(MainActivity.this, "设备访问中",
					"请稍候......");
			progress.setCancelable(true); // 是否可以按“返回键”消失

			takeButton.setEnabled(false);
			protectButton.setEnabled(false);
		}

		@Override
		protected Boolean doInBackground(Void... v) {
			try {

				// Reads nSelectedDestPortIndex on the worker thread and unboxes it for the call.
				// Any exception is logged and reported as a failure.
				return router.Protect(nSelectedDestPortIndex);
			} catch (Exception e) {
				Log.e("MainActivity ProtectTask", "router.Protect Failed", e);
				e.printStackTrace();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean bSuccess) {
			// The toast reports only the call's result. The toggle and the stored flag change only
			// when the router's notification arrives through handler.
			progress.dismiss();
			// 更新状态显示
			if (bSuccess != null) {
				if (bSuccess) {
					Toast.makeText(MainActivity.this, "保护成功",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(MainActivity.this, "保护失败",
							Toast.LENGTH_SHORT).show();
				}
			}
			takeButton.setEnabled(true);
			protectButton.setEnabled(true);
		}
	}

	/**
	 * Runs Initialize off the main thread with start disabled. On success it enables take, protect
	 * and the list and disables setup and start. On failure start is re-enabled and the panel
	 * counts as not started, so setup and start can be used again.
	 */
	class RoutertartupTask extends AsyncTask<Void, Void, Boolean> {
		private ProgressDialog progress;

		@Override
		protected void onPreExecute() {
			progress = ProgressDialog.show(MainActivity.this, "矩阵连接建立中",
					"请稍候......");
			progress.setCancelable(true); // 是否可以按“返回键”消失

			// Keeps start disabled while Initialize is in progress; onPostExecute either leaves it
			// disabled or enables it again.
			startButton.setEnabled(false);
		}

		@Override
		protected Boolean doInBackground(Void... v) {
			try {
				// 初始化连接
                boolean bSuccess = router.Initialize(true);
                if (bSuccess) {
					String strSetting = "程序启动:" + m_strIP + ":"
							+ String.valueOf(m_nPort);
					strSetting += ";系统规模为：输出" + String.valueOf(m_nRouterOutputCount)
							+ "，输入" + String.valueOf(m_nRouterInputCount);
					strSetting +=";面板的端口号为："+  String.valueOf(m_nPannelPort);
					Log.i("router.Initialize", strSetting);

					return true;
				} else {
					// A toast must be shown on the UI thread, so it is posted from here.
					// onPostExecute then shows a second failure toast of its own.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(MainActivity.this, "程序连接矩阵失败，请检查网络",
									Toast.LENGTH_SHORT).show();
						}
					});
					return false;
				}
			} catch (Exception e) {
				Log.e("MainActivity RoutertartupTask", "router.Initialize Failed", e);
				e.printStackTrace();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean bSuccess) {

			progress.dismiss();
			// 更新状态显示
			if (bSuccess != null) {
				if (bSuccess) {

					// These locals find the same views that the fields already hold.
					Button takeButton = (Button) findViewById(R.id.take_button);
					takeButton.setEnabled(true);

					ToggleButton protectButton = (ToggleButton) findViewById(R.id.lockToggleButton);
					protectButton.setEnabled(true);

					setupButton = (Button) findViewById(R.id.setup_popup_button);
					setupButton.setEnabled(false);

					// The disabled look marks that the panel is running; start stays disabled for
					// the rest of the activity's life.
					startButton.setBackgroundDrawable(startBtnDisableDrawable);
					startButton.setEnabled(false);

					crosspoints_popup_button.setEnabled(true);

					Toast.makeText(MainActivity.this, "矩阵连接成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(MainActivity.this, "矩阵连接失败",
							Toast.LENGTH_SHORT).show();
					startButton.setEnabled(true);
					// Emptying the array lets the next start refill it from scratch, so that entry
					// i still corresponds to output i.
					crosspointArray.clear();
					m_bIsThreadStarted = false;
				}
			}
		}
	}

	/**
	 * Routes the selected source to the selected destination. Take and protect are disabled during
	 * the call and enabled again afterwards.
	 */
	class TakeTask extends AsyncTask<Void, Void, Boolean> {
		private ProgressDialog progress;

		@Override
		protected void onPreExecute() {
			progress = ProgressDialog.show(MainActivity.this, "设备访问中",
					"请稍候......");
			progress.setCancelable(true); // 是否可以按“返回键”消失

			takeButton.setEnabled(false);
			protectButton.setEnabled(false);
		}

		@Override
		protected Boolean doInBackground(Void... v) {
			try {

				// Both indices are read on the worker thread. An exception is logged and falls
				// through to the false return below.
				return router.Take(nSelectedSourcePortIndex, nSelectedDestPortIndex);
			} catch (Exception e) {
				Log.e("MainActivity TakeTask", "router.Take Failed", e);
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean bSuccess) {
			progress.dismiss();
			// 更新状态显示
			if (bSuccess != null) {
				if (bSuccess) {
					Toast.makeText(MainActivity.this, "切换成功",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(MainActivity.this, "切换失败",
							Toast.LENGTH_SHORT).show();
				}
			}
			takeButton.setEnabled(true);
			protectButton.setEnabled(true);
		}
	}

	/**
	 * Mirror of ProtectTask that calls Unprotect for the selected destination and shows its own
	 * success or failure toast.
	 */
	class UnProtectTask extends AsyncTask<Void, Void, Boolean> {
		private ProgressDialog progress;

		@Override
		protected void onPreExecute() {
			progress = ProgressDialog.show(MainActivity.this, "设备访问中",
					"请稍候......");
			progress.setCancelable(true); // 是否可以按“返回键”消失

			takeButton.setEnabled(false);
			protectButton.setEnabled(false);
		}

		@Override
		protected Boolean doInBackground(Void... v) {
			try {

				// Any exception is logged and reported as a failure, so onPostExecute still runs
				// and enables the buttons again.
				return router.Unprotect(nSelectedDestPortIndex);
			} catch (Exception e) {
				Log.e("MainActivity UnProtectTask", "router.Protect Failed",
						e);
				e.printStackTrace();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean bSuccess) {
			progress.dismiss();
			// 更新状态显示
			if (bSuccess != null) {
				if (bSuccess) {
					Toast.makeText(MainActivity.this, "解保护成功",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(MainActivity.this, "解保护失败",
							Toast.LENGTH_SHORT).show();
				}
			}
			takeButton.setEnabled(true);
			protectButton.setEnabled(true);
		}
	}

	/**
	 * Builds one line covering up to nPageSize entries from the dest page start, using one-based
	 * numbers. Output index 4 routed from input 9 and protected gives "005->010(1)" followed by
	 * six spaces.
	 */
	String getCrossPointsListInfo() {
		String strCrosspointList = "";

		// Lowers nPageSize to the array size. The lowered value stays in the field and is then
		// also used as the paging step and clamp.
		if (nPageSize > crosspointArray.size()) {
			nPageSize = crosspointArray.size();
		}
		if (nCurrentDestStartIndexInView < 0) {
			nCurrentDestStartIndexInView = 0;
		}

		String strNotification = "";
		int i;
		for (i = 0; i < nPageSize; i++) {
			CrosspointInfoEntry tempEntry = crosspointArray
					.get(nCurrentDestStartIndexInView + i);

			// %03d pads the one-based number to three digits, so output index 4 prints as 005.
			strNotification = String.format("%03d", tempEntry.nOutputPortIndex + 1);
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
			strCrosspointList += "      ";
		}
		return strCrosspointList;
	}

	/**
	 * Shows every entry as one row: the destination name and number, "->", the source name and
	 * number, then the protection state. The rows have no click action, and the one button just
	 * closes the dialog.
	 */
	private void showCrosspointsListDialog(
			ArrayList<CrosspointInfoEntry> crosspointArray) {

		String strNotification = "";
		String aryCrosspoints[] = new String[crosspointArray.size()];
		int i = 0;
		for (CrosspointInfoEntry cp : crosspointArray) {
			strNotification = "";
			strNotification += NdtRouterPortNameManagerFactory.instance(
					"default").getRouterDestName(cp.nOutputPortIndex);
			// Adds 1 to print the port number one-based and zero-pads it to three digits, so
			// output index 0 appears as (001).
			strNotification += String.format("(%03d)", (cp.nOutputPortIndex + 1));
			strNotification += "->";
			strNotification += NdtRouterPortNameManagerFactory.instance(
					"default").getRouterSrcName(cp.nInputPortIndex);
			strNotification += String.format("(%03d)", (cp.nInputPortIndex + 1));
			strNotification += ",";

			if (cp.bIsProtected) {
				strNotification += "(";
				strNotification += "已保护";
				strNotification += ")";
			} else {
				strNotification += "(";
				strNotification += "未保护";
				strNotification += ")";
			}
			aryCrosspoints[i] = strNotification;
			i++;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
		builder.setNegativeButton("确定", null);
		builder.setTitle("矩阵当前交叉点列表显示:出端口->入端口(是否保护)");
		builder.setItems(aryCrosspoints, null);
		builder.create().show();

	}

}
