package unnamed;

import java.awt.Color;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.SwingUtilities;

import tube.model.finder.PaintKIT;

/**
 * Mouse wheel listener for hPlotButton, cycling its plot color while
 * harmonicPlot is set.
 */
public final class HPlotHueWheelListener implements MouseWheelListener {
	private PaintKIT paintKit;

	public HPlotHueWheelListener(final PaintKIT tubeFinder) {
		paintKit = tubeFinder;
	}

	/**
	 * @param mouseEvent
	 *            MouseWheelEvent
	 */
	public final void mouseWheelMoved(final MouseWheelEvent mouseEvent) {
		// The event is consumed even when harmonicPlot is off.
		mouseEvent.consume();
		if (!paintKit.harmonicPlot) {
			return;
		}
		//
		// without a color index, or with the right button held, the color
		// editor is opened; otherwise the wheel steps through the plot colors.
		if ((PaintKIT.hPlotColorIndex >= 0)
			&& !SwingUtilities.isRightMouseButton(mouseEvent)) {
			PaintKIT.hPlotColorIndex += mouseEvent.getWheelRotation();
			// % keeps the dividend's sign, so 0 - 1 gives -1 and is moved up by 12 to 11; 11 + 1
			// wraps to 0.
			PaintKIT.hPlotColorIndex %= PaintKIT.plotColors.length;
			if (PaintKIT.hPlotColorIndex < 0) {
				PaintKIT.hPlotColorIndex += PaintKIT.plotColors.length;
			}
			PaintKIT.hPlotButton.setForeground(
				PaintKIT.plotColors[PaintKIT.hPlotColorIndex]);
		} else {
			paintKit.editPresetColor(PaintKIT.hPlotColorIndex, PaintKIT.hPlotButton);
			// Reads -1 while the editor is open, then takes editedColorIndex.
			PaintKIT.hPlotColorIndex = -1;
			paintKit.colorChooserDialog.setVisible(true);
			PaintKIT.hPlotColorIndex = paintKit.editedColorIndex;
		}
		PaintKIT.refresh(paintKit);
	}
}
