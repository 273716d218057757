package tube.model.finder;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.awt.image.ByteLookupTable;
import java.awt.image.ColorModel;
import java.awt.image.LookupOp;
import java.awt.image.LookupTable;
import java.awt.image.ShortLookupTable;
import java.awt.image.WritableRaster;
import java.io.File;
import java.text.DecimalFormat;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * A single applet acts as every listener. The press, hover and drag state is static, so it is
 * shared by all instances.
 */
public class PaintKIT extends Applet implements ActionListener, AdjustmentListener, ComponentListener, ItemListener, KeyListener, MouseListener, MouseMotionListener, MouseWheelListener, WindowListener, Cloneable {
  private static PaintKIT[] instances;
  public static Color background = new Color(220, 220, 230);
  private static JCheckBox blendCheckBox;
  public static boolean blendImages = false;
  public static int mode = 0;
  private static String separators = " :=;|/{}+*\n\t";
  private static boolean initialized = false;
  private JButton yesButton = new JButton("Yes");
  public String imageFileName;
  public BufferedImage image;
  public BufferedImage originalImage;
  private static int defaultWidth = 740;
  public static int defaultHeight = 840;
  private int plotWidth;
  private int plotHeight;
  private int plotLeft;
  private int plotTop;
  private int plotRight;
  private int plotBottom;
  private static Color greenColor;
  public int colorIndex = 1;
  private static DecimalFormat fiveDecimalFormat;
  private static DecimalFormat percentFormat;
  public static String[] arguments;
  private boolean defaultEnabled = false;
  public Graphics graphics;
  private LookupTable lookupTable;
  public double scaleFactor = 1.0D;
  public int brightnessOffset = 0;
  public boolean inverted = false;
  private static int clickX;
  private static int clickY;
  private static int lastX;
  private static int lastY;
  private static boolean outsidePlot;
  private static int xBase;
  private static int yBase;
  private static int imageXBase;
  private static int imageYBase;
  private static double rotationBase;
  private static double offsetYBase;
  public int imageX = 0;
  public int imageY = 0;
  public double rotation = 0.0D;
  public double offsetY = 0.0D;
  public double scale = 1.0D;
  private static boolean rightButtonDown;
  private static boolean middleButtonDown;
  private static boolean nearLeftEdge;
  private static boolean nearRightEdge;
  private static boolean nearBottomEdge;
  private static boolean nearTopEdge;
  private Rectangle selection;
  private boolean edgeHighlighted = false;
  private static Cursor currentCursor;
  private static Cursor defaultCursor;
  private static Cursor handCursor;
  private static Cursor moveCursor;
  private static double targetValue;
  private static double kpFactor;
  private static double kvbFactor;
  private static boolean overLeftBar;
  private static boolean overRightBar;
  private static boolean overMiddleBar;
  private static boolean draggingLeftBar;
  private static boolean draggingRightBar;
  private static boolean draggingMiddleBar;
  private static Cursor muCursor;
  private static Cursor kg1Cursor;
  private static Cursor dragCursor;
  private static Cursor resizeCursor;
  private static Cursor bottomLeftCursor;
  private static Cursor bottomCursor;
  private static Cursor ipMaxCursor;
  private static Cursor downCursor;
  private static double baseWatts;
  private static int[] pointX;
  private static int[] pointY;
  private static int[] handleMinX;
  private static int[] handleMinY;
  private static int[] handleMaxX;
  private static int[] handleMaxY;
  private static JLabel muLabel;
  public double vpQuiValue = 300.0D;
  public double vgQuiValue = -48.0D;
  public double vgAcValue = 55.0D;
  public double loadResistance = 4000.0D;
  public double exValue2 = 1.4D;
  public double kvbValue = 300.0D;
  public double kpValue = 200.0D;
  public double kg1Value = 1500.0D;
  public double muFactor = 4.2D;
  public boolean advancedMode = defaultEnabled;
  private boolean enabled4b = false;
  public boolean autoVpMax = false;
  public double plateCurrentMax = 0.2D;
  public double vpMaxValue = 600.0D;
  private static double[] baseLevels;
  private static double[] sampleBufferB;

