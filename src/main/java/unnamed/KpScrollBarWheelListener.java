/*
 * Wheel turns over kpScrollBar move it three units per notch. The code then calls
 * PaintKIT.updateScrollBar with the kit, the bar and 32, and repaints.
 */
package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIT;

public final class KpScrollBarWheelListener implements MouseWheelListener {

	private PaintKIT kit;

	public KpScrollBarWheelListener(PaintKIT kit) {

		this.kit = kit;

	}

	@Override
	public final void mouseWheelMoved(MouseWheelEvent mwe) {

		mwe.consume();

		if (!PaintKIT.kpScrollBar.isEnabled())
			return;

		// The scroll bar clamps the sum to its range: 20 with rotation 3 gives 29.
		PaintKIT.kpScrollBar.setValue(PaintKIT.kpScrollBar.getValue() + 3 * (mwe.getWheelRotation()));
		PaintKIT.updateScrollBar(kit, PaintKIT.kpScrollBar, 32);
		kit.repaint();

	}

}
