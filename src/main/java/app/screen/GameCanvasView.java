/*
 * Wraps a GameEngine in a GameCanvas that hands its key, pointer, size and show/hide events to the
 * engine's static handlers. It also keeps one Graphics object for repeated drawing.
 */
package app.screen;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

final class GameCanvasView extends GameCanvas
{
    private final GameEngine engine;
    private Graphics cachedGraphics;

    GameCanvasView(GameEngine engine)
    {
        // Passing false leaves key events enabled, so keyPressed and keyReleased below are called.
        super(false);
        this.engine = engine;
    }

    public final Graphics getGraphics()
    {
        // GameCanvas.getGraphics returns a new object on each call, so caching lets color, clip
        // and font settings carry over between callers.
        if (cachedGraphics == null)
        {
            cachedGraphics = super.getGraphics();
        }
        return cachedGraphics;
    }

    protected final void keyPressed(int keyCode)
    {
        GameEngine.keyPressed(engine, keyCode);
    }

    protected final void keyReleased(int keyCode)
    {
        GameEngine.keyReleased(engine, keyCode);
    }

    protected final void pointerDragged(int x, int y)
    {
        GameEngine.pointerDragged(engine, x, y);
    }

    protected final void pointerPressed(int x, int y)
    {
        GameEngine.pointerPressed(engine, x, y);
    }

    protected final void pointerReleased(int x, int y)
    {
        GameEngine.pointerReleased(engine, x, y);
    }

    protected final void sizeChanged(int w, int h)
    {
        GameEngine.sizeChanged(engine, w, h);
    }

    protected final void hideNotify()
    {
        GameEngine.hideNotify(engine);
    }

    protected final void showNotify()
    {
        GameEngine.showNotify(engine);
    }
}
