/*
 * Keeps a pool of IController instances for each registered type name and runs their per-frame
 * updates through two linked lists: the normal list is fully updated on every call, and the lazy
 * list is walked five controllers at a time from a saved cursor. Destroy and unregister requests
 * are queued and applied at the start of the next update, or by clear. Each controller carries its
 * own list node and owning pool, which is how removal and recycling find it. The constructor
 * publishes the instance as the static singleton, and shutdown sets it back to null.
 */
package com.vallevo.controller;

import android.util.Log;

import com.vallevo.core.Core;
import com.vallevo.tools.AnonymousLinkedList;
import com.vallevo.tools.Vector;

import java.util.HashMap;

public final class ControllerManager {
	private HashMap<String, ControllerPool> m_Factory;
	private AnonymousLinkedList<IController> m_UpdateList;
	private AnonymousLinkedList<IController> m_LazyUpdateList;
	/**
	 * Node where the next lazy batch resumes; it is read only while m_bLazyIsDirty is false.
	 */
	private AnonymousLinkedList<IController>.Node m_pLazyNode;
	/**
	 * When true, the next lazy update restarts at the list head; it is set on any lazy-list change
	 * because the saved cursor might point at a removed node.
	 */
	private boolean m_bLazyIsDirty;
	/**
	 * Controllers marked destroyed, waiting to be unlinked and recycled at the next update.
	 */
	private Vector<IController> m_GarbageList;
	/**
	 * Nodes queued for removal rather than unlinked at once, so an unregister made during a list
	 * walk does not break the traversal.
	 */
	private Vector<AnonymousLinkedList<IController>.Node> m_UnregisterList;
	private Vector<AnonymousLinkedList<IController>.Node> m_LazyUnregisterList;
	private static ControllerManager s_Singleton = null;
	protected static final int UPDATE_NONE = 0;
	protected static final int UPDATE_NORMAL = 1;
	protected static final int UPDATE_LAZY = 2;
	/**
	 * Number of lazy controllers updated per update call.
	 */
	private static final int LAZY_UPDATE_RUNS = 5;
	
	public final static ControllerManager Singleton() {
		return s_Singleton;
	}
	
	public ControllerManager() {
		m_Factory = new HashMap<String, ControllerPool>();
		m_UpdateList = new AnonymousLinkedList<IController>();
		m_LazyUpdateList = new AnonymousLinkedList<IController>();
		m_pLazyNode = null;
		m_bLazyIsDirty = true;
		m_GarbageList = new Vector<IController>();
		m_UnregisterList = new Vector<AnonymousLinkedList<IController>.Node>();
		m_LazyUnregisterList = new Vector<AnonymousLinkedList<IController>.Node>();
		
		s_Singleton = this;
	}
	
	/**
	 * Unlinks the controller from whichever list owns its node, then hands it back to the pool
	 * that created it.
	 */
	private void _destroy(IController controller) {
		AnonymousLinkedList<IController>.Node pNode = controller.m_pUpdateListNode;
		if (pNode != null) {
			if (pNode.pList == m_LazyUpdateList) {
				m_bLazyIsDirty = true;
			}
			pNode.pList.remove(pNode);
			controller.m_pUpdateListNode = null;
		}
		
		controller.m_pPool.recycle(controller);		
	}
	
