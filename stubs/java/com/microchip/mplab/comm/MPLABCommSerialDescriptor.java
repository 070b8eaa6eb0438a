// Stand-in for the vendor's MPLABComm driver and its tools: see stubs/ in the README.
package com.microchip.mplab.comm;

/**
 * The UART settings of a serial tool.
 */
public class MPLABCommSerialDescriptor {
    public int cBaudRate;
    public int cBitsPerByte;
    public int cStopBitsSelect;
    public boolean cParityCheckingOn;
}
