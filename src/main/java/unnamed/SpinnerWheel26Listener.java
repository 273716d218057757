package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIT;

public final class SpinnerWheel26Listener implements MouseWheelListener {

	private PaintKIT kit;

	public SpinnerWheel26Listener(PaintKIT kit) {

		this.kit = kit;

	}

	@Override
	public final void mouseWheelMoved(MouseWheelEvent mwe) {

		mwe.consume();

		if (!PaintKIT.ramScrollBar.isEnabled())
			return;

		// Three units per notch, clamped to the bar's range by setValue; two notches down adds 6.
		PaintKIT.ramScrollBar.setValue(PaintKIT.ramScrollBar.getValue() + 3 * (mwe.getWheelRotation()));
		PaintKIT.updateScrollBar(kit, PaintKIT.ramScrollBar, 26);
		kit.repaint();

	}

}
