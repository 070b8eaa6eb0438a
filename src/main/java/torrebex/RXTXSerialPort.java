/*
 * Serial transport on RXTX: __rawConnect opens the named port, fetches its streams and applies the
 * baud, data, stop and parity settings, after which writes and reads go straight through those
 * streams until __rawDisconnect closes them. Settings come from the constructor or from
 * setProtocolSetiings, which also applies them to an open port at once. Methods that touch the
 * port or streams are synchronized on the instance.
 */
package torrebex;

import com.microchip.mplab.comm.MPLABCommCompletionInterface;

import commconfig.SerialConfig;

import gnu.io.CommPortIdentifier;
import gnu.io.NoSuchPortException;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.UnsupportedCommOperationException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Looks its port up by name at connect time; portNames is not consulted.
 */
public class RXTXSerialPort extends AJSSCToolList<SerialConfig>{
    int toolIndex = -1;    
    String deviceName; //Device name of COM port
    SerialPort serialPort = null;//Serial Port Definition    
    private InputStream inputStream;
    private OutputStream outputStream;
    
    //Default Params
    public int baudRate = 57600;
    /**
     * Unless a SerialConfig overrides them, the port runs at 57600 baud, 8 data bits, 1 stop bit
     * and no parity.
     */
    public int dataBits = SerialPort.DATABITS_8;
    public int stopBits = SerialPort.STOPBITS_1;
    public boolean parity = false;
    boolean isDeviceConnected = false;
    
    public RXTXSerialPort(String deviceName) {
        this.deviceName = deviceName;
    }
    
    public RXTXSerialPort(String deviceName, SerialConfig portSettings) {
        
        // Both arguments are required here, unlike the one-argument constructor, which keeps the
        // defaults.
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
    
    /**
     * Takes effect at the next __rawConnect; a port that is already open is not changed.
     */
    public void setPort (String port) {
        this.deviceName = port;
    }
    
    @Override
    public synchronized int __rawConnect() {
        boolean conn = false;
        
        try {
            CommPortIdentifier portIdentifier = CommPortIdentifier.getPortIdentifier(deviceName);
            
            // A port already owned is not opened; conn stays false and -1 is returned.
            if ( portIdentifier.isCurrentlyOwned() ) {
                System.out.println("Error: Port is currently in use");
            } else {
                // Waits up to 2000 ms to gain ownership; the string is the owner name RXTX records
                // for the port.
                serialPort = (SerialPort) portIdentifier.open("RTBug_network", 2000);
                
                inputStream = serialPort.getInputStream();
                outputStream = serialPort.getOutputStream();
                // Runs after serialPort is assigned, because setParams throws RuntimeException
                // while it is null.
                setParams();
                
                conn = true;
                isDeviceConnected = true;
            }
        } catch (NoSuchPortException e) {
            // Each failure is printed and leaves conn false, giving -1; an
            // UnsupportedCommOperationException inside setParams is only logged, so the connect
            // still returns 0.
            e.printStackTrace();
        } catch (PortInUseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        return conn ? 0 : -1;
    }

    @Override
    public synchronized int __rawWrite(byte[] data, MPLABCommCompletionInterface completionHandler, int timeoutMS) {
        try {
            // write sends the whole buffer or throws.
            outputStream.write(data);
            // Flushing pushes buffered bytes to the port before the full length is reported.
            outputStream.flush();
            
            return data.length;
        } catch (IOException ex) {
            // Any write failure is logged and reported as 0 bytes written.
            Logger.getLogger(RXTXSerialPort.class.getName()).log(Level.SEVERE, null, ex);
            return 0;
        }
    }

    @Override
    public synchronized int __rawRead(byte[] data, MPLABCommCompletionInterface completionHandler, int timeoutMS) {  
        try {
            // Returns what read gives: the number of bytes read, which can be fewer than
            // data.length, or -1 at end of stream; timeoutMS and the handler are not used, so no
            // timeout is applied here.
            return inputStream.read(data);
        } catch (IOException ex) {
            Logger.getLogger(RXTXSerialPort.class.getName()).log(Level.SEVERE, null, ex);
            return 0;
                    
        }
    }

    @Override
    public synchronized int __rawDisconnect() {
        // Streams are closed before the port. The status is 0 even when a close throws or nothing
        // was open, and isDeviceConnected stays true if a close throws.
        if (serialPort != null) {
            try {                
                outputStream.close();
                inputStream.close();
                serialPort.close();
                isDeviceConnected = false;
            } catch (IOException ex) {
                Logger.getLogger(RXTXSerialPort.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        
        return 0;
    }
    
    /**
     * Set the parameters for the serial port
     */
    public synchronized void setParams() {       
        // Settings need an open port; before connect, setProtocolSetiings stores the new values
        // and then throws RuntimeException from here.
        if (serialPort != null) {
            try {
                // parity true selects odd parity, as in JSSCSerialPort.
                serialPort.setSerialPortParams(baudRate, dataBits, stopBits, parity ? SerialPort.PARITY_ODD : SerialPort.PARITY_NONE);
            } catch (UnsupportedCommOperationException ex) {
                Logger.getLogger(RXTXSerialPort.class.getName()).log(Level.SEVERE, null, ex);
            }
        } else {
                throw new RuntimeException("__rawConnect : Port not enumerated");
        }
    }
    
    @Override
    public synchronized void setProtocolSetiings (SerialConfig portSettings) {
           this.baudRate = portSettings.baudRate;
           this.dataBits = portSettings.dataBits;
           this.stopBits = portSettings.stopBits;
           this.parity   = portSettings.parity;
           setParams();
    }
    
    @Override
    public boolean isConnected() {
        // Reflects the last connect or disconnect call, not the live state of the line.
        return isDeviceConnected;
    }
}
