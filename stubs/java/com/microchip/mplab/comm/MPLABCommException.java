// Stand-in for the vendor's MPLABComm driver and its tools: see stubs/ in the README.
package com.microchip.mplab.comm;

/**
 * The driver's exception; only its log switch is used.
 */
public class MPLABCommException extends Exception {

    static boolean logEnabled = true;

    public static void LogEnable(boolean enable) {
        logEnabled = enable;
    }
}