  private Image loadImage(Toolkit paramToolkit, String paramString) {
    ClassLoader localClassLoader = getClass().getClassLoader();
    // The path is resolved by the class loader, so it is relative to the classpath root.
    return paramToolkit.getImage(localClassLoader.getResource(paramString));
  }

  private void loadSourceImage() {
    if ((this.image == null) && (this.imageFileName != null))
      try {
        // When the model list is empty the image stays null. If reading fails, both fields stay as
        // they were.
        this.image = isModelListEmpty() ? null : readImage(new File(this.imageFileName));
        this.originalImage = this.image;
      } catch (Exception localException) {
        // the image simply stays unloaded
      }
  }

  public void stop() {
    showExitDialog();
  }

  public void destroy() {
    remove((Component) null);
  }

  private void updateScaleTable() {
    short[] arrayOfShort = new short[256];
    for (int i = 0; i < 256; i++) {
      short j;
      // The product is truncated to an int and clamped to 0..255. For example, with scaleFactor
      // 1.1 input 240 gives 264, which is stored as 255, and input 100 gives 110.
      if ((j = (short)(int)(i * this.scaleFactor)) > 255) j = 255; else if (j < 0) j = 0;
      arrayOfShort[i] = j;
    }
    this.lookupTable = new ShortLookupTable(0, arrayOfShort);
  }

  private void updateOffsetTable() {
    short[] arrayOfShort = new short[256];
    for (int i = 0; i < 256; i++) {
      short j;
      // The sum is clamped to 0..255. For example, with an offset of +10 input 250 maps to 255,
      // and with -10 input 5 maps to 0.
      if ((j = (short)(i + this.brightnessOffset)) > 255) j = 255; else if (j < 0) j = 0;
      arrayOfShort[i] = j;
    }
    this.lookupTable = new ShortLookupTable(0, arrayOfShort);
  }

  private void applyLookup() {
    LookupOp lookupOp = new LookupOp(this.lookupTable, null);
    BufferedImage localBufferedImage1 = this.originalImage;
    ColorModel localColorModel;
    boolean bool = (localColorModel = localBufferedImage1.getColorModel()).isAlphaPremultiplied();
    WritableRaster localWritableRaster = localBufferedImage1.getRaster();
    // The filter needs a separate destination raster so that originalImage is never written. Each
    // contrast or brightness step is therefore applied once to the unchanged original rather than
    // stacked on earlier results.
    localWritableRaster = localBufferedImage1.copyData(localWritableRaster.createCompatibleWritableRaster());
    this.image = new BufferedImage(localColorModel, localWritableRaster, bool, null);
    // LookupOp uses the single table for every colour band.
    lookupOp.filter(this.originalImage, this.image);
  }

  public final void increaseContrast() {
    if (this.image == null) return;
    // The factor compounds: two steps give 1.21. One decrease divides by the same 1.1, so it
    // undoes one increase.
    this.scaleFactor *= 1.1D;
    updateScaleTable();
    applyLookup();
    repaint();
  }

  public final void decreaseContrast() {
    if (this.image == null) return;
    this.scaleFactor /= 1.1D;
    updateScaleTable();
    applyLookup();
    repaint();
  }

  public final void brighten() {
    if (this.image == null) return;
    this.brightnessOffset += 10;
    updateOffsetTable();
    applyLookup();
    repaint();
  }

  public final void darken() {
    if (this.image == null) return;
    this.brightnessOffset -= 10;
    updateOffsetTable();
    applyLookup();
    repaint();
  }

  public final void invert()
  {
    if (this.image == null) return;
    PaintKIT localPaintKIT = this;
    byte[] arrayOfByte = new byte[256];
    for (int i = 0; i < 256; i++)
      arrayOfByte[i] = (byte)(255 - i);
    localPaintKIT.lookupTable = new ByteLookupTable(0, arrayOfByte);
    this.inverted = (!this.inverted);
    applyLookup();
    // The inverted result becomes the new base, so later contrast and brightness work on it.
    // Inverting again maps 255-(255-i) back to i.
    this.originalImage = this.image;
    repaint();
  }

