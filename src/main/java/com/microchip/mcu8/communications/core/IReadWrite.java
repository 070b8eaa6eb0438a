/*
 * Upper layer that sends and receives I2C bytes through the CommInterface given to
 * setLowerLevelCommunicationClass; either transfer can end by throwing ReadWriteStopException.
 */
package com.microchip.mcu8.communications.core;

import com.microchip.mcu8.communications.core.exceptions.ReadWriteStopException;
import com.microchip.mplab.comm.MPLABCommCompletionInterface;

public interface IReadWrite {
    void setLowerLevelCommunicationClass(CommInterface commClass);
    int WriteI2cData (byte [] dataBytes, MPLABCommCompletionInterface cInterface, int timeoutMS) throws ReadWriteStopException;
    int ReadI2cData (byte [] dataBytes, MPLABCommCompletionInterface cInterface, int timeoutMS) throws ReadWriteStopException;
}
