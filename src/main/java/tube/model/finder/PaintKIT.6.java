package tube.model.finder;

import java.applet.Applet;
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.border.EtchedBorder;

/**
 * Checkboxes, buttons and colour indexes are static and shared by all instances, while the flags
 * they toggle belong to each instance.
 */
public class PaintKIT extends Applet implements ActionListener, AdjustmentListener, ComponentListener, ItemListener, KeyListener, MouseListener, MouseMotionListener, MouseWheelListener, WindowListener, Cloneable {

	public static Color panelColor = new Color(210, 210, 220);
	public static Color background = new Color(220, 220, 230);

	private static EtchedBorder etchedBorder = new EtchedBorder(EtchedBorder.LOWERED, panelColor, panelColor);

	private static PaintKIT[] instances;
	private static JCheckBox blendCheckBox;
	private static String separators = " :=;|/{}+*\n\t";
	public static String delimiters;
	private static String cachedText;

	private JButton yesButton = new JButton("Yes");

	private static Clipboard clipboard;


	public String imageFileName;

	private String baseName;
	public BufferedImage image;
	public BufferedImage originalImage;
	private static String configString = null;
	public static int defaultHeight = 840;

	private int xSize;
	private int ySize;

	private int plotLeft;
	private int plotTop;
	private int marginLeft;
	private int plotBottom;

	public static final Color[] plotColors;
	private static DecimalFormat fixedDecimalFormat;
	private static DecimalFormat currentFormat;
	private static DecimalFormat fourDecimalFormat;
	private static DecimalFormat fiveDecimalFormat;
	private static DecimalFormat percentFormat;
	private static DecimalFormat scientificFormat;

	public static String[] arguments;
	public Frame frame;
	private static String errorLog;
	public Graphics graphics;

	public double scaleFactor = 1.0;
	public int brightnessOffset = 0;
	public boolean inverted = false;
	public int imageX = 0;
	public int imageY = 0;
	public double rotation = 0.0;
	public double offsetY = 0.0;
	public double scale = 1.0;
	private static boolean dragging;
	private static Cursor defaultCursor2;
	private static Cursor cursor;
	private static Cursor moveCursor2;

	private boolean pending = false;
	private static double axesTimeTotal;
	private static double baseValue;
	private static int binCount;
	private static double drawTimeMillis;
	private static int frameCount2;

	public static boolean checked;

	public Hashtable paramTable = new Hashtable();

	private JDialog localNfbDialog;
	private Panel controlPanel2;

	public double igcValue = 8.0;
	public double ccgDefault = 0.3;
	public double vpQuiValue = 300.0;
	public boolean autoApply = true;


	public static int colorIndex1;
	private static JCheckBox asymCheckBox;


	public static JButton asymButton;

	public boolean firstEnabled = false;
	public static int colorIndex3;
	private static JCheckBox hPlotCheckBox;

	public static JButton colorButton;

	public boolean optionC = false;

	public static int colorIndex32;
	private static JCheckBox checkBox3;
	public static JButton button3;


	private static JCheckBox checkBox3b;

	public boolean advancedMode = defaultEnabled;
	public static JButton button3b;
	public static int colorIndex4;
	private static JCheckBox checkBox4;
	private boolean enabled4 = false;

	private static JCheckBox checkBox4b;
	private boolean enabled4b = false;

	private static JCheckBox checkBox4c;
	private boolean drawSweepAxis = false;
	private static JCheckBox checkBox4d;

	public boolean dissipationEnabled = true;
	public static JButton button4;
	public static int colorIndex8;
	private static JCheckBox checkBox5;
	public boolean enabled5 = false;
	public static JButton button5;
	public static int colorIndex9;
	private static JCheckBox checkBox6;
	private boolean composite = false;

	private static JCheckBox checkBox6b;
	public boolean autoVpMax = false;
	public static JButton button6;

