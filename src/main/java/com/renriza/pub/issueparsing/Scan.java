package com.renriza.pub.issueparsing;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * One scan read from an analysis file. The parser records here the instance ids of the issues it
 * hands on, under the status the handler gave each.
 */
public class Scan {

    private final Map<UpdateStatus, Set<String>> iids = new HashMap<UpdateStatus, Set<String>>();

    public Scan() {
        for (UpdateStatus status : UpdateStatus.values()) {
            iids.put(status, new HashSet<String>());
        }
    }

    /**
     * The live map, with a set for every status.
     */
    public Map<UpdateStatus, Set<String>> getIIDs() {
        return iids;
    }
}
