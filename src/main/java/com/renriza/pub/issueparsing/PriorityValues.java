package com.renriza.pub.issueparsing;

/**
 * Priority of an issue, from most to least urgent. Sorting uses the declaration order.
 */
public enum PriorityValues {
    Critical,
    High,
    Medium,
    Low
}
