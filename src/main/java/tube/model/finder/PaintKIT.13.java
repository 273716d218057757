package tube.model.finder;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentListener;
import java.awt.event.FocusListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowListener;
import java.text.DecimalFormat;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import unnamed.FieldFocusListener;

public class PaintKIT extends Applet implements ActionListener, AdjustmentListener, ComponentListener, ItemListener, KeyListener, MouseListener, MouseMotionListener, MouseWheelListener, WindowListener, Cloneable {

    // In blend mode the first two entries are the instances being interpolated.
    private static PaintKIT[] instances;
    public static Color panelColor = new Color(210, 210, 220);
    public static Color background = new Color(220, 220, 230);
    public static boolean blendImages = false;

    public static int mode = 0;
    private String baseName;
    // Grid voltage used for interpolation when a selection exists.
    private double centralVg;

    private static String separators = " :=;|/{}+*\n\t";
    private static String cachedText;

    private JButton noButton = new JButton("No");
    private FocusListener focusHandler = new FieldFocusListener(this);
    private static Clipboard clipboard;

    public double gainDefault = 0.04;
    private static String configString = null;
    private static int defaultWidth = 740;
    private int xSize;
    private int ySize;
    // Left limit of the plot
    private int plotLeft;
    private int plotTop;
    private int marginLeft;
    // Bottom limit of the plot
    private int plotBottom;
    private static int fontSize = 14;
    private static int controlsTop = 120;
    private static Color[] alternatePlotColors;
    private static DecimalFormat decimalFormat;
    private static DecimalFormat currentFormat;
    private static DecimalFormat fourDecimalFormat;
    private static DecimalFormat scientificFormat;

    private boolean defaultEnabled = false;
    private static boolean busy;
    public int imageX = 0;
    public int imageY = 0;
    private static boolean clipping;
    private Rectangle selection;
    private static Cursor moveCursor;
    private static Cursor resizeCursor;
    private static JButton zoomInButton;
    private static JButton controlsButton;
    private static Cursor resizeCursor2;
    public double igcValue = 8;
    public double ccgDefault = 0.3;

    public double tolerance = 0.001;
    private static JLabel statusLabel;
    // Grid resistance (RGI)
    public double rgiValue = 2000;
    public double vpQuiValue = 300;
    public double vgQuiValue = -48.0;
    public double vgAcValue = 55.0;
    public double loadResistance = 4000;
    // Maximum plate dissipation
    public double cgkDefault = 40.0;

    public double exValue2 = 1.4;
    public double vctValue = 0.2;
    public double kvbValue = 300.0;
    public double kpValue = 200.0;
    public double kg1Value = 1500.0;
    public double muFactor = 4.2;
    private boolean enabled9b = false;

    // Grid voltage for which the blended parameters were last computed
    private double cachedInterpolationVoltage = 1e9;
    // Filament resistance
    public double rfilValue = 10.0;
    public static JTextField filamentVoltageField;
    // Cathode-plate capacitance
    public double anodeCapacitance = 1.9e-12;
    public static JTextField anodeCapacitanceField;
    // Grid-plate capacitance
    public double cgpValue = 1.3999999999999999e-12;
    public static JTextField cgpField;
    // Cathode-grid capacitance
    public double cathodeCapacitance = 3.0e-12;
    public static JTextField cathodeCapacitanceField;
    public double ampStep = 0.2;
    public static JTextField inputFactorField;

    public double vpMaxValue = 600.0;
    public static JTextField maxPlateVoltageField;

    public int vgCount = 11;
    public static JTextField gridStepCountField;
    public double gridStep = 12.0;
    public static JTextField cathodeBiasField;
    public double vgStartValue = 12.0;
    public static JTextField gridBiasField;
    private static double coefficientA;
    private static double coefficientB;
    private static double cachedMinX;
    private static double cachedMinY;
    private static double normMagnitude;


