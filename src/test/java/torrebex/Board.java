package torrebex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import com.microchip.mcu8.communications.core.CommInterface;
import com.microchip.mcu8.communications.core.Controller;
import com.microchip.mcu8.communications.core.IReadWrite;

import commconfig.SerialConfig;

/** The caller's part of the library, as the tests join it: a Controller over one transport. */
class Board extends Controller<SerialConfig> {

    @SuppressWarnings("unchecked")
    Board(CommInterface communicationClass, IReadWrite transport) {
        this.communicationClass = communicationClass;
        setTransport(transport);
    }

    @Override
    public String getPortName() {
        return null;
    }

    @Override
    public void setConfiguration(SerialConfig config) {
        communicationClass.setProtocolSetiings(config);
    }

    /** Writes a text, reads the reply into a buffer of its size, checks it and gives the count. */
    int echo() throws Exception {
        byte[] text = "hello".getBytes();
        byte[] reply = new byte[text.length];
        transport.WriteI2cData(text, null, 1000);
        Thread.sleep(200); // a serial read hands back only what has come by then
        int count = transport.ReadI2cData(reply, null, 1000);
        assertArrayEquals(text, reply);
        return count;
    }

    static SerialConfig config(int baudRate) {
        SerialConfig config = new SerialConfig();
        config.baudRate = baudRate;
        config.dataBits = 8;
        config.stopBits = 1;
        return config;
    }
}
