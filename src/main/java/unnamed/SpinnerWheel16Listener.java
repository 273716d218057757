package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIT;

public final class SpinnerWheel16Listener implements MouseWheelListener {

	private PaintKIT kit;

	public SpinnerWheel16Listener(PaintKIT kit) {

		this.kit = kit;

	}

	@Override
	public final void mouseWheelMoved(MouseWheelEvent mwe) {

		mwe.consume();

		if (!PaintKIT.gainScrollBar.isEnabled())
			return;

		// Three units per notch, clamped to the bar's range by setValue; two notches down adds 6.
		PaintKIT.gainScrollBar
				.setValue(PaintKIT.gainScrollBar.getValue() + 3 * (mwe.getWheelRotation()));
		PaintKIT.updateScrollBar(kit, PaintKIT.gainScrollBar, 16);
		kit.repaint();

	}

}