  public void mousePressed(MouseEvent paramMouseEvent) {
    int i = paramMouseEvent.getX();
    int j = paramMouseEvent.getY();
    clickX = i;
    lastX = i;
    clickY = j;
    lastY = j;
    rightButtonDown = SwingUtilities.isRightMouseButton(paramMouseEvent);
    middleButtonDown = SwingUtilities.isMiddleMouseButton(paramMouseEvent);
    // Points on the plot border count as outside.
    outsidePlot = (i <= this.plotLeft) || (i >= this.plotRight) || (j <= this.plotTop) || (j >= this.plotBottom);
    if (rightButtonDown) {
      this.selection = new Rectangle(i, j, 0, 0);
    } else {
      xBase = this.plotLeft;
      yBase = this.plotTop;
    }
    // The image position, rotation and offset at press time are saved, so drag deltas are applied
    // to fixed bases.
    if (outsidePlot) {
      imageXBase = this.imageX;
      imageYBase = this.imageY;
      rotationBase = this.rotation;
      offsetYBase = this.offsetY;
    }
    // Only one bar can be grabbed. Left wins over right, and right wins over middle. Its hover
    // flag is cleared once it is grabbed.
    if (overLeftBar) {
      draggingLeftBar = true;
      overLeftBar = false;
    } else if (overRightBar) {
      draggingRightBar = true;
      overRightBar = false;
    } else if (overMiddleBar) {
      draggingMiddleBar = true;
      overMiddleBar = false;
    }
  }

  private boolean isEditAllowed()
  {
    if ((mode == 2) && (blendImages)) return false;
    if ((this.advancedMode) && (!this.enabled4b)) return false;
    return true;
  }

