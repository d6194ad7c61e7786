package com.vallevo.alienoverkill.item;

import com.vallevo.alienoverkill.controller.Player;
import com.vallevo.core.Core;

import javolution.util.FastMap;

/**
 * Timed power-up held by the player. As with IWeapon, each kind is one shared instance keyed by
 * name. An item lasts m_iDuration from its pick-up; WEAR_OFF_MS before the end the player is told
 * that it wears off, and at the end the player removes it, which drops it (onDropped undoes its
 * effect).
 */
public abstract class IItem {
	protected static FastMap<String, IItem> s_Items = new FastMap<String, IItem>();

	/** The HUD blinks the item's icon for this long before the item ends. */
	protected static final int WEAR_OFF_MS = 3000;

	public static void addInstance(String name, IItem proto) {
		s_Items.put(name, proto);
	}

	public static final IItem getInstance(String classname) {
		// A name that was never registered returns null.
		return s_Items.get(classname);
	}

	public abstract int getID();
	public abstract String getAtlasRegion();
	public abstract String getEventText();
	public abstract void onDropped(Player pPlayer);

	private final int m_iDuration;
	private int m_iEndTime = 0;
	private boolean m_bWearingOff = false;

	protected IItem(int iDurationMS) {
		m_iDuration = iDurationMS;
	}

	/**
	 * Starts (or, for an item already held, restarts) the item's time. Subclasses apply their
	 * effect after calling this.
	 */
	public void onPickedUp(Player pPlayer) {
		m_iEndTime = Core.Singleton().getTimeMS() + m_iDuration;
		m_bWearingOff = false;
	}

	public void update(Player pPlayer, float fTimeFactor) {
		final int itime = Core.Singleton().getTimeMS();
		if (m_iEndTime < itime) {
			pPlayer.removeItem(this);
		} else if (!m_bWearingOff && m_iEndTime - WEAR_OFF_MS < itime) {
			m_bWearingOff = true;
			pPlayer.wearOffItem(this);
		}
	}

	static {
		// As for IWeapon, the items' static init calls Core.Singleton(), so Core must be ready
		// before IItem is first used.
		IItem.addInstance("DoubleDamage", new DoubleDamage());
		IItem.addInstance("Invulnerability", new Invulnerability());
	}
}
