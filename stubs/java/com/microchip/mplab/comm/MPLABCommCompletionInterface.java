package com.microchip.mplab.comm;

/**
 * Stand-in for the MPLABComm driver (see stubs/ in the README): the handler a caller may pass to a
 * pipe transfer. The loopback tools finish each transfer at once and never call it.
 */
public interface MPLABCommCompletionInterface {
}
