/*
 * Paints the source component's background yellow on any key press except Enter; nothing in this
 * listener restores the color.
 */
package unnamed;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

public final class KeyHighlightListener implements KeyListener {
	public final void keyTyped(final KeyEvent keyEvent) {}

	public final void keyPressed(final KeyEvent keyEvent) {
		if (keyEvent.getKeyCode() != KeyEvent.VK_ENTER) {
			(keyEvent.getComponent()).setBackground(Color.yellow);
		}
	}

	public final void keyReleased(final KeyEvent keydownrightandbackup) {}
}
