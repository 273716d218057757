/*
 * Wheel turns over kvbField rescale kvbValue through setKvb while the field is enabled, then
 * repaint the kit.
 */
package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIT;

public final class KvbFieldWheelListener implements MouseWheelListener {

	private PaintKIT kit;

	public KvbFieldWheelListener(PaintKIT kit) {

		this.kit = kit;

	}

	@Override
	public final void mouseWheelMoved(MouseWheelEvent mwe) {

		mwe.consume();

		// Disabled fields still consume the event. Rotation 2 multiplies kvbValue by 1.06, so 200
		// becomes 212.
		if (!PaintKIT.kvbField.isEnabled())
			return;

		// each wheel notch scales the value by 3 percent
		kit.setKvb(kit.kvbValue * (100 + 3 * mwe.getWheelRotation()) / 100.0D);
		kit.repaint();

	}

}
