// Stands in for the bundled widget toolkit's screen-transition effect (none is played).
package app.richtext.effect;

public class LayoutHints
{
}
