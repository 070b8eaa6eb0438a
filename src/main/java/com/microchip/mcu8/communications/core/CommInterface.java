/*
 * Contract for a low-level transport: connect and disconnect, raw byte read and write with a
 * completion handler and timeout, port selection, connection state and protocol settings of type
 * T.
 */
package com.microchip.mcu8.communications.core;

import com.microchip.mplab.comm.MPLABCommCompletionInterface;

public interface CommInterface <T> {
    int __rawConnect();
    int __rawDisconnect();
    int __rawWrite(byte[] data, MPLABCommCompletionInterface completionHandler, int timeoutMS);
    int __rawRead(byte[] data, MPLABCommCompletionInterface completionHandler, int timeoutMS);
    void setPort(String port);
    boolean isConnected();
    void setProtocolSetiings(T portSettings); //parameter can be serial settings, USB setting etc.
}
