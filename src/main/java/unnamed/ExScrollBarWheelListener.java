/*
 * Steps the shared exScrollBar three units per notch while it is enabled, then passes it with 29
 * to PaintKIT.updateScrollBar and repaints the kit.
 */
package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIT;

public final class ExScrollBarWheelListener implements MouseWheelListener {

	private PaintKIT kit;

	public ExScrollBarWheelListener(PaintKIT kit) {

		this.kit = kit;

	}

	@Override
	public final void mouseWheelMoved(MouseWheelEvent mwe) {

		mwe.consume();

		if (!PaintKIT.exScrollBar.isEnabled())
			return;

		PaintKIT.exScrollBar.setValue(PaintKIT.exScrollBar.getValue() + 3 * (mwe.getWheelRotation()));
		// Must follow setValue so the update reads the new position.
		PaintKIT.updateScrollBar(kit, PaintKIT.exScrollBar, 29);
		kit.repaint();

	}

}
