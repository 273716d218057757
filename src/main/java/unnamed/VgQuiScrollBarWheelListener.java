/*
 * Wheel turns over vgQuiScrollBar move it three units per notch while enabled. The code then calls
 * PaintKIT.updateScrollBar with the kit, the bar and 25, and repaints.
 */
package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIT;

public final class VgQuiScrollBarWheelListener implements MouseWheelListener {

	private PaintKIT kit;

	public VgQuiScrollBarWheelListener(PaintKIT kit) {

		this.kit = kit;

	}

	@Override
	public final void mouseWheelMoved(MouseWheelEvent mwe) {

		mwe.consume();

		if (!PaintKIT.vgQuiScrollBar.isEnabled())
			return;

		// The bar clamps the new value to its range: 12 with rotation 2 gives 18.
		PaintKIT.vgQuiScrollBar.setValue(PaintKIT.vgQuiScrollBar.getValue() + 3 * (mwe.getWheelRotation()));
		PaintKIT.updateScrollBar(kit, PaintKIT.vgQuiScrollBar, 25);
		kit.repaint();

	}

}
