package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIT;

public final class SpinnerWheel25Listener implements MouseWheelListener {

	private PaintKIT kit;

	public SpinnerWheel25Listener(PaintKIT kit) {

		this.kit = kit;

	}

	@Override
	public final void mouseWheelMoved(MouseWheelEvent mwe) {

		mwe.consume();

		if (!PaintKIT.gridBiasBar.isEnabled())
			return;

		// Three units per notch, clamped to the bar's range by setValue; two notches down adds 6.
		PaintKIT.gridBiasBar.setValue(PaintKIT.gridBiasBar.getValue() + 3 * (mwe.getWheelRotation()));
		PaintKIT.updateScrollBar(kit, PaintKIT.gridBiasBar, 25);
		kit.repaint();

	}

}
