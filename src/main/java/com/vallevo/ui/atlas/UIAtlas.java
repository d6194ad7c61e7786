/*
 * Loads a texture atlas from an XML asset. The root element's name and file attributes give the
 * atlas name and its texture. A child "regions" element builds the static region set. "frames" and
 * "animations" children build frame and animation sets keyed by name, and both resolve their
 * regions through the static set, so they need a regions element earlier in the file. load unloads
 * and then parses. unload destroys every set and drops the texture. The query methods return null
 * when nothing matches.
 */
package com.vallevo.ui.atlas;

import android.util.Log;

import com.vallevo.core.Core;
import com.vallevo.resources.ResourceManager;
import com.vallevo.resources.TextureResource;

import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import javolution.util.FastMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public final class UIAtlas
{
	private String m_sName;
	private TextureResource m_pTexture;
	private UIAtlasStaticRegions m_StaticRegions;
	private FastMap<String, UIAtlasFrameRegions> m_FrameRegions;
	private FastMap<String, UIAtlasAnimatedRegions> m_AnimatedRegions;

	// private

	private void parseAtlas(String fileName) throws UIAtlasException
	{
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(Core.Singleton().getAssets().open(fileName));
			Element xmlRoot = doc.getDocumentElement();
			NodeList xmlNodes = xmlRoot.getChildNodes();

			// With no child nodes the method returns before reading the name or texture, leaving
			// both null after the preceding unload.
			if(xmlNodes == null || xmlNodes.getLength() == 0)
				return;

			m_sName = xmlRoot.getAttribute("name");

			if(m_sName == null || m_sName.length() == 0)
				throw new UIAtlasException("Failed to load atlas \"" + fileName + "\". No atlas name.");

			String texName = xmlRoot.getAttribute("file");
			m_pTexture = ResourceManager.Singleton().queryTexture(texName);

			if(m_pTexture == null)
				throw new UIAtlasException("Failed to load atlas texture \"" + texName + "\" for atlas \"" + fileName + "\"");

			for(int i=0; i<xmlNodes.getLength();i++)
			{
				if(xmlNodes.item(i).getNodeType() == Node.ELEMENT_NODE)
				{
					Element xmlTagNode = (Element)xmlNodes.item(i);
					String nodeName = xmlTagNode.getNodeName();

					// Only the first regions element that builds successfully is used. If it
					// fails, a later regions element can still be tried.
					if(nodeName.equals("regions") && m_StaticRegions == null)
					{
						UIAtlasStaticRegions regions = null;
						try
						{
							regions = new UIAtlasStaticRegions(m_pTexture);
							regions.create(xmlTagNode);
							m_StaticRegions = regions;
						}
						catch (UIAtlasException e)
						{
							// A failed region set is destroyed and logged, and parsing carries on
							// with the remaining elements.
							if(regions != null)
								regions.destroy();
							Log.e("UIAtlas",e.getMessage());
						}
					}
					else if(nodeName.equals("frames"))
					{
						// Order matters: frames that appear before a successful regions element
						// are logged and dropped.
						if(m_StaticRegions == null)
							Log.e("UIAtlas","Frames found but no regions defined.");
						else
						{
							if (m_FrameRegions == null)
								m_FrameRegions = new FastMap<String, UIAtlasFrameRegions>();

							NodeList xmlFrames = xmlTagNode.getChildNodes();

							for (int n = 0; n < xmlFrames.getLength(); n++)
							{
								if (xmlFrames.item(n).getNodeType() == Node.ELEMENT_NODE)
								{
									Element xmlFrame = (Element) xmlFrames.item(n);

									if (xmlFrame.getNodeName().equals("frame"))
									{
										UIAtlasFrameRegions regions = null;
										try
										{
											regions = new UIAtlasFrameRegions(m_StaticRegions, m_pTexture);
											regions.create(xmlFrame);
											// A later frame with the same name replaces the
											// earlier one, and the replaced set is destroyed so
											// its texture reference is released.
											UIAtlasFrameRegions replaced = m_FrameRegions.put(regions.getName(), regions);
											if (replaced != null)
												replaced.destroy();
										}
										catch (UIAtlasException e)
										{
											if (regions != null)
												regions.destroy();
											Log.e("UIAtlas",e.getMessage());
										}
									}
								}
							}
						}
					}
					else if(nodeName.equals("animations"))
					{
						if(m_StaticRegions == null)
							Log.e("UIAtlas","Animations found but no regions defined.");
						else
						{
							if (m_AnimatedRegions == null)
								m_AnimatedRegions = new FastMap<String, UIAtlasAnimatedRegions>();

							NodeList xmlAnimations = xmlTagNode.getChildNodes();

							for (int n = 0; n < xmlAnimations.getLength(); n++)
							{
								if (xmlAnimations.item(n).getNodeType() == Node.ELEMENT_NODE)
								{
									Element xmlAnimation = (Element) xmlAnimations.item(n);

									if (xmlAnimation.getNodeName().equals("animation"))
									{
										UIAtlasAnimatedRegions regions = null;
										try
										{
											regions = new UIAtlasAnimatedRegions(m_StaticRegions, m_pTexture);
											regions.create(xmlAnimation);
											m_AnimatedRegions.put(regions.getName(), regions);
										}
										catch (UIAtlasException e)
										{
											if (regions != null)
												regions.destroy();
											Log.e("UIAtlas",e.getMessage());
										}
									}
								}
							}
						}
					}
				}
			}
		}
		catch (ParserConfigurationException e)
		{
			e.printStackTrace();
			throw new UIAtlasException("Error while parsing \"" + fileName + "\"");
		}
		catch (IOException e)
		{
			e.printStackTrace();
			throw new UIAtlasException("Error while parsing \"" + fileName + "\"");
		}
		catch (SAXException e)
		{
			e.printStackTrace();
			throw new UIAtlasException("Error while parsing \"" + fileName + "\"");
		}
		catch (Exception e)
		{
			// This catch also takes the UIAtlasException thrown for a missing name or texture, so
			// callers see only the generic parsing message. Sets built before the failure stay in
			// place until the next unload.
			e.printStackTrace();
			throw new UIAtlasException("Error while parsing \"" + fileName + "\"");
		}
	}

	// public

	public final String getName()
	{
		return m_sName;
	}

	public final TextureResource getTexture()
	{
		return m_pTexture;
	}

	public void load(String fileName) throws UIAtlasException
	{
		// The file name is compared with the name read from the root's name attribute, so a reload
		// is skipped only when those two strings are equal. A null or empty file name does
		// nothing.
		if(fileName != null && fileName.length() != 0 && (m_sName == null || !m_sName.equals(fileName)))
		{
			unload();
			parseAtlas(fileName);
		}
	}

	/**
	 * Returns null for an unknown animation name and, through getFrame's bounds check, for a frame
	 * index outside the list.
	 */
	public UIAtlasRegion queryAnimatedRegion(String animationName,int frame)
	{
		if(m_AnimatedRegions == null)
			return null;

		if(m_AnimatedRegions.containsKey(animationName))
			return m_AnimatedRegions.get(animationName).getFrame(frame);

		return null;
	}

	public UIAtlasAnimatedRegions queryAnimation(String name)
	{
		if(m_AnimatedRegions == null)
			return null;

		if(m_AnimatedRegions.containsKey(name))
			return m_AnimatedRegions.get(name);

		return null;
	}

	public UIAtlasFrameRegions queryFrame(String name)
	{
		if(m_FrameRegions == null)
			return null;

		if(m_FrameRegions.containsKey(name))
			return m_FrameRegions.get(name);

		return null;
	}

	public UIAtlasRegion queryStaticRegion(String name)
	{
		return m_StaticRegions.queryRegion(name);
	}

	public void unload()
	{
		if(m_StaticRegions != null)
		{
			m_StaticRegions.destroy();
			m_StaticRegions = null;
		}

		if(m_FrameRegions != null)
		{
			// FastMap's head and tail are sentinel entries: the loop starts at the entry after
			// head and stops at tail, destroying each value before the map is cleared.
			FastMap.Entry<String, UIAtlasFrameRegions> pCur = m_FrameRegions.head(), pEnd = m_FrameRegions.tail();

			for(;(pCur = pCur.getNext()) != pEnd;)
				pCur.getValue().destroy();

			m_FrameRegions.clear();
			m_FrameRegions = null;
		}

		if(m_AnimatedRegions != null)
		{
			FastMap.Entry<String, UIAtlasAnimatedRegions> pCur = m_AnimatedRegions.head(), pEnd = m_AnimatedRegions.tail();

			for(;(pCur = pCur.getNext()) != pEnd;)
				pCur.getValue().destroy();

			m_AnimatedRegions.clear();
			m_AnimatedRegions = null;
		}

		if(m_pTexture != null)
		{
			m_pTexture.drop();
			m_pTexture = null;
		}
	}

	// class

	public static class UIAtlasException extends Exception
	{
		/**
		 * The package-private constructor means only code in this package creates these
		 * exceptions.
		 */
		UIAtlasException(String msg)
		{
			super(msg);
		}
	}
}
