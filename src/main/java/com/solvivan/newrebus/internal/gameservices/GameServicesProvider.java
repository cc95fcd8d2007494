/*
 * Hands out a single game services adapter for the process: the provider is a lazily made
 * singleton, and the adapter is created once, on the first getAdapter call, by whatever factory
 * FactoryLocator returns, then cached in a static field.
 */
package com.solvivan.newrebus.internal.gameservices;

import com.solvivan.newrebus.internal.FactoryLocator;

public class GameServicesProvider
{
	private static GameServicesProvider instance;
	private static GameServicesAdapter adapter = null;

	public static synchronized GameServicesProvider getInstance()
	{
		if (instance == null)
			instance = new GameServicesProvider();

		return instance;
	}

	public GameServicesAdapter getAdapter()
	{
		if (adapter == null)
			adapter = createAdapter();

		return adapter;
	}

	private GameServicesAdapter createAdapter()
	{
		return FactoryLocator.getInstance().getFactory().createGameServicesAdapter();
	}
}