    private String buildSpiceText() {
        String spiceText = " \n*----------------------------------------------------------------------------------\n"
                + "RFIL_LEFT    3  31 {RFIL/4}\n"
                + "RFIL_RIGHT   4  41 {RFIL/4}\n"
                + "RFIL_MIDDLE1 31 34 {RFIL/4}\n"
                + "RFIL_MIDDLE2 34 41 {RFIL/4}\n"
                + "E11 32 0  VALUE={V(1,31)/KP*LOG(1+EXP(KP*(1/MU+V(2,31)/SQRT(KVB+V(1,31)*V(1,31)))))} \n"
                + "E12 42 0  VALUE={V(1,41)/KP*LOG(1+EXP(KP*(1/MU+V(2,41)/SQRT(KVB+V(1,41)*V(1,41)))))} \n"
                + "RE11 32 0 1G \n"
                + "RE12 42 0 1G \n"
                + "G11 1 31 VALUE={(PWR(V(32),EX)+PWRS(V(32),EX))/(2*KG1)} \n"
                + "G12 1 41 VALUE={(PWR(V(42),EX)+PWRS(V(42),EX))/(2*KG1)} \n"
                + "RCP1 1 34 1G \n"
                + "C1 2 34 {CCG} ; CATHODE-GRID \n"
                + "C2 2 1 {CGP} ; GRID=PLATE \n"
                + "C3 1 34 {CCP} ; CATHODE-PLATE \n"
                + "D3 5 3 DX ; FOR GRID CURRENT \n"
                + "D4 6 4 DX ; FOR GRID CURRENT \n"
                + "RG1 2 5 {2*RGI} ; FOR GRID CURRENT \n"
                + "RG2 2 6 {2*RGI} ; FOR GRID CURRENT \n"
                + ".MODEL DX D(IS=1N RS=1 CJO=10PF TT=1N) \n"
                + ".ENDS \n*$\n\n";
        // True only when blendImages is set and mode is 2. In that case instances must hold at
        // least two entries, which are the two ends of the interpolation.
        if (!(!blendImages || mode != 2)) { // Comparison mode
            PaintKIT selSample = instances[0];
            PaintKIT oprSample = instances[1];

            double minPlateVoltage;
            double maxPlateVoltage;
            // Check what kind of data is taken for image processing
            if (selSample.selection != null) // Selection made
            {
                minPlateVoltage = selSample.centralVg;
            } else {
                minPlateVoltage = selSample.vgStartValue;
            }
            if (oprSample.selection != null) // Selection made
            {
                maxPlateVoltage = oprSample.centralVg;
            } else {
                // Without a selection, the far end of the range is the start voltage minus count
                // steps. With the defaults this is 12 - 12 × 11 = -120 V.
                maxPlateVoltage = oprSample.vgStartValue - oprSample.gridStep * oprSample.vgCount;
            }

            // Interpolate MU linearly over the grid voltage.
            double slopeMU = (oprSample.muFactor - selSample.muFactor) / (maxPlateVoltage - minPlateVoltage);
            // Stores the line's value at a grid voltage of zero, so MU plus slope times V(2,3) in
            // the netlist gives back each instance's value at its own voltage. Example: MU 4 at
            // -10 V and MU 5 at -60 V give a slope of -0.02 and an intercept of 3.8, and 3.8 +
            // (-0.02)(-10) = 4. This overwrites this instance's muFactor, which the header below
            // and plateCurrent both read.
            this.muFactor = -(slopeMU * minPlateVoltage) + selSample.muFactor;
            // Slopes within ±0.0001 count as flat. The netlist text then keeps the plain name,
            // while the field still takes the intercept computed above.
            boolean b_slopeMU = slopeMU > -0.0001 && slopeMU < 0.0001;
            // A "+" is inserted only for a non-negative slope. A negative slope is written
            // straight after the name, so its sign comes from the formatted number.
            String muString = "$1(MU" + (slopeMU < 0.0 ? "" : "+") + formatValue(slopeMU)
                    + "*V(2,3))$2";
            String muStringPlusOne = "(MU"
                    + (slopeMU + 1.0 < 0.0 ? "" : "+")
                    + formatValue(slopeMU + 1.0) + "*V(2,3))";
            // A negligible slope leaves the model text unchanged
            if (!b_slopeMU) {
                // Each name is rewritten in three passes. The first hides every "(MU+V(2,3))"
                // group behind a placeholder, so the second pass, which turns each standalone MU
                // into "(MU+slope*V(2,3))", cannot reach inside it. The third puts the group back
                // with the coefficient slope+1 in place of the implicit 1. $1 and $2 restore the
                // non-word characters captured on either side of the name. Requiring those
                // characters keeps a name from matching inside a longer token: "EXP(" is left
                // alone by the EX pass because P is a word character.
                spiceText = spiceText
                        .replaceAll("\\(\\s*MU\\s*\\+\\s*V\\(2,3\\)\\s*\\)",
                                "MU_PLUS_VG_")
                        .replaceAll("(\\W)MU(\\W)", muString)
                        .replaceAll("MU_PLUS_VG_", muStringPlusOne);
            }

            // Interpolate KG1 linearly over the grid voltage.
            double slopeKG1 = (oprSample.kg1Value - selSample.kg1Value)
                    / (maxPlateVoltage - minPlateVoltage);
            this.kg1Value = -(slopeKG1 * minPlateVoltage) + selSample.kg1Value;
            boolean b_slopeKG1 = slopeKG1 > -0.0001 && slopeKG1 < 0.0001;
            String kg1String = "$1(KG1"
                    + (slopeKG1 < 0.0 ? "" : "+")
                    + formatValue(slopeKG1) + "*V(2,3))$2";
            String kg1StringPlusOne = "(KG1"
                    + (slopeKG1 + 1.0 < 0.0 ? "" : "+")
                    + formatValue(slopeKG1 + 1.0) + "*V(2,3))";
            if (!b_slopeKG1) {
                spiceText = spiceText
                        .replaceAll("\\(\\s*KG1\\s*\\+\\s*V\\(2,3\\)\\s*\\)",
                                "KG1_PLUS_VG_")
                        .replaceAll("(\\W)KG1(\\W)", kg1String)
                        .replaceAll("KG1_PLUS_VG_", kg1StringPlusOne);
            }

            // Interpolate KP linearly over the grid voltage.
            double slopeKP = (oprSample.kpValue - selSample.kpValue)
                    / (maxPlateVoltage - minPlateVoltage);
            this.kpValue = -(slopeKP * minPlateVoltage) + selSample.kpValue;
            boolean b_slopeKP = slopeKP > -0.0001 && slopeKP < 0.0001;
            String kpString = "$1(KP"
                    + (slopeKP < 0.0 ? "" : "+")
                    + formatValue(slopeKP) + "*V(2,3))$2";
            String kpStringPlusOne = "(KP"
                    + (slopeKP + 1.0 < 0.0 ? "" : "+")
                    + formatValue(slopeKP + 1.0) + "*V(2,3))";
            if (!b_slopeKP) {
                spiceText = spiceText
                        .replaceAll("\\(\\s*KP\\s*\\+\\s*V\\(2,3\\)\\s*\\)",
                                "KP_PLUS_VG_")
                        .replaceAll("(\\W)KP(\\W)", kpString)
                        .replaceAll("KP_PLUS_VG_", kpStringPlusOne);
            }

            // Interpolate KVB linearly over the grid voltage.
            double slopeKVB = (oprSample.kvbValue - selSample.kvbValue)
                    / (maxPlateVoltage - minPlateVoltage);
            this.kvbValue = -(slopeKVB * minPlateVoltage) + selSample.kvbValue;
            boolean b_slopeKVB = slopeKVB > -0.0001 && slopeKVB < 0.0001;
            String kvbString = "$1(KVB"
                    + (slopeKVB < 0.0 ? "" : "+")
                    + formatValue(slopeKVB) + "*V(2,3))$2";
            String kvbStringPlusOne = "(KVB"
                    + (slopeKVB + 1.0 < 0.0 ? "" : "+")
                    + formatValue(slopeKVB + 1.0) + "*V(2,3))";
            if (!b_slopeKVB) {
                spiceText = spiceText
                        .replaceAll("\\(\\s*KVB\\s*\\+\\s*V\\(2,3\\)\\s*\\)",
                                "KVB_PLUS_VG_")
                        .replaceAll("(\\W)KVB(\\W)", kvbString)
                        .replaceAll("KVB_PLUS_VG_", kvbStringPlusOne);
            }

            // Interpolate VCT linearly over the grid voltage.
            double slopeVCT = (oprSample.vctValue - selSample.vctValue)
                    / (maxPlateVoltage - minPlateVoltage);
            this.vctValue = -(slopeVCT * minPlateVoltage) + selSample.vctValue;
            boolean b_slopeVCT = slopeVCT > -0.0001 && slopeVCT < 0.0001;
            String vctString = "$1(VCT"
                    + (slopeVCT < 0.0 ? "" : "+")
                    + formatValue(slopeVCT) + "*V(2,3))$2";
            String vctStringPlusOne = "(VCT"
                    + (slopeVCT + 1.0 < 0.0 ? "" : "+")
                    + formatValue(slopeVCT + 1.0) + "*V(2,3))";
            if (!b_slopeVCT) {
                spiceText = spiceText
                        .replaceAll("\\(\\s*VCT\\s*\\+\\s*V\\(2,3\\)\\s*\\)",
                                "VCT_PLUS_VG_")
                        .replaceAll("(\\W)VCT(\\W)", vctString)
                        .replaceAll("VCT_PLUS_VG_", vctStringPlusOne);
            }

            // Interpolate EX linearly over the grid voltage.
            double slopeEx = (oprSample.exValue2 - selSample.exValue2)
                    / (maxPlateVoltage - minPlateVoltage);
            this.exValue2 = -(slopeEx * minPlateVoltage) + selSample.exValue2;
            boolean b_slopeEx = slopeEx > -0.0001 && slopeEx < 0.0001;
            String exString = "$1(EX" + (slopeEx < 0.0 ? "" : "+")
                    + formatValue(slopeEx) + "*V(2,3))$2";
            String exStringPlusOne = "(EX"
                    + (slopeEx + 1.0 < 0.0 ? "" : "+")
                    + formatValue(slopeEx + 1.0) + "*V(2,3))";
            if (!b_slopeEx) {
                spiceText = spiceText
                        .replaceAll("\\(\\s*EX\\s*\\+\\s*V\\(2,3\\)\\s*\\)",
                                "EX_PLUS_VG_")
                        .replaceAll("(\\W)EX(\\W)", exString)
                        .replaceAll("EX_PLUS_VG_", exStringPlusOne);
            }

        }
        // Built after the interpolation block, because that block rewrites the MU, KG1, KP, KVB,
        // VCT and EX fields printed here. Capacitances are printed in picofarads with a "P"
        // suffix, and Ip_MAX is printed in milliamps. Every value passes through normalizeDecimal.
        return " \n**** " + normalizeDecimal(getModelName())
                + " Composite DHT *****************************************\n"
                + "* Created on " + normalizeDecimal(getTimestamp())
                + " using " + normalizeDecimal(getAppVersion())
                + " \n* www.tubecurves.example/tubeparams_image.htm"
                + "\n* Plate Curves image file: " + normalizeDecimal(getFileName())
                + "\n* Data source link: \n"
                + "*----------------------------------------------------------------------------------" + "\n.SUBCKT DHT_"
                + normalizeDecimal(getModelName()) + " 1 2 3 4 ; P G K1 K2\n"
                + "+ PARAMS: CCG=" + normalizeDecimal(getCathodePlateCapacitance()) + "P "
                + " CGP=" + normalizeDecimal(getGridPlateCapacitance()) + "P CCP="
                + normalizeDecimal(getGridCathodeCapacitance()) + "P RFIL="
                + normalizeDecimal(formatValue(rfilValue)) + "\n+ MU="
                + normalizeDecimal(formatValue(muFactor)) + " KG1="
                + normalizeDecimal(formatValue(kg1Value)) + " KP="
                + normalizeDecimal(formatValue(kpValue)) + " KVB="
                + normalizeDecimal(formatValue(kvbValue)) + " VCT="
                + normalizeDecimal(formatValue(vctValue)) + " EX="
                + normalizeDecimal(formatValue(exValue2)) + " RGI="
                + normalizeDecimal(formatValue(rgiValue))
                + "\n* Vp_MAX=" + normalizeDecimal(formatValue(vpMaxValue))
                + " Ip_MAX="
                + normalizeDecimal(getPlateCurrentMax()) + " Vg_step="
                + normalizeDecimal(formatValue(gridStep)) + " Vg_start="
                + normalizeDecimal(formatValue(vgStartValue)) + " Vg_count="
                + normalizeDecimal(String.valueOf(vgCount))
                + "\n* Rp="
                + normalizeDecimal(formatValue(loadResistance))
                + " Vg_ac="
                + normalizeDecimal(formatValue(vgAcValue))
                + " P_max="
                + normalizeDecimal(formatValue(cgkDefault))
                + " Vg_qui="
                + normalizeDecimal(formatValue(vgQuiValue))
                + " Vp_qui="
                + normalizeDecimal(formatValue(vpQuiValue)) + "\n* X_MIN="
                + normalizeDecimal(String.valueOf(plotLeft)) + " Y_MIN="
                + normalizeDecimal(String.valueOf(plotTop)) + " X_SIZE="
                + normalizeDecimal(String.valueOf(xSize)) + " Y_SIZE="
                + normalizeDecimal(String.valueOf(ySize)) + " FSZ_X="
                + normalizeDecimal(getWidthText()) + " FSZ_Y="
                + normalizeDecimal(getHeightText()) + " XYGrid="
                + normalizeDecimal(getDebugText()) + "\n* showLoadLine="
                + normalizeDecimal(showLoadLineText()) + " showIp="
                + normalizeDecimal(showIpString()) + " isDHT="
                + normalizeDecimal(isDHTString()) + " isPP="
                + normalizeDecimal(isPPString()) + " isAsymPP="
                + normalizeDecimal(asymPPString()) + " showDissipLimit="
                + normalizeDecimal(showDissipLimitText()) + " \n* showIg1="
                + normalizeDecimal(showIg1Text()) + " gridLevel2="
                + normalizeDecimal(gridLevel2Text()) + " isInputSnapped="
                + normalizeDecimal(inputSnappedText()) + "  \n* XYProjections="
                + normalizeDecimal(xyProjectionsText()) + " harmonicPlot="
                + normalizeDecimal(harmonicPlotText()) + " dissipPlot="
                + normalizeDecimal(dissipPlotText()) + spiceText;
    }

