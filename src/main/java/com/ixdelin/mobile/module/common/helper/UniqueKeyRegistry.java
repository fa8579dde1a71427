package com.ixdelin.mobile.module.common.helper;

import java.util.HashSet;

/**
 * Static registry of string keys.
 */
public class UniqueKeyRegistry {

    /**
     * The sets are static and so shared across the process. Keys are tracked separately in each
     * set, so one key may be in both.
     */
    private static HashSet<String> addedKeys = new HashSet<String>();
    private static HashSet<String> seenKeys = new HashSet<String>();
    private static HashSet<String> spareKeys = new HashSet<String>();
    private static HashSet<String> extraKeys = new HashSet<String>();

    /**
     * Adds a key to the registry.  Returns false if the key was already there.
     */
    public static boolean addKey(String key) {
        // HashSet.add returns false for a duplicate key, and also accepts null once.
        return addedKeys.add(key);
    }

    /**
     * Adds a key to the seen set.  Returns false if the key had already been seen.
     */
    public static boolean addSeenKey(String key) {
        return seenKeys.add(key);
    }

    /**
     * Returns true if the key is in the seen set.
     */
    public static boolean containsSeenKey(String key) {
        return seenKeys.contains(key);
    }

}
