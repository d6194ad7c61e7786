package com.vallevo.ui;

import android.util.Log;

import com.vallevo.input.OrientationChangeDetector;
import com.vallevo.render.RenderManager;
import com.vallevo.render.SPrecompiledText;
import com.vallevo.resources.FontResource;
import com.vallevo.resources.ResourceManager;
import com.vallevo.resources.TextureResource;
import com.vallevo.tools.Native;
import com.vallevo.tools.SColor;
import com.vallevo.ui.atlas.UIAtlas;
import com.vallevo.ui.atlas.UISkin;

import javolution.util.FastMap;

/**
 * Singleton that is registered by the constructor rather than created lazily. Singleton() returns
 * null before construction and after shutdown(). init() must run before any size or atlas call,
 * because those fields start out null.
 */
public final class UIRenderManager {

	// singleton instance
	private static UIRenderManager	s_Singleton			= null;

	// ---------------------//
	//	List of screen sizes//
	// ---------------------//

	public static final UIRect	QVGA		= new UIRect(0, 0, 240, 320);

	public static final UIRect	WQVGA400	= new UIRect(0, 0, 240, 400);

	public static final UIRect	WQVGA432	= new UIRect(0, 0, 240, 432);

	public static final UIRect	HVGA		= new UIRect(0, 0, 320, 480);

	public static final UIRect	WVGA800		= new UIRect(0, 0, 480, 800);

	public static final UIRect	WVGA854		= new UIRect(0, 0, 480, 854);

	// screen size form factors
	private UIRect					m_BaseScreenSize	= null;
	private UIRect					m_ScreenSize		= null;

	// textures
	private FastMap<String, UIAtlas>	m_Atlas				= null;

	// ---------------------//
	//	Essentially the main element to scale everything against.
	private float					m_fScaleX			= 1.0f;
	private float					m_fScaleY			= 1.0f;

	// ---------------------//
	//	Preferred scale if looking to maintain a one to one aspect ratio.
	private float					m_fUniformMinScale	= 1.0f;
	private float					m_fUniformMaxScale	= 1.0f;

	// ---------------------//
	//	Used to determine how much balancing is needed between the uniform scales
	private float					m_fScaleYAdjustment	= 1.0f;

	// ---------------------//
	//	Skin in use
	// ---------------------//
	private UISkin					m_Skin;

	// ---------------------//
	//	Orientation
	// ---------------------//
	private boolean					m_bOrientationDirty	= false;
	private OrientationChangeDetector.SideUp	m_Orientation	= OrientationChangeDetector.SideUp.RIGHT_UP;

	// ---------------------//
	//	Tells the UI root system whether the screen size has changed.
	// ---------------------//
	private boolean					m_bScreenSizeDirty	= false;

	// link to the renderer
	private final RenderManager		m_pRenderManager;
	private final ResourceManager	m_pResourceManager;

	/**
	 * Captures whichever RenderManager and ResourceManager instances exist at this moment; later
	 * replacements are not seen.
	 */
	public UIRenderManager() {
		// set up singleton instance
		s_Singleton = this;
		
		// link to the renderer
		m_pRenderManager	= RenderManager.Singleton();
		m_pResourceManager	= ResourceManager.Singleton();
	}

	/**
	 * Returns the most recently constructed instance.
	 */
	public static final UIRenderManager Singleton() {
		return s_Singleton;
	}

	// ----------------------------------------------------//
	//	Rectangle Render Functions
	// ----------------------------------------------------//

	public final void drawBatchedTexturedRect(final UIControlRenderData ctrl) {
		// Handle 0 marks data that has already been destroyed. The blend flag is 0 only when alpha
		// is exactly 1 and the data is not flagged transparent, which is the same test as
		// isTransparent. Texture must be non-null here.
		if (ctrl.Handle != 0) {
			// delegate to renderer
			// If n(alpha) is 1.0f then we probably don't have alpha
			Native.renderRenderable(ctrl.Handle, ((ctrl.Color.a == 1.0f && ctrl.Transparent == false) == true ? 0 : 1), ctrl.Texture.getTextureID());
		} else {
			Log.d("UIRenderer", "Invalid ui render handel.");
		}
	}
	
	/**
	 * Only TopLeft and BottomRight are used, so the drawn rect is always axis-aligned.
	 */
	public final void drawRect(final UIControlRenderData ctrl) {
		// draw the rect between the corners
		m_pRenderManager.drawRect(	ctrl.TopLeft.x, ctrl.TopLeft.y,
									ctrl.BottomRight.x, ctrl.BottomRight.y,
									
									ctrl.Z_Value,
									
									ctrl.Color);
	}

	public final void drawTextBatched(SPrecompiledText compiled, final SColor color, final UIRect absoluteRect) {
		// queue the text render
		m_pRenderManager.drawTextQueued(compiled, color, absoluteRect);
	}

	public final void drawTextUnbatched(SPrecompiledText compiled, final SColor color, final UIRect absoluteRect) {
		// draw the text directly
		m_pRenderManager.drawText(compiled, color, absoluteRect);
	}