  private void dragTo(int paramInt1, int paramInt2)
  {
    if ((paramInt1 > this.plotLeft) && (paramInt1 < this.plotRight) && (paramInt2 > this.plotTop) && (paramInt2 < this.plotBottom))
      updateOperatingPoint(paramInt1, paramInt2);
    if (draggingLeftBar) {
      // The 10 px margin keeps the bar from being dragged onto the left edge.
      if ((paramInt1 > this.plotLeft + 10) && (paramInt1 < this.plotRight) && (paramInt2 > this.plotTop) && (paramInt2 < this.plotBottom))
      {
        if (this.autoVpMax)
          setPlotSize((int)(this.plotWidth * kpFactor / this.vpQuiValue), this.plotHeight);
        setGridBias(kvbFactor);
        setVpQuiValue(kpFactor);
      }
      return;
    }
    if (draggingRightBar) {
      if (this.autoVpMax) {
        if ((paramInt1 > this.plotLeft + 10) && (paramInt1 < pointX[3]) && (paramInt2 > this.plotTop) && (paramInt2 < this.plotBottom))
        {
          setLoadResistance((this.vpQuiValue - kpFactor) / targetValue);
          // Vertical distance counts only a tenth as much as horizontal distance. The step is
          // vgAcValue divided by this distance, so with vgAcValue 55 and a distance of 110 each
          // step is 0.5, and farther drags give finer steps.
          double d2 = Math.sqrt((paramInt1 - pointX[3]) * (paramInt1 - pointX[3]) + 0.1D * (paramInt2 - this.plotBottom) * (paramInt2 - this.plotBottom));
          PaintKIT pKIT = this;
          double d1 = pKIT.vgQuiValue + pKIT.vgAcValue;
          double d = Math.abs(pKIT.vgAcValue / d2);
          double d3;
          if ((d3 = pKIT.computeDelta(kpFactor, d1, pKIT.vpQuiValue, pKIT.vgQuiValue)) == targetValue) {
            pKIT.setSensitivity(d1 - pKIT.vgQuiValue);
            return;
          }
          // When the starting value already lies above the target, the search steps downward
          // instead.
          if (d3 > targetValue) d = -d;

          // step the grid voltage until the computed value reaches or crosses the target
          int k = 0;
          double d4 = d1;
          double d5 = d1 + d;
          // The grid voltage moves by a fixed step toward the target, for at most 10000 steps. If
          // the target is never reached or crossed, the sensitivity is left as it was.
          while (k < 10000) {
            double d6;
            if ((d6 = pKIT.computeDelta(kpFactor, d5, pKIT.vpQuiValue, pKIT.vgQuiValue)) == targetValue) {
              pKIT.setSensitivity(d5 - pKIT.vgQuiValue);
              return;
            }
            // A crossing is detected by comparing against the target in the direction of travel.
            // The sensitivity is then taken from the midpoint of d5 and d4.
            if (((d > 0.0D) && (d6 > targetValue)) || ((d < 0.0D) && (d6 < targetValue))) {
              pKIT.setSensitivity((d5 + d4) / 2.0D - 
                pKIT.vgQuiValue);
              return;
            }
            k++;
            d4 = d5 += d;
          }
        }
        return;
      }

      if ((paramInt1 > this.plotLeft + 10) && (paramInt1 < pointX[3]) && (paramInt2 > this.plotTop) && (paramInt2 < pointY[3]))
      {
        setLoadResistance((this.vpQuiValue - kpFactor) / (targetValue - baseWatts));
        setSensitivity(Math.abs(this.vgQuiValue - kvbFactor));
      }
      return;
    }
    if (draggingMiddleBar)
    {
      if (this.autoVpMax)
      {
        if ((paramInt1 > this.plotLeft + 10) && (paramInt1 < pointX[3]) && (paramInt2 > this.plotTop) && (paramInt2 < pointY[3]))
        {
          double d = (this.vpQuiValue - baseLevels[0]) / (sampleBufferB[0] - baseWatts);
          double d1;
          // A ratio outside 0.3..3.0 is ignored so that the load cannot jump.
          if (((d1 = (this.vpQuiValue - kpFactor) / (targetValue - baseWatts) / d) < 0.3D) || (d1 > 3.0D)) return;

          // A ratio between 0.5 and 1.7 gets a single square-root correction. For example, 1.44
          // scales the load by 1.2.
          if ((d1 < 1.7D) && (d1 > 0.5D)) {
            setLoadResistance(this.loadResistance * Math.sqrt(d1));
          } else {
            setLoadResistance(this.loadResistance * Math.sqrt(d1));
            // refine the load resistance until the ratio comes close to 1
            for (int k = 1; k < 10; k++) {
              double d4 = (this.vpQuiValue - baseLevels[0]) / (sampleBufferB[0] - baseWatts);
              double d3;
              if (((d3 = (this.vpQuiValue - kpFactor) / (targetValue - baseWatts) / d4) < 1.005D) && (d3 > 0.995D)) {
                repaint();
                return;
              }
              if (!((d3 < 10.0D) && (d3 > 0.0D))) {
                return;
              }
              setLoadResistance(this.loadResistance * d3);
              paintCurves(this.graphics);
            }
          }

          double d2;
          // The sensitivity is taken only if it is positive and below twice vgAcValue.
          if (((d2 = computeCurrent(targetValue, kpFactor) - this.vgQuiValue) < 2.0D * this.vgAcValue) && (d2 > 0.0D))
            setSensitivity(d2);
          repaint();
        }
        return;
      }
      if ((paramInt1 > pointX[3]) && (paramInt2 > pointY[3]) && (paramInt2 < this.plotBottom))
      {
        setLoadResistance((kpFactor - this.vpQuiValue) / (baseWatts - targetValue));
        setSensitivity(Math.abs(this.vgQuiValue - kvbFactor));
      }
      return;
    }
    if ((!nearLeftEdge) && (!nearRightEdge) && (!nearTopEdge) && (!nearBottomEdge)) {
      if (middleButtonDown) {
        if ((outsidePlot) && (this.image != null))
          this.offsetY = (offsetYBase - (double)(paramInt1 - clickX) / this.image.getHeight());
      } else if (rightButtonDown) {
        if ((outsidePlot) && (this.image != null))
          this.rotation = (rotationBase + (paramInt1 - clickX) / 300.0D);
        else
          this.selection.setSize(paramInt1 - (int)this.selection.getX(), paramInt2 - (int)this.selection.getY());
      }
      else if ((outsidePlot) && (this.image != null)) {
        this.imageX = (imageXBase + (paramInt1 - lastX));
        this.imageY = (imageYBase + (paramInt2 - lastY));
      } else {
        // Moving the plot keeps its size. Each drag is measured from the press position, not from
        // the previous event.
        this.plotLeft = (xBase + (paramInt1 - lastX));
        this.plotTop = (yBase + (paramInt2 - lastY));
        this.plotRight = (this.plotLeft + this.plotWidth);
        this.plotBottom = (this.plotTop + this.plotHeight);
      }
    }
    else if (nearRightEdge) {
      // mouseMoved never sets both left and right, or both top and bottom, so each corner case
      // here is exclusive.
      if ((nearRightEdge) && (nearTopEdge)) {
        this.plotRight = paramInt1;
        this.plotTop = paramInt2;
      } else if ((nearRightEdge) && (nearBottomEdge)) {
        this.plotRight = paramInt1;
        this.plotBottom = paramInt2;
      } else if ((lastY >= this.plotTop) && (lastY <= this.plotBottom)) {
        this.plotRight = paramInt1;
      }
    } else if (nearLeftEdge) {
      if ((nearLeftEdge) && (nearTopEdge)) {
        this.plotLeft = paramInt1;
        this.plotTop = paramInt2;
      } else if ((nearLeftEdge) && (nearBottomEdge)) {
        this.plotLeft = paramInt1;
        this.plotBottom = paramInt2;
      } else if ((lastY >= this.plotTop) && (lastY <= this.plotBottom)) {
        this.plotLeft = paramInt1;
      }
    } else if ((nearTopEdge) && (lastX >= this.plotLeft) && (lastX <= this.plotRight)) {
      this.plotTop = paramInt2;
    } else if ((nearBottomEdge) && (lastX >= this.plotLeft) && (lastX <= this.plotRight)) {
      this.plotBottom = paramInt2;
    }

    // Width and height are rederived after every edge change, so they always match the four edges.
    this.plotWidth = (this.plotRight - this.plotLeft);
    this.plotHeight = (this.plotBottom - this.plotTop);
  }

