/*
 * Wraps a CommInterface and turns its integer status codes into booleans, printing the outcome,
 * while subclasses supply the port name and configuration. communicationClass must be assigned
 * before setTransport, Connect, Disconnect or setPort are called.
 */
package com.microchip.mcu8.communications.core;

public abstract class Controller <T> {
    public IReadWrite transport = null;
    public CommInterface<T> communicationClass = null;

    public void setTransport (IReadWrite transport) {
        this.transport = transport;
        // The transport gets the communicationClass held at this moment, so one assigned later is
        // not passed on.
        transport.setLowerLevelCommunicationClass(communicationClass);
    }
    
    public abstract String getPortName();
    
    public boolean Connect( ) {
        int tRes = communicationClass.__rawConnect();
           // Only a status of zero counts as success; any other value, such as -1 from a serial
           // port, gives false.
           if (tRes == 0) {
               System.out.println("Connection Successful\n");
               return true;
           } else {
               System.out.println("Connection Failed");
               return false;
           }
    }

    public boolean Disconnect() {
            int tRes = communicationClass.__rawDisconnect();
            if (tRes == 0)
            {
                System.out.println("\nDisconnection Successful");
                return true;
            }
            else
            {
                System.out.println("Disconnection Failed");
                return false;
            }
    }
    
    public void setPort (String port) {
        communicationClass.setPort(port);
    }
    
    public abstract void setConfiguration (T config);
}
