// Stand-in for the vendor's MPLABComm driver and its tools: see stubs/ in the README.
package com.microchip.mplab.comm;

/**
 * The handler a caller may pass to a pipe transfer. The loopback tools finish each transfer at
 * once and never call it.
 */
public interface MPLABCommCompletionInterface {
}
