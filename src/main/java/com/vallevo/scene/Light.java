/*
 * Dynamic 2D lights that keep their own shadow, light-shape and color vertex buffers, filled by
 * native code whenever a setter has marked the geometry or color dirty. Lights are reused through
 * a pool and drawn only while registered in a shared static list. renderLights walks that list,
 * skips inactive lights and lights whose cached bounds lie outside the camera, and calls render
 * for each remaining one. render rebuilds the buffers if needed, scissors to the light's area,
 * draws the shadow triangles into alpha, then blends the light shape on top. Dirty flags are
 * cleared only inside render, so setter changes take effect on the next drawn frame.
 */
package com.vallevo.scene;

import com.vallevo.render.Lookup;
import com.vallevo.render.RenderManager;
import com.vallevo.tools.LinkedList;
import com.vallevo.tools.Native;
import com.vallevo.tools.Pool;
import com.vallevo.tools.SColor;
import com.vallevo.tools.SQuad;
import com.vallevo.tools.SVector2df;
import com.vallevo.tools.SVector2di;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class Light {

	//------------------------------ INTERNAL CONSTANTS ------------------------------
	
	private static final int	BUFFER_MAX_COLORS   = 18;
	private static final int	BUFFER_MAX_LIGHTING = 18;
	private static final int	BUFFER_MAX_SHADOWS	= 600;
	
	private static final int	POOL_SIZE			= 0;
	
	//------------------------------ PUBLIC CONSTANTS ------------------------------
	
	public static int			TYPE_RADIAL			= 0;
	public static int			TYPE_CONE			= 1;
	
	//------------------------------ POOL ------------------------------
	
	protected static Pool<Light> s_Pool = new Pool<Light>(POOL_SIZE) {
	
		@Override
		public final Light getNew() {
			
			// Only the active flag, rotation and type are reset and the geometry is marked dirty,
			// so a reused light keeps the previous user's position, radius, color and bounds.
			final Light obj = ( Light )super.getNew(); 
			
			obj.m_bIsActive = true;
			obj.m_iRotation = 0;
			obj.m_iType = TYPE_RADIAL;
			obj.m_bDimensionsChanged = true;
			
			return obj;
		}
		
		@Override
		public Light onAllocateObject() {
			return new Light();
		}
	};
	
	//------------------------------ INTERNAL STUFF ------------------------------
	
	private static int[]		s_ret				= new int[4];
	/**
	 * Built once by the first Light constructed, then shared by all instances.
	 */
	private static SQuad[]		s_ConeQuads			= null;
	
	/**
	 * Registered lights in insertion order, which is also draw order; register refuses duplicates.
	 */
	private static LinkedList<Light> s_Lights		= new LinkedList<Light>();
	
	//------------------------------ SHARED ATTRIBUTES ------------------------------
	
	protected	 boolean		m_bIsActive			= true;
	/**
	 * Dimension changes force a full rebuild including shadows and bounds, while a color-only
	 * change rebuilds just the light and color buffers.
	 */
	protected	 boolean		m_bDimensionsChanged= true;
	protected	 boolean		m_bColorChanged		= true;
	
	protected	 FloatBuffer	m_Shadows	        = null;
	protected	 FloatBuffer	m_Lighting          = null;
	protected	 FloatBuffer	m_Colors            = null;
	
	/**
	 * Vertex count returned by native code and passed to glDrawArrays; zero skips the shadow pass
	 * and switches to plain additive blending.
	 */
	protected	 int			m_ShadowCount		= 0;
	
	protected	 int			m_iType			    = TYPE_RADIAL;
	protected	 int			m_iRotation		    = 0;
	
	protected	 float			m_fRadius			= 100.0f;
	
	protected	 SColor			m_Color				= new SColor(0.8f, 0.8f, 0.8f);
	
	protected	 SVector2di		m_viPos			    = new SVector2di();
	/**
	 * World-space bounds of the lit area, used for culling; they stay at zero until the first
	 * dimension rebuild.
	 */
	protected	 SVector2di		m_Min				= new SVector2di();
	protected	 SVector2di		m_Max				= new SVector2di();
	
	//------------------------------ CONSTRUCTION AND RENDERING ------------------------------
	
	public Light() {
		
		// Byte sizes are floats times 4 bytes: 4 * 2 * 600 = 4800 for shadows, 4 * 2 * 18 = 144
		// for lighting, 4 * 4 * 18 = 288 for colors.
		ByteBuffer pShadowBuffer  = ByteBuffer.allocateDirect(4 * 2 * BUFFER_MAX_SHADOWS);
		ByteBuffer pLightBuffer   = ByteBuffer.allocateDirect(4 * 2 * BUFFER_MAX_LIGHTING);
		ByteBuffer pColorBuffer   = ByteBuffer.allocateDirect(4 * 4 * BUFFER_MAX_COLORS);
		
		// GL reads client arrays in platform byte order, so the float views must use native order.
		pShadowBuffer.order(ByteOrder.nativeOrder());
		pLightBuffer.order(ByteOrder.nativeOrder());
		pColorBuffer.order(ByteOrder.nativeOrder());
		
		m_Shadows  = pShadowBuffer.asFloatBuffer();
		m_Lighting = pLightBuffer.asFloatBuffer();
		m_Colors   = pColorBuffer.asFloatBuffer();
		
		if(s_ConeQuads == null)
			s_ConeQuads = Lookup.getRotatedQuads(32, 32);
	}
	
	/**
	 * The contains check scans the list, so registering the same light twice has no effect.
	 */
	public final static void register(final Light obj) {
		
		LinkedList<Light>list = s_Lights;
		
		if(!list.contains(obj))
			list.pushBack(obj);				
	}
	
	/**
	 * Rebuilds dirty geometry through native code, culls with fresh bounds, then draws shadows and
	 * the light shape in screen space; bDrawAlpha is false only for the first light drawn in a
	 * frame.
	 */
	private final void render(final GL10 pGL, final boolean bDrawAlpha) {
		
		final FloatBuffer 	Shadows   	 = m_Shadows;
		final FloatBuffer 	Lighting 	 = m_Lighting;
		final FloatBuffer 	Colors    	 = m_Colors;
		final	  SColor	Color   	 = m_Color;
		final 	SVector2di  Pos     	 = m_viPos;
				  float 	Range   	 = m_fRadius;
		final	  int	 		  Range_i   	 = ( int )m_fRadius;
		final	    int			  Type 		  	 = m_iType;
		
				// Only the range given to native code is doubled; the scissor below uses the
				// undoubled Range_i, so a cone of radius 100 builds geometry for 200 but scissors
				// to 100.
				if(Type == TYPE_CONE)
					Range *= 2;
				
				boolean bClip = false;				
				
				if(m_bDimensionsChanged || m_bColorChanged) {
					
					if(m_bDimensionsChanged) {
					
						final int[] ret = s_ret;
						
								 // Passing true rebuilds shadows and bounds; the current color
								 // flag tells native code whether colors need refreshing too.
								 m_ShadowCount  = Native.pushLight(true, 
																   m_bColorChanged, 
																   Pos.x, 
																   Pos.y,
																   m_iRotation, 
																   Range, 
																   Color.r, 
																   Color.g, 
																   Color.b, 
																   Type, 
																   Shadows, 
																   Lighting, 
																   Colors, 
																   ret);
								 
								 // Bounds are only fresh here, so culling inside render happens
								 // only on rebuild frames; otherwise renderLights already culled
								 // with the cached bounds.
								 bClip		    = true;
								 m_Min.x = ret[0];
								 m_Min.y = ret[1];
								 m_Max.x = ret[2];
								 m_Max.y = ret[3];
								 
								 m_bDimensionsChanged = false;
					}
					else {
								 // Color-only update: no shadow buffer or bounds array is given
								 // and the return value is ignored, so m_ShadowCount keeps its
								 // previous count.
								 Native.pushLight(false, 
										 		  true, 
										 		  Pos.x, 
										 		  Pos.y, 
										 		  m_iRotation, 
										 		  Range, 
										 		  Color.r, 
										 		  Color.g, 
										 		  Color.b, 
										 		  Type, 
										 		  null, 
										 		  Lighting, 
										 		  Colors, 
										 		  null);
					}
					
					m_bColorChanged = false;
				}
				
				// Begin rendering the light
				
				final SVector2df 	Offset 		 = SceneManager.s_Singleton.m_Camera.m_vfPos;
				final SVector2di 	CamClip 	 = SceneManager.s_Singleton.m_Camera.m_viClippingRegion;
				final		  int	OffsetX      = ( int )Offset.x;
				final		  int   OffsetY	     = ( int )Offset.y;
				
				if(bClip) {
					
					// Because Max is never below Min, the x test reduces to Max.x >= OffsetX and
					// Min.x <= OffsetX + CamClip.x; with the camera at x 200 and width 480, bounds
					// 100..250 pass while bounds starting at 700 return early.
					if((m_Min.x 		   >= OffsetX  || 
					    m_Max.x  		   >= OffsetX) && 
					   m_Min.x      	   <= OffsetX + CamClip.x &&
					   (m_Min.y 		   >= OffsetY  || 
						m_Max.y  		   >= OffsetY) && 
					   m_Min.y 			   <= OffsetY + CamClip.y)
					   
					   ;
					else
						return;
				}
				
				final int iScissorX;
				final int iScissorY;
				final int iScissorWidth;
				final int iScissorHeight;
				
				if(Type == TYPE_RADIAL) {	

					// Screen box of position plus or minus radius, clamped to the clip region;
					// Pos.x 300, Range 100, Offset 250, width 480 give X 0 and width min(150, 480)
					// - 0 = 150.
					iScissorX 		= Math.max(0, Pos.x - Range_i - OffsetX);	
					iScissorWidth   = Math.min(Pos.x + Range_i - OffsetX, CamClip.x) - iScissorX;
					iScissorY 		= Math.max(0, Pos.y - Range_i - OffsetY);
					iScissorHeight  = Math.min(Pos.y + Range_i - OffsetY, CamClip.y) - iScissorY;
				}
				else {
					
					// For each axis, a direction component above 0.25 keeps only the half from Pos
					// toward Pos + Range, below -0.25 only the half toward Pos - Range, and
					// otherwise both halves.
					final SVector2df Dir = Lookup.NormalizedLookAt[m_iRotation];
					
					if(Dir.x > 0.25f) {
						iScissorX		= Math.max(0, Pos.x 	   - OffsetX);
						iScissorWidth	= Math.min(Pos.x + Range_i - OffsetX, CamClip.x) - iScissorX;
					}
					else if(Dir.x < -0.25f) {
						iScissorX 		= Math.max(0, Pos.x - Range_i - OffsetX);
						iScissorWidth   = Math.min(Pos.x       - OffsetX, CamClip.x) - iScissorX;
					}
					else {
						iScissorX 		= Math.max(0, Pos.x - Range_i - OffsetX);
						iScissorWidth   = Math.min(Pos.x + Range_i - OffsetX, CamClip.x) - iScissorX;
					}
					
					if(Dir.y > 0.25f) {
						iScissorY		= Math.max(0, Pos.y 	   - OffsetY);
						iScissorHeight	= Math.min(Pos.y + Range_i - OffsetY, CamClip.y) - iScissorY;
					}
					else if(Dir.y < -0.25f) {
						iScissorY 		= Math.max(0, Pos.y - Range_i - OffsetY);
						iScissorHeight  = Math.min(Pos.y       - OffsetY, CamClip.y) - iScissorY;
					}
					else {
						iScissorY 		= Math.max(0, Pos.y - Range_i - OffsetY);
						iScissorHeight  = Math.min(Pos.y + Range_i - OffsetY, CamClip.y) - iScissorY;
					}
				}
						
				// All four values are halved, so the width of 150 from the example above becomes
				// 75 in scissor units.
				pGL.glScissor(iScissorX / 2, iScissorY / 2, iScissorWidth / 2, iScissorHeight/ 2);

				if(m_ShadowCount != 0) {
					
					// After the first light, only alpha is writable while the scissored area is
					// cleared, so the previous light's shadow mask is erased without touching
					// color.
					if(bDrawAlpha) {
							pGL.glColorMask(false, false, false, true);
							pGL.glClear(GL10.GL_COLOR_BUFFER_BIT);	
					}
					
					pGL.glDisable(GL10.GL_BLEND);										 
					
					final SColor Ambient = SceneManager.Singleton().getAmbientColor();
					// Shadow triangles are drawn unblended in the ambient color with alpha 1.
					pGL.glColor4f(Ambient.r, Ambient.g, Ambient.b, 1.0f);
	
					pGL.glVertexPointer(2, GL10.GL_FLOAT, 0, Shadows);		
					pGL.glDrawArrays(GL10.GL_TRIANGLES, 0, m_ShadowCount);		
					
					// With ONE_MINUS_DST_ALPHA, pixels whose alpha the shadow pass set to 1
					// receive no light.
					pGL.glBlendFunc(GL10.GL_ONE_MINUS_DST_ALPHA, GL10.GL_ONE);
				}
				else
					pGL.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE);
				
					
				pGL.glEnable(GL10.GL_BLEND);
					
				// Alpha writes stay off during the light pass, so the shadow mask in alpha
				// survives it.
				pGL.glColorMask(true, true, true, false);
			
				pGL.glEnableClientState(GL10.GL_COLOR_ARRAY);				
				pGL.glVertexPointer(2, GL10.GL_FLOAT, 0, Lighting);
				pGL.glColorPointer( 4, GL10.GL_FLOAT, 0, Colors);
				
				if(Type == TYPE_RADIAL)
					pGL.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, BUFFER_MAX_LIGHTING);
				else
					pGL.glDrawArrays(GL10.GL_TRIANGLES, 0, 3);
				
				pGL.glDisableClientState(GL10.GL_COLOR_ARRAY);
	}
	
	//------------------------------ PUBLIC METHODS ------------------------------
	
	public final static void renderLights() {
		
		final LinkedList<Light> list   	 	 = s_Lights;		
	
		if(list.iSize == 0)
			return;
		
		LinkedList.Node 		pCurrNode 	 = list.pBegin;
		final SVector2df 		Position 	 = SceneManager.s_Singleton.m_Camera.m_vfPos;
		final SVector2di 		Clipping 	 = SceneManager.s_Singleton.m_Camera.m_viClippingRegion;
		final		  int 		PositionX 	 = ( int )Position.x;
		final		  int 		PositionY 	 = ( int )Position.y;
		final 		  int 		ClippingRight = PositionX + ( int )Clipping.x;
		// Despite its name, ClippingLeft is the bottom y edge: PositionY plus the clip height.
		final 		  int 		ClippingLeft  = PositionY + ( int )Clipping.y;
			
		Light	  	 item 		   			 = null;
		GL10 	  	 pGL					 = RenderManager.Singleton().getGL();
		boolean		 bDrawAlpha				 = false;
		
		do {
			
			item = ( Light )pCurrNode.pValue;
			
			if(item.m_bIsActive) {
				
				if(item.m_bDimensionsChanged || 
				  ((item.m_Min.x 			>= PositionX  || 
				    item.m_Max.x  		   	>= PositionX) && 
				   item.m_Min.x      	   	<= ClippingRight &&
				  (item.m_Min.y 		   	>= PositionY  || 
				   item.m_Max.y  		   	>= PositionY) && 
				   item.m_Min.y 			<= ClippingLeft)) {
				  
					item.render(pGL, bDrawAlpha);
					
					// Set after the first drawn light, so only later lights clear the alpha mask
					// first.
					bDrawAlpha = true;
				}
			}
		}
		while((pCurrNode = pCurrNode.pNext) != null);
	}
	
	public final static void unregister(final Light obj) {
		
		final LinkedList<Light> list = s_Lights;		
		
		list.remove(obj);
	}
		
	/**
	 * Empties the render list only; the lights themselves are left untouched.
	 */
	protected final static void unregisterAll() {
		s_Lights.clear();
	}
	
