package unnamed;

import java.awt.Color;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.SwingUtilities;

import tube.model.finder.PaintKIT;

/**
 * Mouse wheel listener for asymButton, cycling its plot color while autoApply
 * is set.
 */
public final class FifthHueWheelListener implements MouseWheelListener {
	private PaintKIT paintKit;

	public FifthHueWheelListener(final PaintKIT tubeFinder) {
		paintKit = tubeFinder;
	}

	public final void mouseWheelMoved(final MouseWheelEvent mouseEvent) {
		// The event is consumed even while autoApply is off.
		mouseEvent.consume();
		if (!paintKit.autoApply) {
			return;
		}
		// A right-held wheel or a negative index opens the editor instead of cycling.
		if ((PaintKIT.colorIndex1 >= 0)
			&& !SwingUtilities.isRightMouseButton(mouseEvent)) {
			PaintKIT.colorIndex1 += mouseEvent.getWheelRotation();
			// % keeps the dividend's sign; a negative result is moved up by 12, so 1 - 3 gives
			// 10.
			PaintKIT.colorIndex1 %= 12;
			if (PaintKIT.colorIndex1 < 0) {
				PaintKIT.colorIndex1 += 12;
			}
			PaintKIT.asymButton.setForeground(
				PaintKIT.plotColors[PaintKIT.colorIndex1]);
		} else {
			paintKit.editPresetColor(PaintKIT.colorIndex1, PaintKIT.asymButton);
			PaintKIT.colorIndex1 = -1;
			paintKit.colorDialog2.setVisible(true);
			PaintKIT.colorIndex1 = paintKit.colorIndex2;
		}
		PaintKIT.refresh(paintKit);
	}
}
