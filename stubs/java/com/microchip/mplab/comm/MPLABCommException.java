// Stand-in for the vendor's MPLABComm driver and its tools: see stubs/ in the README.
package com.microchip.mplab.comm;

/**
 * The driver's exception; only its log switch is used.
 */
public class MPLABCommException extends Exception {

    /** The stand-in logs nothing, so there is nothing to switch. */
    public static void LogEnable(boolean enable) {
    }
}