	// ----------------------------------------------------//
	//	Specific Renderer Call
	// ----------------------------------------------------//

	public final void drawUnbatchedTexturedRect(final UIControlRenderData ctrl) {
		// if there is no texture
		if ( ctrl.Texture == null ) {
			// With no texture, the rect is drawn in the plain color and the texture coordinates
			// are unused.
			m_pRenderManager.drawRect(
									  ctrl.TopLeft.x, ctrl.TopLeft.y,
									  ctrl.BottomRight.x, ctrl.BottomRight.y,
									  
									  ctrl.Z_Value,
									  
									  ctrl.Color);
		}
		// otherwise draw textured
		else {		
			m_pRenderManager.drawRect(
									  ctrl.TopLeft.x, ctrl.TopLeft.y,
									  ctrl.BottomRight.x, ctrl.BottomRight.y,
									  
									  ctrl.Z_Value,
									  
									  ctrl.Color,
									  
									  ctrl.Texture,
									  
									  ctrl.Texture_TL_X,
									  ctrl.Texture_TL_Y,
									  
									  ctrl.Texture_BR_X,
									  ctrl.Texture_BR_Y);
		}
	}

	/**
	 * UI renderables are flushed before text. Clearing the flags here means the "just changed"
	 * queries report true only until the end of the frame in which the change happened.
	 */
	public final void flush() {
		// flush renderables
		m_pRenderManager.flushUI();
		
		// flush font rendering
		m_pRenderManager.flushText();

		// no longer dirty?
		m_bScreenSizeDirty	= false;
		m_bOrientationDirty	= false;
	}

	// ----------------------------------------------------//
	//	G
	// ----------------------------------------------------//

	public final UIRect getBaseScreenSize() {
		return m_BaseScreenSize;
	}

	public final OrientationChangeDetector.SideUp getOrientation() {
		return m_Orientation;
	}

	// The X scale between the current screen size and the base screen size.
	public final float getScaleX() {
		return m_fScaleX;
	}

	// The Y scale between the current screen size and the base screen size.
	public final float getScaleY() {
		return m_fScaleY;
	}

	// Used to determine how much balancing is needed between the uniform scales.
	public final float getScaleYAdjustment() {
		return m_fScaleYAdjustment;
	}

	public final UIRect getScreenSize() {
		return m_ScreenSize;
	}

	public final UISkin getSkin() {
		return m_Skin;
	}

	public final float getUniformMaxScale() {
		return m_fUniformMaxScale;
	}

	public final float getUniformMinScale() {
		return m_fUniformMinScale;
	}

	public final boolean hasOrientationJustChanged() {
		return m_bOrientationDirty;
	}

	public final boolean hasScreenSizeJustChanged() {
		return m_bScreenSizeDirty;
	}

	// ----------------------------------------------------//
	//	I - L
	// ----------------------------------------------------//

	public void init() {
		// allocate the rects
		m_ScreenSize		= new UIRect();
		// Must run before setBaseScreenSize, setScreenSize and any atlas call, since these use the
		// rects and the map without null checks.
		m_BaseScreenSize	= new UIRect();
		
		// allocate the atlas map
		m_Atlas = new FastMap<String, UIAtlas>();
	}

	/**
	 * A null or empty filename is ignored, and a name that is already loaded is not reloaded. A
	 * failed load is logged and not stored, so queryAtlas later returns null for it.
	 */
	public void loadAtlas(String filename)
	{
		// do we have a filename?
		if ( filename != null ) {
			if ( filename.length() != 0 ) {
				try {
					// if we have an atlas named "filename" already loaded, do nothing
					if ( m_Atlas.containsKey(filename) == false ) {
						// create a new instance of UIAtlas
						UIAtlas atlas = new UIAtlas();
						
						// load the atlas identified by "filename"
						atlas.load(filename);
						
						// if we made it this far without an exception
						// add the atlas to the map
						m_Atlas.put(filename, atlas);
					}
				}
				catch ( UIAtlas.UIAtlasException e ) {
					// print the information that was provided by the exception
					Log.e(	"UIRenderManager",
							e.getMessage());
					
					// print the stack trace along with the error message
					e.printStackTrace();
				}
			}
		}
	}

	// ----------------------------------------------------//
	//	P
	// ----------------------------------------------------//

	public final void precompileText(	SPrecompiledText compiled,
										StringBuilder text,
										FontResource font,
										float scale,
										int alignment,
										float lineSpacing,
										float characterSpacing,
										float height,
										UIRect rectCache,
										boolean processFormatting)
	{
		// delegate to renderer
		m_pRenderManager.precompileText(	compiled,
											text,
											font,
											scale,
											alignment,
											lineSpacing,
											characterSpacing,
											height,
											rectCache,
											processFormatting);
	}

	// ----------------------------------------------------//
	//	Q
	// ----------------------------------------------------//

