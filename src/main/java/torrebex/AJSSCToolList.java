package torrebex;

import com.microchip.mcu8.communications.core.CommInterface;

import jssc.SerialPortList;

public abstract class AJSSCToolList <T> implements CommInterface <T> {
    
    protected static String [] protNames = null;
    
    /**
     * Refreshes the shared protNames, which JSSCSerialPort searches for its device name on
     * connect.
     */
    static public String [] getPortListInit() {
       AJSSCToolList.protNames = SerialPortList.getPortNames();
       return AJSSCToolList.protNames;
    }
    
}
