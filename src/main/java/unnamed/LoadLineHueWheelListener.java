package unnamed;

import java.awt.Color;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.SwingUtilities;

import tube.model.finder.PaintKIT;

/**
 * Mouse wheel listener for loadLineButton, cycling its plot color while advancedMode
 * is set.
 */
public final class LoadLineHueWheelListener implements MouseWheelListener {
	private PaintKIT paintKit;

	public LoadLineHueWheelListener(final PaintKIT Pak) {
		paintKit = Pak;
	}

	/**
	 * @param mouseEvent
	 *            MouseWheelEvent
	 */
	public final void mouseWheelMoved(final MouseWheelEvent mouseEvent) {
		// The event is consumed even when advancedMode is off.
		mouseEvent.consume();
		if (!paintKit.advancedMode) {
			return;
		}
		// without a color index, or with the right button held, the color
		// editor is opened; otherwise the wheel steps through the plot colors.
		if ((PaintKIT.loadLineColorIndex >= 0)
			&& !SwingUtilities.isRightMouseButton(mouseEvent)) {
			PaintKIT.loadLineColorIndex += mouseEvent.getWheelRotation();
			// % keeps the dividend's sign, so 0 - 1 gives -1 and is moved up by 12 to 11; 11 + 1
			// wraps to 0.
			PaintKIT.loadLineColorIndex %= PaintKIT.plotColors.length;
			if (PaintKIT.loadLineColorIndex < 0) {
				PaintKIT.loadLineColorIndex += PaintKIT.plotColors.length;
			}
			PaintKIT.loadLineButton.setForeground(
				PaintKIT.plotColors[PaintKIT.loadLineColorIndex]);
		} else {
			paintKit.editPresetColor(PaintKIT.loadLineColorIndex, PaintKIT.loadLineButton);
			// Reads -1 while the editor is open, then takes editedColorIndex.
			PaintKIT.loadLineColorIndex = -1;
			paintKit.colorChooserDialog.setVisible(true);
			PaintKIT.loadLineColorIndex = paintKit.editedColorIndex;
		}
		PaintKIT.refresh(paintKit);
	}
}
