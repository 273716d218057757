package unnamed;

import java.awt.Color;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.SwingUtilities;

import tube.model.finder.PaintKIT;

/**
 * Mouse wheel listener for xyProjButton, cycling its plot color while xyProjections is
 * set.
 */
public final class XYProjHueWheelListener implements MouseWheelListener {
	private PaintKIT paintKit;

	public XYProjHueWheelListener(final PaintKIT tubeFinder) {
		paintKit = tubeFinder;
	}

	/**
	 * @param mouseEvent
	 *            MouseWheelEvent
	 */
	public final void mouseWheelMoved(final MouseWheelEvent mouseEvent) {
		// The event is consumed even when xyProjections is off.
		mouseEvent.consume();
		if (!paintKit.xyProjections) {
			return;
		}
		//
		// without a color index, or with the right button held, the color
		// editor is opened; otherwise the wheel steps through the plot colors.
		if ((PaintKIT.xyProjColorIndex >= 0)
			&& !SwingUtilities.isRightMouseButton(mouseEvent)) {
			PaintKIT.xyProjColorIndex += mouseEvent.getWheelRotation();
			// % keeps the dividend's sign, so 0 - 1 gives -1 and is moved up by 12 to 11; 11 + 1
			// wraps to 0.
			PaintKIT.xyProjColorIndex %= PaintKIT.plotColors.length;
			if (PaintKIT.xyProjColorIndex < 0) {
				PaintKIT.xyProjColorIndex += PaintKIT.plotColors.length;
			}
			PaintKIT.xyProjButton.setForeground(
				PaintKIT.plotColors[PaintKIT.xyProjColorIndex]);
		} else {
			paintKit.editPresetColor(PaintKIT.xyProjColorIndex, PaintKIT.xyProjButton);
			// Reads -1 while the editor is open, then takes editedColorIndex.
			PaintKIT.xyProjColorIndex = -1;
			paintKit.colorChooserDialog.setVisible(true);
			PaintKIT.xyProjColorIndex = paintKit.editedColorIndex;
		}
		PaintKIT.refresh(paintKit);
	}
}
