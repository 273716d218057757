/*
 * Logs the chooser's current color to standard output and sets editedColorIndex to -1. The swatch
 * listeners copy this value back as their color index, which marks a custom color.
 */
package unnamed;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import tube.model.finder.PaintKIT;

public final class SaveCustomColorListener implements ActionListener {
	private PaintKIT paintKit;

	public SaveCustomColorListener(final PaintKIT tubeFinder) {
		paintKit = tubeFinder;
	}

	public final void actionPerformed(final ActionEvent actionEvent) {
		Color currentColor = paintKit.colorChooser.getColor();
		System.out.println(
			"-- saving a custom color: " + currentColor);
		paintKit.editedColorIndex = -1;
	}
}
