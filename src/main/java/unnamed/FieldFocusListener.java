/*
 * Selects a text field's contents when it gains focus. When it loses focus, the field's first
 * token is passed to PaintKIT.applyParameter with the index looked up by the component's name, and
 * the view is refreshed.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.StringTokenizer;

import javax.swing.JTextField;

import tube.model.finder.PaintKIT;

public final class FieldFocusListener implements FocusListener {
	private PaintKIT paintKit;

	public FieldFocusListener(final PaintKIT tubeFinder) {
		paintKit = tubeFinder;
	}

	public final void focusGained(final FocusEvent focusEvent) {
		Component comp;
		if ((comp = focusEvent.getComponent()) instanceof JTextField) {
			((JTextField) comp).selectAll();
		}
	}

	public final void focusLost(final FocusEvent focusEvent) {
		Component comp = focusEvent.getComponent();
		int index = ((Integer) PaintKIT.parameterIndex.get(comp.getName())).intValue();
		StringTokenizer stringTokenizer;
		String str;
		// Only the first token, split on PaintKIT.delimiters, is applied; a blank field sends an
		// empty string.
		if ((stringTokenizer = new StringTokenizer(((JTextField) comp).getText(), PaintKIT.delimiters)).hasMoreTokens()) {
			str = stringTokenizer.nextToken();
		} else {
			str = "";
		}
		paintKit.applyParameter(index, str);
		PaintKIT.refresh(paintKit);
	}
}
