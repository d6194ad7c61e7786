/*
 * Draws a control as a nine-part frame (four edges, four corners and a middle) cut from regions of
 * a texture atlas, keeping several named frames loaded and showing one at a time. Public calls
 * such as addFrame, removeFrame, removeFrames, setAtlas and activateFrame only queue names and
 * raise dirty flags. The actual loading, destroying and switching happen later in
 * onDirtyUserFlagsPreRectUpdate, driven by the render manager. Once a frame is active, clipping,
 * scaling, rotation and rendering are handed to its Frame object, which reads the outer control's
 * rects, scale, alignment, rotation and clip setting directly. With no active frame, the base
 * control's behaviour is used.
 */
package com.vallevo.ui;

import com.vallevo.input.InputEvent;
import com.vallevo.tools.LinkedList;
import com.vallevo.tools.SColor;
import com.vallevo.ui.atlas.UIAtlas;
import com.vallevo.ui.atlas.UIAtlasFrameRegions;
import com.vallevo.ui.atlas.UIAtlasRegion;

import javolution.util.FastMap;

/**
 * Frames are keyed by name in m_Frames, and m_pFrame points at the active one. The pending-name
 * lists and the flags below let callers change frames at any time, while the heavy work runs in a
 * single pass per update.
 */
public class UIFrame extends UIControl 
{
	// control specifict dirty flags
	protected static final int FLAG_ATLAS_DIRTY			= 1<<11;	// request a full rebuild for all frames
	protected static final int FLAG_FRAME_DIRTY			= 1<<12;	// request an update of the current (active) frame
	protected static final int FLAG_COLOR_DIRTY			= 1<<13;	
	protected static final int FLAG_FRAMES_TO_LOAD		= 1<<14;	// request a load of multiple frames
	protected static final int FLAG_FRAMES_TO_REMOVE	= 1<<15;	// request a removal of multiple frames
	/**
	 * Requests destroying every loaded frame. Per-name removals queued in the same pass are not
	 * processed then; they are dropped on a later pass because their names are no longer in the
	 * map.
	 */
	protected static final int FLAG_ALL_FRAMES_TO_REMOVE= 1<<16;

	protected static final int FLAG_FRAME_USER_SHIFTING	= 17;

	/**
	 * Atlas path used by every later frame load; an empty string makes onFramesToLoad leave queued
	 * names untouched.
	 */
	protected String m_sAtlasName				= "ui/ui_atlas.xml";
	/**
	 * Name of the frame to show; empty means none. It is resolved to m_pFrame only when the
	 * frame-dirty flag is handled, so the two can disagree until then.
	 */
	protected String m_sFrame					= "";
	protected Frame  m_pFrame					= null;
	protected boolean m_bMovable				= false;
	/**
	 * When false, onRender draws nothing, whether or not a frame is active.
	 */
	protected boolean m_bRenderFrame			= true;
	/**
	 * When false, frame parts go through drawRect as plain rects instead of textured quads.
	 */
	protected boolean m_bRenderWithTexture		= true;

	/**
	 * Loaded frames by name; entries are added only in onFramesToLoad and removed only in
	 * onFramesToRemove or releaseFrames.
	 */
	protected final FastMap<String, Frame>		m_Frames			= new FastMap<String, UIFrame.Frame>();
	/**
	 * Names waiting to be loaded; addFrame keeps this list free of duplicates and of names already
	 * in m_Frames.
	 */
	protected final LinkedList<String>			m_FramesToLoad		= new LinkedList<String>();
	/**
	 * Names waiting to be destroyed; removeFrame only queues names that are already loaded and not
	 * yet queued.
	 */
	protected final LinkedList<String>			m_FramesToRemove		= new LinkedList<String>();

	public UIFrame(String sName, UILayoutContainer pParent)
	{
		super(sName, pParent);
	}

	/**
	 * Only records the name and raises the frame-dirty flag. Setting the same non-empty name again
	 * does nothing, while null or empty always clears the name and re-raises the flag so the
	 * active frame is dropped.
	 */
	public UIFrame activateFrame(String sFrame)
	{
		if (sFrame != null && sFrame.length() > 0)
		{
			if (!m_sFrame.equals(sFrame))
			{
				m_sFrame = sFrame;
				this.invalidateFrame();
			}
		}
		else
		{
			m_sFrame = "";
			this.invalidateFrame();
		}

		return this;
	}
	
	/**
	 * Ignores null, empty, already queued or already loaded names. The first frame added while
	 * none is active becomes the active one, so a single addFrame call is enough to show a frame.
	 * The activation works because the frame-dirty handler runs after loading in the same pass.
	 */
	public UIFrame addFrame(String sFrame)
	{
		if (sFrame != null && sFrame.length() > 0 && !m_FramesToLoad.contains(sFrame) && !m_Frames.containsKey(sFrame))
		{
			m_FramesToLoad.pushBack(sFrame);
			this.invalidateFramesToLoad();
			
			if (m_sFrame == null || m_sFrame.length() == 0) 
				this.activateFrame(sFrame);
		}

		return this;
	}

	protected void invalidateAllFramesToRemove()
	{
		this.setDirtyFlag(FLAG_ALL_FRAMES_TO_REMOVE);
	}

	protected void invalidateAtlas()
	{
		this.setDirtyFlag(FLAG_ATLAS_DIRTY);
	}

	protected void invalidateFrame()
	{
	    this.setDirtyFlag(FLAG_FRAME_DIRTY);
	}

	protected void invalidateFramesToLoad()
	{
		this.setDirtyFlag(FLAG_FRAMES_TO_LOAD);
	}

	protected void invalidateFramesToRemove()
	{
		this.setDirtyFlag(FLAG_FRAMES_TO_REMOVE);
	}

