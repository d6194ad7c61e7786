/*
 * Describes a named animation as an ordered list of regions taken from the static region set.
 * create reads the name, an optional speed and an optional loop flag. Then each "frame" child's
 * region attribute is resolved through the static regions and appended to the list.
 */
package com.vallevo.ui.atlas;

import com.vallevo.resources.TextureResource;
import com.vallevo.ui.atlas.UIAtlas.UIAtlasException;

import javolution.util.FastTable;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class UIAtlasAnimatedRegions extends IUIAtlasRegions
{
	public static final boolean DEFAULT_LOOP = true;
	public static final int DEFAULT_SPEED = 100;

	protected String m_sName;
	protected int m_iSpeed;
	protected boolean m_bLooped;
	protected final FastTable<UIAtlasRegion> m_Frames;
	protected final UIAtlasStaticRegions m_pStaticRegion;

	public UIAtlasAnimatedRegions(UIAtlasStaticRegions staticRegion,TextureResource texture) throws UIAtlasException
	{
		super(texture);

		m_sName = null;
		m_iSpeed = DEFAULT_SPEED;
		m_bLooped = DEFAULT_LOOP;
		m_Frames = new FastTable<UIAtlasRegion>();
		m_pStaticRegion = staticRegion;
	}

	// implement

	@Override
	public void create(Element xmlNode) throws UIAtlasException
	{
		if(xmlNode == null)
			throw new UIAtlasException("Failed to parse animated atlas regions. Invalid xml node.");

		// A node with any other name leaves the object unchanged without an error.
		if(xmlNode.getNodeName().equals("animation"))
		{
			m_sName = xmlNode.getAttribute("name");

			if(m_sName == null || m_sName.length() == 0)
				throw new UIAtlasException("Failed to load atlas animation. No animation name.");

			String speedStr = xmlNode.getAttribute("speed");

			if(speedStr != null && speedStr.length() > 0)
			{
				try
				{
					// A non-numeric speed such as "fast" falls back to DEFAULT_SPEED, 100.
					m_iSpeed = Integer.parseInt(speedStr);
				}
				catch (Exception e)
				{
					m_iSpeed = DEFAULT_SPEED;
				}
			}

			String loopStr = xmlNode.getAttribute("loop");

			if(loopStr != null && loopStr.length() > 0)
			{
				try
				{
					// parseBoolean does not throw: any text other than "true" (any case) gives
					// false, so "yes" yields false.
					m_bLooped = Boolean.parseBoolean(loopStr);
				}
				catch (Exception e)
				{
					m_bLooped = DEFAULT_LOOP;
				}
			}

			NodeList xmlNodes = xmlNode.getChildNodes();

			// With no children the method returns before clearing, so frames from an earlier
			// create stay.
			if (xmlNodes.getLength() == 0)
				return;

			m_Frames.clear();

			for (int i = 0; i < xmlNodes.getLength(); i++)
			{
				if (xmlNodes.item(i).getNodeType() == Node.ELEMENT_NODE)
				{
					Element frameNode = (Element) xmlNodes.item(i);

					if (frameNode.getNodeName().equals("frame"))
					{
						UIAtlasRegion region = parseFrame(frameNode);

						// Frames whose region is missing or unknown are skipped, so indices close
						// up. The list a, missing, b gives a at 0 and b at 1.
						if (region != null)
							m_Frames.add(region);
					}
				}
			}
		}
	}

	@Override
	public void destroy()
	{
		// Only the list is emptied; the region objects came from the static set.
		m_Frames.clear();
		super.destroy();
	}

	public final UIAtlasRegion getFrame(int index)
	{
		// Returns null for any index outside 0 to size minus 1.
		return (index >= 0 && index < m_Frames.size()) ? m_Frames.get(index) : null;
	}

	public final int getFramesNum()
	{
		return m_Frames.size();
	}

	public final String getName()
	{
		return m_sName;
	}

	public final int getSpeed()
	{
		return m_iSpeed;
	}

	public final boolean isLooped()
	{
		return m_bLooped;
	}

	// protected

	protected final UIAtlasRegion parseFrame(Element frameNode)
	{
		String atlasRegionName = frameNode.getAttribute("region");

		UIAtlasRegion region = null;

		if(atlasRegionName != null && atlasRegionName.length() > 0)
			region = m_pStaticRegion.queryRegion(atlasRegionName);

		return region;
	}
}
