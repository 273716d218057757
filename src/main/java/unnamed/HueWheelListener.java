package unnamed;

import java.awt.Color;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.SwingUtilities;

import tube.model.finder.PaintKIT;

/**
 * Mouse wheel listener for button4. While dissipationEnabled is set, the wheel
 * cycles through the plot colors; without a color index, or with the right
 * button held, the color editor is opened instead.
 */
public final class HueWheelListener implements MouseWheelListener {
	private PaintKIT paintKit;

	public HueWheelListener(final PaintKIT tubeFinder) {
		paintKit = tubeFinder;
	}

	public final void mouseWheelMoved(final MouseWheelEvent mouseEvent) {
		// The event is consumed even while dissipationEnabled is off.
		mouseEvent.consume();
		if (!paintKit.dissipationEnabled) {
			return;
		}
		//
		// right clicking won't cycle colors
		if ((PaintKIT.colorIndex8 >= 0)
			&& !SwingUtilities.isRightMouseButton(mouseEvent)) {
			//
			// step through the twelve plot colors, wrapping below zero round to
			// the end
			PaintKIT.colorIndex8 += mouseEvent.getWheelRotation();
			// Java's % keeps the dividend's sign: 11 + 1 wraps to 0, but 0 - 1 stays -1 and is
			// moved up by 12 to 11.
			PaintKIT.colorIndex8 %= 12;
			if (PaintKIT.colorIndex8 < 0) {
				PaintKIT.colorIndex8 += 12;
			}
			PaintKIT.button4.setForeground(
				PaintKIT.plotColors[PaintKIT.colorIndex8]);
		} else {
			paintKit.editPresetColor(PaintKIT.colorIndex8, PaintKIT.button4);
			// Reads -1 while the editor is open, then takes whatever colorIndex2 holds.
			PaintKIT.colorIndex8 = -1;
			paintKit.colorDialog2.setVisible(true);
			PaintKIT.colorIndex8 = paintKit.colorIndex2;
		}
		PaintKIT.refresh(paintKit);
	}
}