	public boolean isFrameRendered()
	{
		return m_bRenderFrame;
	}

	public boolean isMovable()
	{
		return m_bMovable;
	}

	public boolean isRenderedWithTexture()
	{
		return m_bRenderWithTexture;
	}

	/**
	 * Unlike onFramesToRemove, this ignores the queue: every frame goes, and releaseFrames also
	 * clears m_pFrame.
	 */
	protected void onAllFramesToRemove(UIRenderManager pManager) 
	{
		this.releaseFrames();
		this.unsetDirtyFlag(FLAG_ALL_FRAMES_TO_REMOVE);
	}

	/**
	 * A changed atlas makes every loaded frame stale, so all are destroyed and the map emptied.
	 * Names still queued, or added afterwards, load with the new atlas name.
	 */
	protected void onAtlasDirty(UIRenderManager pManager)
	{
		this.releaseFrames();
		this.unsetDirtyFlag(FLAG_ATLAS_DIRTY);
	}

	/**
	 * With an active frame, the frame clips each of its nine parts and reports a combined result
	 * instead of clipping the control as one rect.
	 */
	@Override
	protected Clipped onClip(UIRect rClipRect)
	{
		return m_pFrame == null ? super.onClip(rClipRect) :
			m_pFrame.clip(rClipRect, m_AbsoluteRect, m_AbsoluteClientRect, m_AbsolutePaddedClientRect);
	}

	/**
	 * Pushes the new colour to every loaded frame, not just the active one, so switching frames
	 * later shows the current colour. FastMap's head and tail are sentinel entries, so the loop
	 * starts after head and stops before tail.
	 */
	@Override
	protected void onColorChanged()
	{
		super.onColorChanged();

		FastMap.Entry<String, Frame> Entry = m_Frames.head(), End = m_Frames.tail();

		while ((Entry = Entry.getNext()) != End)
		{
			Entry.getValue().setColor(m_RenderData.Color);
		}
	}

	@Override
	protected void onDestroy()
	{
		this.releaseFrames();
	}

	/**
	 * Order matters here. An atlas change empties the map first, and removals run before loads.
	 * The active frame is resolved last, so it sees the map after this pass's loads and removals.
	 * A full removal takes precedence over named removals.
	 */
	@Override
	protected void onDirtyUserFlagsPreRectUpdate(UIRenderManager pManager)
	{
		super.onDirtyUserFlagsPreRectUpdate(pManager);

		if ((m_iDirtyFlags & FLAG_ATLAS_DIRTY) == FLAG_ATLAS_DIRTY) 
			this.onAtlasDirty(pManager);

		if ((m_iDirtyFlags & FLAG_ALL_FRAMES_TO_REMOVE) == FLAG_ALL_FRAMES_TO_REMOVE)
			this.onAllFramesToRemove(pManager);
		else
			if ((m_iDirtyFlags & FLAG_FRAMES_TO_REMOVE) == FLAG_FRAMES_TO_REMOVE)
				this.onFramesToRemove(pManager);

		if ((m_iDirtyFlags & FLAG_FRAMES_TO_LOAD) == FLAG_FRAMES_TO_LOAD) 
			this.onFramesToLoad(pManager);

		if ((m_iDirtyFlags & FLAG_FRAME_DIRTY) == FLAG_FRAME_DIRTY) 
			this.onFrameDirty(pManager);
	}

	/**
	 * A missing name, including the empty one that addFrame never stores, leaves no active frame
	 * and resets the client offsets. Otherwise the offsets computed by computeOffsets at load time
	 * become the control's client offsets. Position and size are invalidated either way so layout
	 * is redone with the new offsets.
	 */
	protected void onFrameDirty(UIRenderManager pManager) 
	{
		if(m_Frames.containsKey(m_sFrame)) 
		{	
			// get new
			m_pFrame = m_Frames.get(m_sFrame);

			// update offsets
			this.setClientOffsets(m_pFrame.m_ClientOffsets);
		}
		// set to NULL
		else
		{
			m_pFrame = null;
			this.resetClientOffsets();
		}

		// update position/size
		this.invalidatePosition();
		this.invalidateSize();		

		this.unsetDirtyFlag(FLAG_FRAME_DIRTY);
	}

	/**
	 * Builds one Frame per queued name, loading it from the current atlas and giving it the
	 * control's colour and Z value. A Frame whose atlas or frame lookup fails is still stored,
	 * just without regions, so it draws nothing. With an empty atlas name the queue is kept and
	 * only the flag is cleared, so those names load when the flag is raised again.
	 */
	protected void onFramesToLoad(UIRenderManager pManager) 
	{
		if (m_sAtlasName.length() > 0 && m_FramesToLoad.iSize != 0)
		{			
			// The loop relies on iSize != 0 for pBegin to be non-null, and it stops after the node
			// whose pNext is null.
			for (LinkedList.Node pNode = m_FramesToLoad.pBegin; true; pNode = pNode.pNext)
			{
				// get frame
				final String sFrame = (String) pNode.pValue;

				// create new
				Frame pNewFrame = new Frame(sFrame);
				pNewFrame.load(m_sAtlasName, pManager);
				pNewFrame.setColor(m_RenderData.Color);
				pNewFrame.setZValue(m_RenderData.Z_Value);

				// add
				m_Frames.put(sFrame, pNewFrame);

				if (pNode.pNext == null) break;
			}

			// clear
			m_FramesToLoad.clear();
		}

		this.unsetDirtyFlag(FLAG_FRAMES_TO_LOAD);
	}

