/*
 * Holds the tutorial state for game screens. showTutorial lays a full-screen ChatBubbleLayout over
 * the content, sets the stage to GAME and advances once. Each later click on the overlay advances
 * again, unless the view is disabled or the stage is NOADVANCE. onTutorialAdvance is empty here,
 * so subclasses move tutorialStage along.
 */
package com.solvivan.newrebus.shared.activity;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.solvivan.newrebus.external.ChatBubbleLayout;

public class GameTutorialActivity extends Activity
{
    protected ChatBubbleLayout tutorialLayout;
    /**
     * Not set here. It is read when the tutorial layout is created and by playSound.
     */
    protected boolean soundEnabled;
    protected TutorialStage tutorialStage = TutorialStage.LETTERS;

    protected void showTutorial()
    {
        tutorialLayout = new ChatBubbleLayout(this, soundEnabled);

        RelativeLayout.LayoutParams layoutParamsControl =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
        addContentView(tutorialLayout,layoutParamsControl);

        tutorialLayout.setClickListener(tutorialClickListener);
        tutorialStage = TutorialStage.GAME;
        onTutorialAdvance();
    }

    protected View.OnClickListener tutorialClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(final View v)
        {
            if (v.isEnabled() && tutorialStage != TutorialStage.NOADVANCE)
            {
                onTutorialAdvance();
            }
        }
    };

    protected void onTutorialAdvance()
    {
    }

    protected enum TutorialStage { GAME, LETTERS, SOLUTION, XP, HINTS, END, NOADVANCE }
}
