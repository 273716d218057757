/*
 * Flips the shared static blendImages flag of PaintKIT on every item state change, whether
 * selected or deselected.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import tube.model.finder.PaintKIT;

public final class BlendItemListener implements ItemListener {

	@Override
	public final void itemStateChanged(ItemEvent event) {

		PaintKIT.blendImages = !PaintKIT.blendImages;

	}

}
