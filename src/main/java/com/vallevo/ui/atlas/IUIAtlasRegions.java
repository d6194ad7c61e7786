/*
 * Base for atlas region sets that share one texture. The constructor rejects a null texture and
 * grabs it. destroy drops it again. Subclasses fill themselves from an XML element through create.
 */
package com.vallevo.ui.atlas;

import com.vallevo.resources.TextureResource;
import com.vallevo.ui.atlas.UIAtlas.UIAtlasException;

import org.w3c.dom.Element;

public abstract class IUIAtlasRegions
{
	protected final TextureResource m_pTexture;

	public IUIAtlasRegions(TextureResource texture) throws UIAtlasException
	{
		m_pTexture = texture;

		if(m_pTexture == null)
			throw new UIAtlasException("Failed to create atlas regions. No texture.");

		m_pTexture.grab();
	}

	// implement

	public abstract void create(Element xmlNode) throws UIAtlasException;

	public void destroy()
	{
		if(m_pTexture != null)
			m_pTexture.drop();
	}

	public final TextureResource getTexture()
	{
		return m_pTexture;
	}
}
