/*
 * Handles presses on the xy-projection swatch: when projections are off a press turns them on;
 * when on, a left press on a preset color turns them off, and any other press opens the color
 * editor. Hovering swaps the swatch background.
 */
package unnamed;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.SwingUtilities;

import tube.model.finder.PaintKIT;

/**
 * Mouse listener for xyProjButton, toggling xyProjections or opening the color editor.
 */
public final class XYProjSwatchPressListener implements MouseListener {
	private PaintKIT paintKit;

	public XYProjSwatchPressListener(final PaintKIT tubeFinder) {
		paintKit = tubeFinder;
		PaintKIT.xyProjButton.getBorder();
		(new Color[1])[0] = null;
	}

	public final void mousePressed(final MouseEvent mouseEvent) {
		// The foreground shows the projection color while on and gray while off.
		if (!paintKit.xyProjections) {
			paintKit.setXYProjections(true);
			// A negative index means a custom color, taken from paramTable under xyProjButton.
			PaintKIT.xyProjButton.setForeground(
				(PaintKIT.xyProjColorIndex >= 0)
					? PaintKIT.plotColors[PaintKIT.xyProjColorIndex]
					: ((Color) paintKit.paramTable.get(PaintKIT.xyProjButton)));
			return;
		} else if ((PaintKIT.xyProjColorIndex >= 0)
			&& !SwingUtilities.isRightMouseButton(mouseEvent)) {
			paintKit.setXYProjections(false);
			PaintKIT.xyProjButton.setForeground(Color.GRAY);
		} else {
			paintKit.editPresetColor(PaintKIT.xyProjColorIndex, PaintKIT.xyProjButton);
			// Stays -1 until editedColorIndex is copied back from the editor.
			PaintKIT.xyProjColorIndex = -1;
			// editedColorIndex is read only after setVisible returns.
			paintKit.colorChooserDialog.setVisible(true);
			PaintKIT.xyProjColorIndex = paintKit.editedColorIndex;
		}
		// Reached by the off and edit branches; turning on returns early and skips refresh.
		PaintKIT.refresh(paintKit);
	}

	public final void mouseReleased(final MouseEvent mouseEvent) {}

	public final void mouseEntered(final MouseEvent mouseEvent) {
		PaintKIT.xyProjButton.setBackground(PaintKIT.background);
	}

	public final void mouseExited(final MouseEvent mouseEvent) {
		PaintKIT.xyProjButton.setBackground(PaintKIT.panelColor);
	}

	public final void mouseClicked(final MouseEvent mouseEvent) {}
}
