package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIT;

public final class SpinnerWheel28Listener implements MouseWheelListener {

	private PaintKIT kit;

	public SpinnerWheel28Listener(PaintKIT kit) {

		this.kit = kit;

	}

	@Override
	public final void mouseWheelMoved(MouseWheelEvent mwe) {

		mwe.consume();

		if (!PaintKIT.cgkScrollBar.isEnabled())
			return;

		// Three units per notch, clamped to the bar's range by setValue; two notches down adds 6.
		PaintKIT.cgkScrollBar.setValue(PaintKIT.cgkScrollBar.getValue() + 3 * (mwe.getWheelRotation()));
		PaintKIT.updateScrollBar(kit, PaintKIT.cgkScrollBar, 28);
		kit.repaint();

	}

}
