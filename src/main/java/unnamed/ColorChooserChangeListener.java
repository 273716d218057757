/*
 * Copies the color chooser's current color onto the owner component, both as its foreground and as
 * its paramTable entry, then redraws through PaintKIT.refresh.
 */
package unnamed;

import java.awt.Color;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import tube.model.finder.PaintKIT;

public final class ColorChooserChangeListener implements ChangeListener {
	private PaintKIT paintKit;

	public ColorChooserChangeListener(final PaintKIT tubeFinder) {
		paintKit = tubeFinder;
	}

	public final void stateChanged(final ChangeEvent changeEvent) {
		Color nextColor = paintKit.colorChooser.getColor();
		paintKit.owner.setForeground(nextColor);
		paintKit.paramTable.put(paintKit.owner, nextColor);
		PaintKIT.refresh(paintKit);
	}
}
