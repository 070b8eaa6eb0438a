// Stand-in for the vendor's MPLABComm driver and its tools: see stubs/ in the README.
package com.microchip.mplab.comm;

import java.util.HashMap;
import java.util.Map;

/**
 * The driver's provider, registered for Lookup in META-INF/services. Its tools are the
 * descriptions listed, comma-separated, in the system property mplabcomm.tools, read at each
 * listing; a tool's key is its place in that list, from 1.
 */
public class MPLABCommLoopbackProvider implements MPLABCommProviderInterface {

    public static final String TOOLS_PROPERTY = "mplabcomm.tools";

    private final Map<Integer, MPLABCommTool> toolsHandedOut = new HashMap<Integer, MPLABCommTool>();

    private static Map<Integer, String> attachedTools() {
        Map<Integer, String> tools = new HashMap<Integer, String>();
        String[] descriptions = System.getProperty(TOOLS_PROPERTY, "").split(",");
        for (int i = 0; i < descriptions.length; i++) {
            if (!descriptions[i].isBlank()) {
                tools.put(i + 1, descriptions[i].trim());
            }
        }
        return tools;
    }

    /**
     * A "SERIAL" query gives the tools whose description names port; any other type gives all.
     */
    @Override
    public Map<Integer, String> GetCurrentToolList(Object owner, String toolType, String port, Object options) {
        Map<Integer, String> tools = attachedTools();
        if ("SERIAL".equals(toolType)) {
            tools.values().removeIf(description -> port == null || !description.contains(port));
        }
        return tools.isEmpty() ? null : tools;
    }

    /** The same board stays handed out until it is released; null for a key no tool has. */
    @Override
    public synchronized MPLABCommTool GetTool(int toolKey) {
        if (!attachedTools().containsKey(toolKey)) {
            return null;
        }
        return toolsHandedOut.computeIfAbsent(toolKey, key -> new MPLABCommTool(key, this));
    }

    @Override
    public synchronized void ReleaseTool(int toolKey, MPLABCommTool tool) {
        toolsHandedOut.remove(toolKey, tool);
    }
}
