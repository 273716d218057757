package unnamed;

import java.awt.Color;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.SwingUtilities;

import tube.model.finder.PaintKIT;

/**
 * Mouse wheel listener for button3, cycling its plot color while optionC is
 * set.
 */
public final class ThirdHueWheelListener implements MouseWheelListener {
	private PaintKIT paintKit;

	public ThirdHueWheelListener(final PaintKIT tubeFinder) {
		paintKit = tubeFinder;
	}

	/**
	 * @param mouseEvent
	 *            MouseWheelEvent
	 */
	public final void mouseWheelMoved(final MouseWheelEvent mouseEvent) {
		// The event is consumed even when optionC is off.
		mouseEvent.consume();
		if (!paintKit.optionC) {
			return;
		}
		//
		// without a color index, or with the right button held, the color
		// editor is opened; otherwise the wheel steps through the plot colors.
		if ((PaintKIT.colorIndex32 >= 0)
			&& !SwingUtilities.isRightMouseButton(mouseEvent)) {
			PaintKIT.colorIndex32 += mouseEvent.getWheelRotation();
			// % keeps the dividend's sign, so 0 - 1 gives -1 and is moved up by 12 to 11; 11 + 1
			// wraps to 0.
			PaintKIT.colorIndex32 %= 12;
			if (PaintKIT.colorIndex32 < 0) {
				PaintKIT.colorIndex32 += 12;
			}
			PaintKIT.button3.setForeground(
				PaintKIT.plotColors[PaintKIT.colorIndex32]);
		} else {
			paintKit.editPresetColor(PaintKIT.colorIndex32, PaintKIT.button3);
			// Reads -1 while the editor is open, then takes colorIndex2.
			PaintKIT.colorIndex32 = -1;
			paintKit.colorDialog2.setVisible(true);
			PaintKIT.colorIndex32 = paintKit.colorIndex2;
		}
		PaintKIT.refresh(paintKit);
	}
}
