package unnamed;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.SwingUtilities;

import tube.model.finder.PaintKIT;

/**
 * Mouse listener for button4, toggling dissipationEnabled or opening the color
 * editor.
 */
public final class SecondSwatchPressListener implements MouseListener {
	private PaintKIT paintKit;

	public SecondSwatchPressListener(final PaintKIT tubeFinder) {
		paintKit = tubeFinder;
		PaintKIT.button4.getBorder();
		(new Color[1])[0] = null;
	}

	public final void mousePressed(final MouseEvent mouseEvent) {
		// Enabling works with any button and returns without calling refresh.
		if (!paintKit.dissipationEnabled) {
			paintKit.setOptionH(true);
			// A negative index falls back to the custom color paramTable holds for this button.
			PaintKIT.button4.setForeground(
				(PaintKIT.colorIndex8 >= 0)
					? PaintKIT.plotColors[PaintKIT.colorIndex8]
					: ((Color) paintKit.paramTable.get(PaintKIT.button4)));
			return;
		} else if ((PaintKIT.colorIndex8 >= 0)
			&& !SwingUtilities.isRightMouseButton(mouseEvent)) {
			// A right press, or a press without a plot color, goes to the editor instead.
			paintKit.setOptionH(false);
			PaintKIT.button4.setForeground(Color.GRAY);
		} else {
			paintKit.editPresetColor(PaintKIT.colorIndex8, PaintKIT.button4);
			// Stays -1 until the editor's colorIndex2 is copied back.
			PaintKIT.colorIndex8 = -1;
			paintKit.colorDialog2.setVisible(true);
			PaintKIT.colorIndex8 = paintKit.colorIndex2;
		}
		PaintKIT.refresh(paintKit);
	}

	public final void mouseReleased(final MouseEvent mouseEvent) {}

	public final void mouseEntered(final MouseEvent mouseEvent) {
		PaintKIT.button4.setBackground(PaintKIT.background);
	}

	public final void mouseExited(final MouseEvent mouseEvent) {
		PaintKIT.button4.setBackground(PaintKIT.panelColor);
	}

	public final void mouseClicked(final MouseEvent mouseEvent) {}
}
