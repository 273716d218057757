/*
 * Handles presses on the static dissipationButton swatch, using dissipationEnabled on the shared
 * PaintKIT as the switch. A press while dissipationEnabled is off turns it on and repaints the
 * swatch. A left press with a preset index turns it off and grays the swatch. Any other press
 * opens the color editor and copies back editedColorIndex. Mouse enter and exit swap the swatch
 * background between two shared colors.
 */
package unnamed;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.SwingUtilities;

import tube.model.finder.PaintKIT;

/**
 * Mouse listener for dissipationButton, toggling dissipationEnabled or opening the color
 * editor.
 */
public final class DissipationSwatchPressListener implements MouseListener {
	private PaintKIT paintKit;

	public DissipationSwatchPressListener(final PaintKIT tubeFinder) {
		paintKit = tubeFinder;
		PaintKIT.dissipationButton.getBorder();
		(new Color[1])[0] = null;
	}

	public final void mousePressed(final MouseEvent mouseEvent) {
		if (!paintKit.dissipationEnabled) {
			paintKit.setDissipationEnabled(true);
			// A negative index means no preset is in use, so the color stored in paramTable under
			// the button is shown instead.
			PaintKIT.dissipationButton.setForeground(
				(PaintKIT.dissipationColorIndex >= 0)
					? PaintKIT.plotColors[PaintKIT.dissipationColorIndex]
					: ((Color) paintKit.paramTable.get(PaintKIT.dissipationButton)));
			// Returns before refresh, so only the other two branches redraw.
			return;
		} else if ((PaintKIT.dissipationColorIndex >= 0)
			&& !SwingUtilities.isRightMouseButton(mouseEvent)) {
			paintKit.setDissipationEnabled(false);
			PaintKIT.dissipationButton.setForeground(Color.GRAY);
		} else {
			paintKit.editPresetColor(PaintKIT.dissipationColorIndex, PaintKIT.dissipationButton);
			// Stays -1 until the editor's editedColorIndex is copied back.
			PaintKIT.dissipationColorIndex = -1;
			paintKit.colorChooserDialog.setVisible(true);
			PaintKIT.dissipationColorIndex = paintKit.editedColorIndex;
		}
		PaintKIT.refresh(paintKit);
	}

	public final void mouseReleased(final MouseEvent mouseEvent) {}

	public final void mouseEntered(final MouseEvent mouseEvent) {
		PaintKIT.dissipationButton.setBackground(PaintKIT.background);
	}

	public final void mouseExited(final MouseEvent mouseEvent) {
		PaintKIT.dissipationButton.setBackground(PaintKIT.panelColor);
	}

	public final void mouseClicked(final MouseEvent mouseEvent) {}
}
