/*
 * Draws a frame into an off-screen image that paint copies to the full-screen canvas, and passes
 * every key, pointer and size event to the owning GameScreen through its static forward helpers.
 * Callers draw via getBufferGraphics and then request a repaint.
 */
package app.screen;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class BufferedCanvas extends Canvas
{
    private final GameScreen screen;
    private Image buffer;

    BufferedCanvas(GameScreen screen)
    {
        this.screen = screen;
        this.setFullScreenMode(true);
    }

    // Off-screen image, created lazily at the canvas size on first use
    public final Graphics getBufferGraphics()
    {
        // A size mismatch, such as after a rotation, replaces the image with a blank one, so
        // earlier drawing is lost and must be redone.
        if (buffer == null || buffer.getWidth() != getWidth() || buffer.getHeight() != getHeight())
        {
            buffer = Image.createImage(getWidth(), getHeight());
        }
        return buffer.getGraphics();
    }

    public final void paint(Graphics graphics)
    {
        // Before the first getBufferGraphics call there is no image, so paint draws nothing.
        if (buffer != null)
        {
            graphics.drawImage(buffer, 0, 0, Graphics.LEFT | Graphics.TOP);
        }
    }

    protected final void keyPressed(int keyCode)
    {
        GameScreen.forwardKeyPressed(screen, keyCode);
    }

    protected final void keyReleased(int keyCode)
    {
        GameScreen.forwardKeyReleased(screen, keyCode);
    }

    protected final void pointerDragged(int x, int y)
    {
        GameScreen.forwardPointerDragged(screen, x, y);
    }

    protected final void pointerPressed(int x, int y)
    {
        GameScreen.forwardPointerPressed(screen, x, y);
    }

    protected final void pointerReleased(int x, int y)
    {
        GameScreen.forwardPointerReleased(screen, x, y);
    }

    protected final void sizeChanged(int w, int h)
    {
        GameScreen.forwardSizeChanged(screen, w, h);
    }
}
