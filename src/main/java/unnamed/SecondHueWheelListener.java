package unnamed;

import java.awt.Color;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.SwingUtilities;

import tube.model.finder.PaintKIT;

/**
 * Mouse wheel listener for button3b, cycling its plot color while advancedMode
 * is set.
 */
public final class SecondHueWheelListener implements MouseWheelListener {
	private PaintKIT paintKit;

	public SecondHueWheelListener(final PaintKIT Pak) {
		paintKit = Pak;
	}

	/**
	 * @param mouseEvent
	 *            MouseWheelEvent
	 */
	public final void mouseWheelMoved(final MouseWheelEvent mouseEvent) {
		// The event is consumed even when advancedMode is off.
		mouseEvent.consume();
		if (!paintKit.advancedMode) {
			return;
		}
		// without a color index, or with the right button held, the color
		// editor is opened; otherwise the wheel steps through the plot colors.
		if ((PaintKIT.colorIndex4 >= 0)
			&& !SwingUtilities.isRightMouseButton(mouseEvent)) {
			PaintKIT.colorIndex4 += mouseEvent.getWheelRotation();
			// % keeps the dividend's sign, so 0 - 1 gives -1 and is moved up by 12 to 11; 11 + 1
			// wraps to 0.
			PaintKIT.colorIndex4 %= 12;
			if (PaintKIT.colorIndex4 < 0) {
				PaintKIT.colorIndex4 += 12;
			}
			PaintKIT.button3b.setForeground(
				PaintKIT.plotColors[PaintKIT.colorIndex4]);
		} else {
			paintKit.editPresetColor(PaintKIT.colorIndex4, PaintKIT.button3b);
			// Reads -1 while the editor is open, then takes colorIndex2.
			PaintKIT.colorIndex4 = -1;
			paintKit.colorDialog2.setVisible(true);
			PaintKIT.colorIndex4 = paintKit.colorIndex2;
		}
		PaintKIT.refresh(paintKit);
	}
}
