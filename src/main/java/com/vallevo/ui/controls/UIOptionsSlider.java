/*
 * A horizontal option picker: a left arrow, an item box and a right arrow, where each added string
 * becomes a text control in a horizontal strip inside the box, and the strip is shifted so the
 * selected entry lines up with the box. Setters, item additions and selection changes only set
 * dirty bits. The real work runs later in the dirty-flag callbacks: the arrow and box layout runs
 * before the rect update, while selection, item sizes, colors and fonts run after it. Selection
 * moves through the arrow buttons, pad clicks or selectItem, and the listener is told during that
 * later pass, not at the call.
 */
package com.vallevo.ui.controls;

import com.vallevo.input.InputEvent;
import com.vallevo.tools.SColor;
import com.vallevo.ui.UIControl;
import com.vallevo.ui.UIFrame;
import com.vallevo.ui.UILinearLayout;
import com.vallevo.ui.UIRenderManager;
import com.vallevo.ui.atlas.UISkin;

import javolution.util.FastTable;

public class UIOptionsSlider extends UIFrame implements UIButton.IButtonListener {
	
	public interface IOptionsSliderUserData {
		
	}
	
	/**
	 * Pairs one text control, attached to the given owner, with the caller's user data; the text
	 * is returned to callers of the slider only through that user data.
	 */
	protected class Item {
		public final UIControl Owner;
		public final UIStaticText Text;
		
		public final IOptionsSliderUserData UserData;
		
		public Item(UIControl owner, IOptionsSliderUserData user_data) {
			UserData = user_data;
			
			Owner = owner;
			Text = (UIStaticText)Owner.addControl(new UIStaticText("Item"));
			Text.setAlignment(UIControl.Alignment.ALIGN_LINEAR);
		}
		
		public void destroy() {
			Owner.removeControl(Text, false);
		}
	}
	
	public interface IOptionsSliderListener {
		public void onItemSelected(UIOptionsSlider slider, IOptionsSliderUserData user_data);
	}
	
	protected final static int FLAG_ITEMS_COLOR_DIRTY		= 0x80000;
	protected final static int FLAG_ITEMS_FONT_DIRTY		= 0x100000;
	protected final static int FLAG_ITEMS_LAYOUT_DIRTY		= 0x40000;
	/**
	 * A bit position, not a mask: FLAG_SELECTED_ITEM_DIRTY is bit 21, so 22 is the first bit left
	 * free by these flags.
	 */
	protected final static int FLAG_OPTIONS_SLIDER_USER_SHIFTING	= 22;
	protected final static int FLAG_SELECTED_ITEM_DIRTY	= 0x200000;
	protected final static int FLAG_SLIDER_LAYOUT_DIRTY = 0x20000;

	private static final int LEFT_BUTTON_ID = 1; 
	private static final int RIGHT_BUTTON_ID = 2;
	
	protected final SColor m_ItemColor = new SColor(UISkin.OPTIONS_SLIDER_TEXT_NORMAL_COLOR);
	protected String m_ItemFont = "DroidSans";
	protected float m_ItemTextSize = 0.6f;
	protected UIStaticText.TextAlignment m_ItemTextAlignment = UISkin.OPTIONS_SLIDER_TEXT_DEFAULT_ALIGNMENT;
	
	/**
	 * Starts at 0 even before any item exists, so getSelectedItem and a selection pass need at
	 * least one item added first.
	 */
	protected int m_iCurrentItem = 0;
	/**
	 * When true, stepping past either end wraps to the other end; when false, the index stays put
	 * at the ends.
	 */
	protected boolean m_bCarousel = true;
	protected IOptionsSliderListener m_pListener = null; 
	/**
	 * Written by selectItem and read only when the deferred selection is applied, so the last
	 * selectItem before that pass decides whether the listener hears about it.
	 */
	protected boolean m_bNotifyListener = true;
	
	protected final UIButton m_LeftButton;
	protected final UIButton m_RightButton;
	protected final UIFrame m_ItemBox;
	protected final UIControl m_ItemsContainer;
	protected final FastTable<Item> m_Items; 
	
