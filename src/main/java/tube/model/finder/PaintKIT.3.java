package tube.model.finder;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentListener;
import java.awt.event.FocusListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowListener;
import java.util.Hashtable;
import javax.swing.JScrollBar;
import javax.swing.JTextField;
import unnamed.AZoomWheelListener;
import unnamed.BZoomWheelListener;
import unnamed.CZoomWheelListener;
import unnamed.DZoomWheelListener;
import unnamed.EZoomWheelListener;
import unnamed.FZoomWheelListener;
import unnamed.FieldFocusListener;
import unnamed.GridStepWheelListener;
import unnamed.HStepWheelListener;
import unnamed.IndexWheelListener;
import unnamed.KeyHighlightListener;
import unnamed.SavedBorderHoverListener;

public class PaintKIT extends Applet implements ActionListener, AdjustmentListener, ComponentListener, ItemListener, KeyListener, MouseListener, MouseMotionListener, MouseWheelListener, WindowListener, Cloneable {
   private static PaintKIT[] instances;
   public static Color backgroundColor = new Color(220, 220, 230);
   public static boolean activeFlag = false;
   private FocusListener fieldFocusListener = new FieldFocusListener(this);
   /**
    * Shared by all instances and keyed by both field names and JScrollBar objects. Hashtable
    * rejects null keys and values.
    */
   public static Hashtable parameterIndex = new Hashtable<>();
   private static int fontSize = 14;
   private KeyListener fieldKeyListener = new KeyHighlightListener();
   private MouseListener fieldMouseListener = new SavedBorderHoverListener();
   private Font labelFont;
   private FontMetrics fontMetrics;
   private static Cursor cursor;
   private static Panel controlPanel;
   private static double savedXMin;
   private static double savedXMax;
   private static double savedYMin;
   private static double savedYMax;
   private static double savedXStep;
   private static double savedYStep;
   private static double savedScale;
   /**
    * Copied once as the instance is constructed, so later changes to xOrigin do not move this
    * starting value.
    */
   private double initialXOrigin = xOrigin;
   private double initialYOrigin = yOrigin;
   public boolean fixedPlateVoltage = false;
   private boolean rfilEnabled = false;
   private static int[] rowPositions;
   public double rfilValue = 10.0;
   public static JTextField filamentVoltageField;
   private static Label rfilLabel;
   public double anodeCapacitance = 1.9e-12;
   public static JTextField anodeCapacitanceField;
   private static Label ccpLabel;
   /**
    * This is the double closest to 1.4e-12, and it appears as about 1.4 in its field.
    */
   public double cgpValue = 1.3999999999999999e-12;
   public static JTextField cgpField;
   private static Label cgpLabel;
   public double cathodeCapacitance = 3e-12;
   public static JTextField cathodeCapacitanceField;
   private static Label ccgLabel;
   public double ampStep = 0.2;
   public static JTextField inputFactorField;
   private static Label ipMaxLabel;
   public double vpMaxValue = 600.0;
   public static JTextField maxPlateVoltageField;
   private static Label vpMaxLabel;
   public int vgCount = 11;
   public static JTextField gridStepCountField;
   private static Label vgCountLabel;
   public double gridStep = 12.0;
   public static JTextField cathodeBiasField;
   private static Label vgStepLabel;
   public double vgStartValue = 12.0;
   public static JTextField gridBiasField;
   private static Label vgStartLabel;

