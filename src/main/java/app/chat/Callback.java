/*
 * Single-method callback that receives one untyped value.
 */
package app.chat;

public interface Callback {
	void accept(Object value);
}