	public UIOptionsSlider(String name) {
		super(name, null);
		
		addFrame("SmallWhiteBackground");
		activateFrame("SmallWhiteBackground");
		setColor(UISkin.OPTIONS_SLIDER_BACKGROUND_FRAME_COLOR);
		setRenderFrame(false);
		
		m_LeftButton = (UIButton)addControl(new UIButton("LeftButton"));
		m_LeftButton.setID(LEFT_BUTTON_ID);
		m_LeftButton.addFrame("OptionSliderArrowLeftNormal");
		m_LeftButton.addFrame("OptionSliderArrowLeftPushed");
		m_LeftButton.addFrame("OptionSliderArrowLeftDisabled");
		m_LeftButton.setNormalFrame("OptionSliderArrowLeftNormal");
		m_LeftButton.setPushedFrame("OptionSliderArrowLeftPushed");
		m_LeftButton.setDisabledFrame("OptionSliderArrowLeftDisabled");
		m_LeftButton.setListener(this);

		m_RightButton = (UIButton)addControl(new UIButton("RightButton"));
		m_RightButton.setID(RIGHT_BUTTON_ID);
		m_RightButton.addFrame("OptionSliderArrowRightNormal");
		m_RightButton.addFrame("OptionSliderArrowRightPushed");
		m_RightButton.addFrame("OptionSliderArrowRightDisabled");
		m_RightButton.setNormalFrame("OptionSliderArrowRightNormal");
		m_RightButton.setPushedFrame("OptionSliderArrowRightPushed");
		m_RightButton.setDisabledFrame("OptionSliderArrowRightDisabled");
		m_RightButton.setListener(this);
		
		m_ItemBox = (UIFrame)addControl(new UIFrame("ItemBox", null));
		m_ItemBox.addFrame("OptionSliderClientNormal");
		m_ItemBox.activateFrame("OptionSliderClientNormal");
		m_ItemBox.setColor(UISkin.OPTIONS_SLIDER_ITEMBOX_FRAME_COLOR);
		
		m_ItemsContainer = m_ItemBox.addControl(new UIControl("ItemContainer", new UILinearLayout(UILinearLayout.Mode.Horizontal)));
		m_ItemsContainer.setRenderSelf(false);
		
		m_Items = new FastTable<Item>();
	}

	/**
	 * Marks layout, color and font dirty together so the new text gets its size, color and font in
	 * the next pass; it does not change the selection.
	 */
	public UIOptionsSlider addItem(String string, IOptionsSliderUserData user_data) {
		Item item = new Item(m_ItemsContainer, user_data);
		item.Text.setText(string);
		m_Items.add(item);
		invalidateItemsList();
		return this;
	}
	
	public UIFrame getItemBox() {
		return m_ItemBox;
	}
	
	public SColor getItemColor() {
		return m_ItemColor;
	}
	
	public String getItemFont() {
		return m_ItemFont;
	}
	
	public UIStaticText.TextAlignment getItemTextAlignment() {
		return m_ItemTextAlignment;
	}
	
	public float getItemTextSize() {
		return m_ItemTextSize;
	}
	
	public UIButton getLeftButton() {
		return m_LeftButton;
	}
	
	public UIButton getRightButton() {
		return m_RightButton;
	}
	
	public IOptionsSliderUserData getSelectedItem() {
		Item item = m_Items.get(m_iCurrentItem);
		return item.UserData;
	}
	
	public int getSelectedItemIndex() {
		return m_iCurrentItem;
	}
	
	protected void invalidateItemsColor() {
		setDirtyFlag(FLAG_ITEMS_COLOR_DIRTY);
	}
	
	protected void invalidateItemsFont() {
		setDirtyFlag(FLAG_ITEMS_FONT_DIRTY);
	}
	
	protected void invalidateItemsLayout() {
		setDirtyFlag(FLAG_ITEMS_LAYOUT_DIRTY);
	}
	
	protected void invalidateItemsList() {
		setDirtyFlag(FLAG_ITEMS_LAYOUT_DIRTY | FLAG_ITEMS_COLOR_DIRTY | FLAG_ITEMS_FONT_DIRTY);
	}
	
	protected void invalidateSelectedItem() {
		setDirtyFlag(FLAG_SELECTED_ITEM_DIRTY);
	}
	protected void invalidateSliderLayout() {
		setDirtyFlag(FLAG_SLIDER_LAYOUT_DIRTY);
	}
	