    /**
     * Plate current from plate and grid voltage. It computes E = Vp/KP · ln(1 + exp(KP·(1/MU +
     * (VCT+Vg)/√(KVB+Vp²)))) and returns powerScale(E, EX)/KG1. In blend mode this call also
     * rewrites the six model fields on this instance.
     */
    private double plateCurrent(double plateVoltage, double gridVoltage) {

        if (enabled9b) // Add a share proportional to the plate voltage to the grid voltage
        {
            // With the default gain of 0.04, a plate voltage of 250 V adds 10 V to the grid
            // voltage. The shift happens before the cache check, so the cache is keyed on the
            // shifted value.
            gridVoltage += plateVoltage * gainDefault;
        }

        // Parameters are re-interpolated only when the grid voltage differs from the last one, and
        // the initial 1e9 forces the first call to compute them. Sweeping plate voltage along one
        // grid curve reuses them, unless the shift above changes the grid voltage on every call.
        if (mode == 2 && blendImages && cachedInterpolationVoltage != gridVoltage) {
            cachedInterpolationVoltage = gridVoltage;
            PaintKIT selStp = instances[0];
            PaintKIT oprStp = instances[1];

            // Check what kind of data is taken for image processing
            double minPlateVoltage = selStp.selection != null ? selStp.centralVg // Selection made
                    : selStp.vgStartValue;
            double maxPlateVoltage = oprStp.selection != null ? oprStp.centralVg // Selection made
                    : oprStp.vgStartValue - oprStp.gridStep
                    * oprStp.vgCount;
            double vINT = maxPlateVoltage - minPlateVoltage;
            PaintKIT intStep = this;

            if (blendImages) {
                intStep.muFactor = ((oprStp.muFactor - selStp.muFactor) / vINT)
                        * (gridVoltage - minPlateVoltage) + selStp.muFactor;
                intStep.kg1Value = ((oprStp.kg1Value - selStp.kg1Value) / vINT)
                        * (gridVoltage - minPlateVoltage) + selStp.kg1Value;
                intStep.kpValue = ((oprStp.kpValue - selStp.kpValue) / vINT)
                        * (gridVoltage - minPlateVoltage) + selStp.kpValue;
                intStep.vctValue = ((oprStp.vctValue - selStp.vctValue) / vINT)
                        * (gridVoltage - minPlateVoltage) + selStp.vctValue;
                intStep.kvbValue = ((oprStp.kvbValue - selStp.kvbValue) / vINT)
                        * (gridVoltage - minPlateVoltage) + selStp.kvbValue;
                intStep.exValue2 = ((oprStp.exValue2 - selStp.exValue2) / vINT)
                        * (gridVoltage - minPlateVoltage) + selStp.exValue2;
            }

        } // cached interpolation

        double eps = kpValue;
        double f = 1 / muFactor + (vctValue + gridVoltage) / Math.sqrt(kvbValue + plateVoltage
                * plateVoltage);
        double e = f * eps;
        // Math.exp overflows to infinity above about 709.78. For arguments this large, ln(1 +
        // exp(e)) equals e to double precision, so e is used directly.
        if (e > 700) // Avoid overflow of exp() for large arguments
        {
            // This equals plateVoltage × f, since e was f × KP.
            e = plateVoltage / eps * e;
        } else {
            e = plateVoltage / eps * Math.log(1 + Math.exp(e));
        }

        return powerScale(e, exValue2) / kg1Value;
    }

