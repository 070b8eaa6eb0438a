/*
 * Drives one serial port through the MPLAB comm tool layer that the base class supplies. A port is
 * picked by matching deviceName against the descriptions in the inherited toolMap. __rawConnect
 * then gets the tool from pI, connects it and pushes the baud rate, data bits, stop bits and
 * parity held in the public fields. Reads, writes and disconnect act on that held tool, and the
 * synchronized methods take the instance lock around it. Settings passed to setProtocolSetiings
 * are applied at once when a tool is held; otherwise they take effect at the next connect.
 */
package torrebex;

import com.microchip.mcu8.communications.core.MyToolObject;
import com.microchip.mplab.comm.MPLABCommCompletionInterface;
import com.microchip.mplab.comm.MPLABCommSerialDescriptor;
import com.microchip.mplab.comm.MPLABCommTool;

import commconfig.SerialConfig;

import java.util.Map;

public class SerialPort extends AMPLABCommToolList<SerialConfig> {

    /**
     * Stays null until a connect returns 0, and is set back to null when a connect fails; reads
     * and writes return 0 while it is null.
     */
    private MPLABCommTool tool;
    /**
     * Key of the matching toolMap entry. It is -1 until a match is found and is never reset, so a
     * later search that matches nothing keeps the earlier key.
     */
    int toolIndex = -1;
    String deviceName = "";
    /**
     * These defaults apply when no SerialConfig is given; setParams copies them into the serial
     * descriptor.
     */
    public int baudRate = 57600;
    public int dataBits = 8;
    public int stopBits = 1;
    public boolean parity = false;
    boolean isDeviceConnected = false;

    public SerialPort(){

    }
    public SerialPort(String deviceName){
        if(deviceName == null)
        {
            throw new NullPointerException();
        }
        else
        {
            this.deviceName = deviceName;
        }
    }

     public SerialPort(String deviceName, SerialConfig portSettings){
        if(deviceName == null || portSettings == null)
        {
            throw new NullPointerException();
        }
        else
        {
            this.deviceName = deviceName;
            this.baudRate = portSettings.baudRate;
            this.dataBits = portSettings.dataBits;
            this.stopBits = portSettings.stopBits;
            this.parity = portSettings.parity;
        }
    }

    @Override
    public void setPort(String port)
    {
        if(deviceName == null )
        {
            throw new NullPointerException();
        }
        else
            this.deviceName = port;

    }
    @Override
    public synchronized int __rawConnect(){

        getDeviceIndexFromToolMap();

        // -1 here means no description contained deviceName, or toolMap was null.
        if(toolIndex == -1){
            throw new IllegalStateException ("__rawConnect : Port not enumerated");
        }
        else{
       int toolKey = toolMap.get(toolIndex).cToolKey;
       tool = pI.GetTool(toolKey);
       int tRes = tool.Connect();
         // Parameters are sent only after a successful connect. On failure the tool goes back to
         // pI and is dropped, so later reads and writes see no tool.
         if(tRes == 0)
          {
              setParams();
              isDeviceConnected = true;
          }
         else
         {
             pI.ReleaseTool(toolKey, tool);
             tool = null;
             isDeviceConnected = false;
         }
          return tRes;
        }
    }

    @Override
    public synchronized int __rawWrite(byte[] data,MPLABCommCompletionInterface completionHandler,int timeoutMS){

        int byte_count = 0;

        if(tool != null)
        {
             byte_count = tool.WritePipe(0, 0, data.length, data,completionHandler,timeoutMS);


        }
        else
        {
            System.out.println("GetTool never called");
        }
        return byte_count;
    }

    @Override
    public synchronized int __rawRead(byte[] data,MPLABCommCompletionInterface completionHandler,int timeoutMS){
        int byte_count = 0;
        if(tool != null)
        {
             byte_count = tool.ReadPipe(6, 6, data.length, data,completionHandler,timeoutMS);

        }
        else
        {
            System.out.println("GetTool never called");
        }
        return byte_count;
    }

    @Override
    public synchronized int __rawDisconnect(){
        int tRes = -1;
        // Disconnect and release happen only while a connected tool is held.
        if(tool != null){
        // The key of the entry found at connect time is used to hand the tool back to pI after
        // disconnecting it.
        int toolKey = toolMap.get(toolIndex).cToolKey;
        tRes = tool.Disconnect();
        pI.ReleaseTool(toolKey, tool);
        isDeviceConnected = false;

        }
        return tRes;
    }

    private synchronized void setParams(){

        MPLABCommSerialDescriptor sdevice = new MPLABCommSerialDescriptor();
        sdevice.cBaudRate = baudRate;
        sdevice.cBitsPerByte = dataBits;
        sdevice.cStopBitsSelect = stopBits;
        sdevice.cParityCheckingOn = parity;

        if(tool != null)
        {
            tool.SetConfiguration(90, sdevice);
        }
        else
        {
            System.out.println("Trying to set the UART settings for a disconnected tool. Please connect the device first.");
        }
    }

    @Override
    public synchronized void setProtocolSetiings(SerialConfig portSettings)
    {
       this.baudRate = portSettings.baudRate;
       this.dataBits = portSettings.dataBits;
       this.stopBits = portSettings.stopBits;
       this.parity = portSettings.parity;
       // This runs even without a connected tool. In that case setParams only prints a message,
       // and the stored values are used by the next __rawConnect.
       setParams();
   }
    private void getDeviceIndexFromToolMap(){
        if(toolMap != null){
        for (Map.Entry<Integer, MyToolObject> itr: toolMap.entrySet()) {
            // This is a substring match with no break, so if several descriptions contain
            // deviceName, the last one iterated wins.
            if(itr.getValue().cToolDescription.contains(deviceName)){
                toolIndex = itr.getKey();
            }
        }
        }else{
            System.out.println("Device not attached/Device list not enumerated");
        }
    }
    
    @Override
    public boolean isConnected(){
        return isDeviceConnected;
    }
}
