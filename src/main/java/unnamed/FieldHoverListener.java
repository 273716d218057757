/*
 * Gives an enabled component the shared PaintKIT line border while the mouse is over it, and
 * restores a standard text field border on exit.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.border.Border;

import tube.model.finder.PaintKIT;

public final class FieldHoverListener implements MouseListener {
	/**
	 * Text field border restored when the mouse leaves a component.
	 */
	private Border defaultBorder = new JTextField("123", 6).getBorder();

	public final void mousePressed(final MouseEvent mouseEvent) {}

	public final void mouseReleased(final MouseEvent mouseEvent) {}

	public final void mouseEntered(final MouseEvent mouseEvent) {
		JComponent comp;
		if ((comp = (JComponent) mouseEvent.getComponent()).isEnabled()) {
			comp.setBorder(PaintKIT.lineBorder);
		}
	}

	/**
	 * Exit resets the border whether or not the component is enabled, so one disabled while
	 * hovered still loses the line border.
	 */
	public final void mouseExited(final MouseEvent mouseEvent) {
		((JComponent) mouseEvent.getComponent()).setBorder(defaultBorder);
	}

	public final void mouseClicked(final MouseEvent mouseEvent) {}
}