    private void drawMarker(Graphics graphics, double voltage, double current) {
        // Markers are drawn only below ampStep, the plate current limit in amps. Current labels
        // are multiplied by 1000 so they read in milliamps.
        if (current < ampStep) {
            graphics.drawLine(toPixelX(0.0), toPixelY(current), toPixelX(voltage),
                    toPixelY(current));
            graphics.drawLine(toPixelX(voltage), toPixelY(0.0), toPixelX(voltage),
                    toPixelY(current));
            // When set, labels sit just inside the plot edges. Otherwise they sit outside, below
            // the horizontal axis and left of the vertical one.
            if (defaultEnabled) {
                graphics.drawString(decimalFormat.format(voltage), toPixelX(voltage) + 4,
                        plotBottom - 4);
                graphics.drawString(decimalFormat.format(current * 1000), plotLeft + 4,
                        toPixelY(current) - 2);
            } else {
                graphics.drawString(decimalFormat.format(voltage), toPixelX(voltage) - 20,
                        plotBottom + 14);
                graphics.drawString(decimalFormat.format(current * 1000), plotLeft - 40,
                        toPixelY(current) + 4);
            }
        }
    }

    /**
     * Each setter stores the value, then copies it into its text field when that field exists and
     * resets the field's background to white. The fields are static, so all instances share them.
     */
    public final double setFilamentVoltage(double value) {
        rfilValue = value;
        if (filamentVoltageField != null) {
            filamentVoltageField.setText(formatValue(rfilValue));
            filamentVoltageField.setBackground(Color.white);
        }
        return rfilValue;
    }

