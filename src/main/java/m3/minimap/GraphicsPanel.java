package m3.minimap;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.Scrollable;

import org.apache.log4j.Logger;

/**
 * Fixed-size panel that draws its layers into an off-screen image, then copies that image to the
 * screen on each paint.
 */
public class GraphicsPanel extends JPanel implements Scrollable
{

public static Logger logger = Logger.getLogger(GraphicsPanel.class);

// ======= Class variables =======

/** screen width */
private int       screenWidth;

/** screen height */
private int       screenHeight;

/** graphics device used for drawing into */
private Graphics  buffergraphics;

/** buffered image - this guy get's drawn into graphics device*/
private Image     buffer;

/** All the DrawLayers being used by this GraphicsPanel */
private LinkedList<DrawLayer> drawLayers = new LinkedList<DrawLayer>();

/** MouseListeners */
private MouseMotionListener mm;
private MouseListener ml;

// ======= End class variables =======

/**
 * Creates a new GraphicsPanel
 *
 * @param w screen width
 * @param h screen height
 */

public GraphicsPanel( int w, int h )
{
	// The size is fixed here. Every size getter below returns these values, whatever the layout
	// manager would choose.
	screenWidth  = w;
	screenHeight = h;
	setSize( screenWidth, screenHeight );
}

public void addLayer( DrawLayer layer)
{
	drawLayers.add( layer );
	// Renders at once, so the buffer shows the new layer before the next paint.
	render();
}
//////////////////////////////////////////////////////////////////////
//////////////////////////////////////////////////////////////////////
////////////////// Event driven methods //////////////////////////////
//////////////////////////////////////////////////////////////////////

/**
 * Called when a paint event has occured.
 *
 * @param g1 graphics object to render stuff into
 */
public void paintComponent( Graphics g1 )
{
	// The buffer is made lazily, because createImage gives null until the panel is displayable.
	if ( buffer == null )
		render();

	// render can still leave the buffer null. In that case this paint draws nothing.
	if ( buffer != null )
		draw( g1 );
}

/**
 * Re-renders the full buffer
 */
public void refresh()
{
	render();
}

//////////////////////////////////////////////////////////////////////
//////////////////////////////////////////////////////////////////////
////////////////// Draw and render methods ///////////////////////////
//////////////////////////////////////////////////////////////////////

/**
 * Simple utility method that draws the buffer onto the graphics object.
 *
 * @param g graphics object to draw buffer into
 */


private void draw( Graphics g )
{
	// The buffer is created at this same size, so the copy is drawn one to one.
	g.drawImage( buffer, 0, 0, screenWidth, screenHeight, null );
}


/**
 * Renders the panel with information.
 */
public void render()
{
	if ( buffer == null )
	{
		// Create a back buffer for this component
		// THIS MUST BE DONE HERE - at construction, the component doesn't really exist yet
		buffer = createImage( screenWidth, screenHeight );

		// Not displayable yet. The buffer stays null and the next render or paint tries again.
		if ( buffer == null )
			return;

		// Render graphics into backbuffer
		buffergraphics = buffer.getGraphics();
	}


	if (drawLayers.size() == 0)
		logger.warn("This graphics panel has no drawlayers!");

	// The buffer is not cleared first, so each layer covers earlier ones. Old pixels remain
	// wherever no layer draws.
	for ( DrawLayer thisLayer : drawLayers )
		thisLayer.drawGraphics( buffergraphics );

	// seems to let swing decide when to do it's own repaint thing
	repaint();
}

/** Clears out buffer.  Future rendering won't draw anything else here */
protected void clear()
{
	// The next render or paint creates a fresh buffer and draws every layer into it again.
	buffer = null;
}

//////////////////////////////////////////////////////////////////////
////////////////// Accessor/utility methods //////////////////////////
//////////////////////////////////////////////////////////////////////


/** Some component-like properties */
public void update( Graphics g ) { paintComponent( g ); }

/**
 * Fixed sizes keep layout managers from stretching or shrinking the panel.
 */
public Dimension getPreferredSize() {return new Dimension(screenWidth, screenHeight);}
public Dimension getSize() {return new Dimension(screenWidth, screenHeight);}
public Dimension getMinimumSize() {return new Dimension(screenWidth, screenHeight);}
public Dimension getMaximumSize() {return new Dimension(screenWidth, screenHeight);}

public Dimension getPreferredScrollableViewportSize() {return new Dimension(screenWidth, screenHeight);}
/**
 * Scroll steps in pixels: 5 per unit and 32 per block.
 */
public int getScrollableUnitIncrement( Rectangle visibleRect, int orientation, int direction ) {return 5;}
public int getScrollableBlockIncrement( Rectangle visibleRect, int orientation, int direction) {return 32;}
/**
 * Returning false keeps the panel at its own size inside a scroll pane, so scroll bars appear when
 * the viewport is smaller.
 */
public boolean getScrollableTracksViewportWidth() {return false;}
public boolean getScrollableTracksViewportHeight() {return false;}

public static JScrollPane createScrollablePanel(GraphicsPanel panel, int w, int h)
{
	JScrollPane sp = new JScrollPane(panel);

	sp.setPreferredSize(new Dimension(w+18, h));
	return sp;
}
/**
 * These report the fixed size even before the panel has been laid out.
 */
public int getWidth() { return screenWidth; }
public int getHeight() { return screenHeight; }

public void saveImage(File f)
{
	try
	{

	logger.info("Saving map image to " + f);
	// screenshot stuff
	BufferedImage bi = new BufferedImage(screenWidth,screenHeight,BufferedImage.TYPE_INT_RGB);
	// Copies the back buffer into an opaque RGB image, which is the form the JPEG encoder takes.
	Graphics g = bi.getGraphics();
	g.drawImage(buffer,0,0,screenWidth,screenHeight,this);
	try (FileOutputStream out = new FileOutputStream(f))
	{
	JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(out);
	JPEGEncodeParam param = encoder.getDefaultJPEGEncodeParam(bi);

	// Near-maximum quality. Passing false leaves the quantisation tables free of the baseline
	// limit.
	float quality = 0.99f;
	param.setQuality(quality, false);
	encoder.encode(bi, param);

	out.flush();
	}
	} catch (IOException ioe) {
		// The failure is only logged, so the caller gets no sign that the file was not written.
		logger.warn("exception!!!" + "  " + ioe);
	}
}

public void removeDrawLayers()
{
	// Nothing is redrawn here. The buffer keeps what the old layers drew until the next render or
	// clear.
	drawLayers = new LinkedList<DrawLayer>();
}

}
// ======= End of class =======
