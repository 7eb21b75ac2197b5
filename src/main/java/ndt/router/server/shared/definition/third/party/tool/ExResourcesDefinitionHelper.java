/*
 * Deep-copies router and switcher configuration objects, including their input and output port
 * lists, and formats a one-line router summary. The two config copy methods set the scalar fields
 * directly. They then rebuild each destination port list, creating a new port object for each
 * source port and filling it through the port copy overload, so the destination never holds the
 * source's port objects. Each copy does nothing when either argument is null.
 */
package ndt.router.server.shared.definition.third.party.tool;

import java.util.ArrayList;
import java.util.List;

import ndt.router.server.shared.definition.third.party.ExNdtIoPortInfo;
import ndt.router.server.shared.definition.third.party.ExNdtRouterConfigInfo;
import ndt.router.server.shared.definition.third.party.ExNdtSwitcherConfigInfo;

public class ExResourcesDefinitionHelper {

	/**
	 * Copies the name, ID, counts, IP, the two server enable flags and their ports. The
	 * destination's existing port lists are reused when present, so anyone holding a reference to
	 * them sees the new contents.
	 */
	public static void copy(ExNdtRouterConfigInfo source, ExNdtRouterConfigInfo dest) {
		if (source == null || dest == null)
			return;
		dest.setRouterName(source.getRouterName());
		dest.setID(source.getID());
		dest.setM_nRouterInputCount(source.getM_nRouterInputCount());
		dest.setM_nRouterOutputCount(source.getM_nRouterOutputCount());
		dest.setRouterIP(source.getRouterIP());
		dest.setEnableCrosspointReportTcpServer(source.isEnableCrosspointReportTcpServer());
		dest.setEnableRemotePannelMinaTcpServer(source.isEnableRemotePannelMinaTcpServer());
		dest.setnRouterCrosspointsReportPort(source.getnRouterCrosspointsReportPort());
		dest.setnRouterRemoteControlPannelPort(source.getnRouterRemoteControlPannelPort());

		// copy port list, creating the dest port list if it is missing
		if (dest.getInputPortsList() == null) {
			List<ExNdtIoPortInfo> inputPortsList = new ArrayList<ExNdtIoPortInfo>();
			dest.setInputPortsList(inputPortsList);
		}
		// Clearing before filling replaces the contents rather than appending, so copying twice
		// into the same destination does not duplicate ports. A null source list leaves the
		// destination with an empty list.
		dest.getInputPortsList().clear();
		if (source.getInputPortsList() != null) {
			ExNdtIoPortInfo exPort = null;
			for (ExNdtIoPortInfo port : source.getInputPortsList()) {
				exPort = new ExNdtIoPortInfo();
				// A null element in the source list makes this call return early, so a
				// default-constructed port is still added in its place and both lists stay the
				// same length.
				copy(port, exPort);
				dest.getInputPortsList().add(exPort);				
			}
		}

		// copy port list, creating the dest port list if it is missing
		if (dest.getOutputPortsList() == null) {
			List<ExNdtIoPortInfo> outputPortsList = new ArrayList<ExNdtIoPortInfo>();
			dest.setOutputPortsList(outputPortsList);
		}
		dest.getOutputPortsList().clear();
		if (source.getOutputPortsList() != null) {
			ExNdtIoPortInfo exPort = null;
			for (ExNdtIoPortInfo port : source.getOutputPortsList()) {
				exPort = new ExNdtIoPortInfo();
				copy(port, exPort);
				dest.getOutputPortsList().add(exPort);				
			}
			
			
		}

	}

	/**
	 * Same steps as the router copy, applied to the switcher's fields and port lists.
	 */
	public static void copy(ExNdtSwitcherConfigInfo source,
			ExNdtSwitcherConfigInfo dest) {
		if (source == null || dest == null)
			return;
		dest.setSwitcherName(source.getSwitcherName());
		dest.setID(source.getID());
		dest.setM_nSwitcherInputCount(source.getM_nSwitcherInputCount());
		dest.setM_nSwitcherOutputCount(source.getM_nSwitcherOutputCount());
		dest.setSwitcherIP(source.getSwitcherIP());
		dest.setEnableCrosspointReportTcpServer(source.isEnableCrosspointReportTcpServer());
		dest.setEnableRemotePannelMinaTcpServer(source.isEnableRemotePannelMinaTcpServer());
		dest.setnSwitcherCrosspointsReportPort(source.getnSwitcherCrosspointsReportPort());
		dest.setnSwitcherRemoteControlPannelPort(source.getnSwitcherRemoteControlPannelPort());

		// copy port list, creating the dest port list if it is missing
		if (dest.getInputPortsList() == null) {
			List<ExNdtIoPortInfo> inputPortsList = new ArrayList<ExNdtIoPortInfo>();
			dest.setInputPortsList(inputPortsList);
		}
		dest.getInputPortsList().clear();
		if (source.getInputPortsList() != null) {
			for (ExNdtIoPortInfo port : source.getInputPortsList()) {
				ExNdtIoPortInfo exPort = new ExNdtIoPortInfo();
				copy(port, exPort);
				dest.getInputPortsList().add(exPort);				
			}
		}

		// copy port list, creating the dest port list if it is missing
		if (dest.getOutputPortsList() == null) {
			List<ExNdtIoPortInfo> outputPortsList = new ArrayList<ExNdtIoPortInfo>();
			dest.setOutputPortsList(outputPortsList);
		}
		dest.getOutputPortsList().clear();
		if (source.getOutputPortsList() != null) {
			for (ExNdtIoPortInfo port : source.getOutputPortsList()) {
				ExNdtIoPortInfo exPort = new ExNdtIoPortInfo();
				copy(port, exPort);
				dest.getOutputPortsList().add(exPort);				
			}
		}

	}

	/**
	 * Copies name, ID, index and caption; the two ports remain separate objects afterwards.
	 */
	public static void copy(ExNdtIoPortInfo source, ExNdtIoPortInfo dest) {
		if (source == null || dest == null)
			return;
		
		dest.setStrName(source.getStrName());
		dest.setID(source.getID());
		dest.setnIndex(source.getnIndex());
		dest.setStrCaption(source.getStrCaption());

	}

	/**
	 * Builds "name(inputs*outputs,deviceType)". For example, a router named Main with 16 inputs, 8
	 * outputs and device type name T gives "Main(16*8,T)". A null argument gives an empty string.
	 */
	public static String getRouterSummarySinfo(ExNdtRouterConfigInfo source) {
		if (source == null) {
			return "";
		} else {
			return source.getRouterName() + "("
					+ source.getM_nRouterInputCount() + "*"
					+ source.getM_nRouterOutputCount() + ","
					+ source.getDeviceTypeName() + ")";
		}
	}
}
