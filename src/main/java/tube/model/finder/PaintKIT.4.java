package tube.model.finder;

import java.applet.Applet;
import java.awt.Color;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowListener;
import java.util.Hashtable;
import javax.swing.JScrollBar;
import javax.swing.JTextField;

/**
 * Applet registered for many AWT event kinds. Its text fields, parameter table and flags are
 * static, so all instances share them, while the numeric parameters belong to each instance.
 */
public class PaintKIT extends Applet implements ActionListener, AdjustmentListener, ComponentListener, ItemListener, KeyListener, MouseListener, MouseMotionListener, MouseWheelListener, WindowListener, Cloneable {

    // Fields logicos
    private static PaintKIT[] instances;
    public static Color background = new Color(220, 220, 230);
    private static String cachedText;
    private static boolean initialized = false;
    /**
     * Maps a parameter name to its slot number. setParameter only uses an entry whose value is an
     * Integer.
     */
    public static Hashtable parameterIndex = new Hashtable<>();

    /**
     * Each parameter comes as a trio: a public current value, a static text field that shows it,
     * and a private base that the slider scales. The base is set from the public field above it,
     * which works only because instance initializers run in textual order. Moving the base line
     * first would start it at 0.0.
     */
    public double gainDefault = 0.04;
    public static JTextField gainField;
    private double gainValue = gainDefault;

    public double asymValue = 1.0;
    public static JTextField asymField;
    private double gainCopy = asymValue;

    public double igexValue = 2.0;
    public static JTextField igexField;
    private double igexScale = igexValue;

    public double igcValue = 8.0;
    public static JTextField igcField;
    private double igcScale = igcValue;

    public double ccgDefault = 0.3;
    public static JTextField ccgField;
    private double ccgValue = ccgDefault;

    public double tolerance = 0.001;
    public static JTextField ccpField;
    private double ccpValue = tolerance;

    public double vgoffValue = -0.6;
    public static JTextField exField;
    private double exValue = vgoffValue;

    public double rgiValue = 2000.0;
    public static JTextField muField;
    private double rgiScale = rgiValue;

    public double vpQuiValue = 300.0;
    public static JTextField vpQuiField;
    private double vpQuiScale = vpQuiValue;

    public double vgQuiValue = -48.0;
    public static JTextField gridBiasField2;
    private double gridBiasCopy = vgQuiValue;

    public double vgAcValue = 55.0;
    public static JTextField vgAcField;
    private double vgAcScale = vgAcValue;

    public double loadResistance = 4000.0;
    public static JTextField loadResistanceField;
    private double loadResistanceScale = loadResistance;

    public double cgkDefault = 40.0;
    public static JTextField cgkField;
    private double cgkValue = cgkDefault;

    public double exValue2 = 1.4;
    public static JTextField exField2;
    private double exponentCopy = exValue2;

    public double vctValue = 0.2;
    public static JTextField kFactorField;
    private double vctScale = vctValue;

    public double kvbValue = 300.0;
    public static JTextField kvbField;
    private double kvbScale = kvbValue;

    public double kpValue = 200.0;
    public static JTextField ivField;
    private double kpScale = kpValue;

    public double kg1Value = 1500.0;
    public static JTextField bgField;
    private double bgValue = kg1Value;

    public double muFactor = 4.2;
    public static JTextField muFactorField;
    private double muFactorScale = muFactor;

    // Flag for auto Vp_MAX
    public boolean autoVpMax = false;
    
