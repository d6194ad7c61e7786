package com.vallevo.ui.atlas;

import android.util.Log;

import com.vallevo.resources.TextureResource;
import com.vallevo.ui.UIControl;

import javolution.util.FastMap;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class is responsible for loading and managing atlas static regions. It parses the xml node with 
 * the static atlas region information and checks each region against the size of the atlas texture.
 * 
 * 
 *
 */
public final class UIAtlasStaticRegions extends IUIAtlasRegions {
	
	/**
	 * map with the atlas regions
	 */
	protected final FastMap<String, UIAtlasRegion> m_Regions;
	
	/**
	 * Constructor. Sets the atlas texture
	 * 
	 * @param texture Atlas texture
	 * @throws UIAtlas.UIAtlasException 
	 */
	public UIAtlasStaticRegions(TextureResource texture) throws UIAtlas.UIAtlasException {
		super(texture);
		m_Regions = new FastMap<String, UIAtlasRegion>();
	}
	
	/**
	 * Creates the static regions
	 * 
	 * @param node XML node
	 * @throws UIAtlas.UIAtlasException 
	 */
	@Override
	public void create(Element node) throws UIAtlas.UIAtlasException {
		// Only a null node throws. A malformed region is logged and skipped below, and the rest
		// still load.
		if (null == node) {
			throw new UIAtlas.UIAtlasException("Failed to parse static atlas regions. Invalid xml node.");
		}
		
		// Read once here, and every region is checked against these sizes.
		int texWidth = m_pTexture.getWidth();
		int texHeight = m_pTexture.getHeight();
			
		final String regions = "regions";
		final String region = "region";
		
		// If the root is not named "regions", nothing is loaded and no error is raised.
		if (node.getNodeName().equals(regions)) {
			final NodeList children = node.getChildNodes();
			for (int i = 0; i < children.getLength(); ++i) {
				// Skips text and comment nodes, such as whitespace between elements.
				if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
					Element child = (Element) children.item(i);
					if (child.getNodeName().equals(region)) {
						final UIAtlasRegion node_Region = parseRegion(child, texWidth, texHeight);
						if (null != node_Region) {
							// A later region with the same name replaces the earlier one. Rejected
							// regions (null) are left out without stopping the loop.
							m_Regions.put(node_Region.Name, node_Region);
						}
					}
				}
			}
		}
	}
	
	/**
	 * destroys this object
	 */
	@Override
	public void destroy() {
		// Regions are cleared before the base class is destroyed, so queryRegion returns null
		// afterwards.
		this.m_Regions.clear();
		
		super.destroy();
	}
	
	/**
	 * Parses a region
	 * 
	 * @param node XML node
	 * 
	 * @return UIAtlasRegion The UIAtlasRegion struct or null on fail
	 */
	protected final UIAtlasRegion parseRegion(Element node, int texWidth, int texHeight) {
		// Stays null unless every check below passes. Any exception while parsing is caught and
		// logged, never thrown to the caller.
		UIAtlasRegion result = null;
		try {
			final String attrib_name = "name";
			final String attrib_xpos = "xpos";
			final String attrib_ypos = "ypos";
			final String attrib_width = "width";
			final String attrib_height = "height";
			final String attrib_offsetX = "offsetX";
			final String attrib_offsetY = "offsetY";
			final String attrib_scale = "scale";
			final String attrib_scale_quad = "quad";
			final String attrib_scale_rect = "rect";
			final String attrib_transparent = "transparent";
			
			String name = node.getAttribute(attrib_name);
			
			// These four attributes are required. DOM getAttribute returns an empty string for a
			// missing attribute, so parseInt throws and the catch below rejects the region.
			int xpos = Integer.parseInt(node.getAttribute(attrib_xpos));
			int ypos = Integer.parseInt(node.getAttribute(attrib_ypos));
			int width = Integer.parseInt(node.getAttribute(attrib_width));
			int height = Integer.parseInt(node.getAttribute(attrib_height));
			
			String offsetX_str = node.getAttribute(attrib_offsetX);
			int offsetX = 0;
			// Optional: a missing or empty offset stays 0.
			if (offsetX_str != null && offsetX_str.length() > 0) {
				offsetX = Integer.parseInt(offsetX_str);
			}
			
			String offsetY_str = node.getAttribute(attrib_offsetY);
			int offsetY = 0;
			if (offsetY_str != null && offsetY_str.length() > 0) {
				offsetY = Integer.parseInt(offsetY_str);
			}
			
			// A missing scale attribute gives SCALE_RECT, but any unrecognised value gives
			// SCALE_NONE.
			UIControl.Scale scale = UIControl.Scale.SCALE_RECT;
			String scale_str = node.getAttribute(attrib_scale);
			if (scale_str != null && scale_str.length() > 0) {
				if (scale_str.equals(attrib_scale_quad)) {
					scale = UIControl.Scale.SCALE_QUAD;
				}
				else if (scale_str.equals(attrib_scale_rect)) {
					scale = UIControl.Scale.SCALE_RECT;
				}
				else {
					scale = UIControl.Scale.SCALE_NONE;
				}
			}
			
			
			boolean transparent = false;
			String transparent_str = node.getAttribute(attrib_transparent);
			if (transparent_str != null && transparent_str.length() > 0) {
				// Only "true", in any letter case, gives true. Any other text gives false.
				transparent = Boolean.parseBoolean(transparent_str);
			}
			
			// The region must lie wholly inside the texture and have a positive size. On a
			// 256-wide texture, xpos 200 with width 56 passes (200 + 56 = 256), but width 57 is
			// rejected.
			if (null != name && name.length() > 0
							&& xpos >= 0 && (xpos + width) <= texWidth
							&& ypos >= 0 && (ypos + height) <= texHeight
							&& width > 0 && width <= texWidth
							&& height > 0 && height <= texHeight) {
				// The bottom right corner is position plus size, one past the last pixel. xpos 200
				// with width 56 gives BR_X 256.
				result = new UIAtlasRegion(name, xpos, ypos, (int) (xpos + width), ypos + height, offsetX, offsetY, scale, transparent);			
			}
			else {
				// The log tells a missing name apart from a bad size.
				if (null != name && name.length() > 0) {
					Log.e("UIAtlas", "Failed to load atlas region \"" + name + "\". Invalid region size.");
				}
				else {
					Log.e("UIAtlas", "Failed to load atlas region. No region name provided.");
				}
			}
		}
		catch (Exception e) {
			// The region name is not in this message, because the parse may fail before the name
			// is usable.
			Log.e("UIAtlas", "Failed to load atlas region. Failed to parse values.");
		}
		
		return result;
	}

	/**
	 * Returns a specific atlas region
	 * 
	 * @param regionName Region's name
	 * 
	 * @return UIAtlasRegion The UIAtlasRegion struct or null on fail
	 */
	public final UIAtlasRegion queryRegion(String regionName) {
		// Returns null for an unknown name, a region rejected while parsing, or after destroy.
		return this.m_Regions.get(regionName);
	}
}
