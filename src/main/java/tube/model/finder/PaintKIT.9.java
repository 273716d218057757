package tube.model.finder;

import java.applet.Applet;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowListener;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.text.DecimalFormat;
import javax.swing.JButton;
import javax.swing.JCheckBox;

public class PaintKIT extends Applet implements
        ActionListener, AdjustmentListener, ComponentListener,
        ItemListener, KeyListener, MouseListener,
        MouseMotionListener, MouseWheelListener, WindowListener, Cloneable {
	
	private static PaintKIT[] paintKITInstances;
	public static Color panelColor = new Color(210, 210, 220);
	public static Color background = new Color(220, 220, 230);
	private static JCheckBox blendCheckBox;
	public String imageFileName;
	public BufferedImage img;
	private int xSize, ySize;
	private int marginLeft, plotLeft, plotBottom, plotTop;
	private static double voltageScaleBase = 300;
	private static int minLabelSpacing = 14;
	public int colorIndex = 1;
	private static DecimalFormat scientificFormat;
	public Frame frame;
	private Font labelFont;
	private FontMetrics fontMetrics;
	private Image offscreenImage;
	public Graphics graphics;
	private static int lastX, clickCount;
	public int imageX = 0, imageY = 0;
	public double rotation = 0, slant = 0, scale = 1;
	private static boolean clipping, armed, mouseOverResize, mouseOverMove;
	private static Cursor currentCursor;
	private static Cursor leftCursor;
	private static Cursor rightCursor;
	private static Cursor moveCursor;
	private static Cursor defaultCursor2;
	private static Cursor defaultCursor;
	private static Cursor resizeCursor;
	private static Cursor moveCursor2;
	private static Cursor resizeCursor2;
	private static double axesTimeTotal, baseValue;
	private static int binCount;
	public static JButton axisColorButton;
	public static boolean checked;
	public double ampStep = 0.2;
	private static double cutoffFrequency, ampScale, prevCutoffFreq;
	private static double prevAmpStep;
	private boolean pending = false;
	private double offsetX;
	public double vpMaxValue = 600;

	@Override
	public void paint(Graphics g) {
		Component c = (isModelListEmpty()) ? this : frame;
		// check double buffer image
		if (graphics == null) {
			offscreenImage = c.createImage(c.getSize().width, c.getSize().height);
			graphics = offscreenImage.getGraphics();
			if (graphics != null) {
				if (graphics instanceof Graphics2D)
					((Graphics2D) graphics).setStroke(new BasicStroke(2));
			}
		}
		Graphics g2d = graphics;
		g2d.setColor(Color.white);
		// Clears the whole buffer so nothing from the previous paint remains.
		g2d.fillRect(0, 0, c.getWidth(), c.getHeight());

		if (img != null) {
			if (rotation == 0 && slant == 0 && scale == 1) {
				g2d.drawImage(img, imageX, imageY, this);
			} else {
				// The transforms apply in reverse call order: rotate about the image centre, then
				// scale, translate, and finally shear. The shear therefore also shifts the
				// translated position.
				AffineTransform t = new AffineTransform();
				t.shear(slant, 0);
				t.translate(imageX, imageY);
				t.scale(scale, scale);
				t.rotate(rotation, img.getWidth() / 2, img.getHeight() / 2);
				((Graphics2D)g2d).drawImage(img, t, null);
			}
		}

		offsetX = vpMaxValue / voltageScaleBase;

		g2d.setColor(presetColor(colorIndex, axisColorButton));
		long t0 = System.currentTimeMillis();
		drawAxes(g2d);
		long t1 = System.currentTimeMillis();
		paintCurves(g2d);
		long t2 = System.currentTimeMillis();
		// baseValue totals time in paintCurves, axesTimeTotal totals time in drawAxes, and
		// binCount counts paints.
		baseValue += t2 - t1;
		axesTimeTotal += t1 - t0;
		binCount++;
		// Everything is drawn off screen first, then copied in one step.
		g.drawImage(offscreenImage, 0, 0, this);
	}

	private static double log10Clamped(double d) {
		// For example, d = 1 gives log10(0.01) = -2. Zero or tiny d is clamped to -7, while
		// negative d gives NaN, which passes through unclamped.
		double x = Math.log10(d / 100);
		if (x < -7)
			x = -7;
		return x;
	}

	private void drawCurrentLabel(Graphics g2d, double a) {
		int py = toPixelY(a);
		// a is in amps and is shown in mA.
		String s = formatValue(a * 1000) + "mA";
		int w = fontMetrics.stringWidth(s);
		// Right-aligned 4 px left of the plot, with the baseline 4 px below the tick.
		g2d.drawString(s, plotLeft - w - 4, py + 4);
	}

	private static void drawHighlightedText(Graphics g2d, Color color, String s, int w, int px, int py) {
		Color c = g2d.getColor();
		g2d.setColor(color);
		// Fills a 10 px band above the baseline, then restores the caller's colour before drawing
		// the text.
		g2d.fillRect(px, py - 10, w, 10);
		g2d.setColor(c);
		g2d.drawString(s, px, py);
	}

	private void drawAxes(Graphics g2d) {
		g2d.setColor(presetColor(colorIndex, axisColorButton));
		g2d.drawRect(plotLeft, plotTop, xSize, ySize);
		if (clipping) {
			if (mouseOverResize) {
				// setCursor is called only when the cursor actually changes.
				if (currentCursor != resizeCursor2)
					setCursor(currentCursor = resizeCursor2);
			} else if (mouseOverMove) {
				if (currentCursor != resizeCursor)
					setCursor(currentCursor = resizeCursor);
			} else {
				// clickCount is compared with the plot's vertical extent here.
				if (clickCount >= plotTop && clickCount <= plotBottom)
					if (currentCursor != moveCursor)
						setCursor(currentCursor = moveCursor);
			}
		} else if (armed) {
			if (mouseOverResize) {
				if (currentCursor != moveCursor2)
					setCursor(currentCursor = moveCursor2);
			} else if (mouseOverMove) {
				if (currentCursor != defaultCursor)
					setCursor(currentCursor = defaultCursor);
			} else {
				if (clickCount >= plotTop && clickCount <= plotBottom)
					if (currentCursor != defaultCursor2)
						setCursor(currentCursor = defaultCursor2);
			}
		} else {
			if (mouseOverResize && lastX >= plotLeft && lastX <= marginLeft) {
				if (currentCursor != leftCursor)
					setCursor(currentCursor = leftCursor);
			} else if (mouseOverMove && lastX >= plotLeft && lastX <= marginLeft) {
				if (currentCursor != rightCursor)
					setCursor(currentCursor = rightCursor);
			}
		}
		String s;
		s = formatValue(vpMaxValue) + "V";
		int sw = textWidth(s);
		if (!checked) {
			g2d.drawString(s, marginLeft - 35, (plotBottom - 1));
			g2d.drawString(formatValue(ampStep * 1000) + "mA", plotLeft, (plotTop + 10));
		} else {
			if (pending)
				drawHighlightedText(g2d, Color.white, s, sw, marginLeft - 12, plotBottom + 14);
			else
				g2d.drawString(s, marginLeft - 12, plotBottom + 14);
			drawCurrentLabel(g2d, ampStep);
			// Recomputed only when vpMaxValue changes, then cached. This assumes scientificFormat
			// gives one leading mantissa digit followed by "E". For example, 600 gives leading
			// digit 6 and suffix E2, so the step is "0.5E2" = 50.
			if (vpMaxValue != prevCutoffFreq) { // compute new StepWidth
				String str = "0.1";
				double d = vpMaxValue;
				String s1 = scientificFormat.format(d);
				int p0 = s1.indexOf("E");
				String se = s1.substring(p0);
				int number = Integer.valueOf(s1.substring(0, 1));
				if (number >= 9)
					str = "1.0";
				else if (number >= 5)
					str = "0.5";
				else if (number >= 4)
					str = "0.4";
				else if (number >= 3)
					str = "0.3";
				else if (number >= 2)
					str = "0.2";
				cutoffFrequency = Double.valueOf(str + se);
				prevCutoffFreq = vpMaxValue;
			}
			// Same rounding as the voltage step, but with only the 1, 3 and 5 steps. For example,
			// ampStep 0.2 has leading digit 2, so the step is "0.1E-1" = 0.01.
			if (ampStep != prevAmpStep) { // compute new StepWidth
				String str = "0.1";
				double d = ampStep;
				String s1 = scientificFormat.format(d);
				int p0 = s1.indexOf("E");
				String se = s1.substring(p0);
				int number = Integer.valueOf(s1.substring(0, 1));
				if (number >= 9)
					str = "1.0";
				else if (number >= 6)
					str = "0.5";
				else if (number >= 3)
					str = "0.3";
				ampScale = Double.valueOf(str + se);
				prevAmpStep = ampStep;
			}
			double step = ampScale;
			double maxX = ampStep;
			int py = toPixelY(maxX);
			// Widening is skipped when the top of the range sits at or next to the bottom edge.
			if (py < plotBottom - 1) {
				// widen the step until labels are far enough apart
				while (minLabelSpacing > toPixelY(maxX - step) - py) {
					step *= 2;
				}
			}
			for (double a = step; a < maxX; a += step)
				drawCurrentLabel(g2d, a);
			// compute max step width
			step = cutoffFrequency;
			maxX = vpMaxValue;
			int px = toPixelX(maxX);
			if (px > plotLeft + 1) {
				// The step doubles until one label width sw fits between ticks.
				while (sw > px - toPixelX(maxX - step)) {
					step *= 2;
				}
			}
			for (double v = step; v < maxX; v += step) {
				int x = toPixelX(v);
				// Stops before a label would overlap the max-value label at px.
				if (x > px - sw)
					break;
				if (pending)
					drawHighlightedText(g2d, Color.white, formatValue(v) + "V", sw, x - sw / 2, plotBottom + 14);
				else
					g2d.drawString(formatValue(v) + "V", x - sw / 2, plotBottom + 14);
			}
			// Grid lines use the unwidened steps, so the grid can be denser than the labels.
			g2d.setColor(lightenedPresetColor(colorIndex, axisColorButton));
			for (double d = ampScale; d < ampStep; d += ampScale) {
				py = toPixelY(d);
				g2d.drawLine(plotLeft, py, marginLeft, py);
			}
			for (double d = cutoffFrequency; d < vpMaxValue; d += cutoffFrequency) {
				px = toPixelX(d);
				g2d.drawLine(px, plotTop, px, plotBottom);
			}
		}
		// The file name is drawn near the frame bottom only when paintKITInstances is set.
		if (paintKITInstances != null) {
			g2d.drawString(imageFileName, 10, frame.getHeight() - 40);
		}
	}

}