	/**
	 * Applies pending unregisters, then recycles every registered controller, destroyed or not, once.
	 */
	public final void clear() {
		for (int i = 0; i < m_UnregisterList.size; ++i) {
			m_UpdateList.remove(m_UnregisterList.get(i));
		}
		for (int i = 0; i < m_LazyUnregisterList.size; ++i) {
			m_LazyUpdateList.remove(m_LazyUnregisterList.get(i));
		}
		
		// Destroyed controllers go through _destroy, which also unlinks them, so the walks below
		// do not recycle them a second time.
		Vector<IController> garbageList = m_GarbageList;
		
		if (garbageList.size != 0) {
			for (int i = 0; i < garbageList.size; ++i) {
				_destroy(garbageList.get(i));
			}
			
			garbageList.clear();
		}
		
		AnonymousLinkedList<IController> list = m_UpdateList;
		if (list.iSize != 0) {
			AnonymousLinkedList<IController>.Node pNode = list.pBegin;
			
			do {
				// Clearing the node lets a reused controller register again, because
				// registerForUpdate ignores controllers that still hold a node.
				pNode.pValue.m_pUpdateListNode = null;				
				pNode.pValue.m_pPool.recycle(pNode.pValue);
				pNode = pNode.pNext;
			} while (pNode != null);
				
			m_UpdateList.clear();
		}
		
		list = m_LazyUpdateList;
		if (list.iSize != 0) {
			AnonymousLinkedList<IController>.Node pNode = list.pBegin;
			
			do {
				pNode.pValue.m_pUpdateListNode = null;				
				pNode.pValue.m_pPool.recycle(pNode.pValue);
				pNode = pNode.pNext;
			} while (pNode != null);
				
			m_LazyUpdateList.clear();
		}
		
		m_UnregisterList.clear();
		m_LazyUnregisterList.clear();
		
		m_bLazyIsDirty = true;
		m_pLazyNode = null;		
	}
	
	/**
	 * Resets the destroyed flag so destroy works on a reused instance; the controller is not
	 * registered for update here.
	 */
	public final IController create(ControllerPool pool) {
		IController controller = pool.getNew();		
		controller.m_bDestroyed = false;
		
		return controller;
	}
	
	/**
	 * Logs and returns null for a type name that was never registered.
	 */
	public final IController create(String type_name) {
		ControllerPool pool = m_Factory.get(type_name);
		if (pool == null) {
			Log.e("ControllerManager", "Requested unknown controller type \"" + type_name + "\".");
			return null;
		}
		
		IController controller = pool.getNew();		
		controller.m_bDestroyed = false;
		
		return controller;
	}
	
	/**
	 * The flag makes repeat calls no-ops, so a controller enters the garbage list and is recycled
	 * at most once.
	 */
	protected final void destroy(IController controller) {
		if (controller.m_bDestroyed == true) return;
		
		controller.m_bDestroyed = true;
		m_GarbageList.add(controller);
	}
	
	/**
	 * For an unknown name, prints a stack trace and calls finish on Core, then still returns null.
	 */
	public final ControllerPool getControllerPool(String type_name) {
		ControllerPool pool = m_Factory.get(type_name);
		if (pool == null) {
			Log.e("ControllerManager", "Requested unknown controller type \"" + type_name + "\".");
			
			try {
				throw new RuntimeException();
			} catch (Exception e) {
				e.printStackTrace();
				Core.Singleton().finish();
			}
		}
		
		return pool;
	}
	
	/**
	 * Searches only the normal update list and needs an exact class match, so a subclass instance
	 * does not match its parent type.
	 */
	public final IController getFirstInstanceOf(Class<? extends IController> type) {
		AnonymousLinkedList<IController> list = m_UpdateList;
		if (list.iSize == 0) return null;
		
		AnonymousLinkedList<IController>.Node pNode = list.pBegin;
		
		do {
			if (pNode.pValue.getClass() == type) return pNode.pValue;
			else pNode = pNode.pNext;
		} while (pNode != null);
		
		return null;
	}
	
	/**
	 * Preallocates one controller; registering an existing name throws.
	 */
	public final void register(String type_name, IControllerCreator creator) {
		if (m_Factory.containsKey(type_name) == true) {
			throw new RuntimeException("Controller type \"" + type_name + "\" is already registered.");
		}
		
		m_Factory.put(type_name, new ControllerPool(creator, 1));
	}
	
	public final void register(String type_name, IControllerCreator creator, int pre_allocate) {
		if (m_Factory.containsKey(type_name) == true) {
			throw new RuntimeException("Controller type \"" + type_name + "\" is already registered.");
		}
		
		m_Factory.put(type_name, new ControllerPool(creator, pre_allocate));		
	}
	
