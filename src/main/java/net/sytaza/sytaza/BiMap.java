/*
 * Holds a key-to-object HashMap and an object-to-key HashMap, both created empty.
 */
package net.sytaza.sytaza;

import java.util.HashMap;
import java.util.Map;

public class BiMap<KeyClass, ObjClass>
{
    private Map<KeyClass, ObjClass> forwardMap = new HashMap<>();
    private Map<ObjClass, KeyClass> reverseMap = new HashMap<>();
}