  public void mouseReleased(MouseEvent paramMouseEvent)
  {
    int i = paramMouseEvent.getX();
    int j = paramMouseEvent.getY();
    // A release at the press point is a click and does not count as a drag.
    if ((i != clickX) || (j != clickY)) {
      dragTo(i, j);
      repaint();
    }
    // A selection is kept only if it is at least 2 px in width or in height.
    if ((this.selection != null) && 
      (this.selection.getWidth() < 2.0D) && (this.selection.getHeight() < 2.0D))
      this.selection = null;
    // All edge and bar flags are cleared so that the next press starts fresh.
    nearBottomEdge = false;
    nearTopEdge = false;
    nearLeftEdge = false;
    nearRightEdge = false;
    draggingMiddleBar = false;
    draggingRightBar = false;
    draggingLeftBar = false;
  }

  public void mouseDragged(MouseEvent paramMouseEvent)
  {
    int i = paramMouseEvent.getX();
    int j = paramMouseEvent.getY();
    dragTo(i, j);
    repaint();
  }

  public void mouseWheelMoved(MouseWheelEvent paramMouseWheelEvent) {
    int i = paramMouseWheelEvent.getX();
    int j = paramMouseWheelEvent.getY();
    int k = paramMouseWheelEvent.getWheelRotation();
    paramMouseWheelEvent.getSource();
    // Mask 0x2 is Ctrl and 0x1 is Shift. Ctrl+Shift is tested first so it is not caught by either
    // single-key branch.
    if (((paramMouseWheelEvent.getModifiers() & 0x2) != 0) && ((paramMouseWheelEvent.getModifiers() & 0x1) != 0)) {
      if (this.image != null) {
        if (k > 0) increaseContrast(); else decreaseContrast();
      }
      return;
    }
    if ((paramMouseWheelEvent.getModifiers() & 0x2) != 0) {
      // Only the sign of the rotation counts: each event zooms by 10%.
      this.scale = (k > 0 ? this.scale / 1.1D : this.scale * 1.1D);
      repaint();
      return;
    }
    if ((paramMouseWheelEvent.getModifiers() & 0x1) != 0) {
      if (this.image != null) {
        if (k > 0) brighten(); else darken();
      }
      return;
    }
    if (i <= this.plotLeft)
    {
      if ((i > this.plotLeft - 50) && (j <= this.plotBottom) && (j >= this.plotTop))
        setPlateCurrentMax(this.plateCurrentMax * (100 + 3 * k) / 100.0D);
      else
        scrollAt(i, j, k);
    }
    else if (j >= this.plotBottom)
    {
      // This is a 25 px band under the plot. With autoVpMax it changes the quiescent voltage;
      // otherwise it changes the maximum.
      if ((i >= this.plotLeft) && (i <= this.plotRight) && (j < this.plotBottom + 25)) {
        int m = k;
        PaintKIT pKIT = this;
        if (pKIT.autoVpMax) pKIT.setVpQuiValue(pKIT.vpQuiValue * (100 + 3 * m) / 100.0D);
        else pKIT.setMaxPlateVoltage(pKIT.vpMaxValue * (100 + 3 * m) / 100.0D);
      } else {
        scrollAt(i, j, k);
      }
    }
    else
    {
      scrollAt(i, j, k);
    }
    repaint();
  }

