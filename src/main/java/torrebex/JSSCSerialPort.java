package torrebex;

import com.microchip.mplab.comm.MPLABCommCompletionInterface;

import commconfig.SerialConfig;

import jssc.SerialPort;
import jssc.SerialPortEvent;
import jssc.SerialPortEventListener;
import jssc.SerialPortException;
import jssc.SerialPortTimeoutException;

public class JSSCSerialPort extends AJSSCToolList<SerialConfig>{
    int toolIndex = -1;    
    String deviceName; //Device name of COM port
    SerialPort serialDevice = null;//Serial Port Definition
    
    //Default Params
    public int baudRate = 57600;
    public int dataBits = SerialPort.DATABITS_8;
    public int stopBits = SerialPort.STOPBITS_1;
    public boolean parity = false;
    boolean isDeviceConnected = false;
    
    public JSSCSerialPort(String deviceName) {
        this.deviceName = deviceName;
    }
    
    public JSSCSerialPort(String deviceName, SerialConfig portSettings) {
        
        if (deviceName == null || portSettings == null) {
            throw new NullPointerException();
        } else {
            this.deviceName = deviceName;
            this.baudRate = portSettings.baudRate;
            this.dataBits = portSettings.dataBits;
            this.stopBits = portSettings.stopBits;
            this.parity = portSettings.parity;
        }
    }
    
    public void setPort (String port) {
        this.deviceName = port;
    }
    
    @Override
    public synchronized int __rawConnect() {
        int tRes;
        try {
            // Needs portNames filled by getPortListInit. A listed name equal to deviceName is used,
            // else the last listed name containing it, so "COM1" also matches "COM10".
            getDeviceIndexFromToolMap();
            
            if (serialDevice == null) {
                // This RuntimeException is not caught below, so a missing port throws instead of
                // returning -1.
                throw new RuntimeException("__rawConnect : Port not enumerated");
            }
            
            boolean success = serialDevice.openPort();
            if (success) {
                tRes = 0;
               
                // Parameters are applied only after openPort, because jssc rejects setParams on a
                // closed port.
                setParams();
                
                /**
                 * Purging the input and output serial com buffer
                 CONSTANT  	   VALUE  	  DESCRIPTION
PURGE_TXABORT 	   0x0001 	 Terminates all outstanding write operations and returns immediately, even if the write operations have not been completed.
PURGE_RXABORT 	   0x0002 	 Terminates all outstanding read operations and returns immediately, even if the read operations have not been completed.
PURGE_TXCLEAR 	   0x0004 	 Removes all characters from the output buffer.
PURGE_RXCLEAR 	   0x0008 	 Removes all characters from the input buffer.
                 *
                 */
                serialDevice.addEventListener(new SerialPortReader());
                // Both buffers are emptied without aborting pending operations.
                serialDevice.purgePort(SerialPort.PURGE_TXCLEAR | SerialPort.PURGE_RXCLEAR);
                isDeviceConnected = true;
            } else {
                tRes = -1;
                isDeviceConnected = false;
            }
        } catch (jssc.SerialPortException e) {
            tRes = -1;
        }
        
        return tRes;
    }

    @Override
    public synchronized int __rawWrite(byte[] data, MPLABCommCompletionInterface completionHandler, int timeoutMS) {
      try {
        // Needs a connected port. Returns data.length on success and 0 on failure, never a partial
        // count.
        boolean success = serialDevice.writeBytes(data);
        int byte_count = 0;
        if( success ) {
            byte_count = data.length;
        } else {
            byte_count = 0;
        }
        return byte_count;
      } catch (SerialPortException ex) {
          return 0;
      }
    }

    @Override
    public synchronized int __rawRead(byte[] data, MPLABCommCompletionInterface completionHandler, int timeoutMS) {
        try {
            // readBytes waits up to timeoutMS for exactly data.length bytes. On timeout, data is
            // left unchanged and 0 is returned.
            byte [] dataReceived = serialDevice.readBytes(data.length, timeoutMS);
            int index = 0;
            for (byte b : dataReceived) {
                data[index] = b;
                index++;
            }
            return data.length;
        } catch (SerialPortException | SerialPortTimeoutException ex) {
            return 0;
        }
    }

    @Override
    public synchronized int __rawDisconnect() {
        int tRes = -1;
        // Returns -1 if the port was never enumerated. A SerialPortException also returns -1 and
        // leaves isDeviceConnected unchanged.
        if (serialDevice != null) {
            try {
                serialDevice.removeEventListener();
                boolean success = serialDevice.closePort();
                if (success) {
                    tRes = 0;
                    isDeviceConnected = false;
                } else {
                    tRes = -1;
                    isDeviceConnected = true;
                }
            } catch (SerialPortException e) {
            }
        }
        
        return tRes;
    }
    
    /**
     * Set the parameters for the serial port
     */
    public synchronized void setParams() {       
        // Exceptions from jssc are dropped, so callers get no sign that a setting was rejected.
        try {
            if (serialDevice == null) {
                throw new RuntimeException("__rawConnect : Port not enumerated");
            }
            
            serialDevice.setFlowControlMode(SerialPort.FLOWCONTROL_NONE);
            // parity true selects odd parity. Flow control is always off.
            if (parity) {
                serialDevice.setParams(baudRate, dataBits, stopBits, SerialPort.PARITY_ODD);
            } else {
                serialDevice.setParams(baudRate, dataBits, stopBits, SerialPort.PARITY_NONE);
            }
        } catch (SerialPortException e) {}      
    }
    
    @Override
    public synchronized void setProtocolSetiings (SerialConfig portSettings) {
           // The fields are stored before setParams runs. If it throws because there is no port
           // yet, the next __rawConnect still applies them.
           this.baudRate = portSettings.baudRate;
           this.dataBits = portSettings.dataBits;
           this.stopBits = portSettings.stopBits;
           this.parity   = portSettings.parity;
           setParams();
    }

    private void getDeviceIndexFromToolMap() {
          for (String str : portNames) {
              if (str.contains(deviceName)) {
                  serialDevice = new SerialPort(str);
                  if (str.equals(deviceName)) {
                      break;
                  }
              }
          }
    }

    @Override
    public boolean isConnected() {
        return isDeviceConnected;
    }
    
    private class SerialPortReader implements SerialPortEventListener {
  
        @Override
        public void serialEvent(SerialPortEvent event) {
            System.out.println("Event Type: " + event.getEventType() + ".Event Value: " + event.getEventValue() + ".Port Name: " + event.getPortName());
        }
    }
}
