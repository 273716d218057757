package unnamed;

import java.awt.Color;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.SwingUtilities;

import tube.model.finder.PaintKIT;

/**
 * Mouse wheel listener for colorButton, cycling its plot color while
 * firstEnabled is set.
 */
public final class FourthHueWheelListener implements MouseWheelListener {
	private PaintKIT paintKit;

	public FourthHueWheelListener(final PaintKIT tubeFinder) {
		paintKit = tubeFinder;
	}

	/**
	 * @param mouseEvent
	 *            MouseWheelEvent
	 */
	public final void mouseWheelMoved(final MouseWheelEvent mouseEvent) {
		// The event is consumed even when firstEnabled is off.
		mouseEvent.consume();
		if (!paintKit.firstEnabled) {
			return;
		}
		//
		// without a color index, or with the right button held, the color
		// editor is opened; otherwise the wheel steps through the plot colors.
		if ((PaintKIT.colorIndex3 >= 0)
			&& !SwingUtilities.isRightMouseButton(mouseEvent)) {
			PaintKIT.colorIndex3 += mouseEvent.getWheelRotation();
			// % keeps the dividend's sign, so 0 - 1 gives -1 and is moved up by 12 to 11; 11 + 1
			// wraps to 0.
			PaintKIT.colorIndex3 %= 12;
			if (PaintKIT.colorIndex3 < 0) {
				PaintKIT.colorIndex3 += 12;
			}
			PaintKIT.colorButton.setForeground(
				PaintKIT.plotColors[PaintKIT.colorIndex3]);
		} else {
			paintKit.editPresetColor(PaintKIT.colorIndex3, PaintKIT.colorButton);
			// Reads -1 while the editor is open, then takes colorIndex2.
			PaintKIT.colorIndex3 = -1;
			paintKit.colorDialog2.setVisible(true);
			PaintKIT.colorIndex3 = paintKit.colorIndex2;
		}
		PaintKIT.refresh(paintKit);
	}
}