  private final void scrollAt(int paramInt1, int paramInt2, int paramInt3) {
    if (arguments.length > 1) {
      // With several arguments the wheel cycles through tabs and wraps around. Adding the length
      // before subtracting keeps the index non-negative: with 3 tabs, going back from 0 gives 2.
      selectTab(paramInt3 > 0 ? (mode + 1) % arguments.length : (mode + arguments.length - 1) % arguments.length);
      return;
    }
    if ((paramInt2 <= this.plotTop) || (paramInt1 >= this.plotRight)) return;
    int i;
    int j;
    int m;
    int n;
    int i1;
    PaintKIT pKIT;
    // The plot is split into halves and then thirds, using 0.66 as the second split. The cursor
    // zones in mouseMoved use the same bounds, so the two must be changed together.
    if (paramInt2 - this.plotTop < this.plotHeight / 2) {
      if (paramInt1 < this.plotRight) {
        if ((i = paramInt1 - this.plotLeft) < this.plotWidth / 3) {
          m = paramInt3;
          pKIT = this;
          if (pKIT.isEditAllowed()) pKIT.setMuFactor(pKIT.muFactor * (100 + 3 * m) / 100.0D);
        }
        else if (i < this.plotWidth * 0.66D) {
          n = paramInt3;
          pKIT = this;
          if (pKIT.isEditAllowed()) {
            // The middle third moves mu and kg1 in opposite directions.
            pKIT.setMuFactor(pKIT.muFactor * (100 + 3 * n) / 100.0D);
            pKIT.setKg1Value(pKIT.kg1Value * (100 - 3 * n) / 100.0D);
          }
        } else {
          i1 = paramInt3;
          pKIT = this;
          if (pKIT.isEditAllowed()) pKIT.setKg1Value(pKIT.kg1Value * (100 + 3 * i1) / 100.0D); 
        }
      }
    }
    else if (paramInt1 < this.plotRight) {
      if ((i = paramInt1 - this.plotLeft) < this.plotWidth / 3) {
        j = paramInt3;
        pKIT = this;
        if (pKIT.isEditAllowed()) pKIT.setKvbValue(pKIT.kvbValue * (100 + 3 * j) / 100.0D);
      }
      else if (i < this.plotWidth * 0.66D) {
        n = paramInt3;
        pKIT = this;
        if (pKIT.isEditAllowed()) pKIT.setExponent(pKIT.exValue2 * (100 + 3 * n) / 100.0D);
      } else {
        i1 = paramInt3;
        pKIT = this;
        if (pKIT.isEditAllowed()) pKIT.setKpValue(pKIT.kpValue * (100 + 3 * i1) / 100.0D);
      }
    }
  }

