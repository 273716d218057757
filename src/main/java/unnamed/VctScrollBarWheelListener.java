/*
 * Wheel turns over vctScrollBar move it three units per notch while enabled. The code then calls
 * PaintKIT.updateScrollBar with the kit, the bar and 30, and repaints.
 */
package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIT;

public final class VctScrollBarWheelListener implements MouseWheelListener {

	private PaintKIT kit;

	public VctScrollBarWheelListener(PaintKIT kit) {

		this.kit = kit;

	}

	@Override
	public final void mouseWheelMoved(MouseWheelEvent mwe) {

		mwe.consume();

		if (!PaintKIT.vctScrollBar.isEnabled())
			return;

		// The scroll bar clamps the sum: 8 with rotation 1 gives 11.
		PaintKIT.vctScrollBar
				.setValue(PaintKIT.vctScrollBar.getValue() + 3 * (mwe.getWheelRotation()));
		PaintKIT.updateScrollBar(kit, PaintKIT.vctScrollBar, 30);
		kit.repaint();

	}

}
