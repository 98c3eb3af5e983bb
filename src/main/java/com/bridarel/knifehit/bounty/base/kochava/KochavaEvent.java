/*
 * Holds a single string constant, TEST, in the kochava package.
 */
package com.bridarel.knifehit.bounty.base.kochava;

public class KochavaEvent {
    public final static String TEST = "cqwtest";
}