	public static int colorIndex11;
	private static JCheckBox asymCheckBox2;
	private boolean asymEnabled = false;
	private static JCheckBox checkBox8;

	public boolean enabled8 = true;
	public static JButton button8;

	public static int colorIndex13;
	private static JCheckBox checkBox9;
	private boolean enabled9 = false;
	private static JCheckBox checkBox9b;
	private boolean enabled9b = false;
	public double ampStep = 0.2;

	public double vpMaxValue = 600.0;
	private static String appVersion;

	/** Reads the image settings and the PARAMS: section of a SPICE model text. */
	public final void parseSpiceModel(String model) {
		String resultText = "";
		String pendingText = "";
		boolean paramsFound = false;
		int idx;
		StringTokenizer tokenizer = new StringTokenizer(model, "\n");

		while (tokenizer.hasMoreTokens()){
			String line = tokenizer.nextToken().trim();
			idx = line.indexOf("image file:");
			if (idx >= 0) {
				// 11 is the length of "image file:".
				String image = line.substring(idx + 11).trim();
				if (!image.equals("")) {
					idx = image.indexOf('.');
					// The settings after the name are read only when the name has a '.' past its
					// first character and a ';' after position 0. idx is reused as the ';'
					// position. For "a.png;10;20;1.5" this gives imageFileName "a.png", imageX 10,
					// imageY 20 and scale 1.5.
					if ((idx > 0) && ((idx = image.indexOf(';')) > 0)) {
						imageFileName = image.substring(0, idx);


						// Values are positional: imageX, imageY, scale, rotation,
						// brightnessOffset, scaleFactor, offsetY, then inverted as 1 for true.
						// Missing trailing values keep the current settings. A non-numeric value
						// throws NumberFormatException out of this method.
						String[] parts = image.substring(idx + 1).split(";");
						idx = 0;
						if (idx < parts.length) {
							imageX = Integer.parseInt(parts[idx++]);
						}

						if (idx < parts.length) {
							imageY = Integer.parseInt(parts[idx++]);
						}

						if (idx < parts.length) {
							scale = Double.parseDouble(parts[idx++]);
						}

						if (idx < parts.length) {
							rotation = Double.parseDouble(parts[idx++]);
						}

						if (idx < parts.length) {
							brightnessOffset = (int) Integer.parseInt(parts[idx++]);
						}

						if (idx < parts.length) {
							scaleFactor = Double.parseDouble(parts[idx++]);
						}

						if (idx < parts.length) {
							offsetY = Double.parseDouble(parts[idx++]);
						}

						if (idx < parts.length) {
							inverted = Integer.parseInt(parts[idx]) == 1;
						}
					} else {
						imageFileName = image;
					}

					baseName = baseNameOf(imageFileName);
				}

				// Runs even when no file name follows the label, using whatever imageFileName was
				// set before.
				loadSourceImage();

			} else if ((idx = line.toUpperCase().indexOf("PARAMS:")) >= 0) {
				paramsFound = true;
				String text = line.substring(idx + 7);
				if ((idx = text.indexOf(";")) >= 0) {
					resultText = resultText + text.substring(0, idx);
					text = text.substring(idx + 1);
					if (text.indexOf("=") >= 0) {
						pendingText = pendingText + text;
					}
				} else {
					resultText = resultText + text;
				}
			} else if (line.toUpperCase().indexOf(".SUBCKT ") == 0) {
				paramsFound = true;
			} else if (paramsFound && line.indexOf("=") >= 0) {
				boolean continuation = line.startsWith("+ ");
				if (line.startsWith("* ")) {
					pendingText = pendingText + line.substring(1);
				} else if (continuation) {
					if ((idx = line.indexOf(";")) >= 0) {
						resultText = resultText + line.substring(1, idx);
						line = line.substring(idx + 1);
						if (line.indexOf("=") < 0) {
							continue;
						}

						pendingText = pendingText + line;
					} else {
						resultText = resultText + line.substring(1);
					}
				} else {
					// the parameter section ends at the first line that is not a continuation
					break;
				}
			}
		}

		if (!paramsFound) {
            String errorMsg = "Error " + "Can not find the PARAMS: section in this SPICE model text!!!!";
			errorLog = errorLog + "\n" + errorMsg;
			System.out.println(errorMsg);
			return;
		}

		// pendingText is placed ahead of the section's own parameters.
		model = pendingText + "\n" + resultText;

		// Removes spaces around '=' one at a time, so "a  =  1" ends as "a=1".
		while ((idx = model.indexOf(" =")) >= 0) {
			model = model.substring(0, idx) + "=" + model.substring(idx + 2);
		}

		while ((idx = model.indexOf("= ")) >= 0) {
			model = model.substring(0, idx) + "=" + model.substring(idx + 2);
		}


		// Each pass needs a new tokenizer because a StringTokenizer cannot be rewound. An empty
		// model stops before the dialog is touched. The dialog controls are rebuilt before each
		// pass.
		for (int pass = 0; pass < 2; pass++) {
			StringTokenizer modelTokens = new StringTokenizer(model, delimiters);
			if (!modelTokens.hasMoreTokens()) {
				break;
			}

			updateDialog(null);

			applyParameterPairs(modelTokens, model);
		}

	}

