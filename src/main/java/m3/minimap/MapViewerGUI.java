/*
 * Keeps one map window in static fields: create builds a MapMaker of size 192 and a matching panel
 * whose only layer is the terrain image. A listener registered when the class loads regenerates
 * that image and re-renders the panel whenever the loaded areas change.
 */
package m3.minimap;

import java.awt.BorderLayout;

import javax.swing.JFrame;

import m3.game.AreaChangeListener;
import m3.game.FrontendArea;

import org.apache.log4j.Logger;

public class MapViewerGUI
{
public static Logger logger=Logger.getLogger(MapViewerGUI.class);


private static ImageDrawLayer terrainMap;
public static MapMaker m;
private static JFrame mapFrame;
private static GraphicsPanel g;

/** The open map redraws itself when the loaded areas change. */
static
{
	FrontendArea.addListener(new AreaChangeListener()
	{
		public void refresh()
		{
			// Uses terrainMap, m and g, so create must have run before any area change fires this.
			terrainMap.setImage(m.createMapFromFrontendArea());
			g.refresh();
		}
	});
}

public static void create()
{
	logger.info("creating map frame");

	m = new MapMaker(192);

	createFrameAndPanel(192, m);
}

private static void createFrameAndPanel(int size, MapMaker m)
{
	g = new GraphicsPanel(size, size);

	mapFrame = new JFrame("Viewing your map");
	mapFrame.setLayout(new BorderLayout());
	mapFrame.add(g, BorderLayout.CENTER);
	terrainMap = new ImageDrawLayer(m.createMapFromFrontendArea());
	// Leaves the panel with just the terrain layer; addLayer then renders it at once.
	g.removeDrawLayers();
	g.addLayer(terrainMap);
	mapFrame.pack();
	mapFrame.setVisible(true);
}




}
