/*
 * Drives a USB HID tool through the MPLAB comm layer in the base class. __rawConnect finds the
 * toolMap entry whose description contains deviceName, gets and connects that tool from pI, and
 * prints its USB device descriptor. Reads and writes use the held tool's pipes, and
 * __rawDisconnect disconnects the tool and gives it back to pI. The class extends the raw base
 * type, so setProtocolSetiings takes an Object and ignores it.
 */
package torrebex;

import com.microchip.mcu8.communications.core.MyToolObject;
import com.microchip.mplab.comm.MPLABCommCompletionInterface;
import com.microchip.mplab.comm.MPLABCommDeviceDescriptor;
import com.microchip.mplab.comm.MPLABCommTool;

import java.util.Map;

public class hidUSB extends AMPLABCommToolList{

    /**
     * Null until __rawConnect runs, so writes, reads and disconnect all need a connect first.
     */
    private MPLABCommTool tool;

    /**
     * Stays -1 until a match is found; a later search with no match leaves the previous key in
     * place.
     */
    int toolIndex = -1;
    String deviceName;
    boolean isDeviceConnected= false;
    public hidUSB(String deviceName)
    {
        this.deviceName = deviceName;
    }

    @Override
    public void setPort(String port)
    {
        this.deviceName = port;
    }

    @Override
    public int __rawConnect(){

        // Needs a toolMap entry whose description contains deviceName.
        getDeviceIndexFromToolMap();
        if(toolIndex == -1){
            throw new IllegalStateException ("__rawConnect : Port not enumerated");
        }
        int toolKey = toolMap.get(toolIndex).cToolKey;

        tool = pI.GetTool(toolKey);

        int tRes = tool.Connect();
        // Only a 0 result marks the device connected. The descriptor is still read and printed
        // when Connect failed.
        if(tRes == 0){
            System.out.println("Success Connected");
            isDeviceConnected = true;
        }
        getDescriptor(toolIndex);
        return tRes;
    }

    @Override
    public int __rawWrite(byte[] data, MPLABCommCompletionInterface completionHandler, int timeoutMS){

        int byte_count = 0;

        System.out.println(tool.GetProvider());
        byte_count = tool.WritePipe(1, 3, data.length, data,completionHandler,timeoutMS);
        return byte_count;
    }

    @Override
    public int __rawRead(byte[] data, MPLABCommCompletionInterface completionHandler, int timeoutMS){
        int byte_count = 0;

        byte_count = tool.ReadPipe(1, 3, data.length, data,completionHandler,timeoutMS);
        return byte_count;
    }

    @Override
    public int __rawDisconnect(){

        // toolIndex must still hold the key from connect, because the entry's tool key is needed
        // to release the tool.
        int toolKey = toolMap.get(toolIndex).cToolKey;
        int tRes = tool.Disconnect();
        if(tRes == 0){
            System.out.println("Success Disconnected");
            isDeviceConnected = false;
        }
        // The tool is released whether or not Disconnect returned 0, but the connected flag is
        // cleared only on 0.
        pI.ReleaseTool(toolKey, tool);

        return tRes;
    }

    /**
     * Reads descriptor 1 of the held tool and prints each field, so it needs a tool from
     * __rawConnect. The parameter hides the field of the same name.
     */
    public void getDescriptor(int toolIndex){

        String h;
        int toolKey = toolMap.get(toolIndex).cToolKey;

        // The cast assumes GetDescriptor(1, 0, 0) returns a device descriptor.
        MPLABCommDeviceDescriptor devDesp = (MPLABCommDeviceDescriptor) tool.GetDescriptor(1, 0, 0);
        System.out.println("                 bLength="+devDesp.bLength);
        System.out.println("         bDescriptorType="+devDesp.bDescriptorType);
        System.out.println("                 wUsbRev="+devDesp.wUsbRev);
        System.out.println("            bDeviceClass="+devDesp.bDeviceClass);
        System.out.println("         bDeviceSubClass="+devDesp.bDeviceSubClass);
        System.out.println("         bDeviceProtocol="+devDesp.bDeviceProtocol);
        System.out.println("       bEP0MaxPacketSize="+devDesp.bEP0MaxPacketSize);

        // The 16-bit IDs print as four hex digits; for example, 1234 prints as 0x04D2.
        h = String.format("0x%04X", devDesp.wVendorId);
        System.out.println("               wVendorId="+h);
        h = String.format("0x%04X", devDesp.wProductId);
        System.out.println("              wVroductId="+h);
        h = String.format("0x%04X", devDesp.wDeviceRev);
        System.out.println("              wDeviceRev="+h);

        System.out.println("bManufacturerStringIndex="+devDesp.bManufacturerStringIndex);
        System.out.println("     bProductStringIndex="+devDesp.bProductStringIndex);
        System.out.println("bSerialNumberStringIndex="+devDesp.bSerialNumberStringIndex);
        System.out.println(" bNumberOfConfigurations="+devDesp.bNumberOfConfigurations);

    }

    private void getDeviceIndexFromToolMap(){
        for (Map.Entry<Integer, MyToolObject> itr: toolMap.entrySet()) {
            // With no break, the last entry whose description contains deviceName supplies the
            // key.
            if(itr.getValue().cToolDescription.contains(deviceName)){
                toolIndex = itr.getKey();
            }
        }
    }

    @Override
    public void setProtocolSetiings(Object setting)
    {
        //Not Required For HID
    }
    
    @Override
    public boolean isConnected(){
        return isDeviceConnected;
    }
}
