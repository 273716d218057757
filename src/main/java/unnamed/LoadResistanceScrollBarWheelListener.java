/*
 * Wheel turns over loadResistanceScrollBar move it three units per notch while it is enabled. The
 * code then calls PaintKIT.updateScrollBar with the kit, the bar and 27, and repaints.
 */
package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIT;

public final class LoadResistanceScrollBarWheelListener implements MouseWheelListener {

	private PaintKIT kit;

	public LoadResistanceScrollBarWheelListener(PaintKIT kit) {

		this.kit = kit;

	}

	@Override
	public final void mouseWheelMoved(MouseWheelEvent mwe) {

		mwe.consume();

		if (!PaintKIT.loadResistanceScrollBar.isEnabled())
			return;

		// The sum is clamped by the scroll bar: 60 with rotation 1 gives 63, and a move below the
		// minimum stops at the minimum.
		PaintKIT.loadResistanceScrollBar.setValue(
				PaintKIT.loadResistanceScrollBar.getValue() + 3 * (mwe.getWheelRotation()));
		PaintKIT.updateScrollBar(kit, PaintKIT.loadResistanceScrollBar, 27);
		kit.repaint();

	}

}
