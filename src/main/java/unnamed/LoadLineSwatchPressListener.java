/*
 * Handles presses on the static loadLineButton swatch, using advancedMode on the shared PaintKIT
 * as the switch. When advancedMode is off, a press enables it and repaints the swatch from its
 * preset or stored color. When it is on, a left press with a preset index disables it and grays
 * the swatch, while a right press or a negative index opens the color editor and takes back
 * editedColorIndex.
 */
package unnamed;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.SwingUtilities;

import tube.model.finder.PaintKIT;

/**
 * Mouse listener for loadLineButton, toggling advancedMode or opening the color
 * editor.
 */
public final class LoadLineSwatchPressListener implements MouseListener {
	private PaintKIT paintKit;

	public LoadLineSwatchPressListener(final PaintKIT tubeFinder) {
		paintKit = tubeFinder;
		PaintKIT.loadLineButton.getBorder();
		(new Color[1])[0] = null;
	}

	public final void mousePressed(final MouseEvent mouseEvent) {
		if (!paintKit.advancedMode) {
			paintKit.setAdvancedMode(true);
			// A negative index means a custom color, taken from paramTable under loadLineButton.
			PaintKIT.loadLineButton.setForeground(
				(PaintKIT.loadLineColorIndex >= 0)
					? PaintKIT.plotColors[PaintKIT.loadLineColorIndex]
					: ((Color) paintKit.paramTable.get(PaintKIT.loadLineButton)));
			// Returns before refresh, so only the other two branches redraw.
			return;
		} else if ((PaintKIT.loadLineColorIndex >= 0)
			&& !SwingUtilities.isRightMouseButton(mouseEvent)) {
			paintKit.setAdvancedMode(false);
			PaintKIT.loadLineButton.setForeground(Color.GRAY);
		} else {
			paintKit.editPresetColor(PaintKIT.loadLineColorIndex, PaintKIT.loadLineButton);
			// Stays -1 until editedColorIndex is copied back from the editor.
			PaintKIT.loadLineColorIndex = -1;
			// The index is read back only after setVisible returns, so it picks up whatever
			// editedColorIndex the editor left.
			paintKit.colorChooserDialog.setVisible(true);
			PaintKIT.loadLineColorIndex = paintKit.editedColorIndex;
		}
		PaintKIT.refresh(paintKit);
	}

	public final void mouseReleased(final MouseEvent mouseEvent) {}

	public final void mouseEntered(final MouseEvent mouseEvent) {
		PaintKIT.loadLineButton.setBackground(PaintKIT.background);
	}

	public final void mouseExited(final MouseEvent mouseEvent) {
		PaintKIT.loadLineButton.setBackground(PaintKIT.panelColor);
	}

	public final void mouseClicked(final MouseEvent mouseEvent) {}
}
