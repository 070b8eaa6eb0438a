package com.microchip.mplab.comm;

/**
 * Stand-in for the MPLABComm driver (see stubs/ in the README): UART settings of a serial tool.
 */
public class MPLABCommSerialDescriptor {
    public int cBaudRate;
    public int cBitsPerByte;
    public int cStopBitsSelect;
    public boolean cParityCheckingOn;
}
