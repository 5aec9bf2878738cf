package bulb;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.image.BufferedImage;
import org.junit.After;
import org.junit.Test;

// Needs a display: java.applet.Applet throws HeadlessException in a headless JVM.
public class BulbTest {
    static final String[] KEYS = {"GasColor", "BGColor", "Diameter", "TubeLength"};
    static final int W = 200, H = 300, PANEL = 0xC0C0C0, GAS = 0xFF8000, BG = 0x0000FF;

    @After
    public void clearParameters() {
        for (String key : KEYS) System.clearProperty(key);
    }

    /** A bulb sized in a W x H panel, started with the given parameters as the standalone start does. */
    static Bulb start(String gas, String bg, String diameter, String tubeLength) {
        String[] values = {gas, bg, diameter, tubeLength};
        for (int i = 0; i < KEYS.length; i++) System.setProperty(KEYS[i], values[i]);
        Bulb bulb = new Bulb();
        bulb.isStandalone = true;
        Panel panel = new Panel(null);
        panel.setBackground(new Color(PANEL));
        panel.add(bulb);
        bulb.setBounds(0, 0, W, H);
        bulb.init();
        bulb.start();
        return bulb;
    }

    static Bulb start() {
        return start("#FF8000", "#0000FF", "100", "50");
    }

    /** The colour at x, y when the bulb paints over its background. */
    static int rgb(Bulb bulb, int x, int y) {
        BufferedImage image = new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(bulb.getBackground());
        g.fillRect(0, 0, W, H);
        bulb.paint(g);
        return image.getRGB(x, y) & 0xFFFFFF;
    }

    @Test
    public void startDrawsTheBulbFromTheParameters() {
        Bulb bulb = start();
        assertEquals(BG, rgb(bulb, 5, 5));
        assertEquals(GAS, rgb(bulb, 100, 249));
        // Diameter 100 centred in 200: the bulb spans x 50 to 150.
        assertEquals(GAS, rgb(bulb, 52, 249));
        assertEquals(BG, rgb(bulb, 48, 249));
        // TubeLength 50: the tube's wall starts 50 above the bulb's top at y 200.
        assertEquals(0, rgb(bulb, 96, 152));
        assertEquals(BG, rgb(bulb, 96, 148));
    }

    @Test
    public void badParametersFallBack() {
        Bulb bulb = start("gas", "blue", "100", "0");
        assertEquals(0xA0FFFF, rgb(bulb, 100, 249));
        assertEquals(PANEL, rgb(bulb, 5, 5));
        // TubeLength 0 becomes 40: the wall starts at y 160.
        assertEquals(0, rgb(bulb, 96, 162));
        assertEquals(PANEL, rgb(bulb, 96, 158));
        // A tube too short for the stopcock resets the geometry, TubeLength to 40.
        bulb = start("gas", "blue", "100", "10");
        assertEquals(0, rgb(bulb, 96, 162));
        // A diameter that leaves no room for the tube fits the height left: 149 from y 150.
        bulb = start("gas", "blue", "199", "150");
        assertEquals(0xA0FFFF, rgb(bulb, 100, 224));
        assertEquals(PANEL, rgb(bulb, 10, 200));
    }

    @Test
    public void setDiameterResizesAndClosesTheStopcock() {
        Bulb bulb = start();
        bulb.setStopcockState(true);
        bulb.setDiameter(60);
        assertEquals(GAS, rgb(bulb, 75, 269));
        assertEquals(BG, rgb(bulb, 60, 269));
        assertEquals(BG, rgb(bulb, 100, 200));
        // Negative, or too wide for the bounds: the bulb fits the width, 199 from x 0, y 100.
        for (int diameter : new int[] {-1, 220}) {
            bulb.setDiameter(diameter);
            assertEquals(GAS, rgb(bulb, 3, 200));
            assertEquals(BG, rgb(bulb, 60, 95));
        }
    }

    @Test
    public void setGasColorTakesAStringOrRedGreenBlue() {
        Bulb bulb = start();
        bulb.setGasColor("#00FF00");
        assertEquals(0x00FF00, rgb(bulb, 100, 249));
        bulb.setGasColor(255, 0, 255);
        assertEquals(0xFF00FF, rgb(bulb, 100, 249));
    }

    @Test
    public void badGasColorsKeepTheGasColor() {
        Bulb bulb = start();
        bulb.setGasColor("green");
        bulb.setGasColor(256, 0, 0);
        bulb.setGasColor(0, -1, 0);
        bulb.setGasColor(0, 0, 300);
        assertEquals(GAS, rgb(bulb, 100, 249));
    }

    @Test
    public void liquidFillsTheFractionOfTheVolume() {
        Bulb bulb = start();
        bulb.setLiquidColor(0, 0, 128);
        bulb.setLiquidFraction(0.5);
        bulb.setShowLiquid(true);
        assertEquals(0x000080, rgb(bulb, 100, 269));
        assertEquals(GAS, rgb(bulb, 100, 229));
    }

    @Test
    public void liquidLevelFollowsTheSphere() {
        Bulb bulb = start();
        bulb.setLiquidColor(0, 0, 128);
        bulb.setShowLiquid(true);
        // A quarter of the volume stands 33 of 100 high, not 25.
        bulb.setLiquidFraction(0.25);
        assertEquals(0x000080, rgb(bulb, 100, 270));
        assertEquals(GAS, rgb(bulb, 100, 264));
        bulb.setLiquidFraction(0);
        assertEquals(GAS, rgb(bulb, 100, 296));
        bulb.setLiquidFraction(1);
        assertEquals(0x000080, rgb(bulb, 100, 202));
    }

    @Test
    public void stopcockLetsGasIntoTheTubeWhenOpen() {
        Bulb bulb = start();
        bulb.setStopcockState(true);
        assertEquals(GAS, rgb(bulb, 100, 165));
        bulb.setStopcockState(false);
        assertEquals(BG, rgb(bulb, 100, 165));
    }
}