	/**
	 * Does nothing if the controller already holds a node. Because unregisterForUpdate clears the
	 * node at once, a controller can be registered again in the same frame while its old node
	 * waits for removal.
	 */
	public final void registerForUpdate(IController controller, boolean lazy) {
		if (controller.m_pUpdateListNode == null) {
			if (lazy == false) {
				AnonymousLinkedList<IController>.Node pNode = m_UpdateList.pushBack(controller);
				controller.m_pUpdateListNode = pNode;
			} else {
				AnonymousLinkedList<IController>.Node pNode = m_LazyUpdateList.pushBack(controller);
				controller.m_pUpdateListNode = pNode;
				m_bLazyIsDirty = true;
			}
		}
	}
	
	public final void shutdown() {		
		m_UpdateList.clear();
		m_UpdateList = null;
		m_LazyUpdateList.clear();
		m_LazyUpdateList = null;
		m_GarbageList = null;
		m_UnregisterList = null;
		m_LazyUnregisterList = null;
		
		m_Factory.clear();
		m_Factory = null;
		
		s_Singleton = null;
	}
	
	/**
	 * Removal waits until the next update. The controller's node reference is cleared now.
	 */
	public final void unregisterForUpdate(IController controller) {		
		AnonymousLinkedList<IController>.Node pNode = controller.m_pUpdateListNode;
		if (pNode != null) {
			if (pNode.pList == m_LazyUpdateList) m_LazyUnregisterList.add(pNode);
			else m_UnregisterList.add(pNode);
			controller.m_pUpdateListNode = null;
		}
	}
	
	//Updates all registered IControllers; lazy ones are updated in batches of LAZY_UPDATE_RUNS per call.
	public final void update(float dt) {
		int i;
		
		// Order per call: recycle garbage, apply normal and lazy unregisters, update every normal
		// controller, then run one lazy batch.
		Vector<IController> garbageList = m_GarbageList;
		
		if (garbageList.size != 0) {
			for (i = 0; i < garbageList.size; ++i) {
				_destroy(garbageList.get(i));
			}
			
			garbageList.erase();
		}
		
		Vector<AnonymousLinkedList<IController>.Node> unRegisterList = m_UnregisterList;
		if (unRegisterList.size != 0) {
			for (i = 0; i < unRegisterList.size; ++i) {
				m_UpdateList.remove(unRegisterList.get(i));
			}
			unRegisterList.erase();
		}
		
		unRegisterList = m_LazyUnregisterList;
		if (unRegisterList.size != 0) {
			for (i = 0; i < unRegisterList.size; ++i) {
				m_LazyUpdateList.remove(unRegisterList.get(i));
			}
			
			unRegisterList.erase();			
			m_bLazyIsDirty = true;
		}
		
		AnonymousLinkedList<IController> updateList = m_UpdateList;
		if (updateList.iSize != 0) {
			AnonymousLinkedList<IController>.Node pNode = updateList.pBegin;
			IController controller;
			
			do {
				controller = pNode.pValue;
				controller.update(dt);
				pNode = pNode.pNext;
			} while (pNode != null);
		}
		
		updateList = m_LazyUpdateList;
		if (updateList.iSize != 0) {
			AnonymousLinkedList<IController>.Node pNode;			
			
			// With 12 lazy controllers, call 1 updates nodes 0 to 4 and saves node 5, and call 2
			// updates nodes 5 to 9. Call 3 updates nodes 10 and 11, reaches the end and sets the
			// dirty flag, so call 4 starts again at the head.
			if (m_bLazyIsDirty) {
				m_bLazyIsDirty = false;				
				pNode = updateList.pBegin;
			} else {
				pNode = m_pLazyNode;
			}
			
			int count = 0;			
			do {
				pNode.pValue.update(dt);
				pNode = pNode.pNext;				
			} while (pNode != null && ++count < LAZY_UPDATE_RUNS);
			
			// Reaching the list end resets the cursor, so the next call starts a fresh pass.
			if (pNode == null) {
				m_bLazyIsDirty = true;
				m_pLazyNode = null;
				return;
			}
			
			m_pLazyNode = pNode;			
		}
	}
}
