/*
 * Finds the current game's factory by reflection and caches it in a static field, so it is created
 * once per process. The class name is built from the last segment of the app's package name. If
 * the class cannot be found, created or accessed, EmptyGameFactory is used instead. getInstance is
 * synchronized, but getFactory is not.
 */
package com.solvivan.newrebus.internal;

import com.solvivan.newrebus.data.BaseConfig;
import com.solvivan.newrebus.shared.AnalyticsApp;

/**
 * Find out which plugins are available, determine the corresponding GameFactory, and provide access
 * in a singleton, lazy-instantiated approach from anywhere in the app.
 */
public class FactoryLocator {

    private static FactoryLocator instance;

    private static GameFactory factory;

    public static synchronized FactoryLocator getInstance() {
        if (instance == null) {
            instance = new FactoryLocator();
        }
        return instance;
    }

    public GameFactory getFactory() {
        if (factory == null) {
            // Created only on first use; later calls return the cached factory.
            factory = createFactory();
        }
        return factory;
    }

    private GameFactory createFactory() {
        Class<?> clazz;
        GameFactory factory = null;
        try {
            // The factory class is looked up by name
            clazz = Class.forName(getFactoryClassName());
            // newInstance needs a public no-argument constructor; each of the three caught
            // failures falls back to EmptyGameFactory.
            factory = (GameFactory) clazz.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
            factory = new EmptyGameFactory();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            factory = new EmptyGameFactory();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            factory = new EmptyGameFactory();
        }
        return factory;
    }

    public String getFactoryClassName() {
        String appPkg = AnalyticsApp.getInstance().getPackageName();
        String[] splitted = appPkg.split("\\.");
        // For an app package of "x.y.mathquiz" the last segment is "mathquiz", so this returns
        // BaseConfig.packageName + ".games.mathquiz.Factory".
        appPkg = splitted[splitted.length - 1];
        return BaseConfig.packageName + ".games." + appPkg + ".Factory";
    }

}
