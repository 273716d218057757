package tube.model.finder;

import java.applet.Applet;
import java.awt.Cursor;
import java.awt.Dialog;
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
import javax.swing.JCheckBox;

/** Plate characteristics extractor that exports SPICE subcircuits. */
public class PaintKIT extends    Applet
             implements ActionListener, AdjustmentListener,
                        ComponentListener, ItemListener, KeyListener, MouseListener, MouseMotionListener, MouseWheelListener, WindowListener, Cloneable {

  /**
   * Slots 0 and 1 are the two images that buildNetlist blends.
   */
  static  private PaintKIT [] instances;
  static  public boolean blendImages = false;
  /**
   * Blending in buildNetlist happens only when this is 2 and blendImages is true.
   */
  static  public int mode = 0;
  static  private String separators = " :=;|/{}+*\n\t";
  
  static private String cachedText;
  static private boolean initialized = false;
  private JButton noButton = new             JButton("No");

  public Dialog dialog;

  private String baseName;
  static private String configString = null;

  static private int defaultWidth = 740;
  private int xSize, ySize;
  private int plotLeft;
  private int plotTop;
  private int marginLeft;  private int plotBottom;
  static private int fontSize = 14;
  
  static private int controlsTop = 120;

  static private DecimalFormat scientificFormat;

  static private boolean busy;

  static private boolean clipping;

  private Rectangle selection;
  private double centralVg;

  static private Cursor cursor;

  static private Cursor resizeCursor;
  
  static private JButton buttonShowLoadLine,
                         buttonControls;

  static private  Cursor resizeCursor2;

  public double asymValue = 1;
  public double igexValue = 2;
  public double igcValue = 8;
  public double ccgDefault = 0.3;   // IGB
  public double tolerance = 0.001;  // IGA
  /**
   * Emitted as VGOFF. The grid current starts once V(2,3) exceeds it.
   */
  public double vgoffValue = -0.6;        // positive grid threshold voltage
  public double rgiValue = 2000;
  public double vpQuiValue = 300;
  public double vgQuiValue = -48;

  public double vgAcValue = 55;

  public double loadResistance = 4000;

  public double cgkDefault = 40;   // power dissipation limit

  public double exValue2=1.4;
  public double vctValue = 0.2;
  public double kvbValue = 300;
  public double kpValue = 200;
  public double kg1Value = 1500;
  public double muFactor = 4.2;
  private boolean composite = false;
  private static JCheckBox asymCheckBox2;
  private boolean asymEnabled = false;
  
  private static JCheckBox checkBox8;
  public boolean enabled8 = true;
  private boolean enabled9 = false;

  public double rfilValue = 10;

  public double vpMaxValue = 600;

  public int vgCount = 11;
  public double gridStep = 12;
  public double vgStartValue = 12;

  private void setAsymPP(boolean b) {
    // The checkbox is static and shared by all instances, while the flag belongs to this instance.
    // The box must exist before this is called.
    asymCheckBox2.setSelected(b);
    asymEnabled = b;
  }
  
  /**
   * Written to the netlist header as isAsymPP.
   */
  private String asymPPString() {
    return (asymEnabled ? "y" : "n");
  }

  /**
   * Returns the plate current at (ep, vgk) minus the current at the point mirrored about the
   * quiescent point, with the grid swing scaled by asymValue. Zero means both sides of the swing
   * draw the same current.
   */
  private double computeDelta(double ep, double vgk, double epqui, double vgkqui) {

    // delta between: Ep  Vgk   and Ep' = 2*Epq - Ep  Vgk' = Vgkq - Kg(Vgk - Vgkq)
    double current1 = plateCurrent(ep, vgk);
    // This is only a console warning. ep2 is still computed and used even when it turns negative.
    if (2 * epqui < ep) System.out.println("-- (2 * epqui < Ep)!! " + ep);
    // Example: epqui 300, ep 400, vgkqui -48, vgk -40 and asymValue 1 give ep2 = 200 and vgk2 =
    // -56.
    double ep2 = 2 * epqui - ep;
    double vgk2 = vgkqui - asymValue * (vgk - vgkqui);

    double current2 = plateCurrent(ep2, vgk2);
    
    return current1 - current2;
  }

  // plate current for a positive grid voltage only, -1E9 otherwise
  private double positiveOnly(double ep, double vgk) {
    // A grid voltage of exactly 0 gets the sentinel here and the real current from
    // nonPositiveOnly. Every point is therefore answered by exactly one of the two methods.
    if (vgk <= 0) return -1E9;
    return plateCurrent(ep, vgk);
  }

  // plate current for a non-positive grid voltage only, -1E9 otherwise
  private double nonPositiveOnly(double ep, double vgk) {
    if (vgk > 0) return -1E9;
    return plateCurrent(ep, vgk);
  }

  public final void setShowIp(boolean enabled) {
    // checkBox8 is static and shared by all instances, while enabled8 is per instance. The box
    // must exist before this is called.
    checkBox8.setSelected(enabled);
    enabled8 = enabled;
  }
  
  /**
   * Written to the netlist header as showIp.
   */
  private String showIpString() {
    return (enabled8 ? "y" : "n");
  }
  
  /**
   * Written to the netlist header as isDHT.
   */
  private String isDHTString() {
    return (enabled9 ? "y" : "n");
  }

  /**
   * Builds the SPICE subcircuit text of the current model.
   * When two blended images are present, each parameter is made a linear
   * function of the grid voltage.
   */
  public final String buildNetlist() {

    // There are four outputs. Composite gives a triode with the GG grid-current source. Not
    // composite gives a triode with diode grid current. enabled9 with composite gives the
    // split-filament subcircuit. enabled9 alone falls through to buildSpiceText.
    if (!enabled9) {
      if (composite) {
        PaintKIT f = this;
  	    // Nodes 1, 2 and 3 are plate, grid and cathode, as in the .SUBCKT line. Each parameter
  	    // name here must keep a non-word character on both sides, or the blending substitutions
  	    // below will not find it.
  	    String sixth =
  	     " \n" + 
  	     "*----------------------------------------------------------------------------------\n" + 
  	     "E1 7 0 VALUE={V(1,3)/KP*LOG(1+EXP(KP*(1/MU+(VCT+V(2,3))/SQRT(KVB+V(1,3)*V(1,3)))))} \n" + 
  	     "RE1 7 0 1G  ; TO AVOID FLOATING NODES\n" + 
  	     "G1 1 3 VALUE={(PWR(V(7),EX)+PWRS(V(7),EX))/KG1} \n" + 
  	     "RCP 1 3 1G   ; TO AVOID FLOATING NODES\n" + 
  	     "C1 2 3 {CCG} ; CATHODE-GRID \n" + 
  	     "C2 2 1 {CGP} ; GRID=PLATE \n" + 
  	     "C3 1 3 {CCP} ; CATHODE-PLATE \n" + 
  	     "RE2 2 0 1G \n" + 
  	     "EGC 8 0 VALUE={V(2,3)-VGOFF} ; POSITIVE GRID THRESHOLD\n" +
             "GG 2 3 VALUE={(IGA+IGB/(IGC+V(1,3)))*(MU/KG1)*(PWR(V(8),IGEX)+PWRS(V(8),IGEX))}\n" +
  	     ".ENDS \n" + 
  	     "*$\n\n";
        String tail = sixth;
        // f and f2 both refer to this object, so the intercepts written through f2 are the values
        // f prints in the header.
        PaintKIT f2 = this;
        if (blendImages && mode == 2) {
          // Only slots 0 and 1 are read, so instances must hold at least two entries whenever
          // blendImages is set and mode is 2.
          PaintKIT a = instances[0];
          PaintKIT b = instances[1];
          Rectangle r1 = a.selection;
          Rectangle r2 = b.selection;
          // x1 is image a's start grid voltage unless a has a selection. x2 is image b's last
          // curve, vgStartValue - gridStep*vgCount, unless b has a selection.
          double x1 = (r1 == null) ? a.vgStartValue : a.centralVg;
          double x2 = (r2 == null) ? 
            b.vgStartValue-b.gridStep*b.vgCount :
            b.centralVg;
          // Fits a straight line over grid voltage through (x1, a's value) and (x2, b's value).
          // The next line stores its value at Vg = 0 in this instance, so the PARAMS line below
          // prints that intercept rather than the value read from either image. Example with the
          // defaults and no selection on b: x1 = 12 and x2 = 12 - 12*11 = -120. If a has MU 4.2
          // and b has MU 5.52, the slope is -0.01 and the intercept is 4.32. x2 must differ from
          // x1.
          double danger = (b.muFactor - a.muFactor) / (x2 - x1);
          f2.muFactor = a.muFactor - danger * x1;
          // A slope within ±0.0001 counts as constant. The tail is then left as it is, and only
          // the intercept reaches the header.
          boolean mu = ( danger>-0.0001 && danger<0.0001);   // MU:f(Vg)
          // The "+" is added only for a non-negative slope, because a negative number already
          // carries its own minus sign. danger+1 gets its own sign check in first0.
          String second0 = "$1(MU"+((danger<0) ? "" : "+")+
                         formatValue(danger)+"*V(2,3))$2";
          String first0 = "(MU" +
                         ((danger+1<0) ? "" : "+")+
                         formatValue(danger+1)+"*V(2,3))";
          if (!mu) {        
            // The three passes must run in this order. The grouped form "(MU+V(2,3))" is first
            // parked under a placeholder. Next, every MU with a non-word character on each side
            // becomes "(MU+slope*V(2,3))". Last, the placeholder becomes "(MU+(slope+1)*V(2,3))",
            // because MU0 + s*Vg + Vg equals MU0 + (s+1)*Vg. The underscore after MU in the
            // placeholder is a word character, so the middle pass cannot match it.
            tail = tail.replaceAll("\\(\\s*MU\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "MU_PLUS_VG_");
            // The (\W) guard on each side leaves longer names such as EXP, IGEX or VGOFF
            // untouched, and $1 and $2 put the matched delimiters back.
            tail = tail.replaceAll("(\\W)MU(\\W)", second0);
            tail = tail.replaceAll("MU_PLUS_VG_", first0);
          }
          danger = (b.kg1Value - a.kg1Value) / (x2 - x1);
          f2.kg1Value = a.kg1Value - danger * x1;
          boolean kg1 = ( danger>-0.0001 && danger<0.0001);    // KG1:f(Vg)
          second0 = "$1(KG1"+((danger<0) ? "" : "+")+
                         formatValue(danger)+"*V(2,3))$2";
          first0 = "(KG1" +
                         ((danger+1<0) ? "" : "+")+
                         formatValue(danger+1)+"*V(2,3))";
          if (!kg1) {        
            tail = tail.replaceAll("\\(\\s*KG1\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "KG1_PLUS_VG_");
            tail = tail.replaceAll("(\\W)KG1(\\W)", second0);
            tail = tail.replaceAll("KG1_PLUS_VG_", first0);
          }
          danger = (b.kpValue - a.kpValue) / (x2 - x1);    // KP:f(Vg)
          f2.kpValue = a.kpValue - danger * x1;
          boolean kp = ( danger>-0.0001 && danger<0.0001);
          second0 = "$1(KP"+((danger<0) ? "" : "+")+
                         formatValue(danger)+"*V(2,3))$2";
          first0 = "(KP" +
                         ((danger+1<0) ? "" : "+")+
                         formatValue(danger+1)+"*V(2,3))";
          if (!kp) {        
            tail = tail.replaceAll("\\(\\s*KP\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "KP_PLUS_VG_");
            tail = tail.replaceAll("(\\W)KP(\\W)", second0);
            tail = tail.replaceAll("KP_PLUS_VG_", first0);
          }
          danger = (b.kvbValue - a.kvbValue) / (x2 - x1);   // KVB:f(Vg)
          f2.kvbValue = a.kvbValue - danger * x1;
          boolean kvb = ( danger>-0.0001 && danger<0.0001);
          second0 = "$1(KVB"+((danger<0) ? "" : "+")+
                         formatValue(danger)+"*V(2,3))$2";
          first0 = "(KVB" +
                         ((danger+1<0) ? "" : "+")+
                         formatValue(danger+1)+"*V(2,3))";
          if (!kvb) {        
            tail = tail.replaceAll("\\(\\s*KVB\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "KVB_PLUS_VG_");
            tail = tail.replaceAll("(\\W)KVB(\\W)", second0);
            tail = tail.replaceAll("KVB_PLUS_VG_", first0);
          }
          danger = (b.vctValue - a.vctValue) / (x2 - x1);    // VCT:f(Vg)
          f2.vctValue = a.vctValue - danger * x1;
          boolean vct = ( danger>-0.0001 && danger<0.0001);
          second0 = "$1(VCT"+((danger<0) ? "" : "+")+
                         formatValue(danger)+"*V(2,3))$2";
          first0 = "(VCT" +
                         ((danger+1<0) ? "" : "+")+
                         formatValue(danger+1)+"*V(2,3))";
          if (!vct) {        
            // This template does contain the grouped form "(VCT+V(2,3))", so all three passes act
            // here. With a slope of 0.002 it becomes VCT plus 1.002 times V(2,3).
            tail = tail.replaceAll("\\(\\s*VCT\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "VCT_PLUS_VG_");
            tail = tail.replaceAll("(\\W)VCT(\\W)", second0);
            tail = tail.replaceAll("VCT_PLUS_VG_", first0);
          }
          danger = (b.exValue2 - a.exValue2) / (x2 - x1);
          f2.exValue2 = a.exValue2 - danger * x1;
          boolean ex = ( danger>-0.0001 && danger<0.0001);
          second0 = "$1(EX"+((danger<0) ? "" : "+")+
                         formatValue(danger)+"*V(2,3))$2";
          first0 = "(EX" +
                         ((danger+1<0) ? "" : "+")+
                         formatValue(danger+1)+"*V(2,3))";
          if (!ex) {        
            tail = tail.replaceAll("\\(\\s*EX\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "EX_PLUS_VG_");
            tail = tail.replaceAll("(\\W)EX(\\W)", second0);
            tail = tail.replaceAll("EX_PLUS_VG_", first0);
          }
        }
        // Lines starting with "*" are SPICE comments and lines starting with "+" continue the
        // previous line. The plot geometry and option flags therefore travel in the file without
        // affecting the simulation. tolerance is written as IGA, ccgDefault as IGB and cgkDefault
        // as P_max.
        String s = " \n" +
              "**** " + normalizeDecimal(f.getModelName()) + " ** Advanced Grid Current **********************************\n" +
              "* Created on "+normalizeDecimal(getTimestamp())+" using "+normalizeDecimal(getAppVersion())+"\n" +
              "* www.tubemodels.example/tubeparams_image.htm\n" +
              "* Plate Curves image file: "+normalizeDecimal(f.getFileName())+"\n" +
              "* Data source link: \n" +
              "*----------------------------------------------------------------------------------\n" + 
              ".SUBCKT TRIODE_"+normalizeDecimal(f.getModelName())+" 1 2 3 ; Plate Grid Cathode\n" +
              "+ PARAMS: CCG="+normalizeDecimal(f.getCathodePlateCapacitance())+"P  CGP="+normalizeDecimal(f.getGridPlateCapacitance())+
              "P CCP="+normalizeDecimal(f.getGridCathodeCapacitance())+"P \n" + 
              "+ MU="+normalizeDecimal(formatValue(f.muFactor))+" KG1="+normalizeDecimal(formatValue(f.kg1Value))+" KP="+normalizeDecimal(formatValue(f.kpValue))+
              " KVB="+normalizeDecimal(formatValue(f.kvbValue))+" VCT="+normalizeDecimal(formatValue(f.vctValue))+" EX="+normalizeDecimal(formatValue(f.exValue2))+" \n" +
              "+ VGOFF="+normalizeDecimal(formatValue(f.vgoffValue))+
              " IGA="+normalizeDecimal(formatValue(f.tolerance))+" IGB="+normalizeDecimal(formatValue(f.ccgDefault))+" IGC="+normalizeDecimal(formatValue(f.igcValue))+" IGEX="+normalizeDecimal(formatValue(f.igexValue))+" \n" +
              "* Vp_MAX="+normalizeDecimal(formatValue(f.vpMaxValue))+" Ip_MAX="+normalizeDecimal(f.getPlateCurrentMax())+" Vg_step="+normalizeDecimal(formatValue(f.gridStep))+
              " Vg_start="+normalizeDecimal(formatValue(f.vgStartValue))+" Vg_count="+normalizeDecimal(f.vgCount+"")+"\n" +
              "* Rp="+normalizeDecimal(formatValue(f.loadResistance))+" Vg_ac="+normalizeDecimal(formatValue(f.vgAcValue))+" P_max="+normalizeDecimal(formatValue(f.cgkDefault))+
              " Vg_qui="+normalizeDecimal(formatValue(f.vgQuiValue))+" Vp_qui="+normalizeDecimal(formatValue(f.vpQuiValue))+"\n" + 
              "* X_MIN="+normalizeDecimal(f.plotLeft+"")+" Y_MIN="+normalizeDecimal(f.plotTop+"")+" X_SIZE="+normalizeDecimal(f.xSize+"")+
              " Y_SIZE="+normalizeDecimal(f.ySize+"")+" FSZ_X="+normalizeDecimal(f.getWidthText())+" FSZ_Y="+normalizeDecimal(f.getHeightText())+
              " XYGrid="+normalizeDecimal(getDebugText())+"\n" +
              "* showLoadLine="+normalizeDecimal(optionDText())+             
              " showIp="+normalizeDecimal(showIpString())+
              " isDHT=" + normalizeDecimal(isDHTString()) +
              " isPP="+normalizeDecimal(optionJText())+
              " isAsymPP="+normalizeDecimal(asymPPString())+ 
              " showDissipLimit="+normalizeDecimal(optionHText())+
              " \n" +
              "* showIg1="+normalizeDecimal(optionIText())+" gridLevel2="+normalizeDecimal(optionFText())+" isInputSnapped="+normalizeDecimal(optionEText())+ " "+
              " \n"+
              "* XYProjections="+normalizeDecimal(optionCText())+" harmonicPlot="+normalizeDecimal(optionBText())+
              " dissipPlot="+normalizeDecimal(optionGText())+
              tail;
        return s;        
      } else {
        PaintKIT f = this;
        // This variant models positive grid current with diode D3 through RGI instead of a
        // controlled source. Its header therefore carries RGI and no VGOFF or IG parameters.
        String sixth = 
  	     " \n" + 
  	     "*----------------------------------------------------------------------------------\n" + 
  	     "E1 7 0 VALUE={V(1,3)/KP*LOG(1+EXP(KP*(1/MU+(VCT+V(2,3))/SQRT(KVB+V(1,3)*V(1,3)))))} \n" + 
  	     "RE1 7 0 1G  ; TO AVOID FLOATING NODES\n" + 
  	     "G1 1 3 VALUE={(PWR(V(7),EX)+PWRS(V(7),EX))/KG1} \n" + 
  	     "RCP 1 3 1G   ; TO AVOID FLOATING NODES\n" + 
  	     "C1 2 3 {CCG} ; CATHODE-GRID \n" + 
  	     "C2 2 1 {CGP} ; GRID=PLATE \n" + 
  	     "C3 1 3 {CCP} ; CATHODE-PLATE \n" + 
  	     "D3 5 3 DX ; POSITIVE GRID CURRENT \n" +
  	     "R1 2 5 {RGI} ; POSITIVE GRID CURRENT \n" +
  	     ".MODEL DX D(IS=1N RS=1 CJO=10PF TT=1N) \n" +
  	     ".ENDS \n" + 
  	     "*$\n\n";
        String tail = sixth;
        PaintKIT f2 = this;
        // Same blend as in the composite branch above, applied to this template.
        if (blendImages && mode == 2) {
          PaintKIT a = instances[0];
          PaintKIT b = instances[1];
          Rectangle r1 = a.selection;
          Rectangle r2 = b.selection;
          double x1 = (r1 == null) ? a.vgStartValue : a.centralVg;
          double x2 = (r2 == null) ? 
            b.vgStartValue-b.gridStep*b.vgCount :
            b.centralVg;
          double danger = (b.muFactor - a.muFactor) / (x2 - x1);
          f2.muFactor = a.muFactor - danger * x1;
          boolean mu = ( danger>-0.0001 && danger<0.0001);     // MU:f(Vg)
          String second0 = "$1(MU"+((danger<0) ? "" : "+")+
                         formatValue(danger)+"*V(2,3))$2";
          String first0 = "(MU" +
                         ((danger+1<0) ? "" : "+")+
                         formatValue(danger+1)+"*V(2,3))";
          if (!mu) {        
            tail = tail.replaceAll("\\(\\s*MU\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "MU_PLUS_VG_");
            tail = tail.replaceAll("(\\W)MU(\\W)", second0);
            tail = tail.replaceAll("MU_PLUS_VG_", first0);
          }
          danger = (b.kg1Value - a.kg1Value) / (x2 - x1);
          f2.kg1Value = a.kg1Value - danger * x1;
          boolean kg1 = ( danger>-0.0001 && danger<0.0001);    // KG1:f(Vg)
          second0 = "$1(KG1"+((danger<0) ? "" : "+")+
                         formatValue(danger)+"*V(2,3))$2";
          first0 = "(KG1" +
                         ((danger+1<0) ? "" : "+")+
                         formatValue(danger+1)+"*V(2,3))";
          if (!kg1) {        
            tail = tail.replaceAll("\\(\\s*KG1\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "KG1_PLUS_VG_");
            tail = tail.replaceAll("(\\W)KG1(\\W)", second0);
            tail = tail.replaceAll("KG1_PLUS_VG_", first0);
          }
          danger = (b.kpValue - a.kpValue) / (x2 - x1);
          f2.kpValue = a.kpValue - danger * x1;
          boolean kp = ( danger>-0.0001 && danger<0.0001);    // KP:f(Vg)
          second0 = "$1(KP"+((danger<0) ? "" : "+")+
                         formatValue(danger)+"*V(2,3))$2";
          first0 = "(KP" +
                         ((danger+1<0) ? "" : "+")+
                         formatValue(danger+1)+"*V(2,3))";
          if (!kp) {        
            tail = tail.replaceAll("\\(\\s*KP\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "KP_PLUS_VG_");
            tail = tail.replaceAll("(\\W)KP(\\W)", second0);
            tail = tail.replaceAll("KP_PLUS_VG_", first0);
          }
          danger = (b.kvbValue - a.kvbValue) / (x2 - x1);
          f2.kvbValue = a.kvbValue - danger * x1;
          boolean kvb = ( danger>-0.0001 && danger<0.0001);   // KVB:f(Vg)
          second0 = "$1(KVB"+((danger<0) ? "" : "+")+
                         formatValue(danger)+"*V(2,3))$2";
          first0 = "(KVB" +
                         ((danger+1<0) ? "" : "+")+
                         formatValue(danger+1)+"*V(2,3))";
          if (!kvb) {        
            tail = tail.replaceAll("\\(\\s*KVB\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "KVB_PLUS_VG_");
            tail = tail.replaceAll("(\\W)KVB(\\W)", second0);
            tail = tail.replaceAll("KVB_PLUS_VG_", first0);
          }
          danger = (b.vctValue - a.vctValue) / (x2 - x1);
          f2.vctValue = a.vctValue - danger * x1;
          boolean vct = ( danger>-0.0001 && danger<0.0001);    // VCT:f(Vg)
          second0 = "$1(VCT"+((danger<0) ? "" : "+")+
                         formatValue(danger)+"*V(2,3))$2";
          first0 = "(VCT" +
                         ((danger+1<0) ? "" : "+")+
                         formatValue(danger+1)+"*V(2,3))";
          if (!vct) {        
            tail = tail.replaceAll("\\(\\s*VCT\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "VCT_PLUS_VG_");
            tail = tail.replaceAll("(\\W)VCT(\\W)", second0);
            tail = tail.replaceAll("VCT_PLUS_VG_", first0);
          }
          danger = (b.exValue2 - a.exValue2) / (x2 - x1);
          f2.exValue2 = a.exValue2 - danger * x1;
          boolean ex = ( danger>-0.0001 && danger<0.0001);    // EX:f(Vg)
          second0 = "$1(EX"+((danger<0) ? "" : "+")+
                         formatValue(danger)+"*V(2,3))$2";
          first0 = "(EX" +
                         ((danger+1<0) ? "" : "+")+
                         formatValue(danger+1)+"*V(2,3))";
          if (!ex) {        
            tail = tail.replaceAll("\\(\\s*EX\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "EX_PLUS_VG_");
            tail = tail.replaceAll("(\\W)EX(\\W)", second0);
            tail = tail.replaceAll("EX_PLUS_VG_", first0);
          }
        }

        // Same header layout as the composite branch, but the PARAMS line ends with RGI and has no
        // grid-current line.
        String s = " \n" +
              "**** " + normalizeDecimal(f.getModelName()) + " ******************************************\n" +
              "* Created on "+normalizeDecimal(getTimestamp())+" using "+normalizeDecimal(getAppVersion())+" \n" +
              "* www.tubemodels.example/tubeparams_image.htm\n" +
              "* Plate Curves image file: "+normalizeDecimal(f.getFileName())+"\n" +
              "* Data source link: \n" +
              "*----------------------------------------------------------------------------------\n" + 
              ".SUBCKT TRIODE_"+normalizeDecimal(f.getModelName())+" 1 2 3 ; Plate Grid Cathode\n" +
              "+ PARAMS: CCG="+normalizeDecimal(f.getCathodePlateCapacitance())+"P  CGP="+normalizeDecimal(f.getGridPlateCapacitance())+
              "P CCP="+normalizeDecimal(f.getGridCathodeCapacitance())+"P RGI="+normalizeDecimal(formatValue(f.rgiValue))+"\n" +
              "+ MU="+normalizeDecimal(formatValue(f.muFactor))+" KG1="+normalizeDecimal(formatValue(f.kg1Value))+" KP="+normalizeDecimal(formatValue(f.kpValue))+
              " KVB="+normalizeDecimal(formatValue(f.kvbValue))+" VCT="+normalizeDecimal(formatValue(f.vctValue))+" EX="+normalizeDecimal(formatValue(f.exValue2))+" \n" +
              "* Vp_MAX="+normalizeDecimal(formatValue(f.vpMaxValue))+" Ip_MAX="+normalizeDecimal(f.getPlateCurrentMax())+" Vg_step="+normalizeDecimal(formatValue(f.gridStep))+
              " Vg_start="+normalizeDecimal(formatValue(f.vgStartValue))+" Vg_count="+normalizeDecimal(f.vgCount+"")+"\n" +
              "* Rp="+normalizeDecimal(formatValue(f.loadResistance))+" Vg_ac="+normalizeDecimal(formatValue(f.vgAcValue))+" P_max="+normalizeDecimal(formatValue(f.cgkDefault))+
              " Vg_qui="+normalizeDecimal(formatValue(f.vgQuiValue))+" Vp_qui="+normalizeDecimal(formatValue(f.vpQuiValue))+"\n" + 
              "* X_MIN="+normalizeDecimal(f.plotLeft+"")+" Y_MIN="+normalizeDecimal(f.plotTop+"")+" X_SIZE="+normalizeDecimal(f.xSize+"")+
              " Y_SIZE="+normalizeDecimal(f.ySize+"")+" FSZ_X="+normalizeDecimal(f.getWidthText())+" FSZ_Y="+normalizeDecimal(f.getHeightText())+
              " XYGrid="+normalizeDecimal(getDebugText())+"\n" +
              "* showLoadLine="+normalizeDecimal(optionDText())+             
              " showIp="+normalizeDecimal(showIpString())+
              " isDHT=" + normalizeDecimal(isDHTString()) +
              " isPP="+normalizeDecimal(optionJText())+
              " isAsymPP="+normalizeDecimal(asymPPString())+
              " showDissipLimit="+normalizeDecimal(optionHText())+
              " \n" +
              "* showIg1="+normalizeDecimal(optionIText())+" gridLevel2="+normalizeDecimal(optionFText())+" isInputSnapped="+normalizeDecimal(optionEText())+ "  \n" +
              "* XYProjections="+normalizeDecimal(optionCText())+" harmonicPlot="+normalizeDecimal(optionBText())+
              " dissipPlot="+normalizeDecimal(optionGText())+
              tail;
        return s;
      }
    }
    else if (composite) {
      PaintKIT f = this;
      // The filament between pins 3 and 4 is split into four RFIL/4 resistors, so RFIL = 10 gives
      // 2.5 each. Node 34 is the midpoint that the capacitors attach to. Each half at nodes 31 and
      // 41 divides by 2*KG1 and carries half the grid current, so together they match a single
      // triode.
      String sixth =
	 " \n" +
	 "*----------------------------------------------------------------------------------\n" + 
	 "RFIL_LEFT    3  31 {RFIL/4}\n" + 
	 "RFIL_RIGHT   4  41 {RFIL/4}\n" + 
	 "RFIL_MIDDLE1 31 34 {RFIL/4}\n" + 
	 "RFIL_MIDDLE2 34 41 {RFIL/4}\n" + 
	 "E11 32 0  VALUE={V(1,31)/KP*LOG(1+EXP(KP*(1/MU+V(2,31)/SQRT(KVB+V(1,31)*V(1,31)))))}\n" + 
	 "E12 42 0  VALUE={V(1,41)/KP*LOG(1+EXP(KP*(1/MU+V(2,41)/SQRT(KVB+V(1,41)*V(1,41)))))}\n" + 
	 "RE11 34 0 1G\n" + 
	 "G11 1 31 VALUE={(PWR(V(32),EX)+PWRS(V(32),EX))/(2*KG1)}\n" + 
	 "G12 1 41 VALUE={(PWR(V(42),EX)+PWRS(V(42),EX))/(2*KG1)}\n" + 
	 "RCP1 1 34 1G\n" + 
	 "C1 2 34 {CCG} ; CATHODE-GRID\n" + 
	 "C2 2 1 {CGP} ; GRID=PLATE\n" + 
	 "C3 1 34 {CCP} ; CATHODE-PLATE\n" + 
	 "RE2 2 0 1G\n" + 
	 "EGC1 81 0 VALUE={V(2,31)-VGOFF} ; POSITIVE GRID THRESHOLD\n" + 
	 "GG1 2 31 VALUE={0.5*(IGA+IGB/(IGC+V(1,31)))*(MU/KG1)*(PWR(V(81),IGEX)+PWRS(V(81),IGEX))}\n" + 
	 "EGC2 82 0 VALUE={V(2,41)-VGOFF} ; POSITIVE GRID THRESHOLD\n" + 
	 "GG2 2 41 VALUE={0.5*(IGA+IGB/(IGC+V(1,41)))*(MU/KG1)*(PWR(V(82),IGEX)+PWRS(V(82),IGEX))}\n" + 
	 ".ENDS \n" + 
	 "*$\n\n";
      String tail = sixth;
      PaintKIT f2 = this;
      if (blendImages && mode == 2) {
        PaintKIT a = instances[0];
        PaintKIT b = instances[1];
        Rectangle r1 = a.selection;
        Rectangle r2 = b.selection;
        double x1 = (r1 == null) ? a.vgStartValue : a.centralVg;
        double x2 = (r2 == null) ? 
          b.vgStartValue-b.gridStep*b.vgCount :
          b.centralVg;
        double danger = (b.muFactor - a.muFactor) / (x2 - x1);
        f2.muFactor = a.muFactor - danger * x1;
        boolean mu = ( danger>-0.0001 && danger<0.0001);     // MU:f(Vg)
        String second0 = "$1(MU"+((danger<0) ? "" : "+")+
                         formatValue(danger)+"*V(2,3))$2";
        String first0 = "(MU" +
                         ((danger+1<0) ? "" : "+")+
                         formatValue(danger+1)+"*V(2,3))";
        if (!mu) {        
          // This template has no grouped "(NAME+V(2,3))" form and no VCT term, so only the middle
          // pass changes anything here. The inserted terms still read V(2,3), the grid measured
          // against pin 3.
          tail = tail.replaceAll("\\(\\s*MU\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "MU_PLUS_VG_");
          tail = tail.replaceAll("(\\W)MU(\\W)", second0);
          tail = tail.replaceAll("MU_PLUS_VG_", first0);
        }
        danger = (b.kg1Value - a.kg1Value) / (x2 - x1);
        f2.kg1Value = a.kg1Value - danger * x1;
        boolean kg1 = ( danger>-0.0001 && danger<0.0001);    // KG1:f(Vg)
        second0 = "$1(KG1"+((danger<0) ? "" : "+")+
                         formatValue(danger)+"*V(2,3))$2";
        first0 = "(KG1" +
                         ((danger+1<0) ? "" : "+")+
                         formatValue(danger+1)+"*V(2,3))";
        if (!kg1) {        
          tail = tail.replaceAll("\\(\\s*KG1\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "KG1_PLUS_VG_");
          tail = tail.replaceAll("(\\W)KG1(\\W)", second0);
          tail = tail.replaceAll("KG1_PLUS_VG_", first0);
        }
        danger = (b.kpValue - a.kpValue) / (x2 - x1);
        f2.kpValue = a.kpValue - danger * x1;
        boolean kp = ( danger>-0.0001 && danger<0.0001);    // KP:f(Vg)
        second0 = "$1(KP"+((danger<0) ? "" : "+")+
                         formatValue(danger)+"*V(2,3))$2";
        first0 = "(KP" +
                         ((danger+1<0) ? "" : "+")+
                         formatValue(danger+1)+"*V(2,3))";
        if (!kp) {        
          tail = tail.replaceAll("\\(\\s*KP\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "KP_PLUS_VG_");
          tail = tail.replaceAll("(\\W)KP(\\W)", second0);
          tail = tail.replaceAll("KP_PLUS_VG_", first0);
        }
        danger = (b.kvbValue - a.kvbValue) / (x2 - x1);
        f2.kvbValue = a.kvbValue - danger * x1;
        boolean kvb = ( danger>-0.0001 && danger<0.0001);   // KVB:f(Vg)
        second0 = "$1(KVB"+((danger<0) ? "" : "+")+
                         formatValue(danger)+"*V(2,3))$2";
        first0 = "(KVB" +
                         ((danger+1<0) ? "" : "+")+
                         formatValue(danger+1)+"*V(2,3))";
        if (!kvb) {        
          tail = tail.replaceAll("\\(\\s*KVB\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "KVB_PLUS_VG_");
          tail = tail.replaceAll("(\\W)KVB(\\W)", second0);
          tail = tail.replaceAll("KVB_PLUS_VG_", first0);
        }
        danger = (b.vctValue - a.vctValue) / (x2 - x1);
        f2.vctValue = a.vctValue - danger * x1;
        boolean vct = ( danger>-0.0001 && danger<0.0001);    // VCT:f(Vg)
        second0 = "$1(VCT"+((danger<0) ? "" : "+")+
                         formatValue(danger)+"*V(2,3))$2";
        first0 = "(VCT" +
                         ((danger+1<0) ? "" : "+")+
                         formatValue(danger+1)+"*V(2,3))";
        if (!vct) {        
          tail = tail.replaceAll("\\(\\s*VCT\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "VCT_PLUS_VG_");
          tail = tail.replaceAll("(\\W)VCT(\\W)", second0);
          tail = tail.replaceAll("VCT_PLUS_VG_", first0);
        }
        danger = (b.exValue2 - a.exValue2) / (x2 - x1);
        f2.exValue2 = a.exValue2 - danger * x1;
        boolean ex = ( danger>-0.0001 && danger<0.0001);    // EX:f(Vg)
        second0 = "$1(EX"+((danger<0) ? "" : "+")+
                         formatValue(danger)+"*V(2,3))$2";
        first0 = "(EX" +
                         ((danger+1<0) ? "" : "+")+
                         formatValue(danger+1)+"*V(2,3))";
        if (!ex) {        
          tail = tail.replaceAll("\\(\\s*EX\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "EX_PLUS_VG_");
          tail = tail.replaceAll("(\\W)EX(\\W)", second0);
          tail = tail.replaceAll("EX_PLUS_VG_", first0);
        }
      }

      // Four pins: plate, grid and the two filament ends.
      String s = " \n" +
            "**** " + normalizeDecimal(f.getModelName()) + " ** Composite DHT with Advanced Grid Current **************\n" +
            "* Created on "+normalizeDecimal(getTimestamp())+" using "+normalizeDecimal(getAppVersion())+"\n" +
            "* www.tubemodels.example/tubeparams_image.htm\n" +
            "* Plate Curves image file: "+normalizeDecimal(f.getFileName())+"\n" +
            "* Data source link: \n" +
            "*----------------------------------------------------------------------------------\n" + 
            ".SUBCKT DHT_"+normalizeDecimal(f.getModelName())+"_A2 1 2 3 4 ; P G K1 K2\n" +
            "+ PARAMS: CCG="+normalizeDecimal(f.getCathodePlateCapacitance())+"P  CGP="+normalizeDecimal(f.getGridPlateCapacitance())+
            "P CCP="+normalizeDecimal(f.getGridCathodeCapacitance())+"P RFIL="+normalizeDecimal(formatValue(f.rfilValue))+"\n" +
            "+ MU="+normalizeDecimal(formatValue(f.muFactor))+" KG1="+normalizeDecimal(formatValue(f.kg1Value))+" KP="+normalizeDecimal(formatValue(f.kpValue))+
            " KVB="+normalizeDecimal(formatValue(f.kvbValue))+" VCT="+normalizeDecimal(formatValue(f.vctValue))+" EX="+normalizeDecimal(formatValue(f.exValue2))+" \n" +
            "+ VGOFF="+normalizeDecimal(formatValue(f.vgoffValue))+
            " IGA="+normalizeDecimal(formatValue(f.tolerance))+" IGB="+normalizeDecimal(formatValue(f.ccgDefault))+" IGC="+normalizeDecimal(formatValue(f.igcValue))+" IGEX="+normalizeDecimal(formatValue(f.igexValue))+" \n" +
            "* Vp_MAX="+normalizeDecimal(formatValue(f.vpMaxValue))+" Ip_MAX="+normalizeDecimal(f.getPlateCurrentMax())+" Vg_step="+normalizeDecimal(formatValue(f.gridStep))+
            " Vg_start="+normalizeDecimal(formatValue(f.vgStartValue))+" Vg_count="+normalizeDecimal(f.vgCount+"")+"\n" +
            "* Rp="+normalizeDecimal(formatValue(f.loadResistance))+" Vg_ac="+normalizeDecimal(formatValue(f.vgAcValue))+" P_max="+normalizeDecimal(formatValue(f.cgkDefault))+
            " Vg_qui="+normalizeDecimal(formatValue(f.vgQuiValue))+" Vp_qui="+normalizeDecimal(formatValue(f.vpQuiValue))+"\n" + 
            "* X_MIN="+normalizeDecimal(f.plotLeft+"")+" Y_MIN="+normalizeDecimal(f.plotTop+"")+" X_SIZE="+normalizeDecimal(f.xSize+"")+
            " Y_SIZE="+normalizeDecimal(f.ySize+"")+" FSZ_X="+normalizeDecimal(f.getWidthText())+" FSZ_Y="+normalizeDecimal(f.getHeightText())+
            " XYGrid="+normalizeDecimal(getDebugText())+"\n" +
            "* showLoadLine="+normalizeDecimal(optionDText())+
            " showIp="+normalizeDecimal(showIpString())+
            " isDHT=" + normalizeDecimal(isDHTString()) +
            " isPP="+normalizeDecimal(optionJText())+
            " isAsymPP="+normalizeDecimal(asymPPString())+
            " showDissipLimit="+normalizeDecimal(optionHText())+
            " \n" +
            "* showIg1="+normalizeDecimal(optionIText())+" gridLevel2="+normalizeDecimal(optionFText())+" isInputSnapped="+normalizeDecimal(optionEText())+
            " \n" +
            "* XYProjections="+normalizeDecimal(optionCText())+" harmonicPlot="+normalizeDecimal(optionBText())+
            " dissipPlot="+normalizeDecimal(optionGText())+
            tail;
      return s;
    }
    // Reached only when enabled9 is set and composite is not.
    return buildSpiceText();
  }

    
}
