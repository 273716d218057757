package tube.model.finder;

import java.applet.Applet;
import java.awt.Color;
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
import java.text.DecimalFormat;
import javax.swing.JButton;
import javax.swing.JScrollBar;

public class PaintKIT extends Applet
   	 implements ActionListener, AdjustmentListener, ComponentListener,ItemListener, KeyListener, 
   	            MouseListener,MouseMotionListener, MouseWheelListener, WindowListener, Cloneable {
	public static boolean checked;

	private int ySize;
	private static Color greenColor;
	private int plotBottom, marginLeft;
	
	private static double wattScale;

	public static Color background = new Color(220, 220, 230);
	public static JButton colorButton;
	public static int colorIndex3;
	
	public double vpQuiValue = 300, cgkDefault = 40;
	private static DecimalFormat decimalFormat;
	
	
	public boolean autoVpMax = false;
	private boolean asymEnabled = false;
	private static PaintKIT[] instances;

		private double[] kernelWeights = { 0.26772, 0.124106, 0.108173, 0.108173, 0.124106, 0.26772 };
	
	private double[] errors, altErrors;

		private void paintChart(boolean screen, Graphics gc) {

		// dissipation chart, scaled from 25% to 200% of Pqui
		int xx, ii, xstart=0, ystart=0;

		Color tempColor = presetColor(colorIndex3, colorButton), chartColor = lightenedPresetColor(colorIndex3, colorButton);

			ystart = plotBottom ;
			if (autoVpMax)
				ystart += ySize;

		if (screen) xstart = marginLeft + 120 + 30 + 10;
		else xstart = marginLeft + 4;
		// The chart is 168 px high, seven 24 px rows from 200% down to 25%.
		ystart -= 168; // top of the chart
		gc.setColor(Color.white);
		int xTemp= xstart+30, yTemp = ystart;
		double yy= vpQuiValue*wattScale;  // Pqui in watts
		gc.fillRect(xstart, yTemp-3, 150, 170 );
		if (checked) {
			gc.setColor(tempColor);
			xx = xTemp+24-5;
			// Labels .2 to .8 mark the 24 px grid columns, each being a fifth of the 120 px width.
			for (ii=2; ii<10; ii+=2) {
				gc.drawString( "."+ii, xx, ystart+168+16);
				xx+=24;
			}
			gc.setColor(chartColor); // vertical grid
			for (xx = xTemp+24; xx<xTemp+120; xx+=24)
				gc.drawLine(xx, yTemp, xx, yTemp+168);
			int xEnd =xTemp + 120;
			for (ii=24; ii<168; ii+=24) { // Horiz grid
				// 96 px down from the top is 72 px above the bottom, which is the 100% (Pqui)
				// level.
				if ( ii == 96) {
					gc.setColor(greenColor);
					gc.drawLine(xTemp, yTemp+ii, xEnd, yTemp+ii);
					gc.drawString(decimalFormat.format( yy)+"W", xEnd+4, yTemp+ii+5);
					gc.setColor(chartColor);
				} else
					gc.drawLine(xTemp, yTemp+ii, xEnd, yTemp+ii);
			}
		}
		// 200%
		yTemp += 5;
		gc.setColor(tempColor);
		gc.drawString( "Pdis % of Pq", xstart+2, ystart-10);
		gc.drawString( "200", xstart+2, yTemp ); yTemp+=24;
		gc.drawString( "175", xstart+2, yTemp ); yTemp+=24;
		gc.drawString( "150", xstart+2, yTemp ); yTemp+=24;
		gc.drawString( "125", xstart+2, yTemp ); yTemp+=24;
		gc.drawString( "Pqui", xstart, yTemp ); yTemp+=24;
		gc.drawString( " 75", xstart+2, yTemp ); yTemp+=24;
		gc.drawString( " 50", xstart+2, yTemp );
		int xEnd=xTemp+120;
		yTemp = ystart + 5;

		int rightX = xEnd +4;
		gc.drawString( decimalFormat.format( yy * 2.0)+"W", rightX, yTemp ); yTemp+=24;
		gc.drawString( decimalFormat.format( yy * 1.75)+"W", rightX, yTemp ); yTemp+=24;
		gc.drawString( decimalFormat.format( yy * 1.5)+"W", rightX, yTemp ); yTemp+=24;
		gc.drawString( decimalFormat.format( yy * 1.25)+"W", rightX, yTemp ); yTemp+=24;
		yTemp+=24; // no watt label at the Pqui line
		gc.drawString( decimalFormat.format( yy * 0.75)+"W", rightX, yTemp ); yTemp+=24;
		gc.drawString( decimalFormat.format( yy * 0.5)+"W", rightX, yTemp );

		gc.drawString( "0", xTemp, ystart+168+16);   // Vin label 
		gc.drawString( "Vin", xEnd-8, ystart+168+16);

		int h = 168;
		xTemp = xstart + 30;
		gc.drawRect(xTemp, ystart, 120, h);
		int legendX = xstart + 120 - 56;
		gc.setColor(Color.red); legendX += 22;
		gc.drawString("MAX", legendX, ystart-10);
		
		double yKOA; 
		// Maps a wattage to pixels above the chart bottom, with 25% of Pqui at 0 and 200% at h.
		// For example, a value equal to Pqui gives (100-25)/175*168 = 72, the same height as the
		// green grid line.
		yKOA =  ((100.0 * cgkDefault / yy) - 25) / 175.0 * h ;
		if ( yKOA >=0 && yKOA < h) {
			// This line runs past the 120 px box so that its watt label sits outside the chart.
			gc.drawLine(xTemp+2,ystart+h- (int)yKOA, xTemp+170,ystart+h- (int)yKOA);
			gc.drawString( decimalFormat.format( cgkDefault)+"W", xTemp+172,ystart+5+h- (int)yKOA);	
		}
		if (!autoVpMax) {
			gc.setColor(Color.blue); legendX += 32;
			gc.drawString("P", legendX, ystart-10); 
		} else {
			gc.setColor(Color.blue); legendX += 32;
			gc.drawString("P1", legendX, ystart-10); 
			if (asymEnabled) gc.setColor(Color.green);
			legendX+=24;
			gc.drawString("P2", legendX, ystart-10); 
		}

		
		double pxd = xTemp+12+0 ;
		xx = xTemp+12+0;
		double  xd=xx+12;
		double yd=0,aev=0;
		yd =   (((100.0 * errors[0]  / yy - 25) / 175.0) )* h;
		if ( autoVpMax ) {
			aev =   (((100.0 * altErrors[0]  / yy - 25) / 175.0) )* h;
		}
		double yTemp1; 
		// Ten points 12 px apart, from xTemp+12 to xTemp+120, so errors, and altErrors when
		// autoVpMax is set, need at least 10 entries. A segment is drawn only when both of its
		// ends lie in [0, h).
		for ( ii = 1; ii < 10; ii++) {
			if ( autoVpMax) {
				yTemp1 =  (((( (100.0 * altErrors[ii] / yy) - 25) /  175.0) ) ) * h;
				gc.setColor(Color.green);
				if ( yTemp1>= 0 && yTemp1 < h && aev>=0 && aev<h )
					gc.drawLine( (int)pxd, ystart+h- (int)aev, (int)xd, ystart+h- (int)yTemp1);
				aev=yTemp1;
			}
			yTemp1 =  (((( (100.0 * errors[ii] / yy) - 25) /  175.0) ) ) * h;
			gc.setColor(Color.blue);
			// If yy is zero, the scaled values become infinite or NaN and fail this range check,
			// so no segment is drawn.
			if ( (yTemp1>= 0 && yTemp1 <h) && (yd>=0 && yd<h) )
				gc.drawLine( (int)pxd, ystart+((int)h)- (int)yd, (int)xd, ystart+((int)h)-(int)yTemp1);
			yd=yTemp1;
			pxd=xd;  xd = xd+12;
		}
	}

		// weighted sum of the products of the interval midpoints of both series
		private double weightedSum(double[] primary, double[] secondary) {
		double result = 0.0;
		int index = 0;
		// mirror is always index+1, so both arrays need at least 7 entries. The weights add up to
		// about 1.0, which makes the result a weighted average.
		for (int mirror = 1; index < 6; mirror++) {
			result += kernelWeights[index] * ((primary[index] + primary[mirror]) / 2.0) * ((secondary[index] + secondary[mirror]) / 2.0);
			index++;
		}
		return result;
	}

		// mean of the products of the interval midpoints of both series over 18 intervals
		private static double meanProduct(double[] primary, double[] secondary) {
		double result = 0.0;
		int index = 0;
		// mirror is always index+1, so both arrays need at least 19 entries.
		for (int mirror = 1; index < 18; mirror++) {
			result += ((primary[index] + primary[mirror]) / 2.0) * ((secondary[index] + secondary[mirror]) / 2.0);
			index++;
		}
		return result / 18.0;
	}

		/**
		 * This only requests a repaint, and the drawing happens later on the AWT thread.
		 */
		public static void refresh(PaintKIT panel) {
		panel.repaint();
	}
	
	public static void updateScrollBar(PaintKIT panel, JScrollBar scrollBar, int moveValue) {
		panel.applySliderValue(scrollBar, moveValue);
	}

}
