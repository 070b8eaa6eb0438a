package torrebex;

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

    static SerialConfig config(int baudRate) {
        SerialConfig config = new SerialConfig();
        config.baudRate = baudRate;
        config.dataBits = 8;
        config.stopBits = 1;
        return config;
    }
}
