/*
 * A process-wide registry of objects by name, held in one static map. Callers cast what
 * getNoxContext returns to the type they expect.
 */
package com.talvirio.sdk.core.proxy;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's parts that others reach by name, such as the mediation action log's writer.
 */
public class ContextProxy {
    private static final Map<String, Object> noxContexts = new HashMap<>();

    /**
     * Registering a name a second time replaces the object stored before.
     */
    public static void registerNoxContext(String name, Object noxContext) {
        noxContexts.put(name, noxContext);
    }

    /**
     * The part registered under the name, or null.
     */
    public static Object getNoxContext(String name) {
        return noxContexts.get(name);
    }
}
