/*
 * Supplies display names for the selected router's input and output ports. When no router, list or
 * entry is available, it falls back to generated names.
 */
package ndt.router.ports.name.manager;

import ndt.router.server.shared.definition.third.party.ExNdtIoPortInfo;
import ndt.router.server.shared.definition.third.party.ExNdtRouterConfigInfo;

public class NdtRouterPortNameManager {

	ExNdtRouterConfigInfo selctedRouter;
	
	
	/**
	 * @return the selctedRouter
	 */
	public ExNdtRouterConfigInfo getSelctedRouter() {
		return selctedRouter;
	}

	/**
	 * @param selctedRouter the selctedRouter to set
	 */
	public void setSelctedRouter(ExNdtRouterConfigInfo selctedRouter) {
		this.selctedRouter = selctedRouter;
	}

	/**
	 * Uses a zero-based index; a missing router, a missing list, an out-of-range index or a null
	 * entry gives "Src" plus the one-based number, e.g. index 0 gives "Src1".
	 */
	public String getRouterSrcName(int nPortIndex){
		
		 if (selctedRouter != null && selctedRouter.getInputPortsList() != null && nPortIndex >=0 
				 && nPortIndex < selctedRouter.getInputPortsList().size()){
			 
			 ExNdtIoPortInfo port = selctedRouter.getInputPortsList().get(nPortIndex);
			 
			 if (port != null)
				 return port.getStrName();
		 }
		 
		return "Src" + String.valueOf(nPortIndex + 1);
		
	}
	
	/**
	 * Same rule for outputs, e.g. index 2 gives "Dst3" when no configured name applies.
	 */
	public String getRouterDestName(int nPortIndex) {

		if (selctedRouter != null && selctedRouter.getOutputPortsList() != null && nPortIndex >=0 && nPortIndex < selctedRouter.getOutputPortsList().size()) {

			ExNdtIoPortInfo port = selctedRouter.getOutputPortsList().get(nPortIndex);

			if (port != null)
				return port.getStrName();
		}

		return "Dst" + String.valueOf(nPortIndex + 1);

	}
	
}
