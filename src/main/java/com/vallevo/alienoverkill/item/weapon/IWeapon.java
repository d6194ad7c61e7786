/*
 * Abstract weapon base that holds a static registry of one shared instance per weapon name, filled
 * by the static block when the class initializes. Subclasses call canFire at the start of fire. It
 * updates the two timestamps that isFiring and onPickedUp also use.
 */
package com.vallevo.alienoverkill.item.weapon;

import com.vallevo.alienoverkill.controller.Player;
import com.vallevo.core.Core;
import com.vallevo.tools.SVector2df;

import javolution.util.FastMap;

public abstract class IWeapon {
	protected static FastMap<String, IWeapon> s_Items = new FastMap<String, IWeapon>();
	
	public static void addInstance(String name, IWeapon proto) {
		s_Items.put(name, proto);
	}
	
	public static final IWeapon getInstance(String classname) {
		return s_Items.get(classname);
	}
	
	public abstract void onSelected(Player pPlayer);
	public abstract boolean fire(Player pPlayer);
	public abstract String getAtlasRegion();
	public abstract String getEventText();
	public abstract void onDropped(SVector2df entity_pos);
	private int m_iNextFireTime = 0;
	private int m_iContinueFireTime = 0;

	/**
	 * A shot is allowed only once the current time has passed the stored next-fire time, e.g. with
	 * delay 150 after a shot at 1000, a call at 1150 is rejected and one at 1151 is accepted.
	 */
	protected boolean canFire(int delay, int continuation_time) {
		final int itime = Core.Singleton().getTimeMS();
		
		if (m_iNextFireTime < itime) {
			m_iNextFireTime = itime + delay;
			m_iContinueFireTime = itime + continuation_time;
			return true;
		}
		
		return false;
	}
	
	public void onPickedUp() {
		m_iNextFireTime = 0;
	}
	
	public boolean isFiring() {
		return m_iContinueFireTime > Core.Singleton().getTimeMS();
	}
	
	public boolean canMove() {
		return true;
	}
	
	static {
		IWeapon.addInstance("Machinegun", new Machinegun());
		IWeapon.addInstance("Shotgun", new Shotgun());
		IWeapon.addInstance("Flamethrower", new Flamethrower());
		IWeapon.addInstance("Plasma", new Plasma());
		IWeapon.addInstance("RocketLauncher", new RocketLauncher());
	}
}
