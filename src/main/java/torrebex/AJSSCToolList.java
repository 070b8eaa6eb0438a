package torrebex;

import com.microchip.mcu8.communications.core.CommInterface;

import jssc.SerialPortList;

public abstract class AJSSCToolList <T> implements CommInterface <T> {
    
    protected static String [] portNames = null;
    
    /**
     * Refreshes the shared portNames, which JSSCSerialPort searches for its device name on
     * connect.
     */
    static public String [] getPortListInit() {
       AJSSCToolList.portNames = SerialPortList.getPortNames();
       return AJSSCToolList.portNames;
    }
    
}
