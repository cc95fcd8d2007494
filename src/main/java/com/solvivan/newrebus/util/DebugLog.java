/*
 * Takes a log message and discards it, as the body is empty.
 */
package com.solvivan.newrebus.util;

public class DebugLog {

    public static void log(String s) {
    }
}