    /**
     * Turns a slider position into a parameter value for slots 16 to 34. The text field for the
     * slot must already exist, or setText fails on null. Every case takes the same steps, spelled
     * out at slot 16.
     */
    private void applySliderValue(JScrollBar bar, int slot)
    {

        // Actualiza el campo de texto asociado al slider segun el indice recibido,
        // y tambien actualiza las variables doubles que corresponden a cada parametro.
        switch (slot)
        {
            case 16:
                // A zero base would keep the result at zero whatever the bar shows, so pinning the
                // bar at an end seeds a small signed base. Zero then counts as negative below. At
                // the minimum it becomes -0.005 and is doubled to -0.01 in the same call. At the
                // maximum it becomes 0.005, counts as positive and is doubled to 0.01. Away from
                // the ends it stays zero.
                if (gainValue == 0.0)
                {
                    if (isAtMinimum(bar)) { gainValue = -0.005; }
                    else if (isAtMaximum(bar)) { gainValue = 0.005; }
                }
                double gainScaled;
                // The base changes only while the bar sits at an end, by a factor of two per
                // event. Holding the maximum end with base 0.04 steps it through 0.08, then 0.16.
                if (gainValue > 0.0)
                {
                    if (isAtMinimum(bar)) { gainValue /= 2.0; }
                    else if (isAtMaximum(bar)) { gainValue *= 2.0; }
                    // For a positive base the result grows with the bar. Base 0.04 at position 100
                    // gives 0.04, and at position 150 gives 0.06.
                    gainScaled = gainValue * bar.getValue() / 100.0;
                } else
                {
                    // For a negative base the maximum end halves the magnitude and the minimum end
                    // doubles it. So for either sign, pinning the maximum moves the range upward.
                    if (isAtMinimum(bar)) { gainValue *= 2.0; }
                    else if (isAtMaximum(bar)) { gainValue /= 2.0; }
                    // Counting down from 250 keeps a rising bar raising the signed value. Base -48
                    // gives -96 at position 50 and -24 at position 200.
                    gainScaled = gainValue * (250.0 - bar.getValue()) / 100.0;
                }
                gainField.setText(formatValue(gainScaled));
                gainField.setBackground(Color.white);
                // Only the public value takes the result. The base keeps its own value, so the
                // next event scales from the base, not from this result.
                gainDefault = gainScaled;
                break;

            // Slots 17 to 34 repeat the slot 16 steps, each with its own base, field and public
            // value. A change to the rule in one case needs the same change in the others.
            case 17:
                if (gainCopy == 0.0)
                {
                    if (isAtMinimum(bar)) { gainCopy = -0.005; }
                    else if (isAtMaximum(bar)) { gainCopy = 0.005; }
                }
                double asymScaled;
                if (gainCopy > 0.0)
                {
                    if (isAtMinimum(bar)) { gainCopy /= 2.0; }
                    else if (isAtMaximum(bar)) { gainCopy *= 2.0; }
                    asymScaled = gainCopy * bar.getValue() / 100.0;
                } else
                {
                    if (isAtMinimum(bar)) { gainCopy *= 2.0; }
                    else if (isAtMaximum(bar)) { gainCopy /= 2.0; }
                    asymScaled = gainCopy * (250.0 - bar.getValue()) / 100.0;
                }
                asymField.setText(formatValue(asymScaled));
                asymField.setBackground(Color.white);
                asymValue = asymScaled;
                break;

            case 18:
                if (igexScale == 0.0)
                {
                    if (isAtMinimum(bar)) { igexScale = -0.005; }
                    else if (isAtMaximum(bar)) { igexScale = 0.005; }
                }
                double igexScaled;
                if (igexScale > 0.0)
                {
                    if (isAtMinimum(bar)) { igexScale /= 2.0; }
                    else if (isAtMaximum(bar)) { igexScale *= 2.0; }
                    igexScaled = igexScale * bar.getValue() / 100.0;
                } else
                {
                    if (isAtMinimum(bar)) { igexScale *= 2.0; }
                    else if (isAtMaximum(bar)) { igexScale /= 2.0; }
                    igexScaled = igexScale * (250.0 - bar.getValue()) / 100.0;
                }
                igexField.setText(formatValue(igexScaled));
                igexField.setBackground(Color.white);
                igexValue = igexScaled;
                break;

            case 19:
                if (igcScale == 0.0)
                {
                    if (isAtMinimum(bar)) { igcScale = -0.005; }
                    else if (isAtMaximum(bar)) { igcScale = 0.005; }
                }
                double igcScaled;
                if (igcScale > 0.0)
                {
                    if (isAtMinimum(bar)) { igcScale /= 2.0; }
                    else if (isAtMaximum(bar)) { igcScale *= 2.0; }
                    igcScaled = igcScale * bar.getValue() / 100.0;
                } else
                {
                    if (isAtMinimum(bar)) { igcScale *= 2.0; }
                    else if (isAtMaximum(bar)) { igcScale /= 2.0; }
                    igcScaled = igcScale * (250.0 - bar.getValue()) / 100.0;
                }
                igcField.setText(formatValue(igcScaled));
                igcField.setBackground(Color.white);
                igcValue = igcScaled;
                break;

            case 20:
                if (ccgValue == 0.0)
                {
                    if (isAtMinimum(bar)) { ccgValue = -0.005; }
                    else if (isAtMaximum(bar)) { ccgValue = 0.005; }
                }
                double ccgScaled;
                if (ccgValue > 0.0)
                {
                    if (isAtMinimum(bar)) { ccgValue /= 2.0; }
                    else if (isAtMaximum(bar)) { ccgValue *= 2.0; }
                    ccgScaled = ccgValue * bar.getValue() / 100.0;
                } else
                {
                    if (isAtMinimum(bar)) { ccgValue *= 2.0; }
                    else if (isAtMaximum(bar)) { ccgValue /= 2.0; }
                    ccgScaled = ccgValue * (250.0 - bar.getValue()) / 100.0;
                }
                ccgField.setText(formatValue(ccgScaled));
                ccgField.setBackground(Color.white);
                ccgDefault = ccgScaled;
                break;

            case 21:
                if (ccpValue == 0.0)
                {
                    if (isAtMinimum(bar)) { ccpValue = -0.005; }
                    else if (isAtMaximum(bar)) { ccpValue = 0.005; }
                }
                double ccpScaled;
                if (ccpValue > 0.0)
                {
                    if (isAtMinimum(bar)) { ccpValue /= 2.0; }
                    else if (isAtMaximum(bar)) { ccpValue *= 2.0; }
                    ccpScaled = ccpValue * bar.getValue() / 100.0;
                } else
                {
                    if (isAtMinimum(bar)) { ccpValue *= 2.0; }
                    else if (isAtMaximum(bar)) { ccpValue /= 2.0; }
                    ccpScaled = ccpValue * (250.0 - bar.getValue()) / 100.0;
                }
                ccpField.setText(formatValue(ccpScaled));
                ccpField.setBackground(Color.white);
                tolerance = ccpScaled;
                break;

            case 22:
                if (exValue == 0.0)
                {
                    if (isAtMinimum(bar)) { exValue = -0.005; }
                    else if (isAtMaximum(bar)) { exValue = 0.005; }
                }
                double exScaled;
                if (exValue > 0.0)
                {
                    if (isAtMinimum(bar)) { exValue /= 2.0; }
                    else if (isAtMaximum(bar)) { exValue *= 2.0; }
                    exScaled = exValue * bar.getValue() / 100.0;
                } else
                {
                    if (isAtMinimum(bar)) { exValue *= 2.0; }
                    else if (isAtMaximum(bar)) { exValue /= 2.0; }
                    exScaled = exValue * (250.0 - bar.getValue()) / 100.0;
                }
                exField.setText(formatValue(exScaled));
                exField.setBackground(Color.white);
                vgoffValue = exScaled;
                break;

            case 23:
                if (rgiScale == 0.0)
                {
                    if (isAtMinimum(bar)) { rgiScale = -0.005; }
                    else if (isAtMaximum(bar)) { rgiScale = 0.005; }
                }
                double muScaled;
                if (rgiScale > 0.0)
                {
                    if (isAtMinimum(bar)) { rgiScale /= 2.0; }
                    else if (isAtMaximum(bar)) { rgiScale *= 2.0; }
                    muScaled = rgiScale * bar.getValue() / 100.0;
                } else
                {
                    if (isAtMinimum(bar)) { rgiScale *= 2.0; }
                    else if (isAtMaximum(bar)) { rgiScale /= 2.0; }
                    muScaled = rgiScale * (250.0 - bar.getValue()) / 100.0;
                }
                muField.setText(formatValue(muScaled));
                muField.setBackground(Color.white);
                rgiValue = muScaled;
                break;

            case 24:
                if (vpQuiScale == 0.0)
                {
                    if (isAtMinimum(bar)) { vpQuiScale = -0.005; }
                    else if (isAtMaximum(bar)) { vpQuiScale = 0.005; }
                }
                double vdScaled;
                if (vpQuiScale > 0.0)
                {
                    if (isAtMinimum(bar)) { vpQuiScale /= 2.0; }
                    else if (isAtMaximum(bar)) { vpQuiScale *= 2.0; }
                    vdScaled = vpQuiScale * bar.getValue() / 100.0;
                } else
                {
                    if (isAtMinimum(bar)) { vpQuiScale *= 2.0; }
                    else if (isAtMaximum(bar)) { vpQuiScale /= 2.0; }
                    vdScaled = vpQuiScale * (250.0 - bar.getValue()) / 100.0;
                }
                vpQuiField.setText(formatValue(vdScaled));
                vpQuiField.setBackground(Color.white);
                vpQuiValue = vdScaled;
                // With autoVpMax set, Vp_MAX follows vpQuiValue at twice its size, so 300 gives
                // "600.0". The value is passed as text through setParameter and takes the same
                // name lookup as any other parameter.
                if (autoVpMax) {
                    setParameter("Vp_MAX", String.valueOf(2.0 * vpQuiValue));
                    // Both branches return, so this slot skips the shared return at the end of the
                    // method. The effect is the same.
                    return;
                } else {
                    return;
                }

            case 25:
                if (gridBiasCopy == 0.0)
                {
                    if (isAtMinimum(bar)) { gridBiasCopy = -0.005; }
                    else if (isAtMaximum(bar)) { gridBiasCopy = 0.005; }
                }
                double ecScaled;
                if (gridBiasCopy > 0.0)
                {
                    if (isAtMinimum(bar)) { gridBiasCopy /= 2.0; }
                    else if (isAtMaximum(bar)) { gridBiasCopy *= 2.0; }
                    ecScaled = gridBiasCopy * bar.getValue() / 100.0;
                } else
                {
                    if (isAtMinimum(bar)) { gridBiasCopy *= 2.0; }
                    else if (isAtMaximum(bar)) { gridBiasCopy /= 2.0; }
                    ecScaled = gridBiasCopy * (250.0 - bar.getValue()) / 100.0;
                }
                gridBiasField2.setText(formatValue(ecScaled));
                gridBiasField2.setBackground(Color.white);
                vgQuiValue = ecScaled;
                break;

            case 26:
                if (vgAcScale == 0.0)
                {
                    if (isAtMinimum(bar)) { vgAcScale = -0.005; }
                    else if (isAtMaximum(bar)) { vgAcScale = 0.005; }
                }
                double vgelScaled;
                if (vgAcScale > 0.0)
                {
                    if (isAtMinimum(bar)) { vgAcScale /= 2.0; }
                    else if (isAtMaximum(bar)) { vgAcScale *= 2.0; }
                    vgelScaled = vgAcScale * bar.getValue() / 100.0;
                } else
                {
                    if (isAtMinimum(bar)) { vgAcScale *= 2.0; }
                    else if (isAtMaximum(bar)) { vgAcScale /= 2.0; }
                    vgelScaled = vgAcScale * (250.0 - bar.getValue()) / 100.0;
                }
                vgAcField.setText(formatValue(vgelScaled));
                vgAcField.setBackground(Color.white);
                vgAcValue = vgelScaled;
                break;

            case 27:
                if (loadResistanceScale == 0.0)
                {
                    if (isAtMinimum(bar)) { loadResistanceScale = -0.005; }
                    else if (isAtMaximum(bar)) { loadResistanceScale = 0.005; }
                }
                double rlScaled;
                if (loadResistanceScale > 0.0)
                {
                    if (isAtMinimum(bar)) { loadResistanceScale /= 2.0; }
                    else if (isAtMaximum(bar)) { loadResistanceScale *= 2.0; }
                    rlScaled = loadResistanceScale * bar.getValue() / 100.0;
                } else
                {
                    if (isAtMinimum(bar)) { loadResistanceScale *= 2.0; }
                    else if (isAtMaximum(bar)) { loadResistanceScale /= 2.0; }
                    rlScaled = loadResistanceScale * (250.0 - bar.getValue()) / 100.0;
                }
                loadResistanceField.setText(formatValue(rlScaled));
                loadResistanceField.setBackground(Color.white);
                loadResistance = rlScaled;
                break;

            case 28:
                if (cgkValue == 0.0)
                {
                    if (isAtMinimum(bar)) { cgkValue = -0.005; }
                    else if (isAtMaximum(bar)) { cgkValue = 0.005; }
                }
                double ckScaled;
                if (cgkValue > 0.0)
                {
                    if (isAtMinimum(bar)) { cgkValue /= 2.0; }
                    else if (isAtMaximum(bar)) { cgkValue *= 2.0; }
                    ckScaled = cgkValue * bar.getValue() / 100.0;
                } else
                {
                    if (isAtMinimum(bar)) { cgkValue *= 2.0; }
                    else if (isAtMaximum(bar)) { cgkValue /= 2.0; }
                    ckScaled = cgkValue * (250.0 - bar.getValue()) / 100.0;
                }
                cgkField.setText(formatValue(ckScaled));
                cgkField.setBackground(Color.white);
                cgkDefault = ckScaled;
                break;

            case 29:
                if (exponentCopy == 0.0)
                {
                    if (isAtMinimum(bar)) { exponentCopy = -0.005; }
                    else if (isAtMaximum(bar)) { exponentCopy = 0.005; }
                }
                double kdScaled;
                if (exponentCopy > 0.0)
                {
                    if (isAtMinimum(bar)) { exponentCopy /= 2.0; }
                    else if (isAtMaximum(bar)) { exponentCopy *= 2.0; }
                    kdScaled = exponentCopy * bar.getValue() / 100.0;
                } else
                {
                    if (isAtMinimum(bar)) { exponentCopy *= 2.0; }
                    else if (isAtMaximum(bar)) { exponentCopy /= 2.0; }
                    kdScaled = exponentCopy * (250.0 - bar.getValue()) / 100.0;
                }
                exField2.setText(formatValue(kdScaled));
                exField2.setBackground(Color.white);
                exValue2 = kdScaled;
                break;

            case 30:
                if (vctScale == 0.0)
                {
                    if (isAtMinimum(bar)) { vctScale = -0.005; }
                    else if (isAtMaximum(bar)) { vctScale = 0.005; }
                }
                double vkScaled;
                if (vctScale > 0.0)
                {
                    if (isAtMinimum(bar)) { vctScale /= 2.0; }
                    else if (isAtMaximum(bar)) { vctScale *= 2.0; }
                    vkScaled = vctScale * bar.getValue() / 100.0;
                } else
                {
                    if (isAtMinimum(bar)) { vctScale *= 2.0; }
                    else if (isAtMaximum(bar)) { vctScale /= 2.0; }
                    vkScaled = vctScale * (250.0 - bar.getValue()) / 100.0;
                }
                kFactorField.setText(formatValue(vkScaled));
                kFactorField.setBackground(Color.white);
                vctValue = vkScaled;
                break;

            case 31:
                if (kvbScale == 0.0)
                {
                    if (isAtMinimum(bar)) { kvbScale = -0.005; }
                    else if (isAtMaximum(bar)) { kvbScale = 0.005; }
                }
                double kvbScaled;
                if (kvbScale > 0.0)
                {
                    if (isAtMinimum(bar)) { kvbScale /= 2.0; }
                    else if (isAtMaximum(bar)) { kvbScale *= 2.0; }
                    kvbScaled = kvbScale * bar.getValue() / 100.0;
                } else
                {
                    if (isAtMinimum(bar)) { kvbScale *= 2.0; }
                    else if (isAtMaximum(bar)) { kvbScale /= 2.0; }
                    kvbScaled = kvbScale * (250.0 - bar.getValue()) / 100.0;
                }
                kvbField.setText(formatValue(kvbScaled));
                kvbField.setBackground(Color.white);
                kvbValue = kvbScaled;
                break;

            case 32:
                if (kpScale == 0.0)
                {
                    if (isAtMinimum(bar)) { kpScale = -0.005; }
                    else if (isAtMaximum(bar)) { kpScale = 0.005; }
                }
                double kpScaled;
                if (kpScale > 0.0)
                {
                    if (isAtMinimum(bar)) { kpScale /= 2.0; }
                    else if (isAtMaximum(bar)) { kpScale *= 2.0; }
                    kpScaled = kpScale * bar.getValue() / 100.0;
                } else
                {
                    if (isAtMinimum(bar)) { kpScale *= 2.0; }
                    else if (isAtMaximum(bar)) { kpScale /= 2.0; }
                    kpScaled = kpScale * (250.0 - bar.getValue()) / 100.0;
                }
                ivField.setText(formatValue(kpScaled));
                ivField.setBackground(Color.white);
                kpValue = kpScaled;
                break;

            case 33:
                if (bgValue == 0.0)
                {
                    if (isAtMinimum(bar)) { bgValue = -0.005; }
                    else if (isAtMaximum(bar)) { bgValue = 0.005; }
                }
                double kg1Scaled;
                if (bgValue > 0.0)
                {
                    if (isAtMinimum(bar)) { bgValue /= 2.0; }
                    else if (isAtMaximum(bar)) { bgValue *= 2.0; }
                    kg1Scaled = bgValue * bar.getValue() / 100.0;
                } else
                {
                    if (isAtMinimum(bar)) { bgValue *= 2.0; }
                    else if (isAtMaximum(bar)) { bgValue /= 2.0; }
                    kg1Scaled = bgValue * (250.0 - bar.getValue()) / 100.0;
                }
                bgField.setText(formatValue(kg1Scaled));
                bgField.setBackground(Color.white);
                kg1Value = kg1Scaled;
                break;

            case 34:
                if (muFactorScale == 0.0)
                {
                    if (isAtMinimum(bar)) { muFactorScale = -0.005; }
                    else if (isAtMaximum(bar)) { muFactorScale = 0.005; }
                }
                double muFactorScaled;
                if (muFactorScale > 0.0)
                {
                    if (isAtMinimum(bar)) { muFactorScale /= 2.0; }
                    else if (isAtMaximum(bar)) { muFactorScale *= 2.0; }
                    muFactorScaled = muFactorScale * bar.getValue() / 100.0;
                } else
                {
                    if (isAtMinimum(bar)) { muFactorScale *= 2.0; }
                    else if (isAtMaximum(bar)) { muFactorScale /= 2.0; }
                    muFactorScaled = muFactorScale * (250.0 - bar.getValue()) / 100.0;
                }
                muFactorField.setText(formatValue(muFactorScaled));
                muFactorField.setBackground(Color.white);
                muFactor = muFactorScaled;
                break;

            // Slots outside 16 to 34 leave every field and value untouched.
            default:
                return;
        }
        return;
    }