	public void keyTyped(KeyEvent e) {
	}

	public void keyPressed(KeyEvent e) {
		int keyCode = e.getKeyCode();
		// Ctrl is tested before Shift, so Ctrl+Shift+L acts as Ctrl+L. Ctrl+L/R turn by a quarter
		// turn in radians; plain L/R turn by 0.002 rad.
		if ((e.getModifiers() & KeyEvent.CTRL_MASK) != 0) {
			switch (keyCode) {
			case KeyEvent.VK_C:
				System.out.println("-- CTRL-C: ");
				break;
			case KeyEvent.VK_L:
				rotation -= Math.toRadians(90.0);
				repaint();
				break;
			case KeyEvent.VK_R:
				rotation += Math.toRadians(90.0);
				repaint();
				break;
			case KeyEvent.VK_V:
				System.out.println("-- CTRL-V");
				pasteFromClipboard();
				repaint();
				break;
			}
		} else if ((e.getModifiers() & KeyEvent.SHIFT_MASK) != 0) {
			if (keyCode == KeyEvent.VK_L) {
				offsetY += 0.005;
				// The pixel step is 0.0005 × defaultHeight, 0.42 at the default 840, and the sum
				// is truncated to int.
				imageX = (int) (imageX + 0.0005 * PaintKIT.defaultHeight);
				repaint();
			} else if (keyCode == KeyEvent.VK_R) {
				offsetY -= 0.005;
				imageX = (int) (imageX - 0.0005 * PaintKIT.defaultHeight);
				repaint();
			}
		} else {
			switch (keyCode) {
			case KeyEvent.VK_L:
				rotation -= 0.002;
				repaint();
				break;
			case KeyEvent.VK_R:
				rotation += 0.002;
				repaint();
				break;
			case KeyEvent.VK_S: {
				// S and W act only while a Graphics2D is cached; componentResized clears it.
				// Narrowing stops at a width of 1.
				Graphics g;
				if ((g = graphics) == null || !(g instanceof Graphics2D)) {
					break;
				}

				Graphics2D g2 = (Graphics2D) g;
				BasicStroke s = (BasicStroke) g2.getStroke();
				g2.setStroke(new BasicStroke(Math.max(1.0f, s.getLineWidth() - 1.0f)));
				repaint();
				break;
			}
			case KeyEvent.VK_W: {
				Graphics g;
				if ((g = graphics) == null || !(g instanceof Graphics2D)) {
					break;
				}

				Graphics2D g2 = (Graphics2D) g;
				BasicStroke s = (BasicStroke) g2.getStroke();
				g2.setStroke(new BasicStroke(s.getLineWidth() + 1.0f));
				repaint();
				break;
			}
			case KeyEvent.VK_SLASH:
			case KeyEvent.VK_H:
				showHelp();
				break;
			}
		}
	}