	/**
	 * Destroys and unmaps each queued frame that is still present; names no longer in the map are
	 * skipped. Removing the active frame clears m_pFrame, so rendering and clipping fall back to
	 * the base control.
	 */
	protected void onFramesToRemove(UIRenderManager pManager) 
	{
		if (m_FramesToRemove.iSize != 0)
		{
			for (LinkedList.Node pNode = m_FramesToRemove.pBegin; true; pNode = pNode.pNext)
			{
				// get frame
				final String sFrame = (String) pNode.pValue;

				// search frame in map
				if (m_Frames.containsKey(sFrame))
				{
					Frame pFrame = m_Frames.get(sFrame);
					if (pFrame == m_pFrame) m_pFrame = null;

					// deactivate
					pFrame.destroy();

					// remove
					m_Frames.remove(sFrame);
				}

				if (pNode.pNext == null) break;
			}

			// clear
			m_FramesToRemove.clear();
		}

		this.unsetDirtyFlag(FLAG_FRAMES_TO_REMOVE);
	}

	/**
	 * Drags the control only when it is movable and free of alignment; otherwise it returns false.
	 * The int cast truncates toward zero, so deltas of 2.7 and -1.4 move the control by 2 and -1,
	 * and fractions are lost on each event.
	 */
	@Override
	protected boolean onPadMoved(InputEvent pEvent, float fDeltaX, float fDeltaY)
	{
		if (m_bMovable && m_Alignment == Alignment.ALIGN_NONE)
		{
			this.setPosition(this.getX() + (int)fDeltaX, this.getY() + (int)fDeltaY);
		}
		else return false;

		return true;
	}

	/**
	 * Without an active frame the base control draws itself. With one, a colour alpha of exactly 0
	 * skips the draw altogether.
	 */
	@Override
	protected void onRender(UIRenderManager pManager) 
	{	
		if(m_pFrame == null) 
		{
			if (m_bRenderFrame)
				super.onRender(pManager);
		} 
		else 
		{
			if (m_RenderData.Color.a != 0.0f && m_bRenderFrame)
				m_pFrame.render(pManager, m_bRenderWithTexture, m_bRenderBatched);
		}
	}

	@Override
	protected void onRotate(UIRenderManager pManager)
	{
		if (m_pFrame == null) 
			super.onRotate(pManager);
		else
			m_pFrame.rotate(pManager);
	}

	/**
	 * The frame lays out and scales its parts against the control's absolute rects before
	 * onScaleChanged is called; the base path is used without an active frame.
	 */
	@Override
	protected void onScale(UIRenderManager pManager)
	{
		if (m_pFrame == null) 
			super.onScale(pManager);
		else
		{
			m_pFrame.scale(pManager, m_AbsoluteRect, m_AbsoluteClientRect, m_AbsolutePaddedClientRect);
			this.onScaleChanged();
		}

		this.unsetDirtyFlag(32);
	}

	/**
	 * Every loaded frame gets the new Z value, so inactive frames already match when they are
	 * switched in.
	 */
	@Override
	protected void onZValueChanged()
	{
		FastMap.Entry<String, Frame> Entry = m_Frames.head(), End = m_Frames.tail();

		while ((Entry = Entry.getNext()) != End)
		{
			Entry.getValue().setZValue(m_RenderData.Z_Value);
		}
	}	

	/**
	 * Destroys every loaded frame, empties the map and drops the active reference. Queued names
	 * and m_sFrame are left alone, so a frame later loaded under that name becomes active again
	 * once the frame-dirty flag is handled.
	 */
	protected void releaseFrames()
	{
		// release all frames
		FastMap.Entry<String,Frame> Entry = m_Frames.head(), End = m_Frames.tail();

		while ((Entry = Entry.getNext()) != End)
		{
			Entry.getValue().destroy();
		}// while

		// clear map
		m_Frames.clear();
		m_pFrame = null;
	}
	
	/**
	 * A frame still waiting in the load queue is not in m_Frames yet, so it cannot be removed this
	 * way.
	 */
	public UIFrame removeFrame(String sFrame)
	{
		if (sFrame != null && sFrame.length() > 0 && !m_FramesToRemove.contains(sFrame) && m_Frames.containsKey(sFrame))
		{
			m_FramesToRemove.pushBack(sFrame);
			this.invalidateFramesToRemove();
		}

		return this;
	}

	/**
	 * Deferred like the other changes; the frames stay loaded and drawable until the dirty flags
	 * are processed.
	 */
	public UIFrame removeFrames()
	{
		this.invalidateAllFramesToRemove();

		return this;
	}

	/**
	 * A new non-empty name, or any null or empty value, raises the atlas flag. onAtlasDirty only
	 * releases the loaded frames, and names added afterwards load from the new atlas.
	 */
	public UIFrame setAtlas(String sAtlas)
	{
		if (sAtlas != null && sAtlas.length() != 0)
		{
			if (!m_sAtlasName.equals(sAtlas))
			{
				m_sAtlasName = sAtlas;
				this.invalidateAtlas();
			}
		}
		else
		{
			m_sAtlasName = "";
			this.invalidateAtlas();
		}

		return this;
	}

	public UIFrame setMovable(boolean bFlag)
	{
		m_bMovable = bFlag;

		return this;
	}

	public UIFrame setRenderFrame(boolean bFlag)
	{
		m_bRenderFrame = bFlag;

		return this;
	}

	public UIFrame setRenderWithTexture(boolean bFlag)
	{
		m_bRenderWithTexture = bFlag;

		return this;
	}