//-------------------- Getters --------------------
	
	public final SColor 	getColor()  { return m_Color;    }
	public final SVector2di getPos()    { return m_viPos;    }
	public final float 		getRadius() { return m_fRadius;  }
	public final int		getRot()    { return m_iRotation; }
	public final int		getType()   { return m_iType;    }
	public final boolean 	isActive () { return m_bIsActive; }
	
//-------------------- Setters --------------------
		
	public final void setActive(final boolean bIsActive) { m_bIsActive = bIsActive; }
	public final void setColor (final  SColor Color ) { 
		// Values are copied into the light's own SColor, so the caller's object is not kept.
		m_Color.copy(Color);
		m_bColorChanged  = true; 
	}
	
	/**
	 * For a color changed in place through getColor, which the light cannot otherwise detect.
	 */
	public final void setColorDirty() {
		m_bColorChanged  = true; 
	}
	
	public final void setPos(final float x, final float y) { 
		
		// Truncation toward zero means moving from 10.2 to 10.7 leaves both at 10 and causes no
		// rebuild.
		final int xi 	= ( int )x;
		final int yi 	= ( int )y;
	
		if(xi != m_viPos.x || yi != m_viPos.y) {
			m_viPos.x	  	 = xi;
			m_viPos.y	  	 = yi;
			m_bDimensionsChanged = true;
		}
	}
	
	public final void setPos(final SVector2df Pos) {
		
		final int xi 	= ( int )Pos.x;
		final int yi 	= ( int )Pos.y;
		
		if(xi != m_viPos.x || yi != m_viPos.y) {
			m_viPos.x     	 = xi;
			m_viPos.y    	 = yi;
			m_bDimensionsChanged = true;
		}
	}
	
	public final void setRadius(final float fRadius) {
	
		if(fRadius != m_fRadius) {
			m_fRadius        	 = fRadius;
			m_bDimensionsChanged = true;
		}
	}
	
	public final void setRot(final int iRot ) { 
		
		if(iRot != m_iRotation) {
			m_iRotation = iRot;
			
			// A radial light's geometry is not rebuilt for rotation, but the stored angle is still
			// passed at the next rebuild.
			if(m_iType != TYPE_RADIAL)
				m_bDimensionsChanged = true;
		}
	}
	
	public final void setType( final int iType) { 
		
		if(iType != m_iType) {
			m_iType = iType;
			m_bDimensionsChanged = true;
		}
	}
}
