package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIT;

/**
 * Scales nfbValue by 3% per wheel notch while nfbField is enabled.
 */
public final class NfbFieldWheelListener implements MouseWheelListener {
	private PaintKIT paintKit;

	public NfbFieldWheelListener(final PaintKIT tubeFinder) {
		paintKit = tubeFinder;
	}

	public final void mouseWheelMoved(final MouseWheelEvent mouseEvent) {
		// The event is consumed even while nfbField is disabled.
		mouseEvent.consume();
		if (!PaintKIT.nfbField.isEnabled()) {
			return;
		}
		// Each notch is 3% of nfbValue: 50 gives 51.5 for rotation 1, 48.5 for -1.
		paintKit.setNfb(paintKit.nfbValue * (100 + mouseEvent.getWheelRotation() * 3) / 100.0);
		paintKit.repaint();
		}
}