	// component indices: 0 left, 1 right, 2 top, 3 bottom, 4 top-left, 5 top-right, 6 bottom-left, 7 bottom-right, 8 mid
	protected final class Frame 
	{
		/**
		 * Atlas-owned description of this frame, or null when nothing is loaded; destroy and
		 * release use it as the loaded marker.
		 */
		protected UIAtlasFrameRegions		 	m_pOrginalFrames					= null;
		protected final String			 		m_sName;
		/**
		 * Per-frame clones of the atlas regions, null where the atlas defines no part; every
		 * per-part loop skips the null entries.
		 */
		protected final UIAtlasRegion[]	 		m_pRegion;
		/**
		 * Always nine records, so colour and Z value can be set even on parts that have no region.
		 */
		protected final UIControlRenderData[]	m_RenderData;
		protected final UIRect[]	 			m_FrameAbsoluteRect;
		protected final UIRect		 			m_FrameClientAlignRect;
		/**
		 * Atlas client offsets widened by the edge sizes; they are copied to the control when this
		 * frame becomes active.
		 */
		protected final UIOffset				m_ClientOffsets;
		/**
		 * Sizes of the four edge regions, which alignFrames uses as edge band thicknesses.
		 */
		protected final UIOffset				m_BorderOffsets;
		
		//#################################################################################################################################
		
		public Frame(String sName)
		{
			// As an inner class, a Frame reads the outer control's clip setting, scale, alignment,
			// rotation and client rect directly.
			m_sName				= sName;
			m_pRegion			= new UIAtlasRegion[9];
			m_RenderData		= new UIControlRenderData[9];
			m_FrameAbsoluteRect = new UIRect[9];
			m_FrameClientAlignRect = new UIRect();
			m_ClientOffsets		= new UIOffset();
			m_BorderOffsets		= new UIOffset();			

			for (int iComponent = 0; iComponent < 9; iComponent++)
			{
				m_RenderData[iComponent] = new UIControlRenderData();
				// Parts 0 to 7 own their rects. The mid part, index 8, reuses the outer control's
				// absolute client rect, so whatever is written into that rect is what the mid part
				// draws.
				if (iComponent < 8)	m_FrameAbsoluteRect[iComponent] = new UIRect();
				else 
					if (iComponent == 8)	m_FrameAbsoluteRect[iComponent] = m_AbsoluteClientRect;
			}// for
		}

		//#################################################################################################################################
		
		protected void alignFrames(UIRenderManager pManager,UIRect rAbsoluteRect)
		{
			// First layout pass. Edges take their thickness from m_BorderOffsets and are shortened
			// by the adjacent corners, while corners keep their atlas size, pinned to the outer
			// rect's corners and shifted by their region offsets. E.g. a rect at X 100, Y 50, 120
			// high, with left width 8, offset 0, a top-left corner 10 high and a bottom-left
			// corner 12 high, gives a left part at X 100, Y 60, 8 wide and 98 high.
			UIAtlasRegion pLeft				= m_pRegion[0];
			UIAtlasRegion pRight			= m_pRegion[1];
			UIAtlasRegion pTop				= m_pRegion[2];
			UIAtlasRegion pBottom			= m_pRegion[3];
			UIAtlasRegion pTopLeft			= m_pRegion[4];
			UIAtlasRegion pTopRight			= m_pRegion[5];
			UIAtlasRegion pBottomLeft		= m_pRegion[6];
			UIAtlasRegion pBottomRight		= m_pRegion[7];
			UIAtlasRegion pMid				= m_pRegion[8];

			// use atlas padding to specify the offset of each component

			// LEFT
			if (pLeft != null)
			{
				UIRect rRect		= m_FrameAbsoluteRect[0];
				rRect.X				= rAbsoluteRect.X+pLeft.OffsetX;
				rRect.Y				= rAbsoluteRect.Y;
				rRect.Width			= m_BorderOffsets.Left;
				rRect.Height		= rAbsoluteRect.Height;

				// set additional information
				if (pTopLeft != null)
				{
					// Region sizes use Math.abs so a region whose corners are given in reverse
					// order still yields a positive size.
					int iIntersectSizeY	= Math.abs(pTopLeft.BR_Y-pTopLeft.TL_Y);
					rRect.Y				+= iIntersectSizeY;
					rRect.Height		-= iIntersectSizeY;
				}

				if (pBottomLeft != null)
				{
					int iIntersectSizeY	= Math.abs(pBottomLeft.BR_Y-pBottomLeft.TL_Y);
					rRect.Height		-= iIntersectSizeY;
				}
			}

			// RIGHT
			if (pRight != null)
			{
				UIRect rRect		= m_FrameAbsoluteRect[1];
				// The right band is placed so its right side meets getRight(), then shifted by its
				// region offset.
				rRect.X				= (rAbsoluteRect.getRight()-m_BorderOffsets.Right)+pRight.OffsetX;
				rRect.Y				= rAbsoluteRect.Y;
				rRect.Width			= m_BorderOffsets.Right;
				rRect.Height		= rAbsoluteRect.Height;

				// set additional information
				if (pTopRight != null)
				{
					int iIntersectSizeY	= Math.abs(pTopRight.BR_Y-pTopRight.TL_Y);
					rRect.Y				+= iIntersectSizeY;
					rRect.Height		-= iIntersectSizeY;
				}

				if (pBottomRight != null)
				{
					int iIntersectSizeY	= Math.abs(pBottomRight.BR_Y-pBottomRight.TL_Y);
					rRect.Height		-= iIntersectSizeY;
				}
			}

			// TOP
			if (pTop != null)
			{
				UIRect rRect		= m_FrameAbsoluteRect[2];
				rRect.X				= rAbsoluteRect.X;
				rRect.Y				= rAbsoluteRect.Y+pTop.OffsetY;
				rRect.Width			= rAbsoluteRect.Width;
				rRect.Height		= m_BorderOffsets.Top;

				// set additional information
				if (pTopLeft != null)
				{
					int iIntersectSizeX	= Math.abs(pTopLeft.BR_X-pTopLeft.TL_X);
					rRect.X				+= iIntersectSizeX;
					rRect.Width			-= iIntersectSizeX;
				}

				if (pTopRight != null)
				{
					int iIntersectSizeX	= Math.abs(pTopRight.BR_X-pTopRight.TL_X);
					rRect.Width			-= iIntersectSizeX;
				}
			}

			// BOTTOM
			if (pBottom != null)
			{
				UIRect rRect		= m_FrameAbsoluteRect[3];
				rRect.X				= rAbsoluteRect.X;
				rRect.Y				= (rAbsoluteRect.getBottom()-m_BorderOffsets.Bottom)+pBottom.OffsetY;
				rRect.Width			= rAbsoluteRect.Width;
				rRect.Height		= m_BorderOffsets.Bottom;

				// set additional information
				if (pBottomLeft != null)
				{
					int iIntersectSizeX	= Math.abs(pBottomLeft.BR_X-pBottomLeft.TL_X);
					rRect.X				+= iIntersectSizeX;
					rRect.Width			-= iIntersectSizeX;
				}

				if (pBottomRight != null)
				{
					int iIntersectSizeX	= Math.abs(pBottomRight.BR_X-pBottomRight.TL_X);
					rRect.Width			-= iIntersectSizeX;
				}
			}

			// TOP-LEFT
			if (pTopLeft != null)
			{
				UIRect rRect		= m_FrameAbsoluteRect[4];
				rRect.X				= rAbsoluteRect.X+pTopLeft.OffsetX;
				rRect.Y				= rAbsoluteRect.Y+pTopLeft.OffsetY;
				rRect.Width			= Math.abs(pTopLeft.BR_X-pTopLeft.TL_X);
				rRect.Height		= Math.abs(pTopLeft.BR_Y-pTopLeft.TL_Y);
			}

			// TOP-RIGHT
			if (pTopRight != null)
			{
				UIRect rRect		= m_FrameAbsoluteRect[5];
				// Width is set before X because the right-aligned position subtracts it; the other
				// right and bottom corners follow the same order.
				rRect.Width			= Math.abs(pTopRight.BR_X-pTopRight.TL_X);
				rRect.Height		= Math.abs(pTopRight.BR_Y-pTopRight.TL_Y);

				// align
				rRect.X				= (rAbsoluteRect.getRight()-rRect.Width)+pTopRight.OffsetX;
				rRect.Y				= rAbsoluteRect.Y+pTopRight.OffsetY;
			}

			// BOTTOM-LEFT
			if (pBottomLeft != null)
			{
				UIRect rRect		= m_FrameAbsoluteRect[6];
				rRect.Width			= Math.abs(pBottomLeft.BR_X-pBottomLeft.TL_X);
				rRect.Height		= Math.abs(pBottomLeft.BR_Y-pBottomLeft.TL_Y);

				// align
				rRect.X				= rAbsoluteRect.X+pBottomLeft.OffsetX;
				rRect.Y				= (rAbsoluteRect.getBottom()-rRect.Height)+pBottomLeft.OffsetY;
			}

			// BOTTOM-RIGHT
			if (pBottomRight != null)
			{
				UIRect rRect		= m_FrameAbsoluteRect[7];
				rRect.Width			= Math.abs(pBottomRight.BR_X-pBottomRight.TL_X);
				rRect.Height		= Math.abs(pBottomRight.BR_Y-pBottomRight.TL_Y);

				// align
				rRect.X				= (rAbsoluteRect.getRight()-rRect.Width)+pBottomRight.OffsetX;
				rRect.Y				= (rAbsoluteRect.getBottom()-rRect.Height)+pBottomRight.OffsetY;
			}
		}

