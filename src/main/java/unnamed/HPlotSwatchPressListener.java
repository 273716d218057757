/*
 * Presses on hPlotButton switch the harmonic plot on or off or open the colour editor, and
 * hovering tints the button. The on/off flag is the instance field paintKit.harmonicPlot, but the
 * colour index is the static PaintKIT.hPlotColorIndex, which other code reading that static sees
 * at once. The constructor only keeps the kit reference.
 */
package unnamed;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.SwingUtilities;

import tube.model.finder.PaintKIT;

/**
 * Mouse listener for hPlotButton, toggling harmonicPlot or opening the color
 * editor.
 */
public final class HPlotSwatchPressListener implements MouseListener {
	private PaintKIT paintKit;

	public HPlotSwatchPressListener(final PaintKIT tubeFinder) {
		paintKit = tubeFinder;
		PaintKIT.hPlotButton.getBorder();
		(new Color[1])[0] = null;
	}

	public final void mousePressed(final MouseEvent mouseEvent) {
		// A press while the plot is hidden only shows it again. The return skips PaintKIT.refresh,
		// which the other two branches reach.
		if (!paintKit.harmonicPlot) {
			paintKit.setHarmonicPlot(true);
			// A negative index means a custom color, taken from paramTable under hPlotButton.
			PaintKIT.hPlotButton.setForeground(
				(PaintKIT.hPlotColorIndex >= 0)
					? PaintKIT.plotColors[PaintKIT.hPlotColorIndex]
					: ((Color) paintKit.paramTable.get(PaintKIT.hPlotButton)));
			return;
		} else if ((PaintKIT.hPlotColorIndex >= 0)
			&& !SwingUtilities.isRightMouseButton(mouseEvent)) {
			paintKit.setHarmonicPlot(false);
			PaintKIT.hPlotButton.setForeground(Color.GRAY);
		} else {
			// A right press, or any press while the index is negative, ends up here. The editor is
			// given the current index and button before the index is cleared.
			paintKit.editPresetColor(PaintKIT.hPlotColorIndex, PaintKIT.hPlotButton);
			// Stays -1 until editedColorIndex is copied back from the editor.
			PaintKIT.hPlotColorIndex = -1;
			paintKit.colorChooserDialog.setVisible(true);
			PaintKIT.hPlotColorIndex = paintKit.editedColorIndex;
		}
		PaintKIT.refresh(paintKit);
	}

	public final void mouseReleased(final MouseEvent mouseEvent) {}

	/**
	 * Hover swaps the background between PaintKIT.background on entry and panelColor on exit.
	 */
	public final void mouseEntered(final MouseEvent mouseEvent) {
		PaintKIT.hPlotButton.setBackground(PaintKIT.background);
	}

	public final void mouseExited(final MouseEvent mouseEvent) {
		PaintKIT.hPlotButton.setBackground(PaintKIT.panelColor);
	}

	public final void mouseClicked(final MouseEvent mouseEvent) {}
}
