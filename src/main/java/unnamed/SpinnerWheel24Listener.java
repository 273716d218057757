package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIT;

public final class SpinnerWheel24Listener implements MouseWheelListener {

	private PaintKIT kit;

	public SpinnerWheel24Listener(PaintKIT kit) {

		this.kit = kit;

	}

	@Override
	public final void mouseWheelMoved(MouseWheelEvent mwe) {

		mwe.consume();

		if (!PaintKIT.rgScrollBar.isEnabled())
			return;

		// Three units per notch, clamped to the bar's range by setValue; two notches down adds 6.
		PaintKIT.rgScrollBar.setValue(PaintKIT.rgScrollBar.getValue() + 3 * (mwe.getWheelRotation()));
		PaintKIT.updateScrollBar(kit, PaintKIT.rgScrollBar, 24);
		kit.repaint();

	}

}
