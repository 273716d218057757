package unnamed;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.SwingUtilities;

import tube.model.finder.PaintKIT;

/**
 * Mouse listener for gridButton. While unchecked, a press checks it again
 * and restores its color. While checked with a color index, a left press
 * unchecks it and grays the swatch; otherwise the color editor is opened.
 */
public final class GridSwatchPressListener implements MouseListener {
	private PaintKIT paintKit;

	public GridSwatchPressListener(final PaintKIT tubeFinder) {
		paintKit = tubeFinder;
		PaintKIT.gridButton.getBorder();
		(new Color[1])[0] = null;
	}

	public final void mousePressed(final MouseEvent mouseEvent) {
		// Any button re-checks the swatch, and this path returns before refresh is called.
		if (!PaintKIT.showGrid) {
			PaintKIT.setShowGrid(true);
			// A negative index means a custom color, read back from paramTable under this button's
			// key.
			PaintKIT.gridButton.setForeground(
				(paintKit.gridColorIndex >= 0)
					? PaintKIT.plotColors[paintKit.gridColorIndex]
					: ((Color) paintKit.paramTable.get(PaintKIT.gridButton)));
			return;
		} else if ((paintKit.gridColorIndex >= 0)
			&& !SwingUtilities.isRightMouseButton(mouseEvent)) {
			// Only a non-right press on a plot color unchecks; a right press falls through to the
			// editor.
			PaintKIT.setShowGrid(false);
			PaintKIT.gridButton.setForeground(Color.GRAY);
		} else {
			// open the color editor and take over the index it leaves in editedColorIndex
			paintKit.editPresetColor(paintKit.gridColorIndex, PaintKIT.gridButton);
			// The index reads -1 while the editor is up; a saved custom color leaves -1 in
			// editedColorIndex too.
			paintKit.gridColorIndex = -1;
			paintKit.colorChooserDialog.setVisible(true);
			paintKit.gridColorIndex = paintKit.editedColorIndex;
		}
		PaintKIT.refresh(paintKit);
	}

	public final void mouseReleased(final MouseEvent mouseEvent) {}

	public final void mouseEntered(final MouseEvent mouseEvent) {
		PaintKIT.gridButton.setBackground(PaintKIT.background);
	}

	public final void mouseExited(final MouseEvent mouseEvent) {
		PaintKIT.gridButton.setBackground(PaintKIT.panelColor);
	}

	public final void mouseClicked(final MouseEvent mouseEvent) {}
}
