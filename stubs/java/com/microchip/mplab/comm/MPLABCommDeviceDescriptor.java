// Stand-in for the vendor's MPLABComm driver and its tools: see stubs/ in the README.
package com.microchip.mplab.comm;

/**
 * A tool's USB device descriptor.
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
