/*
 * Joins AdsListener and AdsStateListener so one object can be registered for both kinds of
 * callback.
 */
package com.solvivan.ads;

public interface AdsCallback extends AdsListener, AdsStateListener {

}
