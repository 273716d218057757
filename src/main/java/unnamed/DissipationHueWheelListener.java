package unnamed;

import java.awt.Color;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.SwingUtilities;

import tube.model.finder.PaintKIT;

/**
 * Mouse wheel listener for dissipationButton. While dissipationEnabled is set, the wheel
 * cycles through the plot colors; without a color index, or with the right
 * button held, the color editor is opened instead.
 */
public final class DissipationHueWheelListener implements MouseWheelListener {
	private PaintKIT paintKit;

	public DissipationHueWheelListener(final PaintKIT tubeFinder) {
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
		if ((PaintKIT.dissipationColorIndex >= 0)
			&& !SwingUtilities.isRightMouseButton(mouseEvent)) {
			//
			// step through the twelve plot colors, wrapping below zero round to
			// the end
			PaintKIT.dissipationColorIndex += mouseEvent.getWheelRotation();
			// Java's % keeps the dividend's sign: 11 + 1 wraps to 0, but 0 - 1 stays -1 and is
			// moved up by 12 to 11.
			PaintKIT.dissipationColorIndex %= PaintKIT.plotColors.length;
			if (PaintKIT.dissipationColorIndex < 0) {
				PaintKIT.dissipationColorIndex += PaintKIT.plotColors.length;
			}
			PaintKIT.dissipationButton.setForeground(
				PaintKIT.plotColors[PaintKIT.dissipationColorIndex]);
		} else {
			paintKit.editPresetColor(PaintKIT.dissipationColorIndex, PaintKIT.dissipationButton);
			// Reads -1 while the editor is open, then takes whatever editedColorIndex holds.
			PaintKIT.dissipationColorIndex = -1;
			paintKit.colorChooserDialog.setVisible(true);
			PaintKIT.dissipationColorIndex = paintKit.editedColorIndex;
		}
		PaintKIT.refresh(paintKit);
	}
}
