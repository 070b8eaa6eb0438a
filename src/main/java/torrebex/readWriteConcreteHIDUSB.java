package torrebex;

import com.microchip.mcu8.communications.core.CommInterface;
import com.microchip.mcu8.communications.core.IReadWrite;
import com.microchip.mcu8.communications.core.exceptions.ReadWriteStopException;
import com.microchip.mplab.comm.MPLABCommCompletionInterface;

/**
 * Read and write implementation.
 * These methods let the communication class be used through the tool's read and write api
 * For HID device the Library requires an Extra byte for Read and Write operations.
 * The read byte read is padded as the first Byte Hence <b>Extra</b> byte need to be Removed.
 * Also while writing the Extra byte zero is added to the front as padding for Report ID
 */
public class readWriteConcreteHIDUSB implements IReadWrite{

      CommInterface communicationClass;

      public readWriteConcreteHIDUSB(){
      
      }

      @Override
      public void setLowerLevelCommunicationClass(CommInterface communicationClass)
      {
      
          this.communicationClass = communicationClass;
      }

            @Override
      public int WriteI2cData(byte[] data,MPLABCommCompletionInterface completionHandler,int timeoutMS)throws ReadWriteStopException {

           // Only a result of exactly -1 counts as failure. Any other value, including other
           // negatives, returns 0.
           int returnValue = communicationClass.__rawWrite(data,completionHandler,timeoutMS);

         if(returnValue == -1)
         {
            throw new ReadWriteStopException("Write Falied");
         }


         return 0;
      }

      @Override
      public int ReadI2cData(byte[] data,MPLABCommCompletionInterface completionHandler,int timeoutMS)throws ReadWriteStopException{
          int lengthExpected = communicationClass.__rawRead(data,completionHandler,timeoutMS);
            if (lengthExpected == 0)
            {

            throw new ReadWriteStopException("Read Falied. No bytes read");
            }

         // Drops the leading report ID byte, so 65 read returns 64. A negative count passes
         // through minus one, so -1 becomes -2.
         return lengthExpected-1;
      }
}
