package com.vallevo.render;

import com.vallevo.resources.FontResource;

import java.nio.FloatBuffer;

/** Text laid out by RenderManager.precompileText, ready to draw. iSize counts vertex floats. */
public final class SPrecompiledText
{
	public FloatBuffer	Vertices	= null;
	public FloatBuffer	TexCoords	= null;
	public int			iSize		= 0;
	public boolean		bFilled		= false;
	public FontResource	pFont		= null;
}
