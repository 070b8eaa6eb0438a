package com.microchip.mplab.comm;

/**
 * Stand-in for the MPLABComm driver (see stubs/ in the README): a tool's USB device descriptor.
 */
public class MPLABCommDeviceDescriptor {
    public int bLength;
    public int bDescriptorType;
    public int wUsbRev;
    public int bDeviceClass;
    public int bDeviceSubClass;
    public int bDeviceProtocol;
    public int bEP0MaxPacketSize;
    public int wVendorId;
    public int wProductId;
    public int wDeviceRev;
    public int bManufacturerStringIndex;
    public int bProductStringIndex;
    public int bSerialNumberStringIndex;
    public int bNumberOfConfigurations;
}
