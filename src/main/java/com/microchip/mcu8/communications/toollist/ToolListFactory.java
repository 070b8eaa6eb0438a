/*
 * Dispatches port and tool enumeration by driver name to the static getPortListInit of the
 * matching tool-list class, and for hid4java also forwards list listeners. Driver names are
 * matched exactly and case-sensitively: MPLABComm, JSSC, hid4java, usb4java and rx-tx. An unknown
 * name prints an error and yields null. Only the MPLABComm path post-processes its result, cutting
 * COM port names out of the tool descriptions when the filter is Serial.
 */
package com.microchip.mcu8.communications.toollist;

import torrebex.AJSSCToolList;
import torrebex.AMPLABCommToolList;
import torrebex.ARXTXToolList;
import torrebex.Ahid4javaToolList;
import torrebex.Ausb4javaToolList;

import java.util.ArrayList;
import java.util.List;

import javafx.collections.ListChangeListener;
import javafx.event.Event;

public class ToolListFactory {
    public ToolListFactory() {
        
    }
    
    /**
     * A null whichDriver throws NullPointerException here, unlike the filtered overload, which
     * checks for it.
     */
    public String [] getToolList (String whichDriver) {
        if (whichDriver.equals("MPLABComm")) {
            return AMPLABCommToolList.getPortListInit();
        } else if (whichDriver.equals("JSSC")) {
            return AJSSCToolList.getPortListInit();
        } else if (whichDriver.equals("hid4java")) {
            return Ahid4javaToolList.getPortListInit();
        } else if (whichDriver.equals("usb4java")) {
            return Ausb4javaToolList.getPortListInit();
        }else if (whichDriver.equals("rx-tx")) {
            return ARXTXToolList.getPortListInit();
        } else {
            System.err.println("No Tool Found");
            return null;
        }
    }
    
    /**
     * For MPLABComm the filter must be Serial in any letter case; every other driver ignores
     * filter and returns its list unchanged.
     */
    public String[] getToolList (String whichDriver, String filter) {
        String [] toolList = null;
        String [] toolListFiltered = null;
        List<String> toolListFilteredDynamic = new ArrayList<String>();
        int firstIndex = 0;
        int lastIndex = 0;
        String subComString = null;
        
        
        if (whichDriver == null) {
            System.err.println("Invalid Driver argument");
            return null;
        }
        
        if (whichDriver.equals("MPLABComm")) {
            toolList = AMPLABCommToolList.getPortListInit();
            // No tools attached means no serial ports.
            if (toolList == null) {
                toolList = new String [0];
            }
            
            // The filter is checked only after enumeration, so a null filter still triggers a full
            // tool scan before null is returned.
            if (filter == null) {
                System.err.println("Invalid Filter argument");
                return null;
            }
            
                if (filter.compareToIgnoreCase("Serial") == 0) {
                for (String str : toolList) {
                    if (str.contains("COM")) {
                        // Example: "Tool COM3: desc" gives firstIndex 5 and lastIndex 9, so the
                        // kept name is "COM3". With several colons, the last one bounds the result
                        // and earlier colons stay in it.
                        firstIndex = str.indexOf("COM");
                        lastIndex = str.lastIndexOf(':');
                        
                        // An entry with no ':' after "COM" is skipped.
                        if ((firstIndex == -1) || (lastIndex < firstIndex)) {
                            continue;
                        }
                        
                        subComString = str.substring(firstIndex, lastIndex);
                        toolListFilteredDynamic.add(subComString);
                    }
                }

                // Sized to the matches, so no matching entry gives a zero-length array rather than
                // null.
                toolListFiltered = new String [toolListFilteredDynamic.size()];
            } else {
                System.err.println("Improper Filter");
                return null;
            }
            // Print filtered list and store it in toolListFiltered
            int i = 0;
            for (String str : toolListFilteredDynamic) {
                toolListFiltered[i] = str;
                System.out.println(toolListFiltered[i]);
                i++;
            }
            
            return toolListFiltered;
        } else if (whichDriver.equals("JSSC")) {
            toolList = AJSSCToolList.getPortListInit();
            return toolList;
        } else if (whichDriver.equals("hid4java")) {
            toolList = Ahid4javaToolList.getPortListInit();
            return toolList;
        } else if (whichDriver.equals("usb4java")) {
            return Ausb4javaToolList.getPortListInit();
        }else if (whichDriver.equals("rx-tx")) {
            return ARXTXToolList.getPortListInit();
        } else {
            System.err.println("No Tool Found");
            return null;
        }
    }
    
    /**
     * Only hid4java supports listeners; the listener is attached to the shared observable list in
     * Ahid4javaToolList, and any other driver just prints an error.
     */
    public void addToolListListener (String whichDriver, ListChangeListener<? super Event> listener) {
        if (whichDriver.equals("hid4java")) {
            Ahid4javaToolList.addDeviceListObserver(listener);
        } else {
            System.err.println("No Driver Found");
        }
    }
    
    /**
     * The same listener instance that was added must be passed for it to be removed.
     */
    public void removeToolListListener (String whichDriver, ListChangeListener<? super Event> listener) {
        if (whichDriver.equals("hid4java")) {
            Ahid4javaToolList.removeDeviceListObserver(listener);
        } else {
            System.err.println("No Driver Found");
        }
    }
}
