package unnamed;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.SwingUtilities;

import tube.model.finder.PaintKIT;

/**
 * Mouse listener for asymButton, toggling autoApply or opening the color
 * editor.
 */
public final class SixthSwatchPressListener implements MouseListener {
	private PaintKIT paintKit;

	public SixthSwatchPressListener(final PaintKIT tubeFinder) {
		paintKit = tubeFinder;
		PaintKIT.asymButton.getBorder();
		(new Color[1])[0] = null;
	}

	public final void mousePressed(final MouseEvent mouseEvent) {
		// Enabling accepts any button and returns before refresh is called.
		if (!paintKit.autoApply) {
			paintKit.setOptionA(true);
			// A negative index means a custom color, taken from paramTable under asymButton.
			PaintKIT.asymButton.setForeground(
				(PaintKIT.colorIndex1 >= 0)
					? PaintKIT.plotColors[PaintKIT.colorIndex1]
					: ((Color) paintKit.paramTable.get(PaintKIT.asymButton)));
			return;
		} else if ((PaintKIT.colorIndex1 >= 0)
			&& !SwingUtilities.isRightMouseButton(mouseEvent)) {
			// A right press, or a press without a plot color, opens the color editor instead.
			paintKit.setOptionA(false);
			PaintKIT.asymButton.setForeground(Color.GRAY);
		} else {
			paintKit.editPresetColor(PaintKIT.colorIndex1, PaintKIT.asymButton);
			// Stays -1 until colorIndex2 is copied back from the editor.
			PaintKIT.colorIndex1 = -1;
			paintKit.colorDialog2.setVisible(true);
			PaintKIT.colorIndex1 = paintKit.colorIndex2;
		}
		PaintKIT.refresh(paintKit);
	}

	public final void mouseReleased(final MouseEvent mouseEvent) {}

	public final void mouseEntered(final MouseEvent mouseEvent) {
		PaintKIT.asymButton.setBackground(PaintKIT.background);
	}

	public final void mouseExited(final MouseEvent mouseEvent) {
		PaintKIT.asymButton.setBackground(PaintKIT.panelColor);
	}

	public final void mouseClicked(final MouseEvent mouseEvent) {}
}
