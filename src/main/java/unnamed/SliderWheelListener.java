package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIT;

/**
 * Moves bgScrollBar by three units per wheel notch while it is enabled.
 */
public final class SliderWheelListener implements MouseWheelListener {
	private PaintKIT paintKit;

	public SliderWheelListener(final PaintKIT tubeFinder) {
		paintKit = tubeFinder;
	}

	public final void mouseWheelMoved(final MouseWheelEvent mouseEvent) {
		// The event is consumed even when the bar is disabled.
		mouseEvent.consume();
		if (!(PaintKIT.bgScrollBar.isEnabled())) {
			return;
		}
		// Three units per notch: a value of 10 with rotation 2 becomes 16.
		PaintKIT.bgScrollBar.setValue(
			PaintKIT.bgScrollBar.getValue()
				+ mouseEvent.getWheelRotation() * 3);
		PaintKIT.updateScrollBar(paintKit, PaintKIT.bgScrollBar, 33);
		paintKit.repaint();
	}
}