		//#################################################################################################################################
		
		protected void alignFramesEx(UIRenderManager pManager, final UIRect rAbsoluteRect)
		{
			// Second layout pass, run after scaling. The mid rect is grown outward by the atlas
			// client offsets. Then each present edge and corner fills exactly the band between the
			// mid rect and the outer rect, so the parts meet edge to edge whatever scaling did to
			// them.
			final UIAtlasRegion pLeft			= m_pRegion[0];
			final UIAtlasRegion pRight			= m_pRegion[1];
			final UIAtlasRegion pTop			= m_pRegion[2];
			final UIAtlasRegion pBottom			= m_pRegion[3];
			final UIAtlasRegion pTopLeft		= m_pRegion[4];
			final UIAtlasRegion pTopRight		= m_pRegion[5];
			final UIAtlasRegion pBottomLeft		= m_pRegion[6];
			final UIAtlasRegion pBottomRight	= m_pRegion[7];
			UIRect rRect			= m_FrameAbsoluteRect[8];

			if (m_pOrginalFrames != null)
			{
				final UIOffset rFrameClientOffset = m_pOrginalFrames.getClientOffsets();

				// This enlarges the rect held at index 8 in place; that rect is the control's
				// client rect, as set in the constructor and in clip.
				rRect.X -= rFrameClientOffset.Left;
				rRect.Y -= rFrameClientOffset.Top;
				rRect.Width += rFrameClientOffset.Right+rFrameClientOffset.Left;
				rRect.Height += rFrameClientOffset.Bottom+rFrameClientOffset.Top;
			}

			// LEFT
			if (pLeft != null)
			{
				// E.g. an outer rect at X 100, 200 wide, and a mid rect at X 110, 170 wide give a
				// left band at X 100, 10 wide, and a right band at X 280, 20 wide.
				UIRect rLeftRect		= m_FrameAbsoluteRect[0];
				rLeftRect.Y			= rRect.Y;
				rLeftRect.Height	= rRect.Height;
				rLeftRect.Width		= rRect.X-rAbsoluteRect.X;
				rLeftRect.X			= rRect.X-rLeftRect.Width;
			}

			// RIGHT
			if (pRight != null)
			{
				UIRect rRightRect	= m_FrameAbsoluteRect[1];
				rRightRect.Y		= rRect.Y;
				rRightRect.Height	= rRect.Height;
				rRightRect.Width	= (rAbsoluteRect.X+rAbsoluteRect.Width)-((rRect.Width+rRect.X));
				rRightRect.X		= rRect.X+rRect.Width;
			}

			// TOP
			if (pTop != null)
			{
				UIRect rTopRect		= m_FrameAbsoluteRect[2];
				rTopRect.X			= rRect.X;
				rTopRect.Width		= rRect.Width;
				rTopRect.Height		= rRect.Y-rAbsoluteRect.Y;
				rTopRect.Y			= rRect.Y-rTopRect.Height;
			}

			// BOTTOM
			if (pBottom != null)
			{
				UIRect rBottomRect	= m_FrameAbsoluteRect[3];
				rBottomRect.X		= rRect.X;
				rBottomRect.Width	= rRect.Width;
				rBottomRect.Height	= (rAbsoluteRect.Y+rAbsoluteRect.Height)-(rRect.Y+rRect.Height);
				rBottomRect.Y		= rRect.Y+rRect.Height;
			}

			// TOP-LEFT
			if (pTopLeft != null)
			{
				UIRect rTopLeftRect	= m_FrameAbsoluteRect[4];
				int iTmpWidth		= rRect.X-rAbsoluteRect.X;
				int iTmpHeight		= rRect.Y-rAbsoluteRect.Y;

				rTopLeftRect.X		= rRect.X-iTmpWidth;
				rTopLeftRect.Y		= rRect.Y-iTmpHeight;
				rTopLeftRect.Width	= iTmpWidth;
				rTopLeftRect.Height	= iTmpHeight;
			}

			// TOP-RIGHT
			if (pTopRight != null)
			{
				UIRect rTopRightRect= m_FrameAbsoluteRect[5];
				int iTmpWidth		= (rAbsoluteRect.X+rAbsoluteRect.Width)-((rRect.Width+rRect.X));
				int iTmpHeight		= rRect.Y-rAbsoluteRect.Y;

				rTopRightRect.X		= rRect.X+rRect.Width;
				rTopRightRect.Y		= rRect.Y-iTmpHeight;
				rTopRightRect.Width	= iTmpWidth;
				rTopRightRect.Height= iTmpHeight;
			}

			// BOTTOM-LEFT
			if (pBottomLeft != null)
			{
				UIRect rBottomLeftRect	= m_FrameAbsoluteRect[6];
				int iTmpWidth			= rRect.X-rAbsoluteRect.X;
				int iTmpHeight			= (rAbsoluteRect.Y+rAbsoluteRect.Height)-(rRect.Y+rRect.Height);

				rBottomLeftRect.X		= rRect.X-iTmpWidth;
				rBottomLeftRect.Y		= rRect.Y+rRect.Height;
				rBottomLeftRect.Width	= iTmpWidth;
				rBottomLeftRect.Height	= iTmpHeight;
			}

			// BOTTOM-RIGHT
			if (pBottomRight != null)
			{
				UIRect rBottomRightRect	= m_FrameAbsoluteRect[7];
				int iTmpWidth			= (rAbsoluteRect.X+rAbsoluteRect.Width)-((rRect.Width+rRect.X));
				int iTmpHeight			= (rAbsoluteRect.Y+rAbsoluteRect.Height)-(rRect.Y+rRect.Height);

				rBottomRightRect.X		= rRect.X+rRect.Width;
				rBottomRightRect.Y		= rRect.Y+rRect.Height;
				rBottomRightRect.Width	= iTmpWidth;
				rBottomRightRect.Height	= iTmpHeight;
			}
		}

