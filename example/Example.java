/*
 * Runs one exchange with a board from the command line: the first argument picks a transport, the
 * second names its port and the third is the text sent. A driver name derived from the transport
 * is used only to print the tools that driver lists. The Board then gets a matching
 * communicationClass and a read-write transport object, and main goes through connect, configure,
 * write, wait, read and disconnect in that order. A failed Connect ends the process with status 1.
 */
import com.microchip.mcu8.communications.core.Controller;
import com.microchip.mcu8.communications.toollist.ToolListFactory;

import commconfig.SerialConfig;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import torrebex.JSSCSerialPort;
import torrebex.RXTXSerialPort;
import torrebex.SerialPort;
import torrebex.UDPComm;
import torrebex.hid4USB;
import torrebex.hidUSB;
import torrebex.readWriteConcrete;
import torrebex.readWriteConcreteHIDUSB;
import torrebex.usb4Java;

/**
 * Sends a text to a board and reads the reply: Example transport port text, where transport is
 * SerialPort, hidUSB, JSSCSerialPort, RXTXSerialPort, hid4USB, usb4Java or UDPComm (its port is
 * host:port). The README shows how to run it against the stand-ins.
 */
public class Example {

    /** The caller's part of the library: its own Controller. */
    static class Board extends Controller<SerialConfig> {
        private final String portName;

        Board(String portName) {
            this.portName = portName;
        }

        @Override
        public String getPortName() {
            return portName;
        }

        @Override
        public void setConfiguration(SerialConfig config) {
            communicationClass.setProtocolSetiings(config);
        }
    }

    public static void main(String[] args) throws Exception {
        // Fewer than three arguments stop main here with ArrayIndexOutOfBoundsException.
        String transportName = args[0];
        String port = args[1];
        byte[] text = args[2].getBytes(StandardCharsets.UTF_8);

        // UDPComm has no tool-list driver, so it falls to null and nothing is listed for it;
        // SerialPort and hidUSB share MPLABComm.
        String driver = switch (transportName) {
            case "SerialPort", "hidUSB" -> "MPLABComm";
            case "JSSCSerialPort" -> "JSSC";
            case "RXTXSerialPort" -> "rx-tx";
            case "hid4USB" -> "hid4java";
            case "usb4Java" -> "usb4java";
            default -> null;
        };
        if (driver != null) {
            System.out.println(driver + " tools: " + Arrays.toString(new ToolListFactory().getToolList(driver)));
        }

        Board board = new Board(port);
        board.communicationClass = switch (transportName) {
            case "SerialPort" -> new SerialPort(port);
            case "hidUSB" -> new hidUSB(port);
            case "JSSCSerialPort" -> new JSSCSerialPort(port);
            case "RXTXSerialPort" -> new RXTXSerialPort(port);
            case "hid4USB" -> new hid4USB(port);
            case "usb4Java" -> new usb4Java(port);
            case "UDPComm" -> new UDPComm(port.substring(0, port.lastIndexOf(':')),
                    Integer.parseInt(port.substring(port.lastIndexOf(':') + 1)));
            default -> throw new IllegalArgumentException("Unknown transport " + transportName);
        };
        // Names starting with hid, that is hidUSB and hid4USB, get the HID read-write class; every
        // other transport, UDPComm included, gets readWriteConcrete.
        board.setTransport(transportName.startsWith("hid") ? new readWriteConcreteHIDUSB() : new readWriteConcrete());
        if (!board.Connect()) {
            System.exit(1);
        }

        SerialConfig config = new SerialConfig();
        config.baudRate = 115200;
        config.dataBits = 8;
        config.stopBits = 1;
        // The settings (115200 baud, 8 data bits, 1 stop bit) reach communicationClass through
        // Board.setConfiguration, after Connect has succeeded.
        board.setConfiguration(config);

        board.transport.WriteI2cData(text, null, 1000);
        Thread.sleep(200); // time for the board to answer: a serial read hands back what has come
        // The reply buffer has the text's size, so a longer answer is cut; the whole buffer is
        // decoded, so places left unread print as zero characters.
        byte[] reply = new byte[text.length];
        int count = board.transport.ReadI2cData(reply, null, 1000);
        System.out.println("Read " + count + ": " + new String(reply, StandardCharsets.UTF_8));

        board.Disconnect();
        System.exit(0);
    }
}