	public void keyReleased(KeyEvent e) {
	}

	public final void pasteFromClipboard() {
		// The system clipboard is fetched once and shared by all instances.
		if (clipboard == null) {
			clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		}

		try {
			Transferable transferable;
			if ((transferable = clipboard.getContents(clipboard)) != null) {
				if (transferable.isDataFlavorSupported(DataFlavor.imageFlavor)) {
					// image and originalImage refer to the same pasted image. Every view transform
					// is reset so the old placement does not carry over.
					originalImage = image = (BufferedImage) clipboard.getData(DataFlavor.imageFlavor);

					inverted = false;
					scaleFactor = 1.0;
					scale = 1.0;
					imageX = imageY = 0;
					brightnessOffset = 0;
					offsetY = 0;
					rotation = 0;
				} else if (transferable.isDataFlavorSupported(DataFlavor.stringFlavor) || transferable.isDataFlavorSupported(DataFlavor.plainTextFlavor)) {
					// Either text flavour is accepted, but the text is always read as
					// stringFlavor.
					String data = (String) clipboard.getData(DataFlavor.stringFlavor);
					parseSpiceModel(data);
				}
			}
		} catch (UnsupportedFlavorException ufe) {
			// On a flavour or I/O failure the clipboard is read again as plain text; any further
			// failure is ignored.
			try {
				Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();

				String clipboardText = (String) clipboard.getData(DataFlavor.stringFlavor);
				System.out.println("Asquiring parameters from from clipboard text " + clipboardText);
				parseSpiceModel(clipboardText);
			} catch (Exception e) {
			}
		} catch (IOException ioe) {
			try {
				Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();

				String clipboardText = (String) clipboard.getData(DataFlavor.stringFlavor);
				System.out.println("Asquiring parameters from from clipboard text " + clipboardText);
				parseSpiceModel(clipboardText);
			} catch (Exception e) {
			}
		}
	}

	public void windowClosing(WindowEvent e) {
		// Windows whose title starts with "SPICE Model" are only closed; any other window asks
		// before exiting.
		if (((Frame) e.getSource()).getTitle().startsWith("SPICE Model")) {
			e.getWindow().setVisible(false);
			e.getWindow().dispose();
		} else {
			showExitDialog();
		}
	}

	public void componentResized(ComponentEvent event) {
		// Drops the cached context, which belongs to the old size.
		graphics = null;
	}

	public void componentMoved(ComponentEvent event) {
	}

	public void componentShown(ComponentEvent event) {
	}

	public void componentHidden(ComponentEvent event) {
	}

	public void windowClosed(WindowEvent event) {
	}

	public void windowOpened(WindowEvent event) {
	}

	public void windowIconified(WindowEvent event) {
	}

	public void windowDeiconified(WindowEvent event) {
	}

	public void windowActivated(WindowEvent event) {
	}

	public void windowDeactivated(WindowEvent event) {
	}

	private void updateDialog(JCheckBox checkBox2) {
		boolean showDialog = checkBox2 == checkBox9b;
		PaintKIT applet = this;
		// The dialog is made once, on first use, just right of the frame, so frame must be set by
		// then.
		if (localNfbDialog == null) {
			localNfbDialog = new JDialog(applet.frame, "Apply Local NFB");
			controlPanel2 = new Panel(new java.awt.BorderLayout(0, 10));
			controlPanel2.setBackground(PaintKIT.panelColor);
			controlPanel2.setLayout(null);
			localNfbDialog.add(controlPanel2);
			localNfbDialog.setSize(430, 91);
			localNfbDialog.setLocation(frame.getX() + frame.getWidth(), frame.getY());
		}

		applet.buildNfbControls();

		// The dialog is shown only when checkBox9b triggered the call while enabled9b is on. It is
		// hidden whenever enabled9b is off.
		if (enabled9b) {
			buildNfbControls();
			if (showDialog) {
				localNfbDialog.setVisible(true);
				localNfbDialog.show();
			}
		} else {
			localNfbDialog.hide();
		}
	}