  public void mouseMoved(MouseEvent paramMouseEvent)
  {
    int i = paramMouseEvent.getX();
    int j = paramMouseEvent.getY();
    lastX = i;
    lastY = j;
    // Each edge is 7 px wide. When both edges of a pair are that close, right wins over left and
    // top wins over bottom.
    nearLeftEdge = (!(nearRightEdge = Math.abs(i - this.plotRight) < 7)) && (Math.abs(i - this.plotLeft) < 7);
    nearBottomEdge = (!(nearTopEdge = Math.abs(j - this.plotTop) < 7)) && (Math.abs(j - this.plotBottom) < 7);
    if ((nearRightEdge) || (nearLeftEdge) || (nearTopEdge) || (nearBottomEdge))
    {
      this.edgeHighlighted = true;
      repaint();
      // Hovering an edge skips the cursor and bar updates below, so the bar flags keep their
      // previous values.
      return; }
    // Repaint once on leaving an edge to remove the highlight.
    if (this.edgeHighlighted) {
      repaint();
      this.edgeHighlighted = false;
    }

    outsidePlot = (i <= this.plotLeft) || (i >= this.plotRight) || (j <= this.plotTop) || (j >= this.plotBottom);

    if (i <= this.plotLeft)
    {
      if ((j <= this.plotBottom) && (j > this.plotTop) && (i > this.plotLeft - 50))
      {
        if (currentCursor != ipMaxCursor)
          setCursor(currentCursor = ipMaxCursor);
      }
      else if (currentCursor != defaultCursor)
        setCursor(currentCursor = defaultCursor); 
    }
    else if (j >= this.plotBottom)
    {
      if ((i >= this.plotLeft) && (i <= this.plotRight) && (j < this.plotBottom + 25))
      {
        if (currentCursor != downCursor)
          setCursor(currentCursor = downCursor); 
      }
      else if (currentCursor != defaultCursor)
        setCursor(currentCursor = defaultCursor);
    }
    else if ((j > this.plotTop) && (i < this.plotRight)) {
      // Handles 3, 0 and 6 are the left, right and middle bars, and they only respond in advanced
      // mode.
      overLeftBar = (this.advancedMode) && (i > handleMinX[3]) && (i < handleMaxX[3]) && (j > handleMinY[3]) && (j < handleMaxY[3]);
      overRightBar = (this.advancedMode) && (i > handleMinX[0]) && (i < handleMaxX[0]) && (j > handleMinY[0]) && (j < handleMaxY[0]);
      overMiddleBar = (this.advancedMode) && (i > handleMinX[6]) && (i < handleMaxX[6]) && (j > handleMinY[6]) && (j < handleMaxY[6]);
      if ((overLeftBar) || (overRightBar) || (overMiddleBar)) {
        if (currentCursor != handCursor)
          setCursor(currentCursor = handCursor);
      } else if (isEditAllowed()) {
        if (j - this.plotTop < this.plotHeight / 2) {
          if (i < this.plotRight) {
            int i3;
            if ((i3 = i - this.plotLeft) < this.plotWidth / 3) {
              if (currentCursor != muCursor)
                setCursor(currentCursor = muCursor);
            }
            else if (i3 < this.plotWidth * 0.66D) {
              if (currentCursor != dragCursor)
                setCursor(currentCursor = dragCursor);
            }
            else if (currentCursor != kg1Cursor)
              setCursor(currentCursor = kg1Cursor);
          }
        } else if (i < this.plotRight) {
          int i2;
          if ((i2 = i - this.plotLeft) < this.plotWidth / 3) {
            if (currentCursor != bottomLeftCursor)
              setCursor(currentCursor = bottomLeftCursor);
          }
          else if (i2 < this.plotWidth * 0.66D) {
            if (currentCursor != bottomCursor)
              setCursor(currentCursor = bottomCursor);
          }
          else if (currentCursor != resizeCursor)
            setCursor(currentCursor = resizeCursor);
        }
        else if (currentCursor != defaultCursor) {
          setCursor(currentCursor = defaultCursor);
        }
      } else if (currentCursor != defaultCursor) {
        setCursor(currentCursor = defaultCursor);
      }
      updateOperatingPoint(lastX, lastY);
    } else if (currentCursor != defaultCursor) {
      setCursor(currentCursor = defaultCursor);
    }
  }

  public void mouseEntered(MouseEvent paramMouseEvent) {
    // The component takes focus so that key events reach its KeyListener.
    if (!isFocusOwner()) requestFocusInWindow();
  }

  public void mouseExited(MouseEvent paramMouseEvent) {
    if (currentCursor != defaultCursor) setCursor(currentCursor = defaultCursor);
  }

  public void mouseClicked(MouseEvent paramMouseEvent) {
    int i = paramMouseEvent.getX();
    System.out.println("-- x: " + i);
    paramMouseEvent.getY();
    repaint();
  }

  public void update(Graphics paramGraphics) {
    // Painting directly skips the default clear that Applet.update does before paint.
    paint(paramGraphics);
  }
}
