package com.solvivan.newrebus.internal;

import com.solvivan.newrebus.data.BaseConfig;

/**
 * Hold app-specific constants so we can access in a singleton, lazy-instantiated approach from
 * anywhere in the app.
 */
public class ConstantsHolder {

    private static ConstantsHolder instance;
    private static BaseConfig constants;

    /**
     * Synchronized so only one holder is ever created.
     */
    public static synchronized ConstantsHolder getInstance() {
        if (instance == null) {
            instance = new ConstantsHolder();
        }
        return instance;
    }

    /**
     * Lazily created from the active factory; not synchronized, and a factory returning null is
     * asked again on each call.
     */
    public BaseConfig getConstants() {
        if (constants == null) {
            constants = createConstants();
        }
        return constants;
    }

    private BaseConfig createConstants() {
        return FactoryLocator.getInstance().getFactory().createConstants();
    }

}
