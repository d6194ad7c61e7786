package com.vallevo.render;

/** Glyph metrics of one font letter. The texture coordinates are in texels. */
public final class SLetter
{
	public float tl_x, tl_y, br_x, br_y;
	public float fWidth, fHeight;
}
