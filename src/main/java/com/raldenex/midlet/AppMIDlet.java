/*
 * MIDlet entry point: the constructor captures the Display and publishes the instance in a static
 * field, and the first startApp builds the single MainCanvas and makes it current.
 */
package com.raldenex.midlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.MainCanvas;

public class AppMIDlet extends MIDlet
{
	private MainCanvas canvas;
	private Display display;
	private boolean firstStart=true;
	
	public AppMIDlet()
	{
		this.display = Display.getDisplay(this);
		AppMIDlet.instance = this;
	}

	public void destroyApp(boolean unconditional)
	{
		this.notifyDestroyed();
	}

	public void pauseApp()
	{
	}
	
	public Display getDisplay()
	{
		return this.display;
	}

	public void startApp()
	{
		// The firstStart guard means a later startApp after a pause keeps the existing canvas
		// instead of building a second one.
		if (this.firstStart)
		{
			this.firstStart = false;
			this.canvas = new MainCanvas(this, false);
			this.display.setCurrent(this.canvas);
		}
	}
	
	public AppMIDlet getInstance()
	{
		return AppMIDlet.instance;
	}
	
		public Canvas getCanvas()
		{
		 return canvas;
		}
	
	private static AppMIDlet instance;
}
