/*
 * Draws a round gas bulb with a vertical tube rising from its top and a stopcock beside the tube,
 * shown open or closed, optionally with liquid filling the sphere to a volume fraction. init reads
 * the colors, diameter and tube length from applet parameters, or from system properties when
 * standalone; start calls setup, which fits the bulb to the component bounds and precomputes every
 * coordinate that paint uses. paint draws nothing until setup has set isSet. setDiameter reruns
 * setup, but setLiquidFraction only derives hLiquid from the current dia, so it must be called
 * again after the diameter changes.
 */
package bulb;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class Bulb extends Applet{
    boolean isStandalone = false;
    private Color colorBkg = null;
    private Color colorGas = null;
    private int dia = 0;
    private int tubeLength = 40;
    private int tubeWidth = 8;
    private int stopcockDia = 10;
    private int stopcockWidth = 16;
    private int diaHole = 4;
    private int stopcockBorder = 3;
    private double volume = 1;
    private boolean isSet = false;
    private boolean isOpen = false;
    private Rectangle bounds = null;

    private int xBulb, yBulb;
    private int xTube, yTube;
    private int angle, arc;
    private int xStopcock, yStopcock;
    private int xClosed, yClosed;
    private int xOpen, yOpen;
    private int xHole, yHole;
    private Polygon stopcock;

// LIQUID
    private Color liquidColor = Color.white;
    private boolean showLiquid = false;
    private int hLiquid;

    /**Get a parameter value*/
    public String getParameter(String key, String def) {
        // Standalone runs read system properties; applets use the page parameter and fall back to
        // def when it is absent.
        return isStandalone ? System.getProperty(key, def) :
            (getParameter(key) != null ? getParameter(key) : def);
    }

    /**Construct the applet*/
    public void init() {
        try {
          colorGas = Color.decode(getParameter("GasColor", "#A0FFFF"));
        }
        catch (NumberFormatException ex) {
          colorGas = new Color(160, 255, 255);
        }
        catch (Exception ex) {
          ex.printStackTrace();
          colorGas = new Color(160, 255, 255);
        }

        // When decoding fails, colorBkg stays null and setup later adopts the component's own
        // background instead.
        try {
          colorBkg = Color.decode(getParameter("BGColor", ""));
        }
        catch (NumberFormatException ex) {
          colorBkg = null;
        }
        catch (Exception ex) {
          ex.printStackTrace();
          colorBkg = null;
        }

        // A diameter of 0 tells setup to choose the largest bulb that fits the bounds.
        try{ dia = Integer.parseInt(getParameter("Diameter", "0")); }
        catch(Exception e){ e.printStackTrace(); }

        try{ tubeLength = Integer.parseInt(getParameter("TubeLength", "40")); }
        catch(Exception e){ e.printStackTrace(); }
        // A non-positive length restores 40, since setup compares stopcockWidth against
        // tubeLength.
        if(tubeLength <= 0) tubeLength = 40;
        try{
          jbInit();
        }
        catch(Exception e) {
          e.printStackTrace();
        }
    }
    //Component initialization
    private void jbInit() throws Exception{
    }
    //Start the applet
    public void start() {
      setup();
    }
    //Stop the applet
    public void stop() {
    }
    //Destroy the applet
    public void destroy() {
    }
    //Main method: shows the frame before init and start, since setup reads the bounds and background
    public static void main(String[] args) {
        Bulb applet = new Bulb();
        applet.isStandalone = true;
        Frame frame = new Frame("Bulb");
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) { System.exit(0); }
        });
        frame.add(applet);
        frame.setSize(300, 300);
        frame.setVisible(true);
        applet.init();
        applet.start();
    }
    //Get Applet information
    public String getAppletInfo() {
        return "Bulb.class  version 1.1  Copyright 2000  Sample Author";
    }
    //Get parameter info
    public String[][] getParameterInfo() {
        String[][] pinfo = {
          {"BGColor", "String", "Background Color"},
          {"Diameter", "int", "Bulb Diameter in pixels"},
          {"GasColor", "String", "Color of gas"},
          {"TubeLength", "int", "Length of Tube in pixels"},
          };
          return pinfo;
    }

    public void paint(Graphics g){
        if(isSet){
            g.setColor(colorGas);
            g.fillOval(xBulb, yBulb, dia, dia);
            // Open, gas fills the whole tube; closed, only the stretch beside the stopcock,
            // starting stopcockBorder below its top and spanning stopcockWidth+stopcockBorder
            // pixels.
            if(isOpen)
                g.fillRect(xTube, yTube, tubeWidth, tubeLength);
            else
                g.fillRect(xTube, yStopcock+stopcockBorder, tubeWidth, stopcockWidth+stopcockBorder);
            if(showLiquid){
                g.setColor(liquidColor);
                double _z, _r, _r2;
                _r = (double)dia/2;
                _r2 = _r*_r;
                int _x, _zz;
                int _xBulb = xBulb+dia/2+1;
                int _yBulb = yBulb+dia/2+1;
                // Liquid is drawn as horizontal chords rising from the bottom: row i sits at
                // z=-r+i from the centre, with half-width floor(sqrt(r²-z²)); for dia=100, i=0
                // gives a single point at the bottom and i=50 a full 100-pixel line through the
                // centre.
                for(int i=0; i<=hLiquid; i++){
                    _z = -_r + i;
                    _zz = (int) Math.ceil(_z);
                    _x = (int) Math.floor(Math.sqrt(_r2-_z*_z));
                    g.drawLine(_xBulb-_x, _yBulb-_zz, _xBulb+_x-1, _yBulb-_zz);
                }
            }
            g.setColor(Color.black);
            // The outline leaves a gap of 2*angle degrees centred on the top, where the tube joins
            // the sphere.
            g.drawArc(xBulb, yBulb, dia, dia, angle, arc);
            g.drawLine(xTube, yTube, xTube, yTube+tubeLength);
            g.drawLine(xTube+tubeWidth, yTube, xTube+tubeWidth, yTube+tubeLength);
            // Filling the stopcock with the background erases the tube walls beneath it before the
            // outline is drawn.
            g.setColor(colorBkg);
            g.fillPolygon(stopcock);
            if(isOpen){
                g.setColor(colorGas);
                g.fillRect(xHole, yTube, diaHole, tubeLength);
                g.setColor(Color.black);
                g.drawOval(xOpen, yOpen, stopcockDia, stopcockWidth);
            }
            else{
                g.setColor(Color.black);
                g.drawOval(xClosed, yClosed, stopcockDia, stopcockDia);
                g.drawOval(xHole, yHole, diaHole, diaHole);
            }
            g.drawPolygon(stopcock);
        }
    }
    public void setDiameter(int _diameter){
        // A negative diameter becomes 0, which setup turns into fit-to-bounds; resizing also
        // closes the stopcock.
        if(_diameter < 0) dia = 0; else dia = _diameter;
        isOpen = false;
        setup();
    }
    public void setGasColor(String _color){
        Color _colorGas;
        try{
          _colorGas = Color.decode(_color);
        }
        catch(NumberFormatException ex){
          _colorGas = null;
        }
        catch(Exception ex){
          ex.printStackTrace();
          _colorGas = null;
        }
        // An undecodable string leaves the current gas color unchanged.
        if(_colorGas != null) colorGas = _colorGas;
        this.repaint();
    }
    public void setGasColor(int _red, int _green, int _blue){
        // Any component outside 0-255 leaves the color unchanged, with no message.
        if(_red<0 || _red>255) return;
        if(_green<0 || _green>255) return;
        if(_blue<0 || _blue>255) return;
        colorGas = new Color(_red, _green, _blue);
        this.repaint();
    }

    public void setLiquidColor(int _red, int _green, int _blue){
        // No range check or repaint here, so out-of-range values make the Color constructor throw,
        // and a new color shows only at the next repaint.
        liquidColor = new Color(_red, _green, _blue);
    }

    // find the right hLiquid to get the correct amount of fluid in a sphere
    public void setLiquidFraction(double _fraction){
        // Bisects for t in [-1,1], the liquid level relative to the centre in radii, using the
        // filled volume fraction f(t)=(1+t)²(2-t)/4; _root=2 marks "not yet found", and the exact
        // cases 0, 1 and 0.5 skip the search. For 0.25 the bracket is [-1,0]: midpoint -0.5 gives
        // f=0.156, so the low end moves up to -0.5.
        double _root=2, _rLow=-1, _rHigh=1, _froot=2;
        if(_fraction <= 0) _root = -1;
        else if(_fraction >= 1) _root = 1;
        else if(_fraction == 0.5) _root = 0;
        else if(_fraction < 0.5) _rHigh = 0; else _rLow = 0;
        if(_root == 2){
            while(Math.abs(_froot-_fraction) > 0.001){
              _root = (_rLow + _rHigh) / 2;
              _froot = 0.25*(1+_root)*(1+_root)*(2-_root);
              if(_froot >= _fraction) _rHigh = _root;
              else _rLow = _root;
            }
        }
        // t=-1 gives 0 rows and t=1 gives dia rows; with dia=100, t=0 gives 50.
        hLiquid = (int) Math.round((1+_root)*dia/2);
    }

    public void setShowLiquid(boolean _showLiquid){
        showLiquid = _showLiquid;
        this.repaint();
    }

    /**
     * Only repaints, because setup already placed both the open and the closed stopcock shapes.
     */
    public void setStopcockState(boolean _state){
            isOpen = _state;
            this.repaint();
    }
    private void setup(){
        int [] _x = new int[5];
        int [] _y = new int[5];
        bounds = getBounds();
        // Any violated size relation resets all six tube and stopcock sizes, not just the
        // offending one.
        if(stopcockWidth>=tubeLength || stopcockDia>=stopcockWidth || diaHole>=tubeWidth){
            System.out.println("Bulb.class:  Invalid Stopcock and Tube Parameter(s);  resetting values ...");
            setDefaults();
        }
        // A bulb too wide, or too tall together with the tube, falls back to auto size: the
        // smaller of width-1 and height-tubeLength-1. In a 300x300 frame with tubeLength 40 this
        // gives 259.
        if(dia >= bounds.width) dia = 0;
        if(dia + tubeLength >= bounds.height) dia = 0;
        if(dia == 0)
          if(bounds.width < bounds.height-tubeLength) dia=bounds.width-1;
          else dia=bounds.height-tubeLength-1;
        if(colorBkg == null) colorBkg = this.getBackground();
        else this.setBackground(colorBkg);
        xBulb = (bounds.width-dia)/2;
        // The bulb rests on the bottom edge, and the tube ends at height-dia, where the bulb's top
        // meets it.
        yBulb = bounds.height-dia-1;
        xTube = (bounds.width-tubeWidth)/2;
        yTube = bounds.height-dia-tubeLength;
        // The half-gap is atan(tubeWidth/dia) in degrees; for 8 and 259 this rounds to 2, giving a
        // 356-degree arc that starts at 92.
        angle = (int) Math.round(180.0*Math.atan((double)tubeWidth/dia)/Math.PI);
        arc = 360-2*angle;
        angle = 90+angle;
        xStopcock = xTube+tubeWidth+stopcockBorder;
        // The stopcock sits just right of the tube wall, with its top stopcockWidth+stopcockBorder
        // above the tube's lower end.
        yStopcock = bounds.height-dia-stopcockWidth-stopcockBorder;
        // The handle runs from the stopcock's right side leftward across the tube, narrowing to
        // the middle 70% of stopcockDia, and the fifth point closes the shape.
        _x[0] = xStopcock;
        _y[0] = yStopcock;
        _x[1] = xStopcock;
        _y[1] = yStopcock+stopcockDia;
        _x[2] = xStopcock-tubeWidth-2*stopcockBorder;
        _y[2] = yStopcock+(int)Math.round(17.0*stopcockDia/20.0);
        _x[3] = xStopcock-tubeWidth-2*stopcockBorder;
        _y[3] = yStopcock+(int)Math.round(3.0*stopcockDia/20.0);
        _x[4] = xStopcock;
        _y[4] = yStopcock;
        stopcock = new Polygon(_x,_y,5);
        xClosed = xStopcock;
        yClosed = yStopcock;
        xOpen = xStopcock;
        // The open oval is stopcockWidth-stopcockDia taller than the closed circle and is shifted
        // up by half of that so both share a centre: 16-10=6, up 3.
        yOpen = yClosed-(stopcockWidth-stopcockDia)/2;
        // The hole is centred across the tube and within the closed circle.
        xHole = xTube+(tubeWidth-diaHole)/2;
        yHole = yClosed+(stopcockDia-diaHole)/2;
        // Only after this does paint draw anything.
        isSet = true;
        this.repaint();
    }
    private void setDefaults(){
        tubeLength = 40;
        tubeWidth = 8;
        stopcockDia = 10;
        stopcockWidth = 16;
        diaHole = 4;
        stopcockBorder = 3;
    }
}
