package com.microchip.mplab.comm;

/**
 * Stand-in for the MPLABComm driver (see stubs/ in the README): only the log switch is used.
 */
public class MPLABCommException extends Exception {

    static boolean logEnabled = true;

    public static void LogEnable(boolean enable) {
        logEnabled = enable;
    }
}
