/*
 * Declares what a switcher device offers the rest of the program: Take to route an output to an
 * input, port counts and per-output crosspoint info, and an Initialize/Release lifecycle checked
 * by IsInitialized. It also covers registering I_SwitcherNotifyReceiver listeners and setters for
 * address, protocol, level, port counts and an attached data object.
 */
package ndt.Interface.Switcher;

public interface I_Switcher
{
    boolean Take(int nOutputIndex, int nInputIndex);
    int GetInputPortsCount();
    int GetOutputPortsCount();
    SwitcherCrosspointInfoEntry GetCrosspointInfo(int nOutputPortIndex);

    boolean Initialize(boolean bReset);

    boolean Release();

    boolean IsInitialized();

    void AddSwitcherNotifyReceiver(I_SwitcherNotifyReceiver objSwitcherNotifyReceiver);

    void RemoveSwitcherNotifyReceiver(I_SwitcherNotifyReceiver objSwitcherNotifyReceiver);

    String GetSwitcherName();

    long getSwitcherID();
    
    boolean IsLinkOK();

    void SetLevel(String strLevel);

    void SetDataEntry(Object dataEntry);


    Object GetDataEntry();

    void SetOutputPortsCount(int nOutputPortsCount);

    void SetInputPortsCount(int nInputPortsCount);

    void SetProtocalBase(int nProtocalBase, int nCtrlID);

    void SetDeviceAddress(String strIP, int nPort, int nID);
    
    boolean isIsSwitcherLinkStatusOK();
    
}
