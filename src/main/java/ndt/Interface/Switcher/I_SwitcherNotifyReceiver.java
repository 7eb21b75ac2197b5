/*
 * Callbacks a listener registered on an I_Switcher receives: three connection-state events, each
 * switch with its input ports, target input and output, and errors with code, text and a reconnect
 * flag.
 */
package ndt.Interface.Switcher;

import java.util.List;

public interface I_SwitcherNotifyReceiver
{
    void OnDeviceLostConnection(I_Switcher objSwitcher);
    void OnDeviceEndConnection(I_Switcher objSwitcher);
    void OnDeviceNotConnected(I_Switcher objSwitcher);
    void OnSwitching(List<Integer> listInputPorts, int nTargetInputPort, int nOutputPorts, I_Switcher objSwitcher);
    void OnError(I_Switcher objSwitcher, int nErrorCode, String strErrorText, boolean isNotifyReconnect);
}
