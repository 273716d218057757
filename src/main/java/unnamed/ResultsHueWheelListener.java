package unnamed;

import java.awt.Color;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.SwingUtilities;

import tube.model.finder.PaintKIT;

/**
 * Mouse wheel listener for resultsButton, cycling its plot color while showResults
 * is set.
 */
public final class ResultsHueWheelListener implements MouseWheelListener {
	private PaintKIT paintKit;

	public ResultsHueWheelListener(final PaintKIT tubeFinder) {
		paintKit = tubeFinder;
	}

	public final void mouseWheelMoved(final MouseWheelEvent mouseEvent) {
		// The event is consumed even while showResults is off.
		mouseEvent.consume();
		if (!paintKit.showResults) {
			return;
		}
		// A right-held wheel or a negative index opens the editor instead of cycling.
		if ((PaintKIT.resultsColorIndex >= 0)
			&& !SwingUtilities.isRightMouseButton(mouseEvent)) {
			PaintKIT.resultsColorIndex += mouseEvent.getWheelRotation();
			// % keeps the dividend's sign; a negative result is moved up by 12, so 1 - 3 gives
			// 10.
			PaintKIT.resultsColorIndex %= PaintKIT.plotColors.length;
			if (PaintKIT.resultsColorIndex < 0) {
				PaintKIT.resultsColorIndex += PaintKIT.plotColors.length;
			}
			PaintKIT.resultsButton.setForeground(
				PaintKIT.plotColors[PaintKIT.resultsColorIndex]);
		} else {
			paintKit.editPresetColor(PaintKIT.resultsColorIndex, PaintKIT.resultsButton);
			PaintKIT.resultsColorIndex = -1;
			paintKit.colorChooserDialog.setVisible(true);
			PaintKIT.resultsColorIndex = paintKit.editedColorIndex;
		}
		PaintKIT.refresh(paintKit);
	}
}