		//#################################################################################################################################
		
		protected Clipped clip(UIRect rClipRect,UIRect rAbsoluteRect,UIRect rAbsoluteClientRect,UIRect rAbsolutePaddedClientRect)
		{
			// Without clipping to the parent, each present part simply takes its rect and the
			// atlas original's texture coordinates and is marked unclipped.
			if (!m_bClipToParent)
			{
				for(int iComponent = 0; iComponent < 9; iComponent++) 
				{
					if (m_pRegion[iComponent] == null) continue;

					if (iComponent == 8)
					{
						m_RenderData[iComponent].updateRect(rAbsoluteClientRect);
						m_RenderData[iComponent].updateTextureCoordinates(m_pOrginalFrames.getFrame(iComponent));
					}
					else 
					{
						m_RenderData[iComponent].updateRect(m_FrameAbsoluteRect[iComponent]);
						m_RenderData[iComponent].updateTextureCoordinates(m_pOrginalFrames.getFrame(iComponent));
					}
					m_RenderData[iComponent].updateClipped(Clipped.CLIPPED_NONE);
				}// for

				return Clipped.CLIPPED_NONE;
			}

			// is completly clipped ?
			int iVisibleCount = 0;
			// rAbsoluteRect is passed as both source and target. When the whole control lies
			// outside the clip rect, the per-part work is skipped and the result is fully clipped.
			if (UIControl.clipRect(rAbsoluteRect, rAbsoluteRect, rClipRect, null, null) == Clipped.CLIPPED_FULLY)
				iVisibleCount = 9;

			if (iVisibleCount == 0)
			{
				// check visibility of frames
				// mid
				if (m_pRegion[8] != null)
				{
					m_RenderData[8].updateClipped(UIControl.clipRect(
						rAbsoluteClientRect, rAbsoluteClientRect, rClipRect, m_pOrginalFrames.getFrame(8),
						m_pRegion[8]));
				}
				else 
					UIControl.clipRect(rAbsoluteClientRect, rAbsoluteClientRect, rClipRect, null, null);

				// Index 8 is pointed at the given client rect so the mid part follows the rect
				// just clipped.
				m_FrameAbsoluteRect[8] = rAbsoluteClientRect;

				// update aligned and scaled rect of the client rect
				UIControl.clipRect(rAbsolutePaddedClientRect, rAbsolutePaddedClientRect, rClipRect, null, null);

				// update remaining frames
				for (int iComponent = 0; iComponent < 9; iComponent++)
				{
					if(m_pRegion[iComponent] == null) continue;

					if (iComponent != 8)
						m_RenderData[iComponent].updateClipped(UIControl.clipRect(m_FrameAbsoluteRect[iComponent], 
							m_FrameAbsoluteRect[iComponent], rClipRect, 
							m_pOrginalFrames.getFrame(iComponent), m_pRegion[iComponent]));

					// set updated rect
					m_RenderData[iComponent].updateRect(m_FrameAbsoluteRect[iComponent]);
					// Parts on this path take texture coordinates from their cloned region, which
					// clipRect received alongside the atlas original, rather than from the
					// original as in the unclipped path.
					m_RenderData[iComponent].updateTextureCoordinates(m_pRegion[iComponent]);

					if(m_RenderData[iComponent].Clipped == Clipped.CLIPPED_FULLY) 
						++iVisibleCount;
				}// for	
			}

			// Only nine fully clipped parts give CLIPPED_FULLY. A frame with fewer than nine
			// regions therefore reports partial clipping here, even when every part it has is
			// hidden.
			return iVisibleCount < 9 ? Clipped.CLIPPED_PARTIAL : Clipped.CLIPPED_FULLY;
		}

