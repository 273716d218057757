/*
 * Wheel turns over vgAcScrollBar move it three units per notch while enabled. The code then calls
 * PaintKIT.updateScrollBar with the kit, the bar and 26, and repaints.
 */
package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIT;

public final class VgAcScrollBarWheelListener implements MouseWheelListener {

	private PaintKIT kit;

	public VgAcScrollBarWheelListener(PaintKIT kit) {

		this.kit = kit;

	}

	@Override
	public final void mouseWheelMoved(MouseWheelEvent mwe) {

		mwe.consume();

		if (!PaintKIT.vgAcScrollBar.isEnabled())
			return;

		// setValue clamps to the bar's range: 33 with rotation -1 gives 30.
		PaintKIT.vgAcScrollBar.setValue(PaintKIT.vgAcScrollBar.getValue() + 3 * (mwe.getWheelRotation()));
		PaintKIT.updateScrollBar(kit, PaintKIT.vgAcScrollBar, 26);
		kit.repaint();

	}

}
