/*
 * Holds one listed tool as its reported key and description text; a null description throws
 * NullPointerException in the constructor.
 */
package com.microchip.mcu8.communications.core;

public class MyToolObject {    
        // Members
        public int cToolKey;
        public String cToolDescription;
        
        // Constructor
        public MyToolObject(int key, String desc )
        {
            cToolKey = key;
            cToolDescription = desc.substring (0);
        }
}
