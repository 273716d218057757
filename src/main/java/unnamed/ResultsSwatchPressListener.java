/*
 * Presses on resultsButton show or hide the results or open the colour editor, and hovering tints
 * the button. The on/off flag is paintKit.showResults, while the colour index is the static
 * PaintKIT.resultsColorIndex, which the wheel handler for the same button also cycles. The
 * constructor only keeps the kit reference.
 */
package unnamed;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.SwingUtilities;

import tube.model.finder.PaintKIT;

/**
 * Mouse listener for resultsButton, toggling showResults or opening the color
 * editor.
 */
public final class ResultsSwatchPressListener implements MouseListener {
	private PaintKIT paintKit;

	public ResultsSwatchPressListener(final PaintKIT tubeFinder) {
		paintKit = tubeFinder;
		PaintKIT.resultsButton.getBorder();
		(new Color[1])[0] = null;
	}

	public final void mousePressed(final MouseEvent mouseEvent) {
		// Turning results back on restores the colour and returns at once, so this branch calls no
		// PaintKIT.refresh.
		if (!paintKit.showResults) {
			paintKit.setShowResults(true);
			// A negative index means a custom color, taken from paramTable under resultsButton.
			PaintKIT.resultsButton.setForeground(
				(PaintKIT.resultsColorIndex >= 0)
					? PaintKIT.plotColors[PaintKIT.resultsColorIndex]
					: ((Color) paintKit.paramTable.get(PaintKIT.resultsButton)));
			return;
		} else if ((PaintKIT.resultsColorIndex >= 0)
			&& !SwingUtilities.isRightMouseButton(mouseEvent)) {
			paintKit.setShowResults(false);
			PaintKIT.resultsButton.setForeground(Color.GRAY);
		} else {
			// This branch runs for a right press, or for any press while a custom colour is set.
			// The editor receives the old index and button before the index is cleared.
			paintKit.editPresetColor(PaintKIT.resultsColorIndex, PaintKIT.resultsButton);
			// Stays -1 until editedColorIndex is copied back from the editor.
			PaintKIT.resultsColorIndex = -1;
			paintKit.colorChooserDialog.setVisible(true);
			PaintKIT.resultsColorIndex = paintKit.editedColorIndex;
		}
		PaintKIT.refresh(paintKit);
	}

	public final void mouseReleased(final MouseEvent mouseEvent) {}

	/**
	 * Entering and leaving toggle the background between PaintKIT.background and panelColor.
	 */
	public final void mouseEntered(final MouseEvent mouseEvent) {
		PaintKIT.resultsButton.setBackground(PaintKIT.background);
	}

	public final void mouseExited(final MouseEvent mouseEvent) {
		PaintKIT.resultsButton.setBackground(PaintKIT.panelColor);
	}

	public final void mouseClicked(final MouseEvent mouseEvent) {}
}