		//#################################################################################################################################
		
		protected void computeOffsets()
		{
			// Only the four edges widen the client offsets; each adds its size plus its region
			// offset to the atlas client offset, clamped at zero. E.g. an atlas left offset of 2
			// and a left region 6 wide with OffsetX -3 give 5; with OffsetX -10 the result -2
			// becomes 0.
			m_ClientOffsets.copy(m_pOrginalFrames.getClientOffsets());

			for (int iComponent = 0; iComponent < 9; iComponent++)
			{
				UIAtlasRegion pRegion = m_pRegion[iComponent];
				if (pRegion == null) continue;

				switch (iComponent)
				{
				case 0: 
					// compute the size of the padding
					m_BorderOffsets.Left = Math.abs(pRegion.BR_X-pRegion.TL_X);

					// set new offset
					m_ClientOffsets.Left += m_BorderOffsets.Left+pRegion.OffsetX;
					if (m_ClientOffsets.Left < 0) m_ClientOffsets.Left = 0;
					break;

				case 1: 
					// compute the size of the padding
					m_BorderOffsets.Right = Math.abs(pRegion.BR_X-pRegion.TL_X);

					// set new offset
					m_ClientOffsets.Right += m_BorderOffsets.Right+pRegion.OffsetX;
					if (m_ClientOffsets.Right < 0) m_ClientOffsets.Right = 0;
					break;

				case 2: 
					// compute the size of the padding
					m_BorderOffsets.Top = Math.abs(pRegion.BR_Y-pRegion.TL_Y);

					// set new offset
					m_ClientOffsets.Top += m_BorderOffsets.Top+pRegion.OffsetY;
					if (m_ClientOffsets.Top < 0) m_ClientOffsets.Top = 0;
					break;

				case 3: 
					// compute the size of the padding
					m_BorderOffsets.Bottom = Math.abs(pRegion.BR_Y-pRegion.TL_Y);

					// set new offset
					m_ClientOffsets.Bottom += m_BorderOffsets.Bottom+pRegion.OffsetY;
					if (m_ClientOffsets.Bottom < 0) m_ClientOffsets.Bottom = 0;
					break;
				}
			}// for
		}

		//#################################################################################################################################
		
		public void destroy() 
		{
			// The early return means a frame that never loaded keeps its render data. Otherwise
			// each part's render data is destroyed and the frame returns to the unloaded state.
			if (m_pOrginalFrames == null) return;

			// destroy components
			for (int iComponent = 0; iComponent < 9; iComponent++)
			{
				m_RenderData[iComponent].destroy();
				m_pRegion[iComponent] = null;
			}// for

			// release
			m_pOrginalFrames = null;

			// destroy offset
			m_BorderOffsets.clear();
			m_ClientOffsets.clear();
		}

		//#################################################################################################################################
		
		public UIOffset getBorderOffsets()
		{
			return m_BorderOffsets;
		}

		//#################################################################################################################################
		
		public UIOffset getClientOffsets()
		{
			return m_ClientOffsets;
		}

		//#################################################################################################################################
		
		public float getZValue()
		{
			// Read from the mid part; setZValue writes the same value to all nine records, so any
			// index agrees.
			return m_RenderData[8].Z_Value;
		}

		//#################################################################################################################################
		
		public void load(String sAtlasName, UIRenderManager pManager)
		{
			// release
			this.release();

			// load first releases earlier atlas data, so calling it again replaces the frame. An
			// empty atlas or frame name, or a failed atlas or frame lookup, leaves the frame
			// empty.
			if (sAtlasName.length() > 0 && m_sName.length() > 0)
			{
				// query atlas
				UIAtlas pAtlas = pManager.queryAtlas(sAtlasName);
				if (pAtlas == null) return;

				// query frame
				m_pOrginalFrames = pAtlas.queryFrame(m_sName);
				if (m_pOrginalFrames == null) return;

				// set info
				for (int iComponent = 0; iComponent < 9; iComponent++)
				{
					UIAtlasRegion pRegion = m_pOrginalFrames.getFrame(iComponent);
					if (pRegion == null) continue;

					// Each region is cloned so this frame keeps its own copy for clipping and
					// per-part scale, while the atlas original stays the texture-coordinate source
					// for unclipped drawing.
					m_pRegion[iComponent] = pRegion.clone();
					m_RenderData[iComponent].updateTexture(pAtlas.getTexture(),true);
					m_RenderData[iComponent].Transparent = pRegion.Transparent;
				}// for

				// compute offset
				this.computeOffsets();
			}
		}

