/*
 * Wheel turns over pMaxScrollBar move it three units per notch while enabled. The code then calls
 * PaintKIT.updateScrollBar with the kit, the bar and 28, and repaints.
 */
package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIT;

public final class PMaxScrollBarWheelListener implements MouseWheelListener {

	private PaintKIT kit;

	public PMaxScrollBarWheelListener(PaintKIT kit) {

		this.kit = kit;

	}

	@Override
	public final void mouseWheelMoved(MouseWheelEvent mwe) {

		mwe.consume();

		if (!PaintKIT.pMaxScrollBar.isEnabled())
			return;

		// setValue clamps to the bar's range: 70 with rotation 2 gives 76.
		PaintKIT.pMaxScrollBar.setValue(PaintKIT.pMaxScrollBar.getValue() + 3 * (mwe.getWheelRotation()));
		PaintKIT.updateScrollBar(kit, PaintKIT.pMaxScrollBar, 28);
		kit.repaint();

	}

}
