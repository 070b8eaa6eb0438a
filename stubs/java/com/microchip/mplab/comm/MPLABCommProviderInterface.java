// Stand-in for the vendor's MPLABComm driver and its tools: see stubs/ in the README.
package com.microchip.mplab.comm;

import java.util.Map;

/**
 * The service found through Lookup that lists, hands out and takes back tools.
 */
public interface MPLABCommProviderInterface {
    /**
     * Gives tool key to description, or null when no tool of that type (and port) is there.
     */
    Map<Integer, String> GetCurrentToolList(Object owner, String toolType, String port, Object options);
    MPLABCommTool GetTool(int toolKey);
    void ReleaseTool(int toolKey, MPLABCommTool tool);
}
