/*
 * Moves the VpQui scroll bar three units per wheel notch, passes it to PaintKIT.updateScrollBar
 * with 24, and repaints.
 */
package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIT;

public final class VpQuiScrollBarWheelListener implements MouseWheelListener {

	private PaintKIT kit;

	public VpQuiScrollBarWheelListener(PaintKIT kit) {

		this.kit = kit;

	}

	@Override
	public final void mouseWheelMoved(MouseWheelEvent mwe) {

		mwe.consume();

		if (!PaintKIT.vpQuiScrollBar.isEnabled())
			return;

		// Example: value 40, rotation -1 gives 37; setValue clamps to the bar's range.
		PaintKIT.vpQuiScrollBar.setValue(PaintKIT.vpQuiScrollBar.getValue() + 3 * (mwe.getWheelRotation()));
		PaintKIT.updateScrollBar(kit, PaintKIT.vpQuiScrollBar, 24);
		kit.repaint();

	}

}
