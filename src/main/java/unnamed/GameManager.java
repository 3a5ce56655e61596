/*
 * Holds the one shared controller that links the canvas and MIDlet to a StateManager chosen at run
 * time, and routes painting, key and pointer input to that manager's current screen. Callers must
 * call setMidlet before init, because init reads the manager's class name from an application
 * property. Until init has assigned stateManager, the static handlers skip their work. Navigation
 * keeps a stack of earlier screens: pushState saves the current screen, popState restores the last
 * saved one, and gotoState switches without saving. Each navigation method ends by requesting
 * garbage collection.
 */
package unnamed;

import com.raldenex.midlet.AppMIDlet;
import com.pelvatia.control.StateManager;

import java.util.Stack;

import javax.microedition.lcdui.Graphics;

public final class GameManager
{
    // midlet
    private MainCanvas canvas;
    private AppMIDlet midlet;

    // singleton
    private static GameManager instance = null;
    
    // state manager
    private static StateManager stateManager;    
    /**
     * Created in init; the canvas reads its visible flag to decide whether to repaint after input.
     */
    public  static AppResources config;
    private int stateId = -1;
    private Stack history = new Stack();
    private static long freeMemory;
    
    private GameManager() {
    }

    public final void init( final boolean visible )
    {
    	Class cls;

        // The named class needs a public no-argument constructor for newInstance. Any exception is
        // swallowed; if it happens before stateManager is assigned, the static paint and input
        // handlers keep skipping their work.
        try
        {
			cls = Class.forName(midlet.getAppProperty(UiTheme.stateManagerKey));
			stateManager = (StateManager)cls.newInstance();
        	System.gc();
			stateManager.reset();
            config = new AppResources();
            stateId = stateManager.getStateId();
        }
        catch (Exception e)
        {
            ;
        }
    }

    public static GameManager getInstance()
    {
        if ( instance == null )
        {
            instance = new GameManager();
        }
        return instance;
    }

    public final void setMidlet( final AppMIDlet midlet )
    {
        this.midlet = midlet;
    }

    public final AppMIDlet getMidlet()
    {
        return midlet;
    }

    public final void setCanvas( final MainCanvas canvas )
    {
        this.canvas = canvas;
    }

    /**
     * main canvas graphics handler
     *
     * @param g
     */
    public static void paint( final Graphics g )
    {
        if (stateManager != null){
        	stateManager.getScreen().paint(g);
        }
        
        // Free memory is sampled after every paint; below 100000 bytes a collection is requested,
        // and the sample stays in freeMemory.
        if ((freeMemory = Runtime.getRuntime().freeMemory() ) < 100000) {
        	System.gc();
        }
    }

    /**
     * main canvas key handler
     *
     * @param keyCode canvas keyCode
     * @param gameAction canvas gameAction
     */
    public static void handleKey( final int keyCode, final int gameAction )
    {
        if (stateManager != null){
        	stateManager.getScreen().keyPressed( keyCode, gameAction );
        }
    }

    public static void handlePointer(final int x, final int y ) {
        if (stateManager != null){
        	stateManager.getScreen().pointerPressed(x, y);
        }
    }

    /**
     * main canvas forced repaint
     */
    public final void refresh() {
        // repaint only queues a paint; serviceRepaints blocks until it has run, so the screen is
        // current when refresh returns.
        canvas.repaint();
        System.gc();
        canvas.serviceRepaints();
    }

    public final void popState() {
    	CanvasScreen screen = null;

    	this.leaveState();

        // With an empty history, null is handed to setScreen.
        if (!history.empty()) {
            screen = (CanvasScreen) history.pop();
        }

        stateManager.setScreen(screen);
        stateManager.getScreen().stop();

        stateId = stateManager.getScreen().getStartState();

        System.gc();
    }
    
    private static void leaveState(){
    	CanvasScreen screen;
    	
        if ((screen = stateManager.getScreen()) != null) 
        {
            screen.pause();
            screen.start();
        }
    }
    
    /**
     * -1 is also the value stateId holds before init and means no state: nothing is saved or
     * switched, but collection is still requested.
     */
    public final void pushState(int state) {
     	//lets first check for valid state
    	if (state != -1){
        
	    	//then we retrieve the current screen which will
	    	//be saved
    		stateManager.getScreen().pause();
	    	// The screen is paused before it is pushed, so a later popState restores a paused
	    	// screen.
	    	CanvasScreen screen = stateManager.getScreen();
	    	
	    	//then we add it to the screen stack
	    	history.push(screen);
	    	stateId = state;
	    	stateManager.setState(state);    		
    	}

        System.gc();
    }

    public final void gotoState(int state){
    	this.leaveState();
    	stateId = state;
    	stateManager.setState(state);
        System.gc();
    }

    
    /**
     * data object getter
     *
     * @return canvas
     */
    public final MainCanvas getCanvas()
    {
        return canvas;
    }
    
    public static StateManager getStateManager() {
    	return stateManager;
    }

	
}
