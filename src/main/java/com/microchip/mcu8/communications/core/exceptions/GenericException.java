/*
 * Checked exception whose only payload is a type string in exceptionType; the inherited message
 * stays unset.
 */
package com.microchip.mcu8.communications.core.exceptions;

public class GenericException extends Exception {

    public String exceptionType = null;
    public GenericException (String data) {
        exceptionType = data;
    }

}
