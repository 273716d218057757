/*
 * Writes the new mu through setMuFactor rather than assigning the field, then repaints; the event
 * is consumed even when muField is disabled.
 */
package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIT;

/**
 * Scales muFactor by 3% per wheel notch while muField is enabled.
 */
public final class MuFieldWheelListener implements MouseWheelListener {
	private PaintKIT paintKit;

	public MuFieldWheelListener(final PaintKIT tubeFinder) {
		paintKit = tubeFinder;
	}

	public final void mouseWheelMoved(final MouseWheelEvent mouseEvent) {
		mouseEvent.consume();
		if (!PaintKIT.muField.isEnabled()) {
			return;
		}
		// Rotation 2 gives the factor 106/100, so 20 becomes 21.2, and rotation -1 turns it into
		// 19.4.
		paintKit.setMuFactor(paintKit.muFactor * (100 + mouseEvent.getWheelRotation() * 3) / 100.0);
		paintKit.repaint();
		}
}
