package unnamed;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.SwingUtilities;

import tube.model.finder.PaintKIT;

/**
 * Mouse listener for button3, toggling optionC or opening the color editor.
 */
public final class FourthSwatchPressListener implements MouseListener {
	private PaintKIT paintKit;

	public FourthSwatchPressListener(final PaintKIT tubeFinder) {
		paintKit = tubeFinder;
		PaintKIT.button3.getBorder();
		(new Color[1])[0] = null;
	}

	public final void mousePressed(final MouseEvent mouseEvent) {
		// Enabling accepts any button and returns before refresh is called.
		if (!paintKit.optionC) {
			paintKit.setOptionC(true);
			// A negative index means a custom color, taken from paramTable under button3.
			PaintKIT.button3.setForeground(
				(PaintKIT.colorIndex32 >= 0)
					? PaintKIT.plotColors[PaintKIT.colorIndex32]
					: ((Color) paintKit.paramTable.get(PaintKIT.button3)));
			return;
		} else if ((PaintKIT.colorIndex32 >= 0)
			&& !SwingUtilities.isRightMouseButton(mouseEvent)) {
			// A right press, or a press without a plot color, opens the editor instead.
			paintKit.setOptionC(false);
			PaintKIT.button3.setForeground(Color.GRAY);
		} else {
			paintKit.editPresetColor(PaintKIT.colorIndex32, PaintKIT.button3);
			// Stays -1 until colorIndex2 is copied back from the editor.
			PaintKIT.colorIndex32 = -1;
			paintKit.colorDialog2.setVisible(true);
			PaintKIT.colorIndex32 = paintKit.colorIndex2;
		}
		PaintKIT.refresh(paintKit);
	}

	public final void mouseReleased(final MouseEvent mouseEvent) {}

	public final void mouseEntered(final MouseEvent mouseEvent) {
		PaintKIT.button3.setBackground(PaintKIT.background);
	}

	public final void mouseExited(final MouseEvent mouseEvent) {
		PaintKIT.button3.setBackground(PaintKIT.panelColor);
	}

	public final void mouseClicked(final MouseEvent mouseEvent) {}
}
