/*
 * Wheel turns over nfbScrollBar move it three units per notch while enabled. The code then calls
 * PaintKIT.updateScrollBar with the kit, the bar and 16, and repaints.
 */
package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIT;

public final class NfbScrollBarWheelListener implements MouseWheelListener {

	private PaintKIT kit;

	public NfbScrollBarWheelListener(PaintKIT kit) {

		this.kit = kit;

	}

	@Override
	public final void mouseWheelMoved(MouseWheelEvent mwe) {

		mwe.consume();

		if (!PaintKIT.nfbScrollBar.isEnabled())
			return;

		// The bar clamps the new value to its range: 30 with rotation -2 gives 24.
		PaintKIT.nfbScrollBar
				.setValue(PaintKIT.nfbScrollBar.getValue() + 3 * (mwe.getWheelRotation()));
		PaintKIT.updateScrollBar(kit, PaintKIT.nfbScrollBar, 16);
		kit.repaint();

	}

}