    private String getGridCathodeCapacitance() {
        return formatValue(anodeCapacitance / 1e-12);
    }

    /**
     * The value is stored in farads and shown in picofarads, because the field receives it divided
     * by 1e-12.
     */
    public final double setGridCathodeCapacitance(double d) {
        anodeCapacitance = d;
        if (anodeCapacitanceField != null) {
            anodeCapacitanceField.setText(formatValue(anodeCapacitance / 1e-12));
            anodeCapacitanceField.setBackground(Color.white);
        }
        return anodeCapacitance;
    }

    private String getGridPlateCapacitance() {
        return formatValue(cgpValue / 1e-12);
    }

    public final double setGridPlateCapacitance(double d) {
        cgpValue = d;
        if (cgpField != null) {
            cgpField.setText(formatValue(cgpValue / 1e-12));
            cgpField.setBackground(Color.white);
        }
        return cgpValue;
    }

    private String getCathodePlateCapacitance() {
        return formatValue(cathodeCapacitance / 1e-12);
    }

    public final double setCathodePlateCapacitance(double d) {
        cathodeCapacitance = d;
        if (cathodeCapacitanceField != null) {
            cathodeCapacitanceField.setText(formatValue(cathodeCapacitance / 1e-12));
            cathodeCapacitanceField.setBackground(Color.white);
        }
        return cathodeCapacitance;
    }

