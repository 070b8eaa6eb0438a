/*
 * Runs the JSSC and RXTX serial drivers against an echo board. Before each test, socat opens a
 * pseudo-terminal linked at /dev/ttyUSB8 and pipes whatever is written back to it; after each
 * test, that process is ended. talk holds the full exchange each driver must pass: connect,
 * configure at 115200, echo five bytes, disconnect.
 */
package torrebex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcu8.communications.toollist.ToolListFactory;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 1, 6 and 7, each against its own echo board: a pseudo-terminal made by socat. */
class SerialBoardTest {

    private static final String PORT = "/dev/ttyUSB8";
    private Process echoBoard;

    @BeforeEach
    void startEchoBoard() throws Exception {
        echoBoard = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + PORT, "pipe").inheritIO().start();
        // Waits up to 50 times 100 ms, that is 5 seconds, for socat to make the link; if it is
        // still missing, the test runs anyway and fails.
        for (int i = 0; i < 50 && !Files.exists(Path.of(PORT)); i++) {
            Thread.sleep(100);
        }
    }

    @AfterEach
    void removeEchoBoard() throws Exception {
        echoBoard.destroy();
        // Waiting for the process to end means the next test's socat starts only after this one
        // has gone.
        echoBoard.waitFor();
    }

    private static void talk(Board board) throws Exception {
        assertTrue(board.Connect());
        assertTrue(board.communicationClass.isConnected());
        board.setConfiguration(Board.config(115200));
        assertEquals(5, board.echo());
        assertTrue(board.Disconnect());
        assertFalse(board.communicationClass.isConnected());
    }

    @Test
    void bothDriversListTheBoard() {
        assertTrue(Arrays.asList(new ToolListFactory().getToolList("JSSC")).contains(PORT));
        assertTrue(Arrays.asList(new ToolListFactory().getToolList("rx-tx")).contains(PORT));
    }

    @Test
    void jsscTalksToTheListedBoard() throws Exception {
        // JSSC lists before connecting; a port not in the listing, such as /dev/ttyUSB99, makes
        // Connect throw.
        new ToolListFactory().getToolList("JSSC");
        talk(new Board(new JSSCSerialPort(PORT), new readWriteConcrete()));

        Board unlisted = new Board(new JSSCSerialPort("/dev/ttyUSB99"), new readWriteConcrete());
        assertThrows(RuntimeException.class, unlisted::Connect);

        // a later listed name that starts with the board's name is not taken for it
        AJSSCToolList.portNames = new String[] {PORT, PORT + "0"};
        talk(new Board(new JSSCSerialPort(PORT), new readWriteConcrete()));
    }

    @Test
    void rxtxTalksToTheBoard() throws Exception {
        talk(new Board(new RXTXSerialPort(PORT), new readWriteConcrete()));

        // Settings given to the constructor are in force once Connect returns, as the baud rate of
        // 38400 checked below shows.
        RXTXSerialPort port = new RXTXSerialPort(PORT, Board.config(38400));
        Board board = new Board(port, new readWriteConcrete());
        assertTrue(board.Connect());
        assertEquals(38400, port.serialPort.getBaudRate());
        // __rawWrite gives the count written, 5 for hello.
        assertEquals(5, port.__rawWrite("hello".getBytes(), null, 1000));
        assertTrue(board.Disconnect());
        // Unlike JSSC, RXTX reports a missing port by Connect returning false.
        assertFalse(new Board(new RXTXSerialPort("/dev/ttyUSB99"), new readWriteConcrete()).Connect());
    }
}
