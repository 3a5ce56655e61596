package com.pelvatia.control;

import unnamed.EpisodeListScreen;
import unnamed.FeedScreen;
import unnamed.ListItemBase;
import unnamed.MediaDetailScreen;
import unnamed.NewsScreen;
import unnamed.SplashScreen;
import unnamed.SplashScreen2;
import unnamed.SubscribeScreen;

public class StateManager extends ListItemBase
{
	/**
	 * Index 0 always maps to SplashScreen2 and never goes through setState.
	 */
	public final void reset()
	{
		this.bounds = new SplashScreen2();
		index=0;
		bounds.onEnter(index);
	}
	
	/**
	 * Each call builds a new screen and enters it with the same index. An index outside 1 to 9
	 * keeps the previous screen but still re-enters it with the new index.
	 */
	public final void setState(int screenIndex)
	{
		index = screenIndex;
		switch(screenIndex)
		{
			case 1:
			case 2:
				this.bounds = new SplashScreen();
				break;
			case 3:
				this.bounds = new NewsScreen();
				break;
			case 4:
			case 9:
				this.bounds = new MediaDetailScreen();
				break;
			case 5:
			case 6:
				this.bounds = new SubscribeScreen();
				break;
			case 7:
				this.bounds = new FeedScreen();
				break;
			case 8:
				this.bounds = new EpisodeListScreen();
				break;
		}
		this.bounds.onEnter(index);
	}
}
