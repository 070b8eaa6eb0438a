/*
 * Adapts a CommInterface to the IReadWrite calls by passing each read and write to its raw
 * methods.
 */
package torrebex;

import com.microchip.mcu8.communications.core.CommInterface;
import com.microchip.mcu8.communications.core.IReadWrite;
import com.microchip.mcu8.communications.core.exceptions.ReadWriteStopException;
import com.microchip.mplab.comm.MPLABCommCompletionInterface;

/**
 * Read and write implementation.
 * These methods let the communication class be used through the tool's read and write api
 */
public class readWriteConcrete implements IReadWrite{

      CommInterface communicationClass;

      public readWriteConcrete(){
         
      }

      @Override
      public void setLowerLevelCommunicationClass(CommInterface communicationClass)
      {
     
          // Must be called before either transfer, since the field is null until then.
          this.communicationClass = communicationClass;
      }

      @Override
      public int WriteI2cData(byte[] data,MPLABCommCompletionInterface completionHandler,int timeoutMS)throws ReadWriteStopException {

           // The byte count from __rawWrite is dropped, and the method returns 0 whatever
           // happened.
           communicationClass.__rawWrite(data,completionHandler,timeoutMS);

         return 0;
      }

      @Override
      public int ReadI2cData(byte[] data,MPLABCommCompletionInterface completionHandler,int timeoutMS)throws ReadWriteStopException{
            // Returns the raw read result unchanged, so the caller gets whatever count the
            // transport reports.
            return communicationClass.__rawRead(data,completionHandler,timeoutMS);
      }
}