	/**
	 * Example with 3 items: at index 0, left gives 2 with carousel on and stays 0 with it off. At
	 * index 2, right gives 0 or stays 2. An unchanged index is dropped by selectItem, so no
	 * listener call follows.
	 */
	protected void moveOption(boolean left) {
		int new_item_index = m_iCurrentItem;
		if(left) {
			if(m_iCurrentItem > 0) {
				--new_item_index;
			} else if(m_bCarousel) {
				new_item_index = m_Items.size() - 1;
			}
		} else {
			if(m_iCurrentItem < (m_Items.size() - 1)) {
				++new_item_index;
			} else if(m_bCarousel) {
				new_item_index = 0;
			}
		}
		
		selectItem(new_item_index, true);
	}
	
	@Override
	public void onButtonClicked(UIButton button) {
		switch(button.getID()) {
		case LEFT_BUTTON_ID:
			moveOption(true);
			break;
		case RIGHT_BUTTON_ID:
			moveOption(false);
			break;
		}
	}

	@Override
	public void onButtonPushed(UIButton button) {
		
	}

	@Override
	public void onButtonReleased(UIButton button) {
		
	}
	
	@Override
	protected void onDirtyUserFlagsPostRectUpdate(UIRenderManager renderman) {
		super.onDirtyUserFlagsPostRectUpdate(renderman);
		
		if((m_iDirtyFlags & FLAG_SELECTED_ITEM_DIRTY) == FLAG_SELECTED_ITEM_DIRTY) {
			onSelectedItemDirty(renderman);
		}
		
		if((m_iDirtyFlags & FLAG_ITEMS_LAYOUT_DIRTY) == FLAG_ITEMS_LAYOUT_DIRTY) {
			onItemsLayoutDirty(renderman);
		}
		if((m_iDirtyFlags & FLAG_ITEMS_COLOR_DIRTY) == FLAG_ITEMS_COLOR_DIRTY) {
			onItemsColorDirty(renderman);
		}
		if((m_iDirtyFlags & FLAG_ITEMS_FONT_DIRTY) == FLAG_ITEMS_FONT_DIRTY) {
			onItemsFontDirty(renderman);
		}
	}
	
	@Override
	protected void onDirtyUserFlagsPreRectUpdate(UIRenderManager renderman) {
		super.onDirtyUserFlagsPreRectUpdate(renderman);
		
		if((m_iDirtyFlags & FLAG_SLIDER_LAYOUT_DIRTY) == FLAG_SLIDER_LAYOUT_DIRTY) {
			onSliderLayoutDirty(renderman);
		}
	}
	
	protected void onItemsColorDirty(UIRenderManager renderman) {
		int items = m_Items.size();
		for(int i = 0; i < items; ++i) {
			m_Items.get(i).Text.setTextColor(m_ItemColor);
		}
		unsetDirtyFlag(FLAG_ITEMS_COLOR_DIRTY);
	}
	
	protected void onItemsFontDirty(UIRenderManager renderman) {
		int items = m_Items.size();
		for(int i = 0; i < items; ++i) {
			final UIStaticText text = m_Items.get(i).Text;
			text.setTextFont(m_ItemFont);
			text.setTextSize(m_ItemTextSize);
			text.setTextAlignment(m_ItemTextAlignment);
		}
		unsetDirtyFlag(FLAG_ITEMS_FONT_DIRTY);
	}
	
	/**
	 * Each text fills the box's interior and the horizontal layout lines them up, so the strip is
	 * one box width per item. Example: 300x40 padded client gives side 40, box_width 220, and with
	 * 3 items each text is 220x40 and the container 660x40.
	 */
	protected void onItemsLayoutDirty(UIRenderManager renderman) {
		final int side = m_PaddedClientRect.Height;
		final int box_width = m_PaddedClientRect.Width - 2 * side;
		final int items = m_Items.size();
		for(int i = 0; i < items; ++i) {
			m_Items.get(i).Text.setSize(box_width, side);
		}
		
		m_ItemsContainer.setSize(box_width * m_Items.size(), side);
		unsetDirtyFlag(FLAG_ITEMS_LAYOUT_DIRTY);
	}

	@Override
    public boolean onPadClicked(final InputEvent input) {
		super.onPadClicked(input);
		moveOption(false);
		
		return true;
    }
	
