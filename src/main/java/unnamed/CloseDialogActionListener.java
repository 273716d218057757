/*
 * Closes the shared PaintKIT dialog on an action. It is hidden first, then disposed to release its
 * window resources.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import tube.model.finder.PaintKIT;

public final class CloseDialogActionListener implements ActionListener {
	private PaintKIT paintKit;

	public CloseDialogActionListener(final PaintKIT tubeFinder) {
		paintKit = tubeFinder;
	}

	public final void actionPerformed(final ActionEvent actionEvent) {
		paintKit.dialog.hide();
		paintKit.dialog.dispose();
	}
}
