/*
 * Sends hello to a UDP echo peer on the loopback address and checks the echo, then checks that
 * Disconnect on a UDPComm never connected returns true.
 */
package torrebex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.junit.jupiter.api.Test;

/** Job 10 against a UDP echo peer on 127.0.0.1. */
class UDPCommTest {

    @Test
    void sendsADatagramAndReadsTheEcho() throws Exception {
        // Port 0 lets the system pick a free port, which is handed to UDPComm through
        // getLocalPort.
        try (DatagramSocket peer = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            Thread echo = new Thread(() -> {
                try {
                    DatagramPacket packet = new DatagramPacket(new byte[256], 256);
                    peer.receive(packet);
                    // receive fills in the sender's address and trims the length to what came, so
                    // send returns those five bytes to UDPComm.
                    peer.send(packet);
                } catch (Exception e) {
                    // the test fails on the missing reply
                }
            });
            echo.start();
            Board board = new Board(new UDPComm("127.0.0.1", peer.getLocalPort()), new readWriteConcrete());

            assertTrue(board.Connect());
            assertTrue(board.communicationClass.isConnected());
            assertEquals(5, board.echo());
            assertTrue(board.Disconnect());
            // Waits at most a second for the echo thread before the peer socket closes.
            echo.join(1000);
        }
        assertTrue(new Board(new UDPComm("127.0.0.1", 9), new readWriteConcrete()).Disconnect());
    }
}
