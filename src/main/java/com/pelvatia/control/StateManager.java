/*
 * Builds a new screen object for a numeric screen index, stores it in the inherited screen and
 * stateId fields, and calls its onEnter with the index, so a screen class used by two indices
 * receives which one it was.
 */
package com.pelvatia.control;

import unnamed.EpisodeListScreen;
import unnamed.FeedScreen;
import unnamed.StateManagerBase;
import unnamed.MediaDetailScreen;
import unnamed.NewsScreen;
import unnamed.InfoScreen;
import unnamed.SplashScreen;
import unnamed.SubscribeScreen;

public class StateManager extends StateManagerBase
{
	/**
	 * Index 0 always maps to SplashScreen and never goes through setState.
	 */
	public final void reset()
	{
		this.screen = new SplashScreen();
		stateId=0;
		screen.onEnter(stateId);
	}
	
	public final void setState(int screenIndex)
	{
		stateId = screenIndex;
		// Index pairs 1/2, 4/9 and 5/6 share a screen class. An unlisted index leaves the previous
		// screen in place, but stateId is still overwritten and that screen gets onEnter again.
		switch(screenIndex)
		{
			case 1:
			case 2:
				this.screen = new InfoScreen();
				break;
			case 3:
				this.screen = new NewsScreen();
				break;
			case 4:
			case 9:
				this.screen = new MediaDetailScreen();
				break;
			case 5:
			case 6:
				this.screen = new SubscribeScreen();
				break;
			case 7:
				this.screen = new FeedScreen();
				break;
			case 8:
				this.screen = new EpisodeListScreen();
				break;
		}
		this.screen.onEnter(stateId);
	}
}