	@Override
	public void itemStateChanged(ItemEvent event) {
		Object source;
		if (!((source = event.getSource()) instanceof JCheckBox)) {
			return;
		}

		JCheckBox checkBox = (JCheckBox) source;
		PaintKIT applet = this;
		// This runs before the toggle below flips autoVpMax, so it sees the old value. Turning the
		// box off doubles the plot height. Turning it on halves the height and sets Vp_MAX to
		// twice vpQuiValue, 600 at the default 300. Integer halving loses a pixel on odd heights:
		// 401 becomes 200, then 400.
		if (advancedMode && checkBox == checkBox6b) {
			if (autoVpMax) {
				applet.setPlotSize(applet.xSize, applet.ySize * 2);
				pending = false;
			} else {
				applet.setPlotSize(applet.xSize, applet.ySize / 2);
				applet.setParameter("Vp_MAX", "" + applet.vpQuiValue * 2.0);
				pending = true;
			}
		}

		if (checkBox == checkBox9) {
			// The totals are doubles, so averages over zero counts give NaN or Infinity, not an
			// exception.
			System.out.println("-- trace() average time: " + drawTimeMillis / frameCount2 + " count: " + frameCount2);
			System.out.println("-- drawModelResult() average time: " + baseValue / binCount + " axes: " + axesTimeTotal / binCount);
		}

		applet = this;
		JCheckBox checkbox2 = checkBox;
	{
			// Each box flips one flag and recolours its button. The colour is the plot colour at
			// the button's colour index when that index is 0 or more, otherwise the colour stored
			// in paramTable under the button, and gray while the flag is off. Several boxes share
			// a button, so the box toggled last decides its colour.
			if (checkbox2 == checkBox9b) {
				applet.enabled9b = !applet.enabled9b;
				PaintKIT.button8.setForeground(applet.enabled9b ? PaintKIT.colorIndex13 >= 0 ? plotColors[PaintKIT.colorIndex13] : (Color) applet.paramTable.get(PaintKIT.button8) : Color.GRAY);
			} else if (checkbox2 == checkBox9) {
				applet.enabled9 = !applet.enabled9;
				PaintKIT.button8.setForeground(applet.enabled9 ? PaintKIT.colorIndex13 >= 0 ? plotColors[PaintKIT.colorIndex13] : (Color) applet.paramTable.get(PaintKIT.button8) : Color.GRAY);
			} else if (checkbox2 == checkBox8) {
				applet.enabled8 = !applet.enabled8;
				PaintKIT.button8.setForeground(applet.enabled8 ? PaintKIT.colorIndex13 >= 0 ? plotColors[PaintKIT.colorIndex13] : (Color) applet.paramTable.get(PaintKIT.button8) : Color.GRAY);
			} else if (checkbox2 == asymCheckBox2) {
				applet.asymEnabled = !applet.asymEnabled;
				PaintKIT.button6.setForeground(applet.asymEnabled ? PaintKIT.colorIndex11 >= 0 ? plotColors[PaintKIT.colorIndex11] : (Color) applet.paramTable.get(PaintKIT.button6) : Color.GRAY);
			} else if (checkbox2 == checkBox6b) {
				applet.autoVpMax = !applet.autoVpMax;
				PaintKIT.button6.setForeground(applet.autoVpMax ? PaintKIT.colorIndex11 >= 0 ? plotColors[PaintKIT.colorIndex11] : (Color) applet.paramTable.get(PaintKIT.button6) : Color.GRAY);
			} else if (checkbox2 == checkBox6) {
				applet.composite = !applet.composite;
				PaintKIT.button5.setForeground(applet.composite ? PaintKIT.colorIndex9 >= 0 ? plotColors[PaintKIT.colorIndex9] : (Color) applet.paramTable.get(PaintKIT.button5) : Color.GRAY);
			} else if (checkbox2 == checkBox5) {
				applet.enabled5 = !applet.enabled5;
				PaintKIT.button5.setForeground(applet.enabled5 ? PaintKIT.colorIndex9 >= 0 ? plotColors[PaintKIT.colorIndex9] : (Color) applet.paramTable.get(PaintKIT.button5) : Color.GRAY);
			} else if (checkbox2 == checkBox4d) {
				applet.dissipationEnabled = !applet.dissipationEnabled;
				PaintKIT.button4.setForeground(applet.dissipationEnabled ? PaintKIT.colorIndex8 >= 0 ? plotColors[PaintKIT.colorIndex8] : (Color) applet.paramTable.get(PaintKIT.button4) : Color.GRAY);
			} else if (checkbox2 == checkBox4c) {
				applet.drawSweepAxis = !applet.drawSweepAxis;
				PaintKIT.button3b.setForeground(applet.drawSweepAxis ? PaintKIT.colorIndex4 >= 0 ? plotColors[PaintKIT.colorIndex4] : (Color) applet.paramTable.get(PaintKIT.button3b) : Color.GRAY);
			} else if (checkbox2 == checkBox4b) {
				applet.enabled4b = !applet.enabled4b;
				PaintKIT.button3b.setForeground(applet.enabled4b ? PaintKIT.colorIndex4 >= 0 ? plotColors[PaintKIT.colorIndex4] : (Color) applet.paramTable.get(PaintKIT.button3b) : Color.GRAY);
			} else if (checkbox2 == checkBox4) {
				applet.enabled4 = !applet.enabled4;
				PaintKIT.button3b.setForeground(applet.enabled4 ? PaintKIT.colorIndex4 >= 0 ? plotColors[PaintKIT.colorIndex4] : (Color) applet.paramTable.get(PaintKIT.button3b) : Color.GRAY);
			} else if (checkbox2 == checkBox3b) {
				applet.advancedMode = !applet.advancedMode;
				PaintKIT.button3b.setForeground(applet.advancedMode ? PaintKIT.colorIndex4 >= 0 ? plotColors[PaintKIT.colorIndex4] : (Color) applet.paramTable.get(PaintKIT.button3b) : Color.GRAY);
			} else if (checkbox2 == checkBox3) {
				applet.optionC = !applet.optionC;
				PaintKIT.button3.setForeground(applet.optionC ? PaintKIT.colorIndex32 >= 0 ? plotColors[PaintKIT.colorIndex32] : (Color) applet.paramTable.get(PaintKIT.button3) : Color.GRAY);
			} else if (checkbox2 == hPlotCheckBox) {
				applet.firstEnabled = !applet.firstEnabled;
				PaintKIT.colorButton.setForeground(applet.firstEnabled ? PaintKIT.colorIndex3 >= 0 ? plotColors[PaintKIT.colorIndex3] : (Color) applet.paramTable.get(PaintKIT.colorButton) : Color.GRAY);
			} else if (checkbox2 == asymCheckBox) {
				applet.autoApply = !applet.autoApply;
				PaintKIT.asymButton.setForeground(applet.autoApply ? PaintKIT.colorIndex1 >= 0 ? plotColors[PaintKIT.colorIndex1] : (Color) applet.paramTable.get(PaintKIT.asymButton) : Color.GRAY);
			}
		}

		// Rows, fields and the dialog are rebuilt after every toggle so they match the new flags.
		// Passing the box lets updateDialog show the dialog only for checkBox9b.
		buildParameterRows();
		buildFields();
		updateDialog(checkBox);
		repaint();
		validate();
	}

