package unnamed;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.SwingUtilities;

import tube.model.finder.PaintKIT;

/**
 * Mouse listener for button3b, toggling advancedMode or opening the color
 * editor.
 */
public final class ThirdSwatchPressListener implements MouseListener {
	private PaintKIT paintKit;

	public ThirdSwatchPressListener(final PaintKIT tubeFinder) {
		paintKit = tubeFinder;
		PaintKIT.button3b.getBorder();
		(new Color[1])[0] = null;
	}

	public final void mousePressed(final MouseEvent mouseEvent) {
		// Enabling accepts any button and returns before refresh is called.
		if (!paintKit.advancedMode) {
			paintKit.setOptionD(true);
			// A negative index means a custom color, taken from paramTable under button3b.
			PaintKIT.button3b.setForeground(
				(PaintKIT.colorIndex4 >= 0)
					? PaintKIT.plotColors[PaintKIT.colorIndex4]
					: ((Color) paintKit.paramTable.get(PaintKIT.button3b)));
			return;
		} else if ((PaintKIT.colorIndex4 >= 0)
			&& !SwingUtilities.isRightMouseButton(mouseEvent)) {
			// A right press, or a press without a plot color, opens the editor instead.
			paintKit.setOptionD(false);
			PaintKIT.button3b.setForeground(Color.GRAY);
		} else {
			paintKit.editPresetColor(PaintKIT.colorIndex4, PaintKIT.button3b);
			// Stays -1 until colorIndex2 is copied back from the editor.
			PaintKIT.colorIndex4 = -1;
			paintKit.colorDialog2.setVisible(true);
			PaintKIT.colorIndex4 = paintKit.colorIndex2;
		}
		PaintKIT.refresh(paintKit);
	}

	public final void mouseReleased(final MouseEvent mouseEvent) {}

	public final void mouseEntered(final MouseEvent mouseEvent) {
		PaintKIT.button3b.setBackground(PaintKIT.background);
	}

	public final void mouseExited(final MouseEvent mouseEvent) {
		PaintKIT.button3b.setBackground(PaintKIT.panelColor);
	}

	public final void mouseClicked(final MouseEvent mouseEvent) {}
}
