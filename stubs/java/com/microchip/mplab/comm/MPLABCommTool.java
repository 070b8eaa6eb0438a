// Stand-in for the vendor's MPLABComm driver and its tools: see stubs/ in the README.
package com.microchip.mplab.comm;

import java.util.Arrays;

/**
 * A tool plugged into the driver, here a loopback board. Whatever pipe is named, a read hands
 * back the bytes written before it.
 */
public class MPLABCommTool {

    private final int toolKey;
    private final MPLABCommProviderInterface provider;
    private boolean connected = false;
    private byte[] pending = new byte[0];

    MPLABCommTool(int toolKey, MPLABCommProviderInterface provider) {
        this.toolKey = toolKey;
        this.provider = provider;
    }

    public synchronized int Connect() {
        connected = true;
        return 0;
    }

    /** 0 on success, -1 when the tool was not connected. */
    public synchronized int Disconnect() {
        if (!connected) {
            return -1;
        }
        connected = false;
        return 0;
    }

    /** Keeps up to length bytes of data and gives their count, or -1 when not connected. */
    public synchronized int WritePipe(int pipe, int altPipe, int length, byte[] data,
            MPLABCommCompletionInterface completionHandler, int timeoutMS) {
        if (!connected) {
            return -1;
        }
        int count = Math.min(length, data.length);
        int kept = pending.length;
        pending = Arrays.copyOf(pending, kept + count);
        System.arraycopy(data, 0, pending, kept, count);
        return count;
    }

    /** Hands back up to length kept bytes and gives their count: 0 when none wait. */
    public synchronized int ReadPipe(int pipe, int altPipe, int length, byte[] data,
            MPLABCommCompletionInterface completionHandler, int timeoutMS) {
        if (!connected) {
            return -1;
        }
        int count = Math.min(Math.min(length, data.length), pending.length);
        System.arraycopy(pending, 0, data, 0, count);
        pending = Arrays.copyOfRange(pending, count, pending.length);
        return count;
    }

    /** A loopback board takes any UART settings. */
    public synchronized int SetConfiguration(int configuration, MPLABCommSerialDescriptor settings) {
        return 0;
    }

    /** Descriptor type 1 is the device descriptor; the board has no other. */
    public Object GetDescriptor(int descriptorType, int index, int languageId) {
        if (descriptorType != 1) {
            return null;
        }
        MPLABCommDeviceDescriptor descriptor = new MPLABCommDeviceDescriptor();
        descriptor.bLength = 18;
        descriptor.bDescriptorType = 1;
        descriptor.wUsbRev = 0x0200;
        descriptor.bEP0MaxPacketSize = 64;
        descriptor.wVendorId = 0x04D8;
        descriptor.wProductId = toolKey;
        descriptor.wDeviceRev = 0x0100;
        descriptor.bManufacturerStringIndex = 1;
        descriptor.bProductStringIndex = 2;
        descriptor.bSerialNumberStringIndex = 3;
        descriptor.bNumberOfConfigurations = 1;
        return descriptor;
    }

    public MPLABCommProviderInterface GetProvider() {
        return provider;
    }
}
