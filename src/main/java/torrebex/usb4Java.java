/*
 * Drives a generic USB device through usb4java's libusb bindings using bulk transfers.
 * __rawConnect initialises the shared context, lists devices, picks the one whose hex product ID
 * contains pidName, opens it and claims interface 0. Writes then go to endpoint 0x01 and reads
 * come from 0x81 on that handle. __rawDisconnect releases the interface, closes the handle, frees
 * the device list and ends the context, so a later connect starts from a fresh init. libusb
 * failures surface as LibUsbException rather than as error codes.
 */
package torrebex;

import com.microchip.mplab.comm.MPLABCommCompletionInterface;

import commconfig.SerialConfig;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

import org.usb4java.BufferUtils;
import org.usb4java.Context;
import org.usb4java.Device;
import org.usb4java.DeviceDescriptor;
import org.usb4java.DeviceHandle;
import org.usb4java.DeviceList;
import org.usb4java.LibUsb;
import org.usb4java.LibUsbException;

public class usb4Java extends Ausb4javaToolList<SerialConfig> {

    int toolIndex = -1;
    String pidName;
    Device usbGenericDevice = null;
    /**
     * The handle, list and context objects are reused across connects; libusb fills them in on
     * init, getDeviceList and open.
     */
    DeviceHandle handle = new DeviceHandle(); 
    DeviceList list = new DeviceList();
    Context context = new Context();
    boolean isDeviceConnected = false;
    public usb4Java(String deviceName) {
        this.pidName = deviceName;
    }

    @Override
    public void setPort(String port) {
        this.pidName = port;
    }

    @Override
    public synchronized int __rawConnect() {
        // Must run before the device search, which lists devices through this context.
        int result = LibUsb.init(context);
            if (result != LibUsb.SUCCESS) {
                throw new LibUsbException("Unable to initialize libusb.", result);
            }
        getDeviceIndexFromToolMap();
        if (usbGenericDevice == null) {
            throw new RuntimeException("__rawConnect : Port not enumerated");
        }
        
        
        // Open and claim throw on failure, so this path never produces a -1 result.
        result = LibUsb.open(usbGenericDevice, handle);
            if (result != LibUsb.SUCCESS) {
                throw new LibUsbException("Unable to open USB device", result);
            }
            isDeviceConnected = true;
             result = LibUsb.claimInterface(handle, 0);
            if (result != LibUsb.SUCCESS) {
                throw new LibUsbException("Unable to claim interface", result);
            }
        int tRes;
        // Every non-success result has already thrown above, so this branch yields 0 whenever the
        // method returns.
        if (result == 0) {
            tRes = 0;
        } else {
            tRes = -1;
        }
        return tRes;
    }

    @Override
    public synchronized int __rawWrite(byte[] data, MPLABCommCompletionInterface completionHandler, int timeoutMS) {

        int byte_count = 0;

        // usb4java transfers need a direct buffer, so data is copied into one of the same length.
        ByteBuffer buffer=ByteBuffer.allocateDirect(data.length) ;
        buffer.put(data);
        IntBuffer  transfered=BufferUtils.allocateIntBuffer() ;

        // The timeout is in milliseconds. Any non-success code, including a timeout, throws
        // instead of returning 0.
        int success=LibUsb.bulkTransfer(handle, (byte) 0x01, buffer, transfered, timeoutMS);
        if (success != LibUsb.SUCCESS) 
        {
           throw new LibUsbException("Control transfer failed", success);
        }
        // get() reads the transferred count and moves the position; get(0) reads the same single
        // value again by index.
        System.out.println(transfered.get() + " bytes sent");
        byte_count = transfered.get(0);

        // The device descriptor is read after every transfer only to print the vendor and product
        // IDs. A failure here throws even though the data has already gone out.
        DeviceDescriptor descriptor = new DeviceDescriptor();
        int result = LibUsb.getDeviceDescriptor(usbGenericDevice, descriptor);
        if (result != LibUsb.SUCCESS) {
            throw new LibUsbException("Unable to read device descriptor", result);
        }
        System.out.println(descriptor.idVendor() + " " + descriptor.idProduct());
        return byte_count;
    }

    @Override
    public synchronized int __rawRead(byte[] data, MPLABCommCompletionInterface completionHandler, int timeoutMS) {
  

        ByteBuffer buffer=ByteBuffer.allocateDirect(data.length) ;
        buffer.put(data);
        IntBuffer  transfered=BufferUtils.allocateIntBuffer() ;
        // The same rules as the write apply: a direct buffer, a millisecond timeout, and a throw
        // on any non-success code.
        int success=LibUsb.bulkTransfer(handle, (byte) 0x81, buffer, transfered, timeoutMS);
        if (success != LibUsb.SUCCESS) 
        {
           throw new LibUsbException("Control transfer failed", success);
        }
        System.out.println(transfered.get() + " bytes sent");
        int  byte_count = transfered.get(0);


        // The whole capacity is copied back, not just byte_count. For example, with 64 bytes and
        // 10 received, data[10..63] get back the values put in above.
        for(int i = 0; i < buffer.capacity(); i++)
        {
           data[i] = buffer.get(i);
        }

        DeviceDescriptor descriptor = new DeviceDescriptor();
        int result = LibUsb.getDeviceDescriptor(usbGenericDevice, descriptor);
        if (result != LibUsb.SUCCESS) {
            throw new LibUsbException("Unable to read device descriptor", result);
        }
        System.out.println(descriptor.idVendor() + " " + descriptor.idProduct());


        // The result counts received bytes only; after the copy above, data may hold more than
        // that.
        return byte_count;
    }

    @Override
    public synchronized int __rawDisconnect() {
        int tRes = 0;

        // Interface 0 is released before the handle is closed. If the release fails, the exception
        // leaves the handle open and the context alive.
        if (handle != null) {
            int result = LibUsb.releaseInterface(handle, 0);
            if (result != LibUsb.SUCCESS) {
                throw new LibUsbException("Unable to release interface", result);
            }
            LibUsb.close(handle);
            isDeviceConnected = false;
            // Freeing with unreferencing drops the list's devices, including usbGenericDevice, and
            // exit ends the context, so __rawConnect must init again before any transfer.
            LibUsb.freeDeviceList(list, true);
            LibUsb.exit(context);

    }
        return tRes;
    }

   @Override
    public synchronized void setProtocolSetiings(SerialConfig portSettings)
    {
       //Not Required For usb4java
    }
    private void getDeviceIndexFromToolMap() {

         // A device found by an earlier connect belongs to a freed list.
         usbGenericDevice = null;
         // Lists through the context that __rawConnect initialised. The result is the device count,
         // or a negative error.
         int result = LibUsb.getDeviceList(context, list);
              if (result < 0) {
               throw new LibUsbException("Unable to get device list", result);
           }

        for (Device dev : list) {
               DeviceDescriptor descriptor = new DeviceDescriptor();
               // Each device's descriptor is read, and a failure on any one of them throws and
               // ends the search.
               result = LibUsb.getDeviceDescriptor(dev, descriptor);
               if (result != LibUsb.SUCCESS) {
                   throw new LibUsbException("Unable to read device descriptor", result);
               }
               // Substring match on the hex product ID with no break, so the last matching device
               // wins; product ID 0x1234 formats as "1234" and also matches a pidName of "23".
               if (String.format("%02X", descriptor.idProduct()).contains(pidName)) {
                   usbGenericDevice = dev;
               } 
           } 
    }
    
    @Override
    public boolean isConnected(){
        return isDeviceConnected;
    }
}
