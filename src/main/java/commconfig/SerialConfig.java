package commconfig;

/**
 * This basically permits the setting of the serial baudrate, number of stop and databits, and permits the enabling of parity
 * so a serial port can be setup freely
 */
public class SerialConfig implements IConfigTag {
    public int baudRate;
    public int dataBits;
    public int stopBits;
    /**
     * JSSCSerialPort and RXTXSerialPort map true to odd parity.
     */
    public boolean parity;
}