	@Override
	protected boolean onPadPressed(final InputEvent input) {
		return false;
	}

	@Override
	protected void onScaleChanged() {
		invalidateSliderLayout();
	}
	
	/**
	 * Example: box_width 220 and index 2 move the strip to x = -440, which puts the third text at
	 * the box's left edge.
	 */
	protected void onSelectedItemDirty(UIRenderManager renderman) {
		final int side = m_PaddedClientRect.Height;
		final int box_width = m_PaddedClientRect.Width - 2 * side;
		// Scroll the item strip so that only the selected item shows inside the box
		m_ItemsContainer.setPosition(-(box_width * m_iCurrentItem), 0);
		if(m_pListener != null && m_bNotifyListener) {
			Item item = m_Items.get(m_iCurrentItem);
			m_pListener.onItemSelected(this, item.UserData);
		}
		unsetDirtyFlag(FLAG_SELECTED_ITEM_DIRTY);
	}
	
	/**
	 * Arrows are square with sides equal to the client height. The box starts one pixel early and
	 * is two pixels wider, so it overlaps each arrow by one pixel. Example with 300x40: left arrow
	 * 0..40, box at 39 width 222, right arrow at 260.
	 */
	protected void onSliderLayoutDirty(UIRenderManager renderman) {
		final int side = m_PaddedClientRect.Height;
		final int box_width = m_PaddedClientRect.Width - 2 * side;
		m_LeftButton.setPosition(0, 0);
		m_LeftButton.setSize(side, side);
		
		m_ItemBox.setPosition(side - 1, 0);
		m_ItemBox.setSize(box_width + 2, side);
		
		m_RightButton.setPosition(box_width + side, 0);
		m_RightButton.setSize(side, side);
		// Item texts depend on box_width, so any change here must re-size them too.
		invalidateItemsLayout();
		unsetDirtyFlag(FLAG_SLIDER_LAYOUT_DIRTY);
	}
	

	/**
	 * Ignores the current index and any index outside 0..size-1, so with 3 items a call with 3 or
	 * -1 does nothing. Otherwise it records the index and the notify choice and defers the scroll
	 * and listener call to the next dirty pass.
	 */
	public void selectItem(final int new_item_index, boolean notify_listener) {
		if(m_iCurrentItem != new_item_index) {
			if((new_item_index >= 0) && (new_item_index <= (m_Items.size() - 1))) {
				m_iCurrentItem = new_item_index;
				m_bNotifyListener = notify_listener;
				invalidateSelectedItem();
			}
		}
	}
	
	@Override
	public UIOptionsSlider setAtlas(String atlas) {
		super.setAtlas(atlas);
		
		m_LeftButton.setAtlas(atlas);
		m_RightButton.setAtlas(atlas);
		m_ItemBox.setAtlas(atlas);
		
		return this;
	}
	
	/**
	 * The field is final, so the new value is copied into the existing color object instead of
	 * storing the caller's reference.
	 */
	public UIOptionsSlider setItemColor(final SColor color) {
		if(!m_ItemColor.equals(color)) {
			m_ItemColor.copy(color);
			invalidateItemsColor();
		}
		return this;
	}
	
	public UIOptionsSlider setItemFont(String font) {
		if(!m_ItemFont.equals(font)) {
			m_ItemFont = font;
			invalidateItemsFont();
		}
		return this;
	}
	
	/**
	 * Alignment and text size share the font flag because onItemsFontDirty applies font, size and
	 * alignment together.
	 */
	public UIOptionsSlider setItemTextAlignment(UIStaticText.TextAlignment alignment) {
		if(m_ItemTextAlignment != alignment) {
			m_ItemTextAlignment = alignment;
			invalidateItemsFont();
		}
		return this;
	}
	
	public UIOptionsSlider setItemTextSize(final float size) {
		if(m_ItemTextSize != size) {
			m_ItemTextSize = size;
			invalidateItemsFont();
		}

		return this;
	}
	
	/**
	 * Passing null turns off selection callbacks; selections still update the display.
	 */
	public UIOptionsSlider setListener(final IOptionsSliderListener listener) {
		m_pListener = listener;
		return this;
	}
	
	public int size() {
		return m_Items.size();
	}
}