    private String getPlateCurrentMax() {
        return formatValue(ampStep / 1e-3);
    }

    /**
     * Stored in amps and shown in milliamps, so the default of 0.2 appears as 200.
     */
    public final double setPlateCurrentMax(double d) {
        ampStep = d;
        if (inputFactorField != null) {
            inputFactorField.setText(formatValue(ampStep / 1e-3));
            inputFactorField.setBackground(Color.white);
        }
        return ampStep;
    }

    public final double setMaxPlateVoltage(double d) {
        vpMaxValue = d;
        if (maxPlateVoltageField != null) {
            maxPlateVoltageField.setText(formatValue(vpMaxValue));
            maxPlateVoltageField.setBackground(Color.white);
        }
        return vpMaxValue;
    }

    /**
     * The count also sets the end of the blend range when no selection exists: start minus
     * gridStep times this count.
     */
    public final int setGridStepCount(int i) {
        vgCount = i;
        if (gridStepCountField != null) {
            gridStepCountField.setText(String.valueOf(vgCount));
            gridStepCountField.setBackground(Color.white);
        }
        return vgCount;
    }

    public final double setGridStep(double d) {
        gridStep = d;
        if (cathodeBiasField != null) {
            cathodeBiasField.setText(formatValue(gridStep));
            cathodeBiasField.setBackground(Color.white);
        }
        return gridStep;
    }

