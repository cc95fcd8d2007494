// Stand-in for the Google+ API entry points: API tokens only.
package com.google.android.gms.plus;

public class c {
    public static final Object c = new Object();
    public static final Object d = new Object();
}
