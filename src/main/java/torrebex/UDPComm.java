/*
 * Sends and receives UDP datagrams to one host and port through a DatagramSocket. __rawConnect
 * resolves deviceIP and opens a socket on a local port the system picks. Each write sends one
 * datagram to that address, and each read waits for one datagram up to the given timeout. I/O
 * failures come back as 0 bytes rather than as exceptions.
 */
package torrebex;

import com.microchip.mcu8.communications.core.CommInterface;
import com.microchip.mcu8.communications.core.MyToolObject;
import com.microchip.mplab.comm.MPLABCommCompletionInterface;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class UDPComm implements CommInterface {

    InetAddress addr;
    SocketAddress socketAddress;
    private int serverPortName;
    DatagramSocket socket;
    String deviceIP;
   boolean isDeviceConnected = false;
    public UDPComm(String address,int port) {
        this.serverPortName = port;
        this.deviceIP = address;
    }

    @Override
    public void setPort(String address) {
        this.deviceIP = address;
    }

    /**
     * Returns null, since no tool list is built for UDP.
     */
    public Map<Integer, MyToolObject> getPortListInit() {
        return null;
    }

    @Override
    public int __rawConnect() {
        try {
            addr = InetAddress.getByName(deviceIP);
            socket = new DatagramSocket();
            isDeviceConnected = true;
        } catch (UnknownHostException | SocketException ex) {
            Logger.getLogger(UDPComm.class.getName()).log(Level.SEVERE, null, ex);
             isDeviceConnected = false;
        }
        // Returns 0 whether or not resolving and opening worked; only isConnected shows the
        // outcome.
        return 0;
    }

    @Override
    public int __rawDisconnect() {
        if (socket != null) {
            socket.close();
        }
         isDeviceConnected = false;
        return 0;
    }

    @Override
    public int __rawWrite(byte[] data,MPLABCommCompletionInterface completionHandler,int timeoutMS) {

        int byte_count = 0;
        System.out.println(serverPortName);
        try {
            DatagramPacket packet = new DatagramPacket(data, data.length, addr, serverPortName);
            // socket is null before __rawConnect, so this line throws NullPointerException, which
            // the IOException handler does not catch.
            socket.setSoTimeout(timeoutMS);
            socket.send(packet);
            byte_count = packet.getLength();

        } catch (IOException e) {
            byte_count = 0;
        }
        return byte_count;

    }

    @Override
    public int __rawRead(byte[] data,MPLABCommCompletionInterface completionHandler,int timeoutMS) {
        int byte_count = 0;
        System.out.println("UDPRead");
        try {
            DatagramPacket reply = new DatagramPacket(data, data.length);
            socket.setSoTimeout(timeoutMS);
            // Blocks until a datagram arrives or timeoutMS passes, and a timeoutMS of 0 waits
            // without limit. A timeout raises SocketTimeoutException, which is an IOException, so
            // the read returns 0. A longer datagram is cut to data.length.
            socket.receive(reply);
            System.out.println("UDPDone");
            byte_count = reply.getLength();

        } catch (IOException e) {
            byte_count = 0;
        }
        return byte_count;


    }

    @Override
    public void setProtocolSetiings(Object setting) {

    }
    @Override
    public boolean isConnected(){
        return isDeviceConnected;
    }
}
