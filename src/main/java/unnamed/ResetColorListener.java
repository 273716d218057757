/*
 * Restores the owner component's foreground to the originalColor held by PaintKIT and refreshes
 * the view. Unlike the chooser's change listener, it leaves paramTable untouched.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import tube.model.finder.PaintKIT;

public final class ResetColorListener implements ActionListener {
	private PaintKIT paintKit;

	public ResetColorListener(final PaintKIT tubeFinder) {
		paintKit = tubeFinder;
	}

	/**
	 * Sets the owner's foreground back to originalColor.
	 */
	public final void actionPerformed(final ActionEvent actionEvent) {
		(paintKit.owner).setForeground(paintKit.originalColor);
		PaintKIT.refresh(paintKit);
	}
}
