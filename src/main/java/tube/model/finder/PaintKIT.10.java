package tube.model.finder;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowListener;
import java.text.DecimalFormat;
import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

/**
 * Applet that draws the tube curve families with load lines and readouts, and receives input
 * through the listener interfaces it implements.
 */
public class PaintKIT
extends Applet
implements ActionListener,AdjustmentListener,ComponentListener,ItemListener,KeyListener,MouseListener,MouseMotionListener,MouseWheelListener,WindowListener,Cloneable {

private static PaintKIT[] instances;

public static Color panelColor = new Color(210,210,220);

public static Color background = new Color(220,220,230);

private static EtchedBorder etchedBorder = new EtchedBorder(EtchedBorder.LOWERED, panelColor, panelColor);

public static boolean blendImages = false;
/**
 * Value 2 together with blendImages suppresses the mouse readouts in paintCurves.
 */
public static int mode = 0;
private static String separators = " :=;|/{}+*"+"\n"+"\t";

private static String cachedText;
private String baseName;
private static String configString = null;


/** height of the strip drawn below the plot */
private int ySize;
private int plotLeft;
private int plotTop;
private int marginLeft;
private int plotBottom;

public int colorIndex = 1;
private static DecimalFormat decimalFormat, fixedDecimalFormat;
private Font labelFont, smallFont;
private static boolean grayscale;
private Rectangle selection;
private double centralVg;
private double offsetX;

private static double drawTimeMillis;
private static int frameCount2;

public static JButton axisColorButton;
private static double mouseCurrent, kpFactor, kvbFactor;
private static double dfdS, ccgCapacitance, ccpCapacitance;
private static double baseWatts; // plate current at the quiescent point
private static boolean gridSaturated, overRightBar, overMiddleBar;
private static double[] curveX, currents;
/**
 * Index 3 holds the quiescent marker; indices 0 and 6 hold the two swing ends.
 */
private static int[] pixelX, pixelY;
private static int[] handleMinX, handleMinY, handleMaxX, flags;
public double asymValue = 1.0;
public double igexValue = 2.0;
public double igcValue = 8.0;
public double ccgDefault = 3.0E-1;
public double tolerance = 1.0E-3;
public double vgoffValue = -6.0E-1;
public double rgiValue = 2000.0;
public double vpQuiValue = 300.0;
public double vgQuiValue = -48.0;
/** the grid bias field */
public static JTextField gridBiasField2 ;
public double vgAcValue = 55.0;
public double loadResistance = 4000.0;
public double cgkDefault = 40.0;
public double kg1Value = 1.5E3;
public double muFactor = 4.2;
public boolean autoApply = true;
public static int colorIndex1;
public static JButton asymButton;
public boolean firstEnabled = false;
public static int colorIndex3;
public static JButton colorButton;
public boolean optionC = false;
public static int colorIndex32;
public static JButton button3;
public boolean advancedMode = defaultEnabled;
public static JButton button3b;
public static int colorIndex4;
/** true to place the curves from vgStartValue down in steps of gridStep */
private boolean centered = false;
private boolean drawSweepAxis = false;
public boolean dissipationEnabled = true;
public static JButton button4;
public static int colorIndex8;
public boolean enabled5 = false;
public static JButton button5;
public static int colorIndex9;
private boolean composite = false;
public boolean autoVpMax = false;
public static JButton button6;
public static int colorIndex11;
/** asymmetry is enabled */
private boolean asymEnabled = false;
public static JButton a2Button;
public static int a2ColorIndex;
public boolean enabled8 = true;
public static JButton button8;
public static int colorIndex13;
/**
 * In farads, 1.4 pF. It is multiplied by Mu in the Zin readout.
 */
public double cgpValue = 1.3999999999999999e-12;
public double cathodeCapacitance = 3.0E-12;
public double ampStep = 2.0E-1;
public double vpMaxValue = 600.0;
public int vgCount = 11;
public double gridStep = 12.0;
/** the grid bias of the most positive curve */
public double vgStartValue = 12.0;
private static double coefficientA, coefficientB, cachedMinX, cachedMinY, normMagnitude;
private static double[] baseLevels, sampleBufferB, altTraceX, altTraceY, cosineTable; 

/** Draws the curve families, the load lines and the readouts beside the plot.
 *   graphics      is the Graphics context to draw on
 */
private void paintCurves(Graphics graphics) {
    // In centered mode the quiescent bias is the middle curve of the family. With defaults, 12 -
    // (11 - 1) / 2 * 12 = -48. Otherwise it is read from the grid bias field, with the current
    // value as fallback.
    if (centered)
        this.vgQuiValue = vgStartValue - (vgCount - 1.0) / 2.0 * gridStep;
    else
        this.vgQuiValue = parseSpiceDouble(gridBiasField2.getText(), 1.0, this.vgQuiValue, true);

    // Must run before the curve loop, because the load line and every readout below use this
    // quiescent plate current.
    baseWatts = plateCurrent(vpQuiValue, this.vgQuiValue);

    long startTime = System.currentTimeMillis();
    for (int curveIndex = 0; curveIndex < vgCount; curveIndex++) {
        // With defaults the curves run 12, 0, -12 ... down to -108 V.
        double vg = vgStartValue - gridStep * curveIndex;

        int lastX = -1, lastY = -1;
        if (advancedMode) {
            // load line, drawn with the first curve only
            graphics.setColor(presetColor(colorIndex4, button3b));
            boolean started = false;
            // offsetX must be positive, or this loop and the other sweeps below never advance.
            for (double vp = 0.0; vp < vpMaxValue; vp += this.offsetX) {
                // Only the first curve, and only without autoVpMax, gets the load line I = Iq +
                // (Vq - Vp) / RL. With defaults, Vp = 0 gives Iq + 300/4000 = Iq + 0.075 A. Every
                // other curve gets the -1E9 sentinel, which ends the loop at once.
                double current = !autoVpMax && vg == this.vgStartValue
                        ? baseWatts + (vpQuiValue - vp) / loadResistance
                        : -1E9;// negInfinity

                // Points below -ampStep are skipped without ending the sweep. Only the sentinel or
                // a started trace climbing back to ampStep stops it.
                if (current >= ampStep && started || current < -1E8)
                    break;
                if (!(current < -ampStep)) {
                    int newX = toPixelX(vp), newY = toPixelY(current);
                    if (this.plotBottom - newY < 14) {
                        String s = decimalFormat.format(loadResistance);
                        if (s.endsWith(".0"))
                            s = s.substring(0, s.length() - 2);
                        graphics.drawString(s, newX - textWidth(s), plotBottom - 1);
                        break;
                    }
                    if (newX > marginLeft - 50) {
                        String str = decimalFormat.format(loadResistance);
                        if (str.endsWith(".0"))
                            str = str.substring(0, str.length() - 2);
                        int width = textWidth(str);
                        if (newX > marginLeft - width) {
                            graphics.drawString(str, marginLeft - width, newY);
                            break;
                        }
                    }

                    // A trace starts at its first point under ampStep, and segments are drawn only
                    // from the second point on. Points above the top update lastX and lastY but
                    // are not connected.
                    if (started)
                        graphics.drawLine(lastX, lastY, newX, newY);
                    else if (current < ampStep)
                        started = true;
                    lastY = newY;
                    lastX = newX;
                }
            }
        }

        // draw the dissipation limit curve
        if (dissipationEnabled) {
            graphics.setColor(presetColor(colorIndex8, button4));
            boolean started = false;
            for (double vp2 = 0.0; vp2 < vpMaxValue; vp2 += this.offsetX) {
                // The dissipation limit is the hyperbola I = cgkDefault / Vp, with cgkDefault in
                // watts. For example, 40 W at 400 V gives 0.1 A. Below 1 V the current is pinned
                // to ampStep to avoid dividing by a value near zero. Like the load line, it is
                // drawn with the first curve only.
                double current = vg != this.vgStartValue
                    ? -1E9// negInfinity
                    : (vp2 < 1.0 ? ampStep : cgkDefault / vp2);

                if (current >= ampStep && started || current < -1E8)
                    break;
                if (!(current < -ampStep)) {
                    int newX = toPixelX(vp2), newY = toPixelY(current);
                    if (this.plotBottom - newY < 14) {
                        String s = decimalFormat.format(cgkDefault);
                        if (s.endsWith(".0"))
                            s = s.substring(0, s.length() - 2);
                        graphics.drawString(s, newX - textWidth(s), plotBottom - 1);
                        if (autoVpMax && advancedMode)
                            graphics.drawString(s, 2 * pixelX[3] - newX, plotBottom + ySize - 2);
                        break;
                    }
                    if (newX > marginLeft - 50) {
                        String s2 = decimalFormat.format(cgkDefault);
                        if (s2.endsWith(".0"))
                            s2 = s2.substring(0, s2.length() - 2);
                        int width = textWidth(s2);
                        if (newX > marginLeft - width) {
                            graphics.drawString(s2, marginLeft - width, newY);
                            if (autoVpMax && advancedMode)
                                graphics.drawString(s2, plotLeft + 1, 2 * plotBottom - newY);
                            break;
                        }
                    }

                    if (started) {
                        graphics.drawLine(lastX, lastY, newX, newY);
                        if (autoVpMax && advancedMode)
                            graphics.drawLine(2 * pixelX[3] - lastX, 2 * plotBottom - lastY, 2 * pixelX[3] - newX,
                                              2 * plotBottom - newY);
                    } else if (current < ampStep) started = true;
                    lastY = newY;
                    lastX = newX;
                }
            }
        }

        if (this.enabled5) {
            graphics.setColor(presetColor(colorIndex9, button5));

            boolean started = false;
            // This family sweeps from vpMaxValue down toward 0, unlike the others, and any
            // negative value ends it.
            for (double vp3 = vpMaxValue; vp3 > 0.0; vp3 -= offsetX) {
                double iPara;
                if (composite) {
                    double vgShift = vg - vgoffValue;
                    iPara = (tolerance + ccgDefault / (igcValue + vp3)) * (muFactor / kg1Value)
                          * powerScale(vgShift, igexValue);
                } else {
                    // sqrt(vg * vg) is the magnitude of vg.
                    iPara = powerScale(vg / 1280.0 * Math.log(1.0
                            + Math.exp(1280.0 * (0.006115085916957134 + -0.00175 / Math.sqrt(vg * vg)))), 1.085)
                            / (rgiValue * 0.00877);
                }

                if (iPara >= ampStep && started || iPara < 0.0)
                    break;

                int newX = toPixelX(vp3), newY = toPixelY(iPara);
                // Labels are only placed while the point is more than 1 px above the plot bottom.
                if (plotBottom - newY > 1) {
                    if (newY - plotTop < 14) {
                        String s3 = decimalFormat.format(vg);
                        if (s3.endsWith(".0"))
                            s3 = s3.substring(0, s3.length() - 2);
                        graphics.drawString(s3, newX - textWidth(s3), plotTop + 12);
                        break;
                    }
                    if (newX - plotLeft < 50) {
                        String str2 = decimalFormat.format(vg);
                        if (str2.endsWith(".0"))
                            str2 = str2.substring(0, str2.length() - 2);
                        int width = textWidth(str2);
                        if (newX - plotLeft < width) {
                            graphics.drawString(str2, plotLeft + 1, newY);
                            break;
                        }
                    }
                }

                if (started && plotBottom - newY > 1)
                    graphics.drawLine(lastX, lastY, newX, newY);
                else if (iPara < ampStep)
                    started = true;
                lastY = newY;
                lastX = newX;
            }
        }
        if (autoVpMax) {
            graphics.setColor(presetColor(colorIndex11, button6));
            boolean started = false;
            double topCap = 1E8;// posInfinity
            double iPara2;
            // The loop condition calls safeCurrent and stores the result in iPara2, so the value
            // tested there is the one drawn below. The loop ends once a started trace reaches
            // ampStep, or when the value drops below -1E8.
            for (double vp4 = 0.0; vp4 < vpMaxValue && (!((iPara2 = safeCurrent(vp4, vg)) >= ampStep) || !started)
                    && !(iPara2 < -1E8); vp4 += offsetX) {
                if (!(iPara2 < -ampStep)) {
                    int newX2 = toPixelX(vp4);
                    int newY2;
                    // Near the top edge, the curve is labelled and cut only if it is still above
                    // the plot at vpMaxValue. If it comes back into range there, points in the 14
                    // px band are skipped without drawing. topCap starts at 1E8 so the first check
                    // always runs.
                    if ((newY2 = toPixelY(iPara2)) - plotTop < 14 && topCap > plotTop) {
                        if (!((topCap = toPixelY(safeCurrent(vpMaxValue, vg))) > plotTop)) {
                            String s4 = decimalFormat.format(vg);
                            if (s4.endsWith(".0"))
                                s4 = s4.substring(0, s4.length() - 2);
                            graphics.drawString(s4, newX2 - textWidth(s4), plotTop + 12);
                            break;
                        }
                    } else {
                        if (newX2 > marginLeft - 50) {
                            String str3 = decimalFormat.format(vg);
                            if (str3.endsWith(".0"))
                                str3 = str3.substring(0, str3.length() - 2);
                            int sw = textWidth(str3);
                            if (newX2 > marginLeft - sw) {
                                graphics.drawString(str3, marginLeft - sw, newY2);
                                break;
                            }
                        }

                        if (started)
                            graphics.drawLine(lastX, lastY, newX2, newY2);
                        else if (iPara2 < ampStep)
                            started = true;
                        lastY = newY2;
                        lastX = newX2;
                    }
                }
            }
        }
        // This block and the next share the enabled8 flag but draw with different colours, using
        // positiveOnly and nonPositiveOnly respectively.
        if (enabled8) {
            graphics.setColor(presetColor(a2ColorIndex, a2Button));
            boolean started = false;
            double lastLineY = 1E8;// posInf
            double v3;
            for (double vp = 0.0; vp < vpMaxValue && (!((v3 = positiveOnly(vp, vg)) >= ampStep) || !started)
                    && !(v3 < -1E8); vp += offsetX) {
                if (!(v3 < -ampStep)) {
                    int a5 = toPixelX(vp);
                    int y;
                    if ((y = toPixelY(v3)) - plotTop < 14 && lastLineY > plotTop) {
                        if (!((lastLineY = toPixelY(positiveOnly(vpMaxValue, vg))) > plotTop)) {
                            String s5 = decimalFormat.format(vg);
                            if (s5.endsWith(".0"))
                                s5 = s5.substring(0, s5.length() - 2);
                            graphics.drawString(s5, a5 - textWidth(s5), plotTop + 12);
                            if (autoVpMax && advancedMode)
                                graphics.drawString(s5, 2 * pixelX[3] - a5, plotBottom + ySize - 2);
                            break;
                        }
                    } else {
                        if (a5 > marginLeft - 50) {
                            String s6 = decimalFormat.format(vg);
                            if (s6.endsWith(".0"))
                                s6 = s6.substring(0, s6.length() - 2);
                            int s = textWidth(s6);
                            if (a5 > marginLeft - s) {
                                graphics.drawString(s6, marginLeft - s, y);
                                if (autoVpMax && advancedMode)
                                    graphics.drawString(s6, plotLeft + 1, 2 * plotBottom - y);
                                break;
                            }
                        }

                        if (started) {
                            graphics.drawLine(lastX, lastY, a5, y);
                            if (autoVpMax && advancedMode)
                                graphics.drawLine(2 * pixelX[3] - lastX, 2 * plotBottom - lastY, 2 * pixelX[3] - a5,
                                                  2 * plotBottom - y);
                        } else if (v3 < ampStep) started = true;
                        lastY = y;
                        lastX = a5;
                    }
                }
            }
        }
        if (enabled8) {
            graphics.setColor(presetColor(colorIndex13, button8));
            boolean started = false;
            double currentBottom = 1E8;// posInf
            double v4;
            for (double vpnonPos = 0.0; vpnonPos < vpMaxValue
                    && (!((v4 = nonPositiveOnly(vpnonPos, vg)) >= ampStep) || !started) && !(v4 < -1E8);
                    vpnonPos += offsetX) {
                if (!(v4 < -ampStep)) {
                    int newX = toPixelX(vpnonPos);
                    int newY;
                    if ((newY = toPixelY(v4)) - plotTop < 14 && currentBottom > plotTop) {
                        if (!((currentBottom = toPixelY(nonPositiveOnly(vpMaxValue, vg))) > plotTop)) {
                            String s7 = decimalFormat.format(vg);
                            if (s7.endsWith(".0"))
                                s7 = s7.substring(0, s7.length() - 2);
                            graphics.drawString(s7, newX - textWidth(s7), plotTop + 12);
                            if (autoVpMax && advancedMode)
                                graphics.drawString(s7, 2 * pixelX[3] - newX, plotBottom + ySize - 2);
                            break;
                        }
                    } else {
                        if (newX > marginLeft - 50) {
                            String v5 = decimalFormat.format(vg);
                            if (v5.endsWith(".0"))
                                v5 = v5.substring(0, v5.length() - 2);
                            int s = textWidth(v5);
                            if (newX > marginLeft - s) {
                                graphics.drawString(v5, marginLeft - s, newY);
                                if (autoVpMax && advancedMode)
                                    graphics.drawString(v5, plotLeft + 1, 2 * plotBottom - newY);
                                break;
                            }
                        }

                        if (started) {
                            graphics.drawLine(lastX, lastY, newX, newY);
                            if (autoVpMax && advancedMode)
                                graphics.drawLine(2 * pixelX[3] - lastX, 2 * plotBottom - lastY,
                                                  2 * pixelX[3] - newX, 2 * plotBottom - newY);
                        } else if (v4 < ampStep) started = true;
                        lastY = newY;
                        lastX = newX;
                    }
                }
            }
        }
    }
    // Only the curve loop is timed. drawTimeMillis and frameCount2 accumulate across calls.
    long endTime = System.currentTimeMillis();
    drawTimeMillis += (double) (endTime - startTime);
    frameCount2++;
    
    if (autoApply) {
    	graphics.setColor(presetColor(colorIndex1, asymButton));
        double tightVg, looseVg;
        if (advancedMode) {
            // The swing limits are either the outermost curves, or the quiescent bias ± vgAcValue.
            // With defaults that is -48 ± 55, so 7 V and -103 V.
            if (centered) {
                tightVg = this.vgStartValue;
                looseVg = this.vgStartValue - this.gridStep * (this.vgCount - 1);
            } else {
                tightVg = this.vgQuiValue + this.vgAcValue;
                looseVg = this.vgQuiValue - this.vgAcValue;
            }
            computeCurves(tightVg, looseVg, firstEnabled || drawSweepAxis);
            if (drawSweepAxis)
                paintChart(firstEnabled, graphics);
        }
    }
    if (firstEnabled) {
        graphics.setColor(presetColor(colorIndex3, colorButton));
        if (advancedMode)
            drawGrid(graphics);
    }
    if (optionC) {
        graphics.setColor(presetColor(colorIndex32, button3));
        drawCurvePoints(graphics);
    }
    // The value at the centre of the selection is computed, stored in centralVg, and printed
    // inside the rectangle.
    if (selection != null) {
        double selectionX = selection.getX();
        double selectionY = selection.getY();
        double selectionWidth = selection.getWidth();
        double selectionHeight = selection.getHeight();
        int selectionCenterY = (int) (selectionY + selectionHeight * 0.5);
        int selectionCenterX = (int) (selectionX + selectionWidth * 0.5);
        double centralVp = toValueX(selectionCenterX);
        this.centralVg = computeCurrent(toValueY(selectionCenterY), centralVp);
        graphics.setColor(Color.red);
        graphics.drawRect((int) selectionX, (int) selectionY, (int) selectionWidth, (int) selectionHeight);
        graphics.drawString(formatValue(this.centralVg), selectionCenterX - 18, selectionCenterY + 5);
    }
    // show quiescent point text
    int currPosY = this.plotTop + 10;
    if (advancedMode) {
        graphics.setColor(presetColor(colorIndex4, button3b));
        graphics.drawOval(pixelX[3] - 2, pixelY[3] - 2, 4, 4);
        if (gridSaturated)
            graphics.drawRect(pixelX[3] - 4, pixelY[3] - 4, 8, 8);
        // gm and ra from small steps around the quiescent point
        double vgCenter = this.vgQuiValue;
        // The step is |Vg / mu|, about 11.43 V for -48 and 4.2. gm is a central difference in grid
        // voltage, and ra a central difference in plate voltage with the same step. A zero bias
        // makes the step zero and the readouts NaN.
        double semiDelta = Math.abs(vgCenter / muFactor);
        double gm = (plateCurrent(vpQuiValue, vgCenter + semiDelta)
                - plateCurrent(vpQuiValue, vgCenter - semiDelta)) / (semiDelta * 2.0);
        double ra = semiDelta * 2.0 / (plateCurrent(vpQuiValue + semiDelta, vgCenter)
                - plateCurrent(vpQuiValue - semiDelta, vgCenter));
        double mu = gm * ra;
        Color c = Color.white;
        graphics.setColor(c);
        graphics.fillRect(this.marginLeft + 4, this.plotTop, 232, 90);
        graphics.setColor(presetColor(colorIndex1, asymButton));
        graphics.drawString("Quiescent point:", this.marginLeft + 4, currPosY);
        currPosY += 12;
        graphics.drawString(new StringBuilder("Vp: ").append(decimalFormat.format(vpQuiValue)).append("V  Ip: ")
                .append(decimalFormat.format(baseWatts * 1000.0)).append("mA  Vg: ")
                .append(decimalFormat.format(vgCenter)).append("V").toString(), this.marginLeft + 4, currPosY);
        currPosY += 12;
        graphics.drawString(new StringBuilder("Mu: ").append(decimalFormat.format(mu)).append(" Gm: ")
                .append(decimalFormat.format(gm * 1000.0)).append(" mA/V").toString(), this.marginLeft + 4, currPosY);
        currPosY += 12;
        graphics.drawString((vgCenter < 0.0
                ? new StringBuilder("Rk: ").append(decimalFormat.format(-vgCenter / baseWatts)).append(" ohm").toString()
                : "") + " ra: " + decimalFormat.format(ra) + " ohm", this.marginLeft + 4, currPosY);

        currPosY += 12;
        // Dissipation is Vq · Iq, for example 300 V · 0.06 A = 18 W. Vc adds the drop across the
        // load at the quiescent current.
        graphics.drawString(new StringBuilder("Dissipation: ").append(decimalFormat.format(vpQuiValue * baseWatts))
                .append(" W Vc: ").append(decimalFormat.format(vpQuiValue + loadResistance * baseWatts)).toString(),
                this.marginLeft + 4, currPosY);
        currPosY += 12;
        // Calculate output impedance. Load resistance is in parallel with ra
        graphics.drawString(new StringBuilder("Zout: ")
                .append(decimalFormat.format(1.0 / (1.0 / loadResistance + 1.0 / ra)))
                .append(" ohm, as Rp|ra").toString(), this.marginLeft + 4, currPosY);
        currPosY += 12;
        if (autoApply) {
            graphics.setColor(presetColor(colorIndex4, button3b));
            graphics.drawOval(pixelX[0] - 2, pixelY[0] - 2, 4, 4);
            if (overRightBar)
                graphics.drawRect(pixelX[0] - 4, pixelY[0] - 4, 8, 8);

            graphics.drawOval(pixelX[6] - 2, pixelY[6] - 2, 4, 4);
            if (overMiddleBar && !autoVpMax)
                graphics.drawRect(pixelX[6] - 4, pixelY[6] - 4, 8, 8);

            // output into load box is here
            graphics.setColor(c);
            graphics.fillRect(this.marginLeft + 4, currPosY, 130, 100);
            graphics.setColor(presetColor(colorIndex1, asymButton));

            // Entries 0 and 6 are the two ends of the swing. Voltage is taken 6 minus 0 and
            // current 0 minus 6, so both come out positive for a normal load line.
            double voutPp = curveX[6] - curveX[0];
            double ioutPp = currents[0] - currents[6];
            // Peak-to-peak to rms is pp / (2√2). For example, 200 Vpp becomes about 70.7 Vrms.
            // Pout is Vrms times Irms.
            double voutRms = voutPp * 0.3535;// root(2)/4
            double ioutRms = ioutPp * 0.3535;// root(2)/4
            double psiload = voutRms * ioutRms;

            currPosY += 12;
            // single ended load
            if (!autoVpMax) {
                graphics.drawString("Output into Load:", this.marginLeft + 4, currPosY);
                currPosY += 12;
                graphics.drawString(new StringBuilder("Vin ampl, V: ").append(decimalFormat.format(vgAcValue))
                        .toString(), this.marginLeft + 4, currPosY);
                currPosY += 12;
                graphics.drawString(new StringBuilder("Vin rms,  V: ")
                        .append(decimalFormat.format(0.707 * vgAcValue)).toString(), this.marginLeft + 4, currPosY);
                currPosY += 12;                
                graphics.drawString(new StringBuilder("Vout,pp,   V: ")
                        .append(fixedDecimalFormat.format(voutPp)).toString(), this.marginLeft + 4, currPosY);
                currPosY += 12;
                graphics.drawString(new StringBuilder("Iout,pp   mA: ")
                        .append(fixedDecimalFormat.format(ioutPp * 1000.0)).toString(), this.marginLeft + 4, currPosY);
                currPosY += 12;
                graphics.drawString(new StringBuilder("Vout,rms   V: ")
                        .append(fixedDecimalFormat.format(voutRms)).toString(), this.marginLeft + 4, currPosY);
                currPosY += 12;
                graphics.drawString(new StringBuilder("Iout,rms  mA: ")
                        .append(fixedDecimalFormat.format(ioutRms * 1000.0)).toString(), this.marginLeft + 4, currPosY);
                currPosY += 12;
                graphics.drawString(new StringBuilder("Pout, W       ")
                        .append(fixedDecimalFormat.format(psiload)).toString(), this.marginLeft + 4, currPosY);
                currPosY += 12;
                String s5 = decimalFormat.format(weightedSum(curveX, currents));
                graphics.drawString(new StringBuilder("Plate Dissipation = ").append(s5)
                        .append(" W").toString(), this.marginLeft + 4, currPosY);
                currPosY += 12;
            } else {
                if (asymEnabled) {
                    // second side driven with asymValue times the first drive
                    double vgStart = centered ? vgStartValue - this.vgQuiValue : vgAcValue;
                    double maxIaDrive = centered
                            ? -(asymValue * (vgStartValue - this.vgQuiValue))
                            : -(asymValue * vgAcValue);

                    int oldX = 0;
                    int oldY = 0;
                    int oldY2 = 0; // second curve
                    // 19 samples, with 0 and 18 as the ends and 9 as the middle. baseLevels,
                    // cosineTable, altTraceX and altTraceY need at least 19 entries.
                    for (int i = 0; i < 19; i++) {
                        double thisVp = baseLevels[i];
                        double i2a = plateCurrent(thisVp, this.vgQuiValue + vgStart * cosineTable[i]);
                        double vg2 = this.vgQuiValue + maxIaDrive * cosineTable[i];
                        // The plate voltage is reflected about the quiescent point, so 200 V with
                        // Vq = 300 becomes 400 V.
                        double mirroredVp = vpQuiValue + vpQuiValue - thisVp;
                        double i2b = plateCurrent(mirroredVp, vg2);
                        altTraceX[i] = mirroredVp;
                        altTraceY[i] = i2b;
                        int x = toPixelX(thisVp);
                        int y = toPixelY(i2a);
                        // The second side is drawn mirrored below plotBottom, and only while it
                        // stays within the strip.
                        int y2 = 2 * this.plotBottom - toPixelY(i2b);
                        int mirrorX = 2 * pixelX[3];
                        if (y >= plotTop) {
                            // The first sample moves handle 6 and its ±4 px hit box. flags[6]
                            // receives the lower edge, y + 4.
                            if (i == 0) {
                                pixelX[6] = x;
                                handleMaxX[6] = x + 4;
                                handleMinX[6] = x - 4;
                                pixelY[6] = y;
                                flags[6] = y + 4;
                                handleMinY[6] = y - 4;
                            }
                            
                            if (i == 0 || i == 18) {
                                graphics.drawOval(x - 2, y - 2, 4, 4);
                                graphics.drawOval(x - 2, y2 - 2, 4, 4);
                            } else if (i == 9)
                                graphics.drawOval(mirrorX - x - 2, 2 * plotBottom - y - 2, 4, 4);
                        }

                        if (y2 <= this.plotBottom + ySize)
                            if (i == 0 || i == 18)
                                graphics.drawOval(x - 2, y2 - 2, 4, 4);

                        if (i > 0) {
                            if (oldY >= this.plotTop)
                                graphics.drawLine(oldX, oldY, x, y);
                        }

                        if (i > 0) {
                            if (oldY2 <= this.plotBottom + ySize)
                                graphics.drawLine(oldX, oldY2, x, y2);
                        }
                        oldX = x;
                        oldY = y;
                        oldY2 = y2;
                    }

                    if (overMiddleBar)
                        graphics.drawRect(toPixelX(baseLevels[0]) - 4, toPixelY(sampleBufferB[0]) - 4, 8, 8);

                } else {
                    // symmetric push pull drive
                    double va = centered ? vgStartValue - this.vgQuiValue : vgAcValue;
                    int oldX = 0;
                    int oldY = 0;
                    for (int i = 0; i < 19; i++) {
                        double thisVp = baseLevels[i];
                        double i2 = plateCurrent(thisVp, this.vgQuiValue + va * cosineTable[i]);
                        int x = toPixelX(thisVp);
                        int y = toPixelY(i2);
                        int mirrorX = 2 * pixelX[3];
                        if (y >= plotTop) {
                            if (i == 0) {
                                pixelX[6] = x;
                                handleMaxX[6] = x + 4;
                                handleMinX[6] = x - 4;
                                pixelY[6] = y;
                                flags[6] = y + 4;
                                handleMinY[6] = y - 4;
                            }

                            if (i == 0 || i == 18) {
                                graphics.drawOval(x - 2, y - 2, 4, 4);
                                graphics.drawOval(mirrorX - x - 2, 2 * plotBottom - y - 2, 4, 4);
                            } else if (i == 9) {
                                graphics.drawOval(mirrorX - x - 2, 2 * plotBottom - y - 2, 4, 4);
                            }
                        }

                        if (i > 0) {
                            if (oldY >= this.plotTop) {
                                graphics.drawLine(oldX, oldY, x, y);
                                // The symmetric second half is the first trace mirrored about the
                                // quiescent marker and the plot bottom.
                                graphics.drawLine(mirrorX - oldX, 2 * this.plotBottom - oldY, mirrorX - x, 2 * this.plotBottom - y);
                            }
                        }
                        oldX = x;
                        oldY = y;
                    }

                    if (overMiddleBar)
                        graphics.drawRect(toPixelX(baseLevels[0]) - 4, toPixelY(sampleBufferB[0]) - 4, 8, 8);
                }

                // The plate-to-plate load is four times loadResistance. 4000 ohm is shown as 16 k.
                graphics.drawString(new StringBuilder("Push Pull load of ")
                        .append(fixedDecimalFormat.format(4.0 * loadResistance / 1000.0))
                        .append("k plate-to-plate").toString(), this.marginLeft + 4, currPosY);
                currPosY += 12;

                if (!asymEnabled) { // push pull drive
                    graphics.drawString(new StringBuilder("Driven with Vin = ")
                            .append(decimalFormat.format(vgAcValue)).append(" Vampl (")
                            .append(decimalFormat.format(0.707 * vgAcValue))
                            .append("Vrms)").toString(), this.marginLeft + 4, currPosY);
                    currPosY += 12;
                    graphics.drawString("Results in:", this.marginLeft + 4, currPosY);                    
                    currPosY += 12;
                } else { // asymmetric push pull drive
                    graphics.drawString(new StringBuilder("Vin1 = ")
                            .append(decimalFormat.format(vgAcValue)).append(" Vampl (")
                            .append(decimalFormat.format(0.707 * vgAcValue))
                            .append("Vrms)").toString(), this.marginLeft + 4, currPosY);
                    
                    currPosY += 12;
                    graphics.drawString(new StringBuilder("Vin2 = ")
                            .append(decimalFormat.format(asymValue * vgAcValue)).append(" Vampl (")
                            .append(decimalFormat.format(asymValue * 0.707 * vgAcValue)).append("Vrms)").toString(), this.marginLeft + 4, currPosY);
                    
                    currPosY += 12;
                }
                
                String s8 = decimalFormat.format(meanProduct(baseLevels, sampleBufferB));
                // With symmetric drive both plates dissipate the same, so the first value is
                // reused.
                String s9 = asymEnabled ? decimalFormat.format(meanProduct(altTraceX, altTraceY)) : s8;
                graphics.drawString(new StringBuilder("Dissipation for each plate = ").append(s8).append(" W, ")
                        .append(s9).append(" W").toString(), this.marginLeft + 4, currPosY);
                currPosY += 12;
                graphics.drawString(new StringBuilder("Vout = ").append(fixedDecimalFormat.format(voutPp))
                        .append(" Vpk-pk (").append(fixedDecimalFormat.format(voutRms)).append(" Vrms)")
                        .toString(), this.marginLeft + 4, currPosY);
                currPosY += 12;
                graphics.drawString(new StringBuilder("Iout = ")
                        .append(fixedDecimalFormat.format(ioutPp * 1000.0)).append(" mA pk-pk (")
                        .append(fixedDecimalFormat.format(ioutRms))
                        .append("rms)").toString(), this.marginLeft + 4, currPosY);
                currPosY += 12;
                graphics.drawString(new StringBuilder("Pout, W       ")
                        .append(fixedDecimalFormat.format(psiload)).toString(), this.marginLeft + 4, currPosY);
                currPosY += 12;
            }

            // print THD and harmonic results here
            graphics.setColor(c);
            graphics.fillRect(this.marginLeft + 4, currPosY - 12, 78, 76);
            graphics.setColor(presetColor(colorIndex1, asymButton));
            
            // When firstEnabled is set, the harmonic values are not refreshed here and show what
            // was last stored.
            if (!firstEnabled)
                fitCubicCoefficients(currents);
            currPosY += 12;
            graphics.drawString(new StringBuilder("THD ").append(fixedDecimalFormat.format(normMagnitude)).append(" %").toString(), this.marginLeft + 4, currPosY);

            currPosY += 12;
            graphics.drawString(new StringBuilder("H2 ")
                    .append(fixedDecimalFormat.format(coefficientA)).append(" %").toString(), this.marginLeft + 14, currPosY);

            currPosY += 12;
            graphics.drawString(new StringBuilder("H3 ")
                    .append(fixedDecimalFormat.format(coefficientB)).append(" %").toString(), this.marginLeft + 14, currPosY);

            currPosY += 12;
            graphics.drawString(new StringBuilder("H4 ")
                    .append(fixedDecimalFormat.format(cachedMinX)).append(" %").toString(), this.marginLeft + 14, currPosY);

            currPosY += 12;
            graphics.drawString(new StringBuilder("H5 ")
                    .append(fixedDecimalFormat.format(cachedMinY)).append(" %").toString(), this.marginLeft + 14, currPosY);

            
        }
        if (autoVpMax) {
            // outline the strip below the graph
            graphics.setColor(presetColor(colorIndex, axisColorButton));
            graphics.drawLine(plotLeft, plotBottom, plotLeft, plotBottom + ySize);
            graphics.drawLine(plotLeft, plotBottom + ySize, marginLeft, plotBottom + ySize);
            graphics.drawLine(marginLeft, plotBottom + ySize, marginLeft, plotBottom);

            // now overlay the load line
            graphics.setColor(presetColor(colorIndex4, button3b));
            // Vq / RL is the current excursion at either end of the strip, 300/4000 = 0.075 A. If
            // that exceeds ampStep, the line is clipped to top and bottom at Vq ∓ ampStep · RL,
            // for example 300 ∓ 800 V for 0.2 A.
            double deltaVp = vpQuiValue / loadResistance; // Ip for this load at vp=0
            if (deltaVp <= ampStep) {
                graphics.drawLine(plotLeft, toPixelY(deltaVp), marginLeft, toPixelY(-deltaVp));
            } else
                graphics.drawLine(toPixelX(vpQuiValue - ampStep * loadResistance), plotTop,
                                  toPixelX(vpQuiValue + ampStep * loadResistance), plotBottom + ySize);
        }
    }
    int x = this.plotLeft;
    // The status line sits 36 px below the plot and moves down by ySize - 14 when the strip is
    // shown.
    int y = this.plotBottom + 36; // get on next line
    if (advancedMode && autoVpMax)
        y += ySize - 14;
    graphics.setColor(presetColor(colorIndex1, asymButton));
    // In grayscale mode only the help text is drawn, and the method returns before the readouts.
    if (PaintKIT.grayscale) {
        graphics.drawString(
                "Drag&Drop/Ctrl-v: paste BG image. Drag: move it. r,l: rotate it .3deg. Ctrl-r,Ctrl-l: rotate +-90deg.",
                x, y);
        return;
    }else{	
	    // Blend mode 2 stops before the mouse readouts.
	    if (PaintKIT.blendImages && PaintKIT.mode==2){
		    graphics.drawString("no mouse pos data in Blend mode yet", x, y);
		    return;
			}else{
	    graphics.drawString(new StringBuilder("mouse pos Vp: ").append(decimalFormat.format(kpFactor)).toString(), x, y);
	    x += 140;
	    graphics.drawString(new StringBuilder(" Ip: ").append(decimalFormat.format(mouseCurrent * 1000.0)).toString(), x, y); // ..units are mA
	    x += 72;
	    graphics.drawString(new StringBuilder(" Vg: ").append(decimalFormat.format(kvbFactor)).toString(), x, y);
	    x += 72;
	    graphics.drawString(new StringBuilder(" Mu: ").append(decimalFormat.format(ccpCapacitance)).toString(), x, y);
	    x += 72;
	    graphics.drawString(new StringBuilder(" Gm: ").append(decimalFormat.format(dfdS * 1000.0)).toString(), x, y);
	    x += 72;
	    // ra above 10000 and above 1000 is shown in k, with the coarser and finer format
	    // respectively. Smaller values are shown in ohm.
	    if (ccgCapacitance > 10000.0) {
	        graphics.drawString(new StringBuilder(" ra: ")
	                .append(decimalFormat.format(ccgCapacitance / 1000.0)).append("k").toString(), x,
	                y);
	        x += 72;
	    } else if (ccgCapacitance > 1000.0) {
	        graphics.drawString(new StringBuilder(" ra: ")
	                .append(fixedDecimalFormat.format(ccgCapacitance / 1000.0)).append("k").toString(), x, y);
	        x += 72;
	    } else {
	        graphics.drawString(new StringBuilder(" ra: ").append(decimalFormat.format(ccgCapacitance)).toString(), x,
	                y);
	        x += 72;
	    }
	    // input impedance at 10 kHz: Cgk plus Mu times Cgp
	    String strValue = formatValue(1.0 / (62832.0 * (this.cathodeCapacitance + ccpCapacitance * this.cgpValue) * 1000.0));
	    graphics.drawString(new StringBuilder(" Zin       : ").append(strValue).append("k").toString(), x, y);
	    // The small font is used for the frequency tag only, then labelFont is restored.
	    graphics.setFont(this.smallFont);
	    graphics.drawString("10khz", x + 22, y + 5);
	    graphics.setFont(this.labelFont);
		}
    }}


}
