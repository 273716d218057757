package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIT;

/**
 * Scales gainDefault by 3% per wheel notch while gainField is enabled.
 */
public final class ScaleWheelListener implements MouseWheelListener {
	private PaintKIT paintKit;

	public ScaleWheelListener(final PaintKIT tubeFinder) {
		paintKit = tubeFinder;
	}

	public final void mouseWheelMoved(final MouseWheelEvent mouseEvent) {
		// The event is consumed even while gainField is disabled.
		mouseEvent.consume();
		if (!PaintKIT.gainField.isEnabled()) {
			return;
		}
		// Each notch is 3% of gainDefault: 50 gives 51.5 for rotation 1, 48.5 for -1.
		paintKit.setNfb(paintKit.gainDefault * (100 + mouseEvent.getWheelRotation() * 3) / 100.0);
		paintKit.repaint();
		}
}
