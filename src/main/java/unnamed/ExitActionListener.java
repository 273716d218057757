/*
 * Logs the netlist PaintKIT builds, then ends the JVM with status zero; logging must come first
 * since System.exit never returns.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import tube.model.finder.PaintKIT;

public final class ExitActionListener implements ActionListener {
	private PaintKIT paintKit;

	public ExitActionListener(final PaintKIT tubeFinder) {
		paintKit = tubeFinder;
	}

	public final void actionPerformed(final ActionEvent actionEvent) {
		PaintKIT.log(paintKit.buildNetlist());
		System.exit(0);
	}
}
