package torrebex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcu8.communications.core.exceptions.ReadWriteStopException;
import com.microchip.mcu8.communications.toollist.ToolListFactory;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javafx.collections.ListChangeListener;
import javafx.event.Event;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Jobs 1, 3 and 8 against the hidapi stand-in; one hid4USB, as its listener names events per instance. */
class Hid4javaTest {

    /**
     * Path.of throws NullPointerException when USB_STUB_DEVICES is unset; Usb4javaTest writes the
     * same file.
     */
    static final Path DEVICES = Path.of(System.getenv("USB_STUB_DEVICES"));
    private static hid4USB transport;

    @BeforeAll
    static void attachBoard() throws Exception {
        Files.writeString(DEVICES, "04D8:00DD\n");
        transport = new hid4USB("DD");
    }

    @Test
    void listsTheProductIdsOfTheDevices() throws Exception {
        Files.writeString(DEVICES, "04D8:00DD\n1234:BEEF\n");
        // Product IDs come back in hex without leading zeros, so 00DD is listed as DD.
        assertEquals(Arrays.asList("DD", "BEEF"), Arrays.asList(new ToolListFactory().getToolList("hid4java")));
    }

    @Test
    void listenersHearArrivalsAndRemovalsUntilRemoved() throws Exception {
        Files.writeString(DEVICES, "04D8:00DD\n");
        // Lets the device list settle at DD alone before the listener is added, so the first
        // change it hears is BEEF arriving.
        Thread.sleep(1000);
        BlockingQueue<Event> heard = new LinkedBlockingQueue<>();
        ListChangeListener<Event> listener = change -> {
            while (change.next()) {
                heard.addAll(change.getAddedSubList());
            }
        };
        ToolListFactory factory = new ToolListFactory();
        factory.addToolListListener("hid4java", listener);

        Files.writeString(DEVICES, "04D8:00DD\n1234:BEEF\n");
        // poll gives null after 5 seconds with no event, and the next line then fails on
        // getSource.
        Event attach = heard.poll(5, TimeUnit.SECONDS);
        assertEquals("BEEF", attach.getSource());
        assertTrue(attach.getEventType().getName().endsWith("Attach"));
        Files.writeString(DEVICES, "04D8:00DD\n");
        Event detach = heard.poll(5, TimeUnit.SECONDS);
        assertEquals("BEEF", detach.getSource());
        assertTrue(detach.getEventType().getName().endsWith("Detach"));

        factory.removeToolListListener("hid4java", listener);
        Files.writeString(DEVICES, "04D8:00DD\n1234:BEEF\n");
        // After the listener is removed, BEEF arriving again must add nothing to the queue within
        // 2 seconds.
        assertNull(heard.poll(2, TimeUnit.SECONDS));
    }

    @Test
    void talksToTheDeviceWithTheReportIdByte() throws Exception {
        Files.writeString(DEVICES, "04D8:00DD\n");
        Board board = new Board(transport, new readWriteConcreteHIDUSB());

        assertTrue(board.Connect());
        // With nothing written yet, a read throws ReadWriteStopException rather than returning 0.
        assertThrows(ReadWriteStopException.class, () -> board.transport.ReadI2cData(new byte[8], null, 100));
        // echo reports 4 for the five bytes of hello, one short, which the test name puts down to
        // the report id byte.
        assertEquals(4, board.echo());
        assertTrue(board.Disconnect());
    }
}
