/*
 * Talks to a USB HID device through hid4java. The constructor registers a listener that records
 * each attach, detach and failure as an Event in the inherited deviceListObserver. __rawConnect
 * picks an attached device whose product ID, written in hex, contains deviceName, and opens it.
 * Writes, reads and close then go straight to that HidDevice, and setProtocolSetiings does nothing
 * here.
 */
package torrebex;

import com.microchip.mplab.comm.MPLABCommCompletionInterface;

import commconfig.SerialConfig;

import javafx.event.Event;
import javafx.event.EventType;

import org.hid4java.HidDevice;
import org.hid4java.HidManager;
import org.hid4java.HidServicesListener;
import org.hid4java.event.HidServicesEvent;

public class hid4USB extends Ahid4javaToolList<SerialConfig>{

    int toolIndex = -1;
    String deviceName;
    HidDevice hidDevice = null;
    boolean isDeviceConnected = false;

    public hid4USB(String deviceName)
    {
        this.deviceName = deviceName;

        HidManager.getHidServices().addHidServicesListener(new HidServicesListener(){

            // One counter serves all three callbacks, so events share one sequence: an attach
            // followed by a detach are named "0 Attach" and "1 Detach".
            int eventID = 0;
                @Override
                public void hidDeviceAttached(HidServicesEvent hse){

                    // The event source is the product ID as uppercase hex of at least two digits,
                    // the same form the device search matches against.
                    deviceListObserver.add(new Event(String.format("%02X", hse.getHidDevice().getProductId()), null,new EventType<>(eventID++  +" Attach")));

                }
                @Override
                public void hidDeviceDetached(HidServicesEvent hse){
                    deviceListObserver.add(new Event(String.format("%02X", hse.getHidDevice().getProductId()), null,new EventType<>(eventID++  +" Detach")));

                }
                @Override
                public void hidFailure(HidServicesEvent hse){

                     Event event = new  Event(String.format("%02X", hse.getHidDevice().getProductId()), null,new EventType<>(eventID++  +" Failure"));
                     deviceListObserver.add(event);
          }
        });
    }

    @Override
    public void setPort(String port)
    {
        this.deviceName = port;
    }

    @Override
    public synchronized int __rawConnect(){

        getDeviceIndexFromToolMap();

        // hidDevice keeps the last match from any earlier search, because the search never clears
        // it.
        if(hidDevice == null){
            throw new RuntimeException("__rawConnect : Port not enumerated");
        }
        else{
            boolean success;
            int tRes;
            success = hidDevice.open();

            // open reports success as a boolean, which is mapped to the 0 / -1 result the other
            // tools return.
            if(success)
            {
                tRes = 0;
                isDeviceConnected = true;

            }else{
                tRes = -1;
                isDeviceConnected = false;
            }
            
            return tRes;
        }

    }

    @Override
    public synchronized int __rawWrite(byte[] data,MPLABCommCompletionInterface completionHandler,int timeoutMS){

        int byte_count = 0;
        int success;

            // On Windows the report length passed to write is 65, on other systems 64; both use
            // report ID 0.
            if(System.getProperty("os.name").contains("Windows"))
            {
               success = hidDevice.write(data, 65, (byte) 0); /*Padding byte required for report ID since its attached*/
            }
            else
            {
               success = hidDevice.write(data, 64, (byte) 0); /*Padding byte required for report ID since its attached*/
            }

            // Any result that is not above zero prints the device's last error message.
            if(success > 0)
            {
                byte_count = success;
            }
            else
            {
                System.out.println(hidDevice.getLastErrorMessage());
                byte_count = 0;
            }
        // Returns write's own result, including a negative error value that callers can test for.
        return success;
    }

    @Override
    public synchronized int __rawRead(byte[] data,MPLABCommCompletionInterface completionHandler,int timeoutMS){
        // Number of bytes read, or a negative value on error
        return hidDevice.read(data, timeoutMS);
    }

    @Override
    public synchronized int __rawDisconnect(){
        int tRes = 0;

        // Closes the device only if one was found. The flag is cleared either way, and 0 is always
        // returned.
        if(hidDevice != null){
            hidDevice.close();
       }
        isDeviceConnected = false;

        return tRes;
    }

   @Override
   public synchronized void setProtocolSetiings(SerialConfig portSettings)
   {
       //Not Required for HID
   }

    private void getDeviceIndexFromToolMap(){

        for (HidDevice dev: HidManager.getHidServices().getAttachedHidDevices()) {
            // Substring match on the hex product ID: product ID 0x1234 becomes "1234", so a
            // deviceName of "23" also matches. With no break, the last matching device in the list
            // is kept.
            if(String.format("%02X", dev.getProductId()).contains(deviceName)){
                hidDevice = dev;
            }
        }
    }

    @Override
    public boolean isConnected(){
        return isDeviceConnected;
    }
}
