package unnamed;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.SwingUtilities;

import tube.model.finder.PaintKIT;

/**
 * Mouse listener for colorButton, toggling firstEnabled or opening the color
 * editor.
 */
public final class FifthSwatchPressListener implements MouseListener {
	private PaintKIT paintKit;

	public FifthSwatchPressListener(final PaintKIT tubeFinder) {
		paintKit = tubeFinder;
		PaintKIT.colorButton.getBorder();
		(new Color[1])[0] = null;
	}

	public final void mousePressed(final MouseEvent mouseEvent) {
		// Enabling accepts any button and returns before refresh is called.
		if (!paintKit.firstEnabled) {
			paintKit.setOptionB(true);
			// A negative index means a custom color, taken from paramTable under colorButton.
			PaintKIT.colorButton.setForeground(
				(PaintKIT.colorIndex3 >= 0)
					? PaintKIT.plotColors[PaintKIT.colorIndex3]
					: ((Color) paintKit.paramTable.get(PaintKIT.colorButton)));
			return;
		} else if ((PaintKIT.colorIndex3 >= 0)
			&& !SwingUtilities.isRightMouseButton(mouseEvent)) {
			// A right press, or a press without a plot color, opens the color editor instead.
			paintKit.setOptionB(false);
			PaintKIT.colorButton.setForeground(Color.GRAY);
		} else {
			paintKit.editPresetColor(PaintKIT.colorIndex3, PaintKIT.colorButton);
			// Stays -1 until colorIndex2 is copied back from the editor.
			PaintKIT.colorIndex3 = -1;
			paintKit.colorDialog2.setVisible(true);
			PaintKIT.colorIndex3 = paintKit.colorIndex2;
		}
		PaintKIT.refresh(paintKit);
	}

	public final void mouseReleased(final MouseEvent mouseEvent) {}

	public final void mouseEntered(final MouseEvent mouseEvent) {
		PaintKIT.colorButton.setBackground(PaintKIT.background);
	}

	public final void mouseExited(final MouseEvent mouseEvent) {
		PaintKIT.colorButton.setBackground(PaintKIT.panelColor);
	}

	public final void mouseClicked(final MouseEvent mouseEvent) {}
}