    public final double setGridStartVoltage(double d) {
        vgStartValue = d;
        if (gridBiasField != null) {
            gridBiasField.setText(formatValue(vgStartValue));
            gridBiasField.setBackground(Color.white);
        }
        return vgStartValue;
    }

    /**
     * Needs at least seven samples, because it reads indexes 0 to 6. All four results share the
     * denominator sum25 and are stored as absolute values in the static fields.
     */
    private static void fitCubicCoefficients(double[] samples) {
        double sum2345 = 559.0 * samples[0] + 486.0 * samples[1] - 1215.0 * samples[2] + 340.0
                * samples[3] - 1215.0 * samples[4] + 486.0 * samples[5] + 559.0 * samples[6];
        double sum25 = 167.0 * samples[0] + 252.0 * samples[1] - 45.0 * samples[2] + 45.0
                * samples[4] - 253.0 * samples[5] - 167.0 * samples[6];
        double denominator = sum25;
        coefficientA = 25.0 * sum2345 / denominator;
        double sum35 = 45.0 * samples[0] - 36.0 * samples[1] - 63.0 * samples[2] + 63.0
                * samples[4] + 36.0 * samples[5] - 45.0 * samples[6];
        coefficientB = 250.0 * sum35 / denominator;
        double sum2345b = 17.0 * samples[0] - 42.0 * samples[1] + 15.0 * samples[2] + 20.0
                * samples[3] + 15.0 * samples[4] - 42.0 * samples[5] + 17.0 * samples[6];
        cachedMinX = 450.0 * sum2345b / denominator;
        double sum35b = samples[0] - 4.0 * samples[1] + 5.0 * samples[2] - 5.0 * samples[4] + 4.0
                * samples[5] - samples[6];
        cachedMinY = 4050.0 * sum35b / denominator;
        if (coefficientA < 0.0) {
            coefficientA = Math.abs(coefficientA);
        }
        if (coefficientB < 0.0) {
            coefficientB = Math.abs(coefficientB);
        }
        if (cachedMinX < 0.0) {
            cachedMinX = Math.abs(cachedMinX);
        }
        if (cachedMinY < 0.0) {
            cachedMinY = Math.abs(cachedMinY);
        }
        // Scaled root of the sum of the squared coefficients
        normMagnitude = Math.sqrt(0.0001 * (coefficientA * coefficientA + coefficientB * coefficientB
                + cachedMinX * cachedMinX + cachedMinY * cachedMinY))
                / 0.01;
    }

}