   // Creates the parameter labels and text fields on first use, then refreshes their enabled state.
   private void buildFields() {
      // The widgets are static and built only by the first instance that gets here. Later
      // instances reuse them, so their listeners stay bound to that first instance. Before this
      // runs, controlPanel, labelFont, fontMetrics and rowPositions must be set, and rowPositions
      // needs at least six entries.
      if (gridBiasField == null) {
         // Each field name maps to its own index, counting down from 58 here to 50 for RFIL.
         // Scroll bars share this table under their own objects as keys, so the indices must not
         // collide.
         parameterIndex.put("Vg_start", new Integer(58));
         vgStartLabel = new Label("Vg from", 0);
         // The label starts at x=4 and is 4 pixels wider than its text. The field starts 2 pixels
         // past the label's right edge. If the text measures 40, the label spans 4 to 48 and the
         // field starts at 50.
         int labelWidth = 4 + this.textWidth("Vg from");
         // With the default fontSize of 14, every row is 18 pixels high.
         int rowHeight = fontSize + 4;
         vgStartLabel.setFont(this.labelFont);
         vgStartLabel.setBounds(4, 40, labelWidth, rowHeight);
         (gridBiasField = new JTextField(formatValue(this.vgStartValue), 4)).addActionListener(this);
         gridBiasField.addFocusListener(this.fieldFocusListener);
         gridBiasField.addKeyListener(this.fieldKeyListener);
         gridBiasField.addMouseWheelListener(new HStepWheelListener(this));
         gridBiasField.addMouseListener(this.fieldMouseListener);
         // The name matches the parameterIndex key registered above. Keep the two strings
         // identical when renaming.
         gridBiasField.setName("Vg_start");
         gridBiasField.setFont(this.labelFont);
         // The field is sized to hold about four "8" glyphs. Vp max, Ip max and the second row
         // allow five.
         gridBiasField.setBounds(labelWidth + 6, 40, 4 * this.fontMetrics.stringWidth("8"), rowHeight);
         controlPanel.add(vgStartLabel);
         controlPanel.add(gridBiasField);
      }
      gridBiasField.setEnabled(true);
      vgStartLabel.setEnabled(true);
      if (cathodeBiasField == null) {
         // The decr label's left edge is fixed at 86. If the first pair grows wider, the two pairs
         // can overlap.
         parameterIndex.put("Vg_step", new Integer(57));
         vgStepLabel = new Label("decr", 0);
         int labelWidth = 4 + this.textWidth("decr");
         int rowHeight = fontSize + 4;
         vgStepLabel.setFont(this.labelFont);
         vgStepLabel.setBounds(86, 40, labelWidth, rowHeight);
         (cathodeBiasField = new JTextField(formatValue(this.gridStep), 4)).addActionListener(this);
         cathodeBiasField.addFocusListener(this.fieldFocusListener);
         cathodeBiasField.addKeyListener(this.fieldKeyListener);
         cathodeBiasField.addMouseWheelListener(new GridStepWheelListener(this));
         cathodeBiasField.addMouseListener(this.fieldMouseListener);
         cathodeBiasField.setName("Vg_step");
         cathodeBiasField.setFont(this.labelFont);
         cathodeBiasField.setBounds(labelWidth + 88, 40, 4 * this.fontMetrics.stringWidth("8"), rowHeight);
         controlPanel.add(vgStepLabel);
         controlPanel.add(cathodeBiasField);
      }
      cathodeBiasField.setEnabled(true);
      vgStepLabel.setEnabled(true);
      if (gridStepCountField == null) {
         parameterIndex.put("Vg_count", new Integer(56));
         vgCountLabel = new Label("count", 0);
         int labelWidth = 4 + this.textWidth("count");
         int rowHeight = fontSize + 4;
         vgCountLabel.setFont(this.labelFont);
         vgCountLabel.setBounds(144, 40, labelWidth, rowHeight);
         (gridStepCountField = new JTextField(String.valueOf(this.vgCount), 4)).addActionListener(this);
         gridStepCountField.addFocusListener(this.fieldFocusListener);
         gridStepCountField.addKeyListener(this.fieldKeyListener);
         gridStepCountField.addMouseWheelListener(new IndexWheelListener(this));
         gridStepCountField.addMouseListener(this.fieldMouseListener);
         gridStepCountField.setName("Vg_count");
         gridStepCountField.setFont(this.labelFont);
         gridStepCountField.setBounds(labelWidth + 146, 40, 4 * this.fontMetrics.stringWidth("8"), rowHeight);
         controlPanel.add(vgCountLabel);
         controlPanel.add(gridStepCountField);
      }
      gridStepCountField.setEnabled(true);
      vgCountLabel.setEnabled(true);
      if (maxPlateVoltageField == null) {
         parameterIndex.put("Vp_MAX", new Integer(55));
         vpMaxLabel = new Label("Vp max", 0);
         int labelWidth = 4 + this.textWidth("Vp max");
         int rowHeight = fontSize + 4;
         vpMaxLabel.setFont(this.labelFont);
         vpMaxLabel.setBounds(214, 40, labelWidth, rowHeight);
         (maxPlateVoltageField = new JTextField(formatValue(this.vpMaxValue), 5)).addActionListener(this);
         maxPlateVoltageField.addFocusListener(this.fieldFocusListener);
         maxPlateVoltageField.addKeyListener(this.fieldKeyListener);
         maxPlateVoltageField.addMouseWheelListener(new FZoomWheelListener(this));
         maxPlateVoltageField.addMouseListener(this.fieldMouseListener);
         maxPlateVoltageField.setName("Vp_MAX");
         maxPlateVoltageField.setFont(this.labelFont);
         maxPlateVoltageField.setBounds(labelWidth + 216, 40, 5 * this.fontMetrics.stringWidth("8"), rowHeight);
         controlPanel.add(vpMaxLabel);
         controlPanel.add(maxPlateVoltageField);
      }
      maxPlateVoltageField.setEnabled(true);
      vpMaxLabel.setEnabled(true);
      if (inputFactorField == null) {
         parameterIndex.put("Ip_MAX", new Integer(54));
         ipMaxLabel = new Label("Ip max", 0);
         int labelWidth = 4 + this.textWidth("Ip max");
         int rowHeight = fontSize + 4;
         ipMaxLabel.setFont(this.labelFont);
         ipMaxLabel.setBounds(304, 40, labelWidth, rowHeight);
         (inputFactorField = new JTextField(formatValue(this.ampStep / 0.001), 5)).addActionListener(this);
         inputFactorField.addFocusListener(this.fieldFocusListener);
         inputFactorField.addKeyListener(this.fieldKeyListener);
         inputFactorField.addMouseWheelListener(new EZoomWheelListener(this));
         inputFactorField.addMouseListener(this.fieldMouseListener);
         inputFactorField.setName("Ip_MAX");
         inputFactorField.setFont(this.labelFont);
         inputFactorField.setBounds(labelWidth + 306, 40, 5 * this.fontMetrics.stringWidth("8"), rowHeight);
         controlPanel.add(ipMaxLabel);
         controlPanel.add(inputFactorField);
      }
      inputFactorField.setEnabled(true);
      ipMaxLabel.setEnabled(true);
      if (cathodeCapacitanceField == null) {
         parameterIndex.put("CCG", new Integer(53));
         ccgLabel = new Label("CCG", 0);
         int labelWidth = 4 + this.textWidth("CCG");
         int rowHeight = fontSize + 4;
         ccgLabel.setFont(this.labelFont);
         // The second row takes its y position from rowPositions[5]. The first row sits at a fixed
         // y of 40.
         ccgLabel.setBounds(4, rowPositions[5], labelWidth, rowHeight);
         (cathodeCapacitanceField = new JTextField(formatValue(this.cathodeCapacitance / 1e-12), 5)).addActionListener(this);
         cathodeCapacitanceField.addFocusListener(this.fieldFocusListener);
         cathodeCapacitanceField.addKeyListener(this.fieldKeyListener);
         cathodeCapacitanceField.addMouseWheelListener(new DZoomWheelListener(this));
         cathodeCapacitanceField.addMouseListener(this.fieldMouseListener);
         cathodeCapacitanceField.setName("CCG");
         cathodeCapacitanceField.setFont(this.labelFont);
         cathodeCapacitanceField.setBounds(labelWidth + 6, rowPositions[5], 5 * this.fontMetrics.stringWidth("8"), rowHeight);
         controlPanel.add(ccgLabel);
         controlPanel.add(cathodeCapacitanceField);
      }
      cathodeCapacitanceField.setEnabled(true);
      ccgLabel.setEnabled(true);
      if (cgpField == null) {
         parameterIndex.put("CGP", new Integer(52));
         cgpLabel = new Label("CGP", 0);
         int labelWidth = 4 + this.textWidth("CGP");
         int rowHeight = fontSize + 4;
         cgpLabel.setFont(this.labelFont);
         cgpLabel.setBounds(86, rowPositions[5], labelWidth, rowHeight);
         (cgpField = new JTextField(formatValue(this.cgpValue / 1e-12), 5)).addActionListener(this);
         cgpField.addFocusListener(this.fieldFocusListener);
         cgpField.addKeyListener(this.fieldKeyListener);
         cgpField.addMouseWheelListener(new CZoomWheelListener(this));
         cgpField.addMouseListener(this.fieldMouseListener);
         cgpField.setName("CGP");
         cgpField.setFont(this.labelFont);
         cgpField.setBounds(labelWidth + 88, rowPositions[5], 5 * this.fontMetrics.stringWidth("8"), rowHeight);
         controlPanel.add(cgpLabel);
         controlPanel.add(cgpField);
      }
      cgpField.setEnabled(true);
      cgpLabel.setEnabled(true);
      if (anodeCapacitanceField == null) {
         parameterIndex.put("CCP", new Integer(51));
         ccpLabel = new Label("CCP", 0);
         int labelWidth = 4 + this.textWidth("CCP");
         int rowHeight = fontSize + 4;
         ccpLabel.setFont(this.labelFont);
         ccpLabel.setBounds(164, rowPositions[5], labelWidth, rowHeight);
         (anodeCapacitanceField = new JTextField(formatValue(this.anodeCapacitance / 1e-12), 5)).addActionListener(this);
         anodeCapacitanceField.addFocusListener(this.fieldFocusListener);
         anodeCapacitanceField.addKeyListener(this.fieldKeyListener);
         anodeCapacitanceField.addMouseWheelListener(new BZoomWheelListener(this));
         anodeCapacitanceField.addMouseListener(this.fieldMouseListener);
         anodeCapacitanceField.setName("CCP");
         anodeCapacitanceField.setFont(this.labelFont);
         anodeCapacitanceField.setBounds(labelWidth + 166, rowPositions[5], 5 * this.fontMetrics.stringWidth("8"), rowHeight);
         controlPanel.add(ccpLabel);
         controlPanel.add(anodeCapacitanceField);
      }
      anodeCapacitanceField.setEnabled(true);
      ccpLabel.setEnabled(true);
      if (filamentVoltageField == null) {
         parameterIndex.put("RFIL", new Integer(50));
         rfilLabel = new Label("RFIL", 0);
         int labelWidth = 4 + this.textWidth("RFIL");
         int rowHeight = fontSize + 4;
         rfilLabel.setFont(this.labelFont);
         rfilLabel.setBounds(304, rowPositions[5], labelWidth, rowHeight);
         (filamentVoltageField = new JTextField(formatValue(this.rfilValue), 5)).addActionListener(this);
         filamentVoltageField.addFocusListener(this.fieldFocusListener);
         filamentVoltageField.addKeyListener(this.fieldKeyListener);
         filamentVoltageField.addMouseWheelListener(new AZoomWheelListener(this));
         filamentVoltageField.addMouseListener(this.fieldMouseListener);
         filamentVoltageField.setName("RFIL");
         filamentVoltageField.setFont(this.labelFont);
         filamentVoltageField.setBounds(labelWidth + 306, rowPositions[5], 5 * this.fontMetrics.stringWidth("8"), rowHeight);
         controlPanel.add(rfilLabel);
         controlPanel.add(filamentVoltageField);
      }
      // These two follow rfilEnabled, unlike the other pairs, which are always enabled.
      filamentVoltageField.setEnabled(this.rfilEnabled);
      rfilLabel.setEnabled(this.rfilEnabled);
      // Must stay after the unconditional enable above, which would otherwise undo it. With
      // fixedPlateVoltage set, Vp max is shown but cannot be edited.
      maxPlateVoltageField.setEnabled(!this.fixedPlateVoltage);
   }

