/*
 * Checks the MPLABComm driver through the loopback provider, whose tools are the comma-separated
 * descriptions in the mplabcomm.tools property, keyed by place from 1. Every test starts from
 * three tools, reset in plugTools, and some tests change the property midway to try other
 * listings. The transfer tests list the tools before connecting. The loopback tools hand back on
 * read what was written, so echo sees its own text.
 */
package torrebex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcu8.communications.core.exceptions.ReadWriteStopException;
import com.microchip.mcu8.communications.toollist.ToolListFactory;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 1, 2, 4 and 5 against the MPLABComm stand-in's loopback tools. */
class MPLABCommTest {

    private final ToolListFactory factory = new ToolListFactory();

    @BeforeEach
    void plugTools() {
        System.setProperty("mplabcomm.tools", "Curiosity Nano COM7:1,HID USB:2,Debugger COM12:3");
    }

    @Test
    void listsTheToolsAndRefusesAnUnknownDriver() {
        // A TreeSet lets the listing be compared without depending on its order.
        Set<String> tools = new TreeSet<>(Arrays.asList(factory.getToolList("MPLABComm")));
        assertEquals(Set.of("Curiosity Nano COM7:1", "HID USB:2", "Debugger COM12:3"), tools);
        assertNull(factory.getToolList("FTDI"));

        System.setProperty("mplabcomm.tools", "");
        // With no tool plugged, the unfiltered listing is null rather than empty.
        assertNull(factory.getToolList("MPLABComm"));
    }

    @Test
    void listsSerialToolsByPortNameAndRefusesBadArguments() {
        Set<String> ports = new TreeSet<>(Arrays.asList(factory.getToolList("MPLABComm", "Serial")));
        // The Serial listing gives port names taken from the descriptions, so HID USB, which names
        // no port, drops out.
        assertEquals(Set.of("COM7", "COM12"), ports);
        System.setProperty("mplabcomm.tools", "Curiosity Nano COM7:1,Debugger:A COM3");
        // Debugger:A COM3 yields no port name, so only COM7 is listed.
        assertEquals(Arrays.asList("COM7"), Arrays.asList(factory.getToolList("MPLABComm", "Serial")));
        System.setProperty("mplabcomm.tools", "");
        // Unlike the unfiltered listing, an empty Serial listing is a zero-length array.
        assertEquals(0, factory.getToolList("MPLABComm", "Serial").length);

        // A null driver, a null type or the HID type each give null.
        assertNull(factory.getToolList(null, "Serial"));
        assertNull(factory.getToolList("MPLABComm", null));
        assertNull(factory.getToolList("MPLABComm", "HID"));
    }

    @Test
    void serialPortWritesAndReadsBackThroughATool() throws Exception {
        // The listing comes before Connect; a port that no listed tool names, such as COM99 below,
        // makes Connect throw IllegalStateException.
        factory.getToolList("MPLABComm");
        Board board = new Board(new SerialPort("COM7"), new readWriteConcrete());

        assertTrue(board.Connect());
        assertTrue(board.communicationClass.isConnected());
        board.setConfiguration(Board.config(115200));
        assertEquals(5, board.echo());
        assertTrue(board.Disconnect());
        assertTrue(!board.communicationClass.isConnected());

        Board unnamed = new Board(new SerialPort("COM99"), new readWriteConcrete());
        assertThrows(IllegalStateException.class, unnamed::Connect);
    }

    @Test
    void hidUSBWritesAndReadsBackThroughATool() throws Exception {
        factory.getToolList("MPLABComm");
        Board board = new Board(new hidUSB("HID USB"), new readWriteConcreteHIDUSB());

        assertTrue(board.Connect());
        // A read before any write throws ReadWriteStopException; echo then reports 4 for hello's
        // five bytes.
        assertThrows(ReadWriteStopException.class, () -> board.transport.ReadI2cData(new byte[8], null, 100));
        assertEquals(4, board.echo());
        assertTrue(board.Disconnect());

        // CDC appears in no description, so Connect throws as it did for COM99.
        Board unnamed = new Board(new hidUSB("CDC"), new readWriteConcreteHIDUSB());
        assertThrows(IllegalStateException.class, unnamed::Connect);
    }
}
