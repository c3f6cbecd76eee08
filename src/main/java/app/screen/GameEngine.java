/*
 * Abstract base that owns one Canvas and routes its events into the rich-text layer. Key events go
 * to the DisplayManager key handler, and pointer events pass through overridable instance methods
 * before reaching that handler. Size changes go to Viewport, and becoming visible repaints
 * everything. For editing, it swaps the shared Display to a native TextBox and keeps the target
 * and the screen to return to, so setDisplay must be called before editText.
 */
package app.screen;

import app.richtext.DisplayManager;
import app.richtext.Fonts;
import app.richtext.res.Localizer;
import app.richtext.ui.Viewport;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public abstract class GameEngine
{
    private static Display display;
    private static Command saveCommand;
    private static Command cancelCommand;

    private final Canvas canvas;
    private TextBox textBox;
    private Fonts textTarget;
    private Displayable previousScreen;

    protected GameEngine()
    {
        // createCanvas runs inside this constructor, so a subclass override sees its own fields
        // still at default values.
        canvas = createCanvas();
    }

    protected Canvas createCanvas()
    {
        return new GameCanvasView(this);
    }

    public final Canvas getCanvas()
    {
        return canvas;
    }

    public static void setDisplay(Display d)
    {
        display = d;
    }

    public static Display getDisplay()
    {
        return display;
    }

    public static Command getSaveCommand()
    {
        // Both commands are built together on the first call and cancelCommand stays null until
        // then, which is why editText fetches the save command before adding the cancel one.
        if (saveCommand == null)
        {
            saveCommand = new Command(Localizer.getInstance().get("ok", "确定"), Command.OK, 1);
            cancelCommand = new Command(Localizer.getInstance().get("cancel", "取消"), Command.BACK, 2);
        }
        return saveCommand;
    }

    // Opens the native text box on a text field; TextBoxListener hands the saved text back
    public final void editText(Fonts target, String text, int maxLength, int constraints)
    {
        // A zero or negative limit falls back to 1000 characters.
        if (maxLength <= 0)
        {
            maxLength = 1000;
        }
        // TextBox rejects initial text longer than its maximum size, so the text is shortened
        // first; null is left as is.
        if (text != null && text.length() > maxLength)
        {
            text = text.substring(0, maxLength);
        }
        TextBox box;
        // If the requested constraints are refused with IllegalArgumentException, the box is
        // rebuilt with unrestricted input.
        try
        {
            box = new TextBox("", text, maxLength, constraints);
        }
        catch (IllegalArgumentException e)
        {
            box = new TextBox("", text, maxLength, TextField.ANY);
        }
        String mode = target.getInitialInputMode();
        if (mode != null)
        {
            box.setInitialInputMode(mode);
        }
        box.addCommand(getSaveCommand());
        box.addCommand(cancelCommand);
        box.setCommandListener(new TextBoxListener(this));
        // The canvas, target and box are stored before the screen switch, so the listener can find
        // the field to update and the screen to go back to.
        previousScreen = canvas;
        textTarget = target;
        textBox = box;
        display.setCurrent(box);
    }

    public static TextBox getTextBox(GameEngine engine)
    {
        return engine == null ? null : engine.textBox;
    }

    static void setTextBox(GameEngine engine, TextBox box)
    {
        engine.textBox = box;
        // Passing null also drops the text target.
        if (box == null)
        {
            engine.textTarget = null;
        }
    }

    static Fonts getTextTarget(GameEngine engine)
    {
        return engine.textTarget;
    }

    static Displayable getPreviousScreen(GameEngine engine)
    {
        return engine.previousScreen;
    }

    public void pointerPressed(int x, int y)
    {
        DisplayManager.getKeyHandler().pointerPressed(x, y);
    }

    public void pointerReleased(int x, int y)
    {
        DisplayManager.getKeyHandler().pointerReleased(x, y);
    }

    public void pointerDragged(int x, int y)
    {
        DisplayManager.getKeyHandler().pointerDragged(x, y);
    }

    /**
     * The engine argument is unused; key events go straight to the global key handler.
     */
    static void keyPressed(GameEngine engine, int keyCode)
    {
        DisplayManager.getKeyHandler().keyPressed(keyCode);
    }

    static void keyReleased(GameEngine engine, int keyCode)
    {
        DisplayManager.getKeyHandler().keyReleased(keyCode);
    }

    static void pointerPressed(GameEngine engine, int x, int y)
    {
        // Routed through the instance method so a subclass override sees pointer events before the
        // key handler does.
        engine.pointerPressed(x, y);
    }

    static void pointerReleased(GameEngine engine, int x, int y)
    {
        engine.pointerReleased(x, y);
    }

    static void pointerDragged(GameEngine engine, int x, int y)
    {
        engine.pointerDragged(x, y);
    }

    static void sizeChanged(GameEngine engine, int w, int h)
    {
        Viewport.sizeChanged(w, h);
    }

    static void showNotify(GameEngine engine)
    {
        DisplayManager.getInstance().repaint();
    }

    static void hideNotify(GameEngine engine)
    {
    }

    public abstract void repaintRegion(int x, int y, int width, int height);

    public abstract void repaintAll();

    public abstract Object getBufferGraphics();
}