   /**
    * A bar must be registered here before it fires events. Otherwise adjustmentValueChanged
    * unboxes a missing entry and throws a NullPointerException.
    */
   private static void registerScrollBar(JScrollBar bar, int index) {
      parameterIndex.put(bar, new Integer(index));
   }

   /**
    * True at or below the minimum, so a value below the range is also treated as the start.
    */
   private static boolean isAtMinimum(JScrollBar bar) {
      if (bar.getValue() <= bar.getMinimum()) {
         return true;
      }
      return false;
   }

   /**
    * The value of a JScrollBar can reach at most maximum minus the visible amount. The visible
    * amount must therefore be added before comparing with the maximum. With maximum 100 and extent
    * 10, a value of 90 counts as at the end.
    */
   private static boolean isAtMaximum(JScrollBar bar) {
      if (bar.getValue() + bar.getVisibleAmount() >= bar.getMaximum()) {
         return true;
      }
      return false;
   }

   @Override
   public void adjustmentValueChanged(AdjustmentEvent event) {
      Component source;
      // Events from anything other than a JScrollBar are ignored and cause no repaint.
      if ((source = (Component)event.getSource()) instanceof JScrollBar) {
         JScrollBar bar = (JScrollBar)source;
         // Looks up the index the bar was registered under and passes it on with the bar. Every
         // change then causes a repaint.
         this.scrollBarChanged(bar, ((Integer)parameterIndex.get(bar)).intValue());
         this.repaint();
      }
   }
}