		//#################################################################################################################################
		
		public void release()
		{
			// Lighter than destroy: only textures are released, so the render records stay usable
			// for the next load.
			if (m_pOrginalFrames == null) return;

			// destroy components
			for (int iComponent = 0; iComponent < 9; iComponent++)
			{
				m_RenderData[iComponent].releaseTexture();
				m_pRegion[iComponent] = null;
			}// for

			// release
			m_pOrginalFrames = null;

			// destroy offset
			m_BorderOffsets.clear();
			m_ClientOffsets.clear();
		}

		//#################################################################################################################################
		
		public void render(UIRenderManager pManager, boolean bRenderWithTexture,boolean bBatched)
		{
			// The mid part is drawn before the eight border parts, so borders land on top. A part
			// is textured only when textures are wanted and it has one; otherwise drawRect gets
			// the same render data.
			if (m_pRegion[8] != null) 
			{
				// render the client region first
				final UIControlRenderData rData		= m_RenderData[8];
				if (rData.Clipped != Clipped.CLIPPED_FULLY)
				{
					if(bRenderWithTexture && rData.Texture != null)
					{
						if (bBatched)	pManager.drawBatchedTexturedRect(rData);
						else			pManager.drawUnbatchedTexturedRect(rData);
					}//if
					else
					{
						pManager.drawRect(rData);
					}// else
				}// if
			}// if

			// render frame border
			for (int iComponent = 0; iComponent < 8; iComponent++)
			{
				if (m_pRegion[iComponent] == null) continue;

				// get
				final UIControlRenderData rData		= m_RenderData[iComponent];
				if (rData.Clipped == Clipped.CLIPPED_FULLY) continue;

				if (bRenderWithTexture	&& rData.Texture != null)
				{
					if (bBatched)	pManager.drawBatchedTexturedRect(rData);
					else			pManager.drawUnbatchedTexturedRect(rData);
				}//if
				else
				{
					pManager.drawRect(rData);
				}// else
			}// for
		}

		//#################################################################################################################################
		
		public void rotate(UIRenderManager pManager)
		{
			// Applies the outer control's rotation to the render data of each present part.
			for (int iComponent = 0; iComponent < 9; iComponent++)
			{
				if (m_pRegion[iComponent] == null) continue;

				// set info
				m_RenderData[iComponent].rotateRect(m_iRotation);
			}// for
		}

		//#################################################################################################################################
		
		public void scale(UIRenderManager pManager, UIRect rAbsoluteRect, UIRect rAbsoluteClientRect,UIRect rAbsolutePaddedClientRect)
		{
			// align frames
			this.alignFrames(pManager, rAbsoluteRect);

			// scale
			if (m_Scale != Scale.SCALE_NONE)
			{
				// Scaling runs in four steps. First the parts are aligned at natural size. Then
				// the outer rect, the mid or client rect, and the padded rect are scaled with the
				// control's mode, and each border part with its own region's Scale. Last,
				// alignFramesEx rebuilds the bands around the scaled mid rect. With SCALE_NONE
				// only the two alignment passes run.
				Scale nScale = m_Scale;

				// quad scaling falls back to rect scaling for non-centered alignments
				if (m_Scale == Scale.SCALE_QUAD && m_Alignment != Alignment.ALIGN_NONE &&
					m_Alignment != Alignment.ALIGN_VCENTER && m_Alignment != Alignment.ALIGN_HCENTER &&
					m_Alignment != Alignment.ALIGN_CENTER)
				{
					// E.g. SCALE_QUAD on a control aligned to one side, anything but none or a
					// centre alignment, scales as SCALE_RECT instead.
					nScale = Scale.SCALE_RECT;
				}

				// set Scale
				UIControl.scaleRect(rAbsoluteRect,rAbsoluteRect, nScale, pManager);
				if (m_pRegion[8] != null)
					UIControl.scaleRect(m_FrameAbsoluteRect[8], 
										m_FrameAbsoluteRect[8], nScale, pManager);
				else
					UIControl.scaleRect(rAbsoluteClientRect, rAbsoluteClientRect, nScale, pManager);

				// rescale padded client rect
				UIControl.scaleRect(rAbsolutePaddedClientRect, rAbsolutePaddedClientRect, nScale, pManager);

				// scale other frame regions
				for(int iComponent = 0; iComponent < 9; iComponent++) 
				{
					if (m_pRegion[iComponent] == null || iComponent == 8) continue;

					// Border parts use their region's own Scale, not the control's, so each edge
					// or corner can scale differently from the body.
					UIControl.scaleRect(m_FrameAbsoluteRect[iComponent], m_FrameAbsoluteRect[iComponent], m_pRegion[iComponent].Scale, pManager);
				}// for
			}// if

			// align rects
			this.alignFramesEx(pManager, rAbsoluteRect);
		}

		//#################################################################################################################################
		
		public void setColor(SColor colColor)
		{
			// All nine records get the colour, even parts without a region, so a part that gains a
			// region on a later load already matches.
			for (int iComponent = 0; iComponent < 9; iComponent++)
			{
				// set info
				m_RenderData[iComponent].updateColor(colColor);
			}// for
		}

		//#################################################################################################################################
		
		public void setZValue(float fValue)
		{
			for (int iComponent = 0; iComponent < 9; iComponent++) 
			{
				// set info
				m_RenderData[iComponent].updateZValue(fValue);
			}// for
		}
	}
}
