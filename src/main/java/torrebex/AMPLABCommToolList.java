package torrebex;

import com.microchip.mcu8.communications.core.CommInterface;
import com.microchip.mcu8.communications.core.MyToolObject;
import com.microchip.mplab.comm.MPLABCommException;
import com.microchip.mplab.comm.MPLABCommProviderInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.openide.util.Lookup;

/**
 * Lists MPLABComm tools. The static toolMap is rebuilt on each getPortListInit call and indexed
 * from 0.
 */
public abstract class AMPLABCommToolList <T> implements CommInterface <T> {
    
    /* Indexed map of the tools found */
    protected static Map<Integer, MyToolObject> toolMap;
    protected static MPLABCommProviderInterface pI = null;
    
    public static String [] getPortListInit () {
        // Turn off the MPLABCommException Log Messages
        MPLABCommException.LogEnable(false);

        // Get the MPLABComm services
        Lookup cServicesLookup = Lookup.getDefault();
        Lookup.Template<MPLABCommProviderInterface> cServicesTemplate = new Lookup.Template(MPLABCommProviderInterface.class);
        Lookup.Result<MPLABCommProviderInterface> cServicesResults = cServicesLookup.lookup(cServicesTemplate);
        Collection<? extends MPLABCommProviderInterface> cServices = cServicesResults.allInstances();
        Map<Integer,String> toolNameMap = new HashMap<Integer,String>();

        // Use the first provider found
        for (Iterator<? extends MPLABCommProviderInterface> iterator = cServices.iterator(); iterator.hasNext(); ) {
            MPLABCommProviderInterface mspi = iterator.next();
            // A registered provider is required; any further providers the lookup returns are
            // ignored.
            pI = mspi;
            break;
        }
        // List the Microchip tools
        // A null result is skipped rather than failing the listing.
        Map<Integer,String> toolNameMapTempMicrochip = pI.GetCurrentToolList(null, "Microchip", null, null);
        if (toolNameMapTempMicrochip != null)
        {
            toolNameMap.putAll(toolNameMapTempMicrochip);
        }

        /**
         * On Mac OS X the serial ports are device files in /dev.
         * Each /dev entry containing "tty.usbmodem" is queried as a SERIAL tool.
         */
        String osName = System.getProperty("os.name");
        List<String> unixPortNames = null;
        // The name must match "Mac OS X" exactly; only then are /dev modem ports queried as SERIAL
        // tools.
        if (osName.equals("Mac OS X")) {

             unixPortNames = getUnixPortNames();

            Map<Integer,String> toolNameMapTemp = null;

            for (String portName : unixPortNames) {
                // List the tools on this port
                toolNameMapTemp = pI.GetCurrentToolList(null, "SERIAL",portName, null);
                if (toolNameMapTemp != null)
                {
                    // When more than one query returns the same key, putAll keeps the last
                    // description.
                    toolNameMap.putAll(toolNameMapTemp);
                }
            }


            // An empty result returns null, not an empty array, so callers must check for null.
            if (toolNameMap.isEmpty()) {
                System.out.println("ERROR: GetCurrentToolList() failed (likely an invalid selection)");
                return null;
            }
        }
        else
        {
            if (toolNameMap.isEmpty()) {
                System.out.println ("ERROR: GetCurrentToolList() failed (likely an invalid selection)");
                return null;
            }
        }

        // Put the map into SELECTABLE TOOL object map (adds an index)
        if (!toolNameMap.isEmpty())
        {
            int index = 0;
            toolMap = new HashMap<Integer, MyToolObject>();
            // Provider keys are replaced by indices 0..n-1 in HashMap iteration order; the
            // original key stays in cToolKey.
            for (int k : toolNameMap.keySet()) {
                String desc = toolNameMap.get(k);
                MyToolObject sto = new MyToolObject(k, desc);
                toolMap.put(index, sto);
                index++;
            }

            int i=0;
            List<String> toolNames = new ArrayList<String>();
            String [] toolNamesArray;
            // Only descriptions are returned; the mapping from index to tool stays in toolMap.
            for (Map.Entry< Integer, MyToolObject> e : toolMap.entrySet())
            {
               toolNames.add(e.getValue().cToolDescription);
            }

            //Copy list to string array
            toolNamesArray = new String [toolNames.size()];
            for (String str : toolNames) {
                toolNamesArray[i] = str;
                i++;
            }
            return toolNamesArray;
        } else {
        return null;
        }
    }

    private static List<String> getUnixPortNames()
    {
        List<String> modemList = new ArrayList<String>();

        // Walk "/dev" verifying if any "tty.usbmodem" is present. If so, add to list.
        File file = new File("/dev");
        File[] deviceFiles = file.listFiles();

        for (File deviceFile : deviceFiles)
        {
            // This is a substring match, so any name containing tty.usbmodem is added as its
            // absolute path under /dev.
            if (deviceFile.getName().contains("tty.usbmodem"))
            {
                //Add the absolute path to the list of ports
                modemList.add(deviceFile.getAbsolutePath());

                System.out.println(deviceFile.getAbsolutePath());
            }
        }

        return modemList;
    }




}