	public static void log(String text) {
		System.out.println(text);
	}

	private String getFileName() {
		return imageFileName != null ? imageFileName : "";
	}

	private static String normalizeDecimal(String value) {
		// Accepts a decimal comma as well as a point.
		return value.replace(',', '.');
	}

	private static String getAppVersion() {
		return "paint_kit.jar " + appVersion;
	}

	private static String getTimestamp() {
		return new SimpleDateFormat("MM/dd/yyyy HH:mm").format(new Date());
	}

	private String getModelName() {
		String name = "TEST";
		int idx;
		// Upper-cases the name and cuts it at the first '.' past position 0. It then strips
		// folders and maps '-' and '.' to '_': "dir/a-b.png" gives "A_B", and "./x.png" gives
		// "X_PNG".
		if ((name = imageFileName != null ? imageFileName.toUpperCase() : name).indexOf('.') > 0) {
			name = name.substring(0, name.indexOf('.'));
		}

		if ((idx = name.lastIndexOf(File.separatorChar)) >= 0) {
			name = name.substring(idx + 1);
		}

		if ((idx = name.lastIndexOf('/')) >= 0) {
			name = name.substring(idx + 1);
		}

		name = name.replace('-', '_');
		name = name.replace('.', '_');
		return name;
	}

	private String getWidthText() {
		return formatValue(frame.getSize().getWidth());
	}

