/*
 * Lists attached USB devices through usb4java, opening a libusb context for this call and closing
 * it before returning. The product ids found are returned and also replace the shared portNames.
 */
package torrebex;

import com.microchip.mcu8.communications.core.CommInterface;

import org.usb4java.Context;
import org.usb4java.Device;
import org.usb4java.DeviceDescriptor;
import org.usb4java.DeviceList;
import org.usb4java.LibUsb;
import org.usb4java.LibUsbException;

/**
 * This is a list of the tools we show to the user
 */
public abstract class Ausb4javaToolList <T> implements CommInterface <T> {
    
    protected static String [] portNames = null;
    
    /**
     * Lists the product ids of the attached USB devices.
     * @return the product ids as hex strings
     */
    public static String [] getPortListInit() {
        
        final Context autoContext = new Context();
        
        LibUsb.init(autoContext);
        
        final DeviceList list = new DeviceList();
        int result = LibUsb.getDeviceList(autoContext, list);
        // A negative count is a libusb error code and is raised as LibUsbException.
        if (result < 0) throw new LibUsbException("Unable to get device list", result);
        
        // One slot per listed device, filled in list order by listIterator.
        String [] deviceListArray = new String [list.getSize()];
        int listIterator = 0;
        
        for (Device device: list) {
             final DeviceDescriptor descriptor = new DeviceDescriptor();
             result = LibUsb.getDeviceDescriptor(device, descriptor);

             // Uppercase hex with at least two digits, e.g. product id 0x0A gives "0A"; equal ids
             // give duplicate entries.
             deviceListArray [listIterator] = String.format("%02X", descriptor.idProduct());  
             
             if (result != LibUsb.SUCCESS) {
                 throw new LibUsbException("Unable to read device descriptor", result);
             }
             
             listIterator++;
        }
        
        portNames = deviceListArray;
        
        // Passing true also unreferences each device; the hex strings already built stay valid
        // after the list is freed.
        LibUsb.freeDeviceList(list, true);
        LibUsb.exit(autoContext);
        
        return deviceListArray;
    }
}
