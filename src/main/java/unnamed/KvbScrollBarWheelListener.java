/*
 * Wheel turns over kvbScrollBar move it three units per notch while enabled. The code then calls
 * PaintKIT.updateScrollBar with the kit, the bar and 31, and repaints.
 */
package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIT;

public final class KvbScrollBarWheelListener implements MouseWheelListener {

	private PaintKIT kit;

	public KvbScrollBarWheelListener(PaintKIT kit) {

		this.kit = kit;

	}

	@Override
	public final void mouseWheelMoved(MouseWheelEvent mwe) {

		mwe.consume();

		if (!PaintKIT.kvbScrollBar.isEnabled())
			return;

		// setValue clamps the sum to the bar's range: 15 with rotation -1 gives 12.
		PaintKIT.kvbScrollBar.setValue(PaintKIT.kvbScrollBar.getValue() + 3 * (mwe.getWheelRotation()));
		PaintKIT.updateScrollBar(kit, PaintKIT.kvbScrollBar, 31);
		kit.repaint();

	}

}
