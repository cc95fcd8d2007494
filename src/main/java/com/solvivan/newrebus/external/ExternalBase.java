/*
 * Empty abstract base class that declares no members.
 */
package com.solvivan.newrebus.external;

public abstract class ExternalBase {
}