    /**
     * Parses a number with an optional SPICE suffix. defaultVal is the multiplier used when no
     * suffix is found. errorVal is returned when the remaining text does not parse, and a message
     * is printed only if logErrors is set. spice must not be null, because it is lowercased before
     * any null check.
     */
    private static double parseSpiceDouble(String spice, double defaultVal, double errorVal, boolean logErrors)
    {

        // Parsea un string SPICE (ej. "1.5K", "100M") a double con correccion de decimales
        spice = spice.toLowerCase();
        // Lets a comma act as the decimal point, so "1,5k" reads as 1.5k.
        spice = spice.replace(',', '.');
        String digits = spice;

        // Input of one character is parsed as it stands, keeping defaultVal as the multiplier.
        if ((digits != null) && (digits.length() > 1))
        {
            // Because the input is lowercased, "meg" is the only way to write 1e6, and "100M"
            // takes the 0.001 multiplier, giving 0.1. The three-letter suffix is tested first so
            // that its final letter is not read as a one-letter scale.
            if (digits.endsWith("meg"))
            {
                defaultVal = 1000000.0;
                // "meg" on its own leaves an empty string, which fails to parse and returns
                // errorVal.
                digits = digits.substring(0, digits.length() - 3);
            } else
            {
                int charCode;
                // A trailing unit letter is dropped with multiplier 1, overriding defaultVal. A
                // scale letter before it is handled next, so a value can carry both with the unit
                // last. The fall-through into default only breaks.
                switch (charCode = digits.charAt(digits.length() - 1))
                {
                    case 102:
                    case 97:
                    case 118:
                        defaultVal = 1;
                        digits = digits.substring(0, digits.length() - 1);
                    default:
                        break;
                }

                int len = digits.length();
                // Rechecks the length so that a single remaining character is never stripped down
                // to an empty string.
                if (len > 1)
                {
                    int lastChar = digits.charAt(len - 1);
                    switch (lastChar)
                    {
                        case 112:
                            defaultVal = 1e-12;
                            digits = digits.substring(0, len - 1);
                            break;
                        case 110:
                            defaultVal = 1e-9;
                            digits = digits.substring(0, len - 1);
                            break;
                        case 117:
                            defaultVal = 1e-6;
                            digits = digits.substring(0, len - 1);
                            break;
                        case 109:
                            defaultVal = 0.001;
                            digits = digits.substring(0, len - 1);
                            break;
                        case 107:
                            defaultVal = 1000.0;
                            digits = digits.substring(0, len - 1);
                            break;
                        case 103:
                            defaultVal = 1e9;
                            digits = digits.substring(0, len - 1);
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        try
        {
            // Double.valueOf also reads exponent forms, so "1e3k" yields 1000 × 1000 = 1e6.
            return defaultVal * Double.valueOf(digits);
        } catch (Exception e)
        {
            if (logErrors) { System.out.println("Error: \"" + digits + "\" is a bad value for type double"); }
        }
        return errorVal;
    }

    /**
     * Parses an int with an optional k suffix, which is case-insensitive after lowercasing.
     * Without the suffix, defaultVal is the multiplier, so "5K" gives 5000 and "5" gives 5 ×
     * defaultVal. There is no comma handling and no decimal part, so "1.5k" fails and returns
     * errorVal. Errors are always printed.
     */
    private static int parseSpiceInt(String spice, int defaultVal, int errorVal)
    {

        // Parsea un string SPICE a int soportando notacion de kilo (ej. "5K" -> 5000)
        spice = spice.toLowerCase();
        String digits = spice;
        int multiplier = defaultVal;
        // Only k is recognised. Any other suffix reaches Integer.valueOf and fails.
        if (digits.endsWith("k"))
        {
            digits = digits.substring(0, digits.length() - 1);
            multiplier = 1000;
        }
        try
        {
            return multiplier * Integer.valueOf(digits).intValue();
        } catch (Exception e)
        {
            System.out.println("Error: \"" + digits + "\" is a bad value for type int");
        }
        return errorVal;
    }

    /**
     * Routes a named parameter. A name found in parameterIndex with an Integer value goes to
     * applyParameter first, so a table entry named LOOK_FEEL or ETCH would win over the special
     * cases below.
     */
    private void setParameter(String name, String newValue)
    {

        // Busca el parametro por nombre en el hashtable y aplica el nuevo valor.
        // Tambien maneja parametros especiales como "ETCH" y "LOOK_FEEL".
        Object index;
        if ((index = parameterIndex.get(name)) != null && (index instanceof Integer))
        {
            applyParameter(((Integer) index).intValue(), newValue);
        } else if (name.equals("LOOK_FEEL"))
        {
            // Keeps the raw text in a static field shared by all instances.
            cachedText = newValue;
        } else if (name.equals("ETCH"))
        {
            // ETCH ignores newValue; any value sets the static flag.
            initialized = true;
        } else
        {
            // An unknown name is only reported and nothing is stored.
            System.out.println("-- Unrecognized SPICE parameter or plot parameter name: " + name);
        }
    }

}
