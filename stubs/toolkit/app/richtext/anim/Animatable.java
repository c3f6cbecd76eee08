// Stands in for the bundled widget toolkit's interface of things advanced on each animation tick.
package app.richtext.anim;

public interface Animatable
{
	/**
	 * Called on each tick of the screen's animation loop
	 * @return true if the screen must be repainted
	 */
	boolean animate ();
}
