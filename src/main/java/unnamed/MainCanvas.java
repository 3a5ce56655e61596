/*
 * Full-screen canvas that wires itself and its MIDlet into the shared GameManager, then forwards
 * paint, key and pointer events to it. After input is handled, a repaint is requested only when
 * the loaded configuration's visible flag is set.
 */
package unnamed;

import com.raldenex.midlet.AppMIDlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class MainCanvas
extends Canvas implements Runnable
{
	// game engine
    private final GameManager gameManager;

    public MainCanvas( final AppMIDlet midlet, final boolean visible )
    {
        setFullScreenMode( true );
        gameManager = GameManager.getInstance();
        gameManager.setMidlet( midlet );
        gameManager.setCanvas( this );
        // setMidlet must come before init, which reads the state manager's class name from the
        // MIDlet's properties.
        gameManager.init( false );
    }

    // eventos
    public final void paint( final Graphics g )
    {
        GameManager.paint( g );
    }

    public final void run() {}

    // eventos
    public final void keyPressed( final int keyCode )
    {
        // The game action is looked up here so screens receive both the raw code and its mapped
        // action.
        GameManager.handleKey( keyCode, getGameAction( keyCode ) );
        if ( GameManager.config.visible )
        {
            repaint();
        }
    }

    // eventos: only the raw arrow key codes repeat
    public final void keyRepeated( final int keyCode )
    {
        switch ( keyCode )
        {
            case -4:
            case -3:
            case -2:
            case -1:
                GameManager.handleKey( keyCode, getGameAction( keyCode ) );
                if ( GameManager.config.visible )
                {
                    repaint();
                }
                break;
            default:
                break;
        }
    }


    public final void keyReleased( final int keyCode ) {}

    protected final void pointerPressed( final int x, final int y )
    {
        GameManager.handlePointer( x, y );
        if ( GameManager.config.visible )
        {
            repaint();
        }
    }

    /**
     * Releases are not forwarded to GameManager; they only request a repaint.
     */
    protected final void pointerReleased( final int x, final int y )
    {
        if ( GameManager.config.visible )
        {
            repaint();
        }
    }

    protected final void showNotify() {}

    protected final void hideNotify() {}
}
