/*
 * After moving kg1ScrollBar, the code calls PaintKIT.updateScrollBar with the kit, the bar and 33,
 * and repaints. A disabled bar still consumes the event.
 */
package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIT;

/**
 * Moves kg1ScrollBar by three units per wheel notch while it is enabled.
 */
public final class Kg1ScrollBarWheelListener implements MouseWheelListener {
	private PaintKIT paintKit;

	public Kg1ScrollBarWheelListener(final PaintKIT tubeFinder) {
		paintKit = tubeFinder;
	}

	public final void mouseWheelMoved(final MouseWheelEvent mouseEvent) {
		mouseEvent.consume();
		if (!(PaintKIT.kg1ScrollBar.isEnabled())) {
			return;
		}
		// The bar's model clamps the new value: 50 with rotation 1 gives 53, and a step past the
		// maximum stops there.
		PaintKIT.kg1ScrollBar.setValue(
			PaintKIT.kg1ScrollBar.getValue()
				+ mouseEvent.getWheelRotation() * 3);
		PaintKIT.updateScrollBar(paintKit, PaintKIT.kg1ScrollBar, 33);
		paintKit.repaint();
	}
}