	private String getHeightText() {
		return formatValue(frame.getSize().getHeight());
	}

	private static String getDebugText() {
		return "" + checked;
	}

	private static String formatValue(double value) {
		double abs = Math.abs(value);
		// Zero prints "0". Magnitudes above 999999 or at most 0.0009 use scientificFormat. Values
		// in between get a format with more decimals the smaller they are: 12.5 uses
		// fixedDecimalFormat and 0.5 uses fourDecimalFormat.
		return value == 0.0 ? "0" : (abs > 999999.0 ? scientificFormat.format(value) : (abs > 9.0 ? fixedDecimalFormat.format(value) : (abs > 0.9 ? currentFormat.format(value) : (abs > 0.09 ? fourDecimalFormat.format(value) : (abs > 0.009 ? fiveDecimalFormat.format(value) : (abs > 0.0009 ? percentFormat.format(value) : scientificFormat.format(value)))))));
	}

	/**
	 * With xSize 600 and vpMaxValue 600, a value of 300 maps to plotLeft + 300.
	 */
	private int toPixelX(double value) {
		return (int) (plotLeft + value * xSize / vpMaxValue);
	}

	/**
	 * Screen y grows downward, so 0 maps to plotBottom and ampStep maps to plotBottom - ySize,
	 * which is plotTop after setPlotSize.
	 */
	private int toPixelY(double value) {
		return (int) (plotBottom - value * ySize / ampStep);
	}

	/**
	 * Inverse of toPixelX. Pixels are truncated, so a round trip may not return the same value.
	 */
	private double toValueX(int pixel) {
		pixel -= plotLeft;
		return vpMaxValue * pixel / xSize;
	}

	private double toValueY(int pixel) {
		int offset = plotBottom - pixel;
		return ampStep * offset / ySize;
	}

	private static double powerScale(double value, double exponent) {
		// Negative inputs give 0, which avoids NaN from a fractional power. 4 with exponent 0.5
		// gives 4.
		return value >= 0.0 ? 2.0 * Math.pow(value, exponent) : 0.0;
	}

	private void setPlotSize(int width, int height) {
		xSize = (int) width;
		ySize = (int) height;
		// marginLeft holds the right edge and plotBottom the lower edge. Call this again after
		// plotLeft or plotTop change.
		marginLeft = plotLeft + xSize;
		plotBottom = plotTop + ySize;
	}

	private static boolean isModelListEmpty() {
		// Only null counts as empty; an empty array does not.
		return arguments == null;
	}
}
