/*
 * Swaps borders on hover. An enabled component gets PaintKIT.lineBorder on entry, and any
 * component gets PaintKIT.panelBorder on exit in place of whatever border it had before.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;

import tube.model.finder.PaintKIT;

/**
 * Simple replacement for the border for any JComponent that mouse hovers over.
 */
public final class ScrollBarHoverListener implements MouseListener {
	public final void mousePressed(final MouseEvent mouseEvent) {}

	public final void mouseReleased(final MouseEvent mouseEvent) {}

	public final void mouseEntered(final MouseEvent mouseEvent) {
		JComponent comp;
		if ((comp = (JComponent)mouseEvent.getComponent()).isEnabled()) {
			comp.setBorder(PaintKIT.lineBorder);
		}
	}

	/**
	 * Exit does not check isEnabled, so a component disabled while hovered still drops the line
	 * border.
	 */
	public final void mouseExited(final MouseEvent mouseEvent) {
		((JComponent)mouseEvent.getComponent()).setBorder(PaintKIT.panelBorder);
	}

	public final void mouseClicked(final MouseEvent mouseEvent) {}
}
