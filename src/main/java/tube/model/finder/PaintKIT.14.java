package tube.model.finder;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import javax.swing.JButton;

public class PaintKIT extends Applet
        implements ActionListener, AdjustmentListener, ComponentListener, ItemListener,
        KeyListener, MouseListener, MouseMotionListener, MouseWheelListener, WindowListener, Cloneable {

    private static PaintKIT[] instances;
    public static Color panelColor = new Color(210, 210, 220);
    public static Color background = new Color(220, 220, 230);
    private static String cachedText;
    public BufferedImage image;
    private static String configString = null;
    private int ySize;
    private int marginLeft;
    private int plotBottom;
    private static double referenceValue = 300.0;
    private static Color greenColor;
    private Font labelFont;
    private Font smallFont;
    private static Cursor cursor;
    public static boolean checked;
    private static double baseWatts;
    /**
     * curveX and currents hold the seven curve points, with slot 3 at the quiescent point.
     * baseLevels, sampleBufferB and sampleBufferC hold 19 samples, with slot 9 at the quiescent
     * point.
     */
    private static double[] curveX;
    private static double[] currents;
    private static int[] pixelX;
    private static int[] pixelY;
    private static int[] handleMinX;
    private static int[] handleMinY;
    private static int[] handleMaxX;
    private static int[] flags;
    public double vpQuiValue = 300.0;
    public double vgQuiValue = -48.0;
    public double loadResistance = 4000.0;
    public double muFactor = 4.2;
    public static int colorIndex3;
    public static JButton colorButton;
    private boolean drawSweepAxis = false;
    public boolean autoVpMax = false;
    private boolean asymEnabled = false;
    public double vpMaxValue = 600.0;
    private static double coefficientA;
    private static double coefficientB;
    private static double cachedMinX;
    private static double cachedMinY;
    private static double[] baseLevels;
    private static double[] sampleBufferB;
    private static double[] sampleBufferC;
    private static double[] altTraceX;
    private static double[] altTraceY;
    private static double[] cosineTable;

    /**
     * Ten rows, one per drive level from 0.1 to 1.0, each a copy of the seven currents. It stays
     * null until computeCurves runs in symmetric mode.
     */
    private double[][] curveTable;
    private double[] errors;
    private double[] altErrors;

    // In symmetric mode the curve is sampled at ten drive levels; afterwards the drag handles are placed.
    private void computeCurves(double rangeA, double rangeB, boolean symmetric) {
        if (!symmetric) {
            computeCurve(rangeA, rangeB);
        } else {
            // The ten rows run from 10% to 100% of the half-range in steps of 0.1, each centred on
            // the midpoint. With rangeA 0 and rangeB -60, mid is -30 and half is 30, so the first
            // pass is computeCurve(-27, -33).
            double mid = (rangeA + rangeB) / 2.0;
            double half = (rangeA - rangeB) / 2.0;
            double[][] table = new double[10][7];
            this.errors = new double[10];
            this.altErrors = new double[10];
            double step = 0.1;
            // This alias reads the shared array that every computeCurve call overwrites. The seven
            // values must therefore be copied into the row before the next pass.
            double[] currents = PaintKIT.currents;
            int index = 0;
            while (index < 10) {
                computeCurve(mid + step * half, mid - step * half);
                // errors and altErrors are reallocated above but filled only when drawSweepAxis is
                // set; otherwise they stay zero.
                if (this.drawSweepAxis) {
                    if (!this.autoVpMax) {
                        this.errors[index] = weightedSum(curveX, PaintKIT.currents);
                    } else {
                        this.errors[index] = meanProduct(baseLevels, sampleBufferB);
                        if (this.asymEnabled) {
                            this.altErrors[index] = meanProduct(altTraceX, altTraceY);
                        } else {
                            // Without asymEnabled the curve is mirrored, so the alternate error
                            // repeats the main one.
                            this.altErrors[index] = this.errors[index];
                        }
                    }
                }
                table[index][0] = currents[0];
                table[index][1] = currents[1];
                table[index][2] = currents[2];
                table[index][3] = currents[3];
                table[index][4] = currents[4];
                table[index][5] = currents[5];
                table[index][6] = currents[6];
                index++;
                step += 0.1;
            }
            // curveTable is assigned only in symmetric mode. drawGrid reads all ten rows, so it
            // needs this set first.
            this.curveTable = table;
        }
        // In autoVpMax mode the centre handle sits at (vpQuiValue, baseWatts) instead of at curve
        // slot 3, whose current is 0 in that mode.
        if (this.autoVpMax) {
            // Only slots 0, 3 and 6 get drag handles. Each is a box 4 pixels either side of its
            // point, 9 pixels across; flags holds each box's lower edge, pixelY + 4.
            pixelX[0] = toPixelX(curveX[0]);
            handleMaxX[0] = pixelX[0] + 4;
            handleMinX[0] = pixelX[0] - 4;
            pixelX[3] = toPixelX(this.vpQuiValue);
            handleMaxX[3] = pixelX[3] + 4;
            handleMinX[3] = pixelX[3] - 4;
            pixelX[6] = toPixelX(curveX[6]);
            handleMaxX[6] = pixelX[6] + 4;
            handleMinX[6] = pixelX[6] - 4;
            pixelY[0] = toPixelY(PaintKIT.currents[0]);
            flags[0] = pixelY[0] + 4;
            handleMinY[0] = pixelY[0] - 4;
            pixelY[3] = toPixelY(baseWatts);
            flags[3] = pixelY[3] + 4;
            handleMinY[3] = pixelY[3] - 4;
            pixelY[6] = toPixelY(PaintKIT.currents[6]);
            flags[6] = pixelY[6] + 4;
            handleMinY[6] = pixelY[6] - 4;
            return;
        }
        pixelX[0] = toPixelX(curveX[0]);
        handleMaxX[0] = pixelX[0] + 4;
        handleMinX[0] = pixelX[0] - 4;
        pixelX[3] = toPixelX(curveX[3]);
        handleMaxX[3] = pixelX[3] + 4;
        handleMinX[3] = pixelX[3] - 4;
        pixelX[6] = toPixelX(curveX[6]);
        handleMaxX[6] = pixelX[6] + 4;
        handleMinX[6] = pixelX[6] - 4;
        pixelY[0] = toPixelY(PaintKIT.currents[0]);
        flags[0] = pixelY[0] + 4;
        handleMinY[0] = pixelY[0] - 4;
        pixelY[3] = toPixelY(PaintKIT.currents[3]);
        flags[3] = pixelY[3] + 4;
        handleMinY[3] = pixelY[3] - 4;
        pixelY[6] = toPixelY(PaintKIT.currents[6]);
        flags[6] = pixelY[6] + 4;
        handleMinY[6] = pixelY[6] - 4;
    }

    // Steps the plate voltage until the load line is crossed, then interpolates the crossing linearly.
    private void computeCurve(double rangeA, double rangeB) {
        if (this.autoVpMax) {
            if (!this.asymEnabled) {
                double high = rangeB;
                double low = rangeA;
                PaintKIT kit = this;
                PaintKIT.curveX[3] = PaintKIT.baseLevels[9] = kit.vpQuiValue;
                PaintKIT.currents[3] = 0.0;
                PaintKIT.sampleBufferB[9] = kit.plateCurrent(kit.vpQuiValue, kit.vgQuiValue);
                PaintKIT.sampleBufferC[9] = kit.vgQuiValue;
                double halfSpan = Math.abs(high - low) / 2.0;
                // With muFactor 4.2 and a span of 60, the search step is 4.2 * 60 / 1000 = 0.252
                // and halfSpan is 30.
                double vpStep = kit.muFactor * Math.abs(high - low) / 1000.0;
                double vpDown = kit.vpQuiValue;
                // vpDown is not reset between samples, so each search starts from the previous
                // sample's crossing.
                for (int index = 8; index >= 0; index--) {
                    double vg = kit.vgQuiValue + halfSpan * PaintKIT.cosineTable[index];
                    double bracketVp = vpDown;
                    double bracketA = 0.0;
                    double bracketRatio = 0.0;
                    while (vpDown < kit.vpMaxValue * 10.0) {
                        double delta = kit.computeDelta(vpDown, vg, kit.vpQuiValue, kit.vgQuiValue);
                        double loadCurrent;
                        // An exact match of the load-line current and delta is taken as the
                        // crossing itself, with no interpolation.
                        if ((loadCurrent = (kit.vpQuiValue - vpDown) / kit.loadResistance) == delta) {
                            PaintKIT.baseLevels[index] = vpDown;
                            double plate = kit.plateCurrent(vpDown, vg);
                            PaintKIT.sampleBufferB[index] = plate;
                            PaintKIT.sampleBufferC[index] = vg;
                            // The sample on the far side of the quiescent point is a mirror image.
                            // Its voltage is reflected about vpQuiValue and its grid voltage comes
                            // from cosineTable[18 - index], so one search fills both halves of the
                            // 19 samples.
                            PaintKIT.baseLevels[18 - index] = kit.vpQuiValue + (kit.vpQuiValue - vpDown);
                            double vgMirror = kit.vgQuiValue + halfSpan * PaintKIT.cosineTable[18 - index];
                            PaintKIT.sampleBufferC[18 - index] = vgMirror;
                            PaintKIT.sampleBufferB[18 - index] = kit.plateCurrent(PaintKIT.baseLevels[18 - index], vgMirror);
                            // Every third sample (0, 3, 6) also becomes a point of the seven-point
                            // curve. Its mirror goes to slot 6 - index / 3 with the current
                            // negated, so slots 0..2 and 4..6 stay antisymmetric about slot 3.
                            if (index % 3 == 0) {
                                PaintKIT.curveX[index / 3] = vpDown;
                                PaintKIT.curveX[6 - index / 3] = kit.vpQuiValue + (kit.vpQuiValue - vpDown);
                                PaintKIT.currents[index / 3] = delta;
                                PaintKIT.currents[6 - index / 3] = -delta;
                            }
                            break;
                        }
                        if (!(loadCurrent > delta)) {
                            bracketVp = vpDown;
                            bracketA = delta;
                            bracketRatio = loadCurrent;
                            vpDown -= vpStep;
                            continue;
                        }
                        double dDiff = loadCurrent - delta;
                        double dPrev = bracketA - bracketRatio;
                        // Linear interpolation between the last point where delta was at or above
                        // the load-line current and the first point where it fell below. For
                        // example, dPrev = 0.002, dDiff = 0.006 and vpStep = 5 give a fraction of
                        // 0.25, so vpCross = bracketVp - 1.25. If the very first point already
                        // crosses, bracketA and bracketRatio are still 0, so dPrev is 0 and
                        // vpCross is the starting voltage.
                        double vpCross = bracketVp - vpStep * (dPrev / (dDiff + dPrev));
                        double deltaCross = kit.computeDelta(vpCross, vg, kit.vpQuiValue, kit.vgQuiValue);
                        PaintKIT.baseLevels[index] = vpCross;
                        double plate = kit.plateCurrent(vpCross, vg);
                        PaintKIT.sampleBufferB[index] = plate;
                        double vgMirror = kit.vgQuiValue + halfSpan * PaintKIT.cosineTable[18 - index];
                        PaintKIT.sampleBufferC[18 - index] = vgMirror;
                        PaintKIT.baseLevels[18 - index] = kit.vpQuiValue + (kit.vpQuiValue - vpCross);
                        PaintKIT.sampleBufferB[18 - index] = kit.plateCurrent(PaintKIT.baseLevels[18 - index], vgMirror);
                        if (index % 3 == 0) {
                            PaintKIT.curveX[index / 3] = vpCross;
                            PaintKIT.curveX[6 - index / 3] = kit.vpQuiValue + (kit.vpQuiValue - vpCross);
                            PaintKIT.currents[index / 3] = deltaCross;
                            PaintKIT.currents[6 - index / 3] = -deltaCross;
                        }
                        break;
                    }
                }
                return;
            }
            double high = rangeB;
            double low = rangeA;
            PaintKIT kit = this;
            PaintKIT.curveX[3] = PaintKIT.baseLevels[9] = kit.vpQuiValue;
            PaintKIT.currents[3] = 0.0;
            PaintKIT.sampleBufferB[9] = kit.plateCurrent(kit.vpQuiValue, kit.vgQuiValue);
            PaintKIT.sampleBufferC[9] = kit.vgQuiValue;
            double halfSpan = Math.abs(high - low) / 2.0;
            double vpStep = kit.muFactor * Math.abs(high - low) / 1000.0;
            double vpUp = kit.vpQuiValue;
            // With asymEnabled the two halves are solved separately instead of mirrored. This pass
            // walks upward for samples 10..18 and the next walks downward for 8..0. Curve slots
            // 4..6 come from samples 12, 15 and 18.
            for (int index = 10; index < 19; index++) {
                double vg = kit.vgQuiValue + halfSpan * PaintKIT.cosineTable[index];
                double bracketVp = vpUp;
                double bracketA = 0.0;
                double bracketRatio = 0.0;
                while (vpUp < kit.vpMaxValue * 10.0) {
                    double delta = kit.computeDelta(vpUp, vg, kit.vpQuiValue, kit.vgQuiValue);
                    double loadCurrent;
                    if ((loadCurrent = (kit.vpQuiValue - vpUp) / kit.loadResistance) == delta) {
                        PaintKIT.baseLevels[index] = vpUp;
                        double plate = kit.plateCurrent(vpUp, vg);
                        PaintKIT.sampleBufferB[index] = plate;
                        PaintKIT.sampleBufferC[index] = vg;
                        if (index % 3 == 0) {
                            PaintKIT.curveX[index / 3] = vpUp;
                            PaintKIT.currents[index / 3] = delta;
                        }
                        break;
                    }
                    // With a positive loadResistance the load-line current falls as vpUp rises.
                    // The crossing is bracketed once it drops below delta, and interpolation then
                    // runs forward from bracketVp.
                    if (!(loadCurrent < delta)) {
                        bracketVp = vpUp;
                        bracketA = delta;
                        bracketRatio = loadCurrent;
                        vpUp += vpStep;
                        continue;
                    }
                    double dDiff = delta - loadCurrent;
                    double dPrev = bracketRatio - bracketA;
                    double vpCross = bracketVp + vpStep * (dPrev / (dDiff + dPrev));
                    double deltaCross = kit.computeDelta(vpCross, vg, kit.vpQuiValue, kit.vgQuiValue);
                    PaintKIT.baseLevels[index] = vpCross;
                    double plate = kit.plateCurrent(vpCross, vg);
                    PaintKIT.sampleBufferB[index] = plate;
                    PaintKIT.sampleBufferC[index] = vg;
                    if (index % 3 == 0) {
                        PaintKIT.curveX[index / 3] = vpCross;
                        PaintKIT.currents[index / 3] = deltaCross;
                    }
                    break;
                }
            }
            double vpDown = kit.vpQuiValue;
            for (int index = 8; index >= 0; index--) {
                double vg = kit.vgQuiValue + halfSpan * PaintKIT.cosineTable[index];
                double bracketVp = vpDown;
                double bracketA = 0.0;
                double bracketRatio = 0.0;
                while (vpDown < kit.vpMaxValue * 10.0) {
                    double delta = kit.computeDelta(vpDown, vg, kit.vpQuiValue, kit.vgQuiValue);
                    double loadCurrent;
                    if ((loadCurrent = (kit.vpQuiValue - vpDown) / kit.loadResistance) == delta) {
                        PaintKIT.baseLevels[index] = vpDown;
                        double plate = kit.plateCurrent(vpDown, vg);
                        PaintKIT.sampleBufferB[index] = plate;
                        PaintKIT.sampleBufferC[index] = vg;
                        if (index % 3 == 0) {
                            PaintKIT.curveX[index / 3] = vpDown;
                            PaintKIT.currents[index / 3] = delta;
                        }
                        break;
                    }
                    if (!(loadCurrent > delta)) {
                        bracketVp = vpDown;
                        bracketA = delta;
                        bracketRatio = loadCurrent;
                        vpDown -= vpStep;
                        continue;
                    }
                    double dDiff = loadCurrent - delta;
                    double dPrev = bracketA - bracketRatio;
                    double vpCross = bracketVp - vpStep * (dPrev / (dDiff + dPrev));
                    double deltaCross = kit.computeDelta(vpCross, vg, kit.vpQuiValue, kit.vgQuiValue);
                    PaintKIT.baseLevels[index] = vpCross;
                    double plate = kit.plateCurrent(vpCross, vg);
                    PaintKIT.sampleBufferB[index] = plate;
                    PaintKIT.sampleBufferC[index] = vg;
                    if (index % 3 == 0) {
                        PaintKIT.curveX[index / 3] = vpCross;
                        PaintKIT.currents[index / 3] = deltaCross;
                    }
                    break;
                }
            }
            return;
        }
        double high = rangeB;
        double low = rangeA;
        PaintKIT kit = this;
        PaintKIT.curveX[3] = kit.vpQuiValue;
        // In this mode slot 3 holds baseWatts as its current. The load line below is offset by it:
        // baseWatts + (vpQuiValue - vp) / loadResistance.
        PaintKIT.currents[3] = baseWatts;
        // This gives seven grid lines a sixth of the span apart, three on each side of vgQuiValue.
        // A span of 60 with the defaults gives sweepStep 10 and vpStep 4.2 * 60 / 300 = 0.84.
        double sweepStep = (high - low) / 6.0;
        double vpStep = kit.muFactor * Math.abs(high - low) / PaintKIT.referenceValue;
        double vg = kit.vgQuiValue + sweepStep;
        double vpUp = kit.vpQuiValue;
        int upIndex = 4;
        // Slots 4..6 use vg at one, two and three sweepSteps from vgQuiValue. vpUp carries over,
        // so each search starts at the previous crossing.
        while (upIndex < 7) {
            double bracketVp = vpUp;
            double bracketA = 0.0;
            double bracketRatio = 0.0;
            while (vpUp < kit.vpMaxValue * 10.0) {
                double plate = kit.plateCurrent(vpUp, vg);
                double loadCurrent;
                if ((loadCurrent = baseWatts + (kit.vpQuiValue - vpUp) / kit.loadResistance) == plate) {
                    PaintKIT.curveX[upIndex] = vpUp;
                    PaintKIT.currents[upIndex] = plate;
                    break;
                }
                if (!(loadCurrent < plate)) {
                    bracketVp = vpUp;
                    bracketA = plate;
                    bracketRatio = loadCurrent;
                    vpUp += vpStep;
                    continue;
                }
                double dDiff = plate - loadCurrent;
                double dPrev = bracketRatio - bracketA;
                double vpCross = bracketVp + vpStep * (dPrev / (dDiff + dPrev));
                double plateCross = kit.plateCurrent(vpCross, vg);
                PaintKIT.curveX[upIndex] = vpCross;
                PaintKIT.currents[upIndex] = plateCross;
                break;
            }
            upIndex++;
            vg += sweepStep;
        }
        // Slots 2..0 step vg the other way. Each crossing is searched for, not reflected.
        double vgDown = kit.vgQuiValue - sweepStep;
        double vpDown = kit.vpQuiValue;
        int downIndex = 2;
        while (downIndex >= 0) {
            double bracketVp = vpDown;
            double bracketA = 0.0;
            double bracketRatio = 0.0;
            while (vpDown < kit.vpMaxValue * 10.0) {
                double plate = kit.plateCurrent(vpDown, vgDown);
                double loadCurrent;
                if ((loadCurrent = baseWatts + (kit.vpQuiValue - vpDown) / kit.loadResistance) == plate) {
                    PaintKIT.curveX[downIndex] = vpDown;
                    PaintKIT.currents[downIndex] = plate;
                    break;
                }
                if (!(loadCurrent > plate)) {
                    bracketVp = vpDown;
                    bracketA = plate;
                    bracketRatio = loadCurrent;
                    vpDown -= vpStep;
                    continue;
                }
                double dDiff = loadCurrent - plate;
                double dPrev = bracketA - bracketRatio;
                double vpCross = bracketVp - vpStep * (dPrev / (dDiff + dPrev));
                double plateCross = kit.plateCurrent(vpCross, vgDown);
                PaintKIT.curveX[downIndex] = vpCross;
                PaintKIT.currents[downIndex] = plateCross;
                break;
            }
            downIndex--;
            vgDown -= sweepStep;
        }
    }

    // Draws the harmonic distortion chart (log scale, 24 pixels per decade) against the drive level.
    private void drawGrid(Graphics graphics) {
        Color color = presetColor(PaintKIT.colorIndex3, PaintKIT.colorButton);
        Color lightColor = lightenedPresetColor(PaintKIT.colorIndex3, PaintKIT.colorButton);
        // In autoVpMax mode the chart moves down by ySize.
        int baseY = this.plotBottom;
        if (this.autoVpMax) {
            baseY += this.ySize;
        }
        int left = this.marginLeft + 4;
        // The plot is 168 pixels high, seven decades of 24 pixels each, and 120 pixels wide.
        int top = baseY - 168;
        graphics.setColor(Color.white);
        int plotLeft = left + 30;
        graphics.fillRect(left, top - 3, 150, 170);
        if (PaintKIT.checked) {
            graphics.setColor(color);
            // Ticks .2 to .8 every 24 pixels put drive 1.0 at the right edge, 120 pixels in. So 12
            // pixels is a drive step of 0.1, matching the curveTable rows.
            int tickX = plotLeft + 24 - 5;
            int index = 2;
            while (index < 10) {
                graphics.drawString(new StringBuilder(".").append(index).toString(), tickX, baseY + 16);
                index += 2;
                tickX += 24;
            }
            graphics.setColor(lightColor);
            for (int gridX = plotLeft + 24; gridX < plotLeft + 120; gridX += 24) {
                graphics.drawLine(gridX, top, gridX, baseY);
            }
            int plotRight = plotLeft + 120;
            for (int gridY = 24; gridY < 168; gridY += 24) {
                graphics.drawLine(plotLeft, top + gridY, plotRight, top + gridY);
            }
        }
        int labelY = top + 5;
        int labelX = left + 2;
        graphics.setColor(color);
        graphics.drawString("Distortion %", labelX, top - 10);
        graphics.drawString("100", labelX, labelY);
        labelY += 24;
        graphics.drawString("  10", labelX, labelY);
        labelY += 24;
        graphics.drawString("   1", labelX, labelY);
        labelY += 24;
        graphics.drawString(" 0.1", labelX, labelY);
        labelY += 24;
        graphics.drawString("0.01", labelX, labelY);
        labelY += 24;
        // The last two labels are a plain 10 with a small exponent drawn raised beside it, giving
        // 10^-3 and 10^-4.
        graphics.drawString("10", labelX, labelY);
        labelY += 24;
        graphics.drawString("10", labelX, labelY);
        graphics.setFont(this.smallFont);
        graphics.drawString("-3", labelX + 17, labelY - 24 - 6);
        graphics.drawString("-4", labelX + 17, labelY - 6);
        graphics.setFont(this.labelFont);
        graphics.drawString("0", plotLeft, baseY + 16);
        graphics.drawString("Vin", plotLeft + 120 - 8, baseY + 16);
        int rectX = left + 30;
        graphics.drawRect(rectX, top, 120, 168);
        int legendX = left + 120 - 56;
        graphics.setColor(Color.red);
        legendX += 18;
        graphics.drawString("H2", legendX, top - 10);
        graphics.setColor(Color.blue);
        legendX += 18;
        graphics.drawString("H3", legendX, top - 10);
        graphics.setColor(PaintKIT.greenColor);
        legendX += 18;
        graphics.drawString("H4", legendX, top - 10);
        graphics.setColor(Color.black);
        legendX += 18;
        graphics.drawString("H5", legendX, top - 10);
        int curX;
        // The first row (drive 0.1) is plotted 12 pixels in from the left edge and each later row
        // 12 pixels further on, ending at 120 for drive 1.0.
        int prevX = curX = rectX + 12;
        curX += 12;
        // fitCubicCoefficients leaves its results in shared statics, so they are read right after
        // each call. By legend colour, coefficientA is H2, coefficientB is H3, cachedMinX is H4
        // and cachedMinY is H5.
        fitCubicCoefficients(this.curveTable[0]);
        // Heights are 24 pixels per unit returned by log10Clamped, subtracted from top.
        double yA = 24.0 * log10Clamped(PaintKIT.coefficientA);
        double yB = 24.0 * log10Clamped(PaintKIT.coefficientB);
        double yC = 24.0 * log10Clamped(PaintKIT.cachedMinX);
        double yD = 24.0 * log10Clamped(PaintKIT.cachedMinY);
        double prevYA = yA;
        double prevYB = yB;
        double prevYC = yC;
        double prevYD = yD;
        for (int row = 1; row < 10; row++) {
            fitCubicCoefficients(this.curveTable[row]);
            double curYA = 24.0 * log10Clamped(PaintKIT.coefficientA);
            double curYB = 24.0 * log10Clamped(PaintKIT.coefficientB);
            double curYC = 24.0 * log10Clamped(PaintKIT.cachedMinX);
            double curYD = 24.0 * log10Clamped(PaintKIT.cachedMinY);
            graphics.setColor(Color.black);
            graphics.drawLine(prevX, top - (int) prevYD, curX, top - (int) curYD);
            graphics.setColor(PaintKIT.greenColor);
            graphics.drawLine(prevX, top - (int) prevYC, curX, top - (int) curYC);
            graphics.setColor(Color.blue);
            graphics.drawLine(prevX, top - (int) prevYB, curX, top - (int) curYB);
            graphics.setColor(Color.red);
            graphics.drawLine(prevX, top - (int) prevYA, curX, top - (int) curYA);
            prevX = curX;
            curX += 12;
            prevYA = curYA;
            prevYB = curYB;
            prevYC = curYC;
            prevYD = curYD;
        }
    }
}