	public final UIAtlas queryAtlas(String filename) {
		// Returns null for any atlas that is not loaded.
		return m_Atlas.get(filename);
	}

	/**
	 * Any failure is logged and returned as null, so callers must check the result.
	 */
	public final FontResource queryFont(String filename) {
		// temporary storage
		FontResource f = null;
		
		try {
			// query font from the resource
			f = m_pResourceManager.queryFont(filename);
		}
		catch ( Exception e ) {
			Log.e(  "UIRenderManager",
			        "Failed to query \"" + filename + "\"");
			
			e.printStackTrace();
		}

		return f;
	}
	
	/**
	 * Any failure is logged and returned as null, so callers must check the result.
	 */
	public final TextureResource queryImage(String filename) {
		// temporary storage
		TextureResource t = null; 
		
		try {
			// lookup file and make sure we have a valid handle
			t = m_pResourceManager.queryTexture(filename);
		}
		catch ( Exception e ) {
			Log.e(  "UIRenderManager",
			        "Failed to query \"" + filename + "\"");
			
			e.printStackTrace();
		}

		// return a handle to the texture resource
		return t;
	}

	// ----------------------------------------------------//
	//	S
	// ----------------------------------------------------//

	// Sets the base value against which screen size terms are held.
	public void setBaseScreenSize(int width, int height) {
		// Takes effect only on the next setScreenSize, which recomputes the scales.
		m_BaseScreenSize.Width	= width;
		m_BaseScreenSize.Height	= height;
	}

	/**
	 * Setting the same orientation again leaves the dirty flag untouched.
	 */
	public final void setOrientation(OrientationChangeDetector.SideUp orientation) {
		// only act if the orientation actually changed
		if ( m_Orientation != orientation )
		{
			// set orientation
			m_Orientation = orientation;
			
			// mark as dirty
			m_bOrientationDirty = true;
		}
	}

	/**
	 * For example, base 320x480 and screen 480x800 give scaleX 1.5 and scaleY about 1.667, so min
	 * is 1.5, max is about 1.667 and the adjustment is about 0.167.
	 */
	public void setScreenSize(int width, int height) {

		// if the width or height are either zero, set to one to prevent
		// divide by zero errors
		if ( m_BaseScreenSize.Width == 0 || m_BaseScreenSize.Height == 0 ) {
			// If either base dimension is zero, both are reset to 1, so the scales become the raw
			// screen size in pixels.
			m_BaseScreenSize.Width = 1;
			m_BaseScreenSize.Height = 1;
		}
		
		// set screen size
		m_ScreenSize.Width	= width;
		m_ScreenSize.Height	= height;

		// compute the scaling terms for both x and y
		// they will be independent of each other
		m_fScaleX = (float) m_ScreenSize.Width / (float) m_BaseScreenSize.Width;
		m_fScaleY = (float) m_ScreenSize.Height / (float) m_BaseScreenSize.Height;

		// compute a uniformly scaled value for the minimum and maximum scales
		m_fUniformMinScale = Math.min(m_fScaleX, m_fScaleY);
		m_fUniformMaxScale = Math.max(m_fScaleX, m_fScaleY);

		// compute y axis adjustment between the uniform scale axii
		m_fScaleYAdjustment = (m_fUniformMaxScale - m_fUniformMinScale);

		// mark us as dirty
		m_bScreenSizeDirty = true;
	}

	/**
	 * After this call, Singleton() returns null, and any size or atlas call throws until init runs
	 * again on a registered instance.
	 */
	public void shutdown() {
		// unload all atlas
		unloadAllAtlas();
		
		// release maps
		m_Atlas = null;
		
		// release skin
		m_Skin = null;
		
		// set rects to null
		m_ScreenSize		= null;
		m_BaseScreenSize	= null;
		
		// reset singleton
		s_Singleton = null;
	}

	// ----------------------------------------------------//
	//	U
	// ----------------------------------------------------//

	public void unloadAllAtlas()
	{
		// Javolution FastMap head and tail are sentinel entries, so iteration starts after head
		// and stops before tail.
		FastMap.Entry entry = m_Atlas.head();
		FastMap.Entry<String, UIAtlas> entry_tail = m_Atlas.tail();
		
		for ( entry = entry.getNext() ; entry != entry_tail; entry = entry.getNext() ) {
			( ( UIAtlas ) entry.getValue() ).unload();
		}
		
		// Entries are removed only after every atlas has been unloaded.
		m_Atlas.clear();
	}

	/**
	 * An unknown filename is ignored; otherwise the atlas is unloaded before its entry is removed.
	 */
	public void unloadAtlas(String filename)
	{
		// if the map contains an atlas mapped to "filename"
		if ( m_Atlas.containsKey(filename) == true )
		{
			// get the atlas at the current filename
			UIAtlas atlas = m_Atlas.get(filename);
			
			// unload
			atlas.unload();
			
			// remove key/value pair from the map
			m_Atlas.remove(filename);
		}
	}

}
