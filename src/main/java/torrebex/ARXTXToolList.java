/*
 * Enumerates the serial ports that RXTX knows and keeps their names in the static portNames array
 * shared with subclasses. The array is rebuilt on each getPortListInit call and also returned.
 */
package torrebex;

import com.microchip.mcu8.communications.core.CommInterface;

import gnu.io.CommPortIdentifier;

import java.util.Enumeration;
import java.util.Vector;

public abstract class ARXTXToolList <T> implements CommInterface <T> {
    
    protected static String [] portNames = null;
    
    public static String [] getPortListInit () {

        CommPortIdentifier portId;
        Enumeration portList;
        Vector <String> portVect = new Vector <String> ();
        
        portList = CommPortIdentifier.getPortIdentifiers();
        while (portList.hasMoreElements()) {
            portId = (CommPortIdentifier) portList.nextElement();
            // Only serial ports are kept; parallel and other port types are skipped.
            if (portId.getPortType() == CommPortIdentifier.PORT_SERIAL) {
                portVect.add(portId.getName());
            }
        }
        
        for(int i = 0; i < portVect.size(); i++) {
            // Each kept name is also printed, indented by three spaces.
            System.out.println("   " + portVect.elementAt(i));
        }
        
        // Add the serial port names to portNames
        portNames = new String [portVect.size()];
 
        // portNames is replaced on every call. With no serial ports it becomes a zero-length
        // array.
        for (int i = 0; i < portNames.length; i++) {
            portNames [i] = portVect.get(i);
        }
        
        return portNames;
    }
}
