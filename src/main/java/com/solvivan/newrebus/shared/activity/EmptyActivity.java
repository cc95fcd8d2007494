/*
 * Fills every abstract hook of AbstractGameBaseActivity with an empty body. The inherited
 * onCreate, ad and tutorial flow therefore runs without drawing a board, showing messages or
 * setting up sounds.
 */
package com.solvivan.newrebus.shared.activity;

import com.solvivan.newrebus.internal.LetterTile;

/**
 * An empty activity that does nothing.
 */
public class EmptyActivity extends AbstractGameBaseActivity
{
	

	/**
	 * Because nothing is set up here, soundPool and soundIds stay null.
	 */
	@Override
	protected void initSounds()
	{

	}

	@Override
	protected void updateLevelLabels()
	{

	}

	@Override
	public void setSelectMode(boolean isSelectMode)
	{
		// do nothing
	}

    @Override
    protected void showResultDialog(final int result)
    {

    }

	@Override
	public void setTileImage(LetterTile tile, int id)
    {

    }

	@Override
	public void showMessage(String s)
	{

	}

	@Override
	public void finishRound(int result) {}
    
    @Override
    protected void initBoard()
    {
	
    }
    
    @Override
    protected void initHints()
    {
	
    }
    
    @Override
    protected void initLetters()
    {
	
    }
    
    @Override
    protected void initSolution()
    {
	
    }
    
    @Override
    protected void showQuestion()
    {
	
    }
}
