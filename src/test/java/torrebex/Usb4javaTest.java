/*
 * Checks the usb4java tool listing and a bulk-endpoint echo, with devices set through the same
 * file as Hid4javaTest.
 */
package torrebex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcu8.communications.toollist.ToolListFactory;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Jobs 1 and 9 against the usb4java native stand-in. */
class Usb4javaTest {

    @Test
    void listsTheProductIdsInHexWhateverTheFilter() throws Exception {
        Files.writeString(Hid4javaTest.DEVICES, "04D8:00DD\n1234:BEEF\n");
        ToolListFactory factory = new ToolListFactory();
        assertEquals(List.of("DD", "BEEF"), Arrays.asList(factory.getToolList("usb4java")));
        // The Serial filter changes nothing: both devices are still listed by product ID.
        assertEquals(List.of("DD", "BEEF"), Arrays.asList(factory.getToolList("usb4java", "Serial")));
    }

    @Test
    void writesAndReadsBackOverBulkEndpoints() throws Exception {
        Files.writeString(Hid4javaTest.DEVICES, "04D8:00DD\n1234:BEEF\n");
        // BEEF, a product ID in the device file, picks the device to open.
        Board board = new Board(new usb4Java("BEEF"), new readWriteConcrete());

        assertTrue(board.Connect());
        assertEquals(5, board.echo());
        assertTrue(board.Disconnect());

        // CAFE is on no device line, so Connect throws with the message checked below.
        board.setPort("CAFE");
        RuntimeException unplugged = assertThrows(RuntimeException.class, board::Connect);
        assertEquals("__rawConnect : Port not enumerated", unplugged.getMessage());
    }
}
