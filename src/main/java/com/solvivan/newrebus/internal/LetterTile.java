package com.solvivan.newrebus.internal;

import android.graphics.drawable.Drawable;

import com.solvivan.newrebus.external.Point;

/**
 * Drawable letter that can be selected and has an index and a position.
 */
public abstract class LetterTile extends Drawable {

    /**
     * Starts unselected with index -1, meaning no index assigned yet.
     */
    public boolean selected = false;
    public int index = -1;

    public abstract void setSelected(boolean selected);

    public abstract void setTileState(int state);

    public abstract boolean isSelected();

    public abstract Point getPosition();
}
