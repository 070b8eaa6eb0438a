/*
 * Lists attached HID devices through hid4java and holds a static observable event list whose
 * listeners are managed by the add and remove methods. Each getPortListInit call replaces the
 * shared portNames with its result.
 */
package torrebex;

import com.microchip.mcu8.communications.core.CommInterface;

import java.util.ArrayList;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.event.Event;

import org.hid4java.HidDevice;
import org.hid4java.HidManager;
import org.hid4java.HidServices;

/*
 * This is the list of tool descriptions we show to the user
 */
public abstract class Ahid4javaToolList <T> implements CommInterface <T> {
    
    protected static String [] portNames = null;
    
    /**
     * Nothing in this class adds events to this list, so listeners fire only when something else
     * modifies it.
     */
    protected static ObservableList <Event> deviceListObserver = FXCollections.observableArrayList();
    
    public static String [] getPortListInit() {
        
        List<String> deviceList = new ArrayList<String>();
        
        HidServices hidServices = HidManager.getHidServices();

        for (HidDevice device : hidServices.getAttachedHidDevices()) {
            // Each entry is the product id in uppercase hex with at least two digits, e.g. 0x0A
            // gives "0A" and 0x1A2B gives "1A2B"; devices sharing a product id give duplicate
            // entries.
            deviceList.add(String.format("%02X", device.getProductId()));
        }
        
        String [] deviceListArray = new String [deviceList.size()];
        
        for(int i = 0; i < deviceListArray.length; i++) {
            deviceListArray [i] = deviceList.get(i);
        }
        
        portNames = deviceListArray;
        
        return deviceListArray;
    }
    
    public static void addDeviceListObserver(ListChangeListener <? super Event> event) {
        deviceListObserver.addListener(event);
    }
    
    public static void removeDeviceListObserver(ListChangeListener <? super Event> event) {
        deviceListObserver.removeListener(event);
    }
}
