/*
 * A GameEngine whose canvas is a BufferedCanvas. It repaints synchronously and routes the canvas
 * events: keys go to the DisplayManager key handler, pointer events go to this screen's own
 * pointer methods, and size changes go to Viewport.
 */
package app.screen;

import app.richtext.DisplayManager;
import app.richtext.ui.Viewport;

import javax.microedition.lcdui.Canvas;

public final class GameScreen extends GameEngine
{
    protected final Canvas createCanvas()
    {
        return new BufferedCanvas(this);
    }

    public final void repaintRegion(int x, int y, int width, int height)
    {
        getCanvas().repaint(x, y, width, height);
        // serviceRepaints blocks until paint has run, so the buffer is on screen when this method
        // returns.
        getCanvas().serviceRepaints();
    }

    public final void repaintAll()
    {
        getCanvas().repaint();
        getCanvas().serviceRepaints();
    }

    public final Object getBufferGraphics()
    {
        // The cast depends on the canvas being the BufferedCanvas made in createCanvas; the
        // Graphics is returned typed as Object.
        return ((BufferedCanvas) getCanvas()).getBufferGraphics();
    }

    static void forwardKeyPressed(GameScreen screen, int keyCode)
    {
        // The screen argument is unused here; keys go to the global key handler.
        DisplayManager.getKeyHandler().keyPressed(keyCode);
    }

    static void forwardKeyReleased(GameScreen screen, int keyCode)
    {
        DisplayManager.getKeyHandler().keyReleased(keyCode);
    }

    static void forwardPointerDragged(GameScreen screen, int x, int y)
    {
        screen.pointerDragged(x, y);
    }

    static void forwardPointerPressed(GameScreen screen, int x, int y)
    {
        screen.pointerPressed(x, y);
    }

    static void forwardPointerReleased(GameScreen screen, int x, int y)
    {
        screen.pointerReleased(x, y);
    }

    static void forwardSizeChanged(GameScreen screen, int w, int h)
    {
        Viewport.sizeChanged(w, h);
    }
}
