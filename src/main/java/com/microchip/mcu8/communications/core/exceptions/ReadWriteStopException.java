/*
 * Checked exception declared by IReadWrite transfers, carrying a type string in exceptionType
 * rather than a message.
 */
package com.microchip.mcu8.communications.core.exceptions;

public class ReadWriteStopException extends Exception {

    public String exceptionType = null;
    public ReadWriteStopException (String data) {
        exceptionType = data;
    }

}
