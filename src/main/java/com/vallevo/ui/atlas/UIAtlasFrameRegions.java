/*
 * Describes a named frame built from up to nine regions (four edges, four corners and a client
 * area) plus four client offsets. create reads the frame's name. It then fills one slot per
 * recognised child tag, resolving each child's region attribute by name through the static region
 * set. getFrame reads the slots by the FRAME_ constants.
 */
package com.vallevo.ui.atlas;

import com.vallevo.resources.TextureResource;
import com.vallevo.ui.UIOffset;
import com.vallevo.ui.atlas.UIAtlas.UIAtlasException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class UIAtlasFrameRegions extends IUIAtlasRegions
{
	public static final int FRAME_LEFT = 0;
	public static final int FRAME_RIGHT = 1;
	public static final int FRAME_TOP = 2;
	public static final int FRAME_BOTTOM = 3;
	public static final int FRAME_TOP_LEFT = 4;
	public static final int FRAME_TOP_RIGHT = 5;
	public static final int FRAME_BOTTOM_LEFT = 6;
	public static final int FRAME_BOTTOM_RIGHT = 7;
	public static final int FRAME_CLIENT = 8;
	/**
	 * Size of the slot array and upper bound for getFrame; the constants 0 to 8 index the slots.
	 */
	public static final int FRAME_COUNT = 9;

	protected String m_sName;
	protected final UIAtlasStaticRegions m_pStaticRegion;
	/**
	 * Slots stay null until a child tag with a resolvable region fills them.
	 */
	protected final UIAtlasRegion[] m_pFrames;
	protected final UIOffset m_ClientOffsets;

	public UIAtlasFrameRegions(UIAtlasStaticRegions staticRegion,TextureResource texture) throws UIAtlasException
	{
		super(texture);

		m_sName = null;
		m_pStaticRegion = staticRegion;
		m_pFrames = new UIAtlasRegion[FRAME_COUNT];
		m_ClientOffsets = new UIOffset();
	}

	// implement

	@Override
	public void create(Element xmlNode) throws UIAtlasException
	{
		if(xmlNode == null)
			throw new UIAtlasException("Failed to parse frame atlas regions. Invalid xml node.");

		if(xmlNode.getNodeName().equals("frame"))
		{
			m_sName = xmlNode.getAttribute("name");

			if(m_sName == null || m_sName.length() == 0)
				throw new UIAtlasException("Failed to load atlas frames. No frame name.");

			NodeList xmlNodes = xmlNode.getChildNodes();

			// With no children every slot stays null and the name is still set.
			if (xmlNodes.getLength() == 0)
				return;

			for(int i=0;i<xmlNodes.getLength();i++)
			{
				if(xmlNodes.item(i).getNodeType() == Node.ELEMENT_NODE)
				{
					Element nodeTmp = (Element)xmlNodes.item(i);
					String nodeName = nodeTmp.getNodeName();
					if(nodeName.equals("clientOffsets"))
					{
						// Each offset attribute is optional; a missing one keeps the previous
						// value. A non-numeric value throws NumberFormatException, which create
						// does not catch.
						String tmp = nodeTmp.getAttribute("top");
						if(tmp != null && tmp.length() > 0)
							m_ClientOffsets.Top = Integer.parseInt(tmp);

						tmp = nodeTmp.getAttribute("bottom");
						if(tmp != null && tmp.length() > 0)
							m_ClientOffsets.Bottom = Integer.parseInt(tmp);

						tmp = nodeTmp.getAttribute("left");
						if(tmp != null && tmp.length() > 0)
							m_ClientOffsets.Left = Integer.parseInt(tmp);

						tmp = nodeTmp.getAttribute("right");
						if(tmp != null && tmp.length() > 0)
							m_ClientOffsets.Right = Integer.parseInt(tmp);
					}
					else if(nodeName.equals("client"))
					{
						// If a tag repeats, a later resolvable region overwrites the slot, while
						// an unresolvable one leaves the earlier region. Tags not listed here are
						// ignored.
						UIAtlasRegion region = parseFrame(nodeTmp);
						if(region != null)
							m_pFrames[FRAME_CLIENT] = region;
					}
					else if(nodeName.equals("left"))
					{
						UIAtlasRegion region = parseFrame(nodeTmp);
						if(region != null)
							m_pFrames[FRAME_LEFT] = region;
					}
					else if(nodeName.equals("right"))
					{
						UIAtlasRegion region = parseFrame(nodeTmp);
						if(region != null)
							m_pFrames[FRAME_RIGHT] = region;
					}
					else if(nodeName.equals("top"))
					{
						UIAtlasRegion region = parseFrame(nodeTmp);
						if(region != null)
							m_pFrames[FRAME_TOP] = region;
					}
					else if(nodeName.equals("bottom"))
					{
						UIAtlasRegion region = parseFrame(nodeTmp);
						if(region != null)
							m_pFrames[FRAME_BOTTOM] = region;
					}
					else if(nodeName.equals("topLeft"))
					{
						UIAtlasRegion region = parseFrame(nodeTmp);
						if(region != null)
							m_pFrames[FRAME_TOP_LEFT] = region;
					}
					else if(nodeName.equals("topRight"))
					{
						UIAtlasRegion region = parseFrame(nodeTmp);
						if(region != null)
							m_pFrames[FRAME_TOP_RIGHT] = region;
					}
					else if(nodeName.equals("bottomLeft"))
					{
						UIAtlasRegion region = parseFrame(nodeTmp);
						if(region != null)
							m_pFrames[FRAME_BOTTOM_LEFT] = region;
					}
					else if(nodeName.equals("bottomRight"))
					{
						UIAtlasRegion region = parseFrame(nodeTmp);
						if(region != null)
							m_pFrames[FRAME_BOTTOM_RIGHT] = region;
					}
				}
			}
		}
	}

	@Override
	public void destroy()
	{
		// Clears the slots before the base class drops the texture reference.
		for(int i=0;i<FRAME_COUNT;i++)
			m_pFrames[i] = null;

		super.destroy();
	}

	public final UIOffset getClientOffsets()
	{
		return m_ClientOffsets;
	}

	public final UIAtlasRegion getFrame(int index)
	{
		// Out-of-range indices return null, e.g. getFrame(9) or getFrame(-1).
		return (index >= 0 && index < FRAME_COUNT) ? m_pFrames[index] : null;
	}

	public final String getName()
	{
		return m_sName;
	}

	// protected

	protected final UIAtlasRegion parseFrame(Element frameNode)
	{
		// A missing attribute reads as an empty string, so no lookup is made and null is returned.
		String atlasRegionName = frameNode.getAttribute("region");

		UIAtlasRegion region = null;

		if(atlasRegionName != null && atlasRegionName.length() > 0)
			region = m_pStaticRegion.queryRegion(atlasRegionName);

		return region;
	}
}
