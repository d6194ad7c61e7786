package com.vallevo.tools;

/** This class represents a linked list that keeps a pool of allocated nodes
    and reuses/ recycles them. Each node knows the list it was added to. */
public final class AnonymousLinkedList<T>
{
	/**
	 * Non-static inner class, so each node also holds a hidden reference to the list instance that
	 * created it.
	 */
	public final class Node
	{
		public Node                      pPrev  = null;
		public Node                      pNext  = null;
		public T                         pValue = null;
		/**
		 * Set on every push and never cleared on recycle, so a pooled node still names this list
		 * until it is pushed again.
		 */
		public AnonymousLinkedList<T> pList  = null;
	}	
	
	public AnonymousLinkedList()
	{
		
	}

	/** Clears the list and resets the tail, head and size. All nodes are
	    returned to the pool; the stored objects themselves are not touched. */
	public final void clear()
	{
		// no elements
		if ( iSize == 0 ) return;
		
		// we have elements
		Node pNode = pBegin;
		
		while ( true )
		{
			// Saved before the links are nulled below; iSize > 0 guarantees pBegin was non-null on
			// entry.
			Node pNextNode = pNode.pNext;
			
			pNode.pNext  = null;
			pNode.pPrev  = null;
			pNode.pValue = null;
			
			m_NodePool.recycle( pNode );
			
			pNode = pNextNode;
			
			if ( pNode == null )
				break;
		}
		
		// reset stuff
		iSize  = 0;

		pBegin = null;
		pEnd   = null;
	}
	
	/** This method appends the specified object at the end of the list.
		@param pNew the new object
		@return the node holding the object */
	public final Node pushBack( T pNew )
	{		
		// get the new node
		Node pNewNode = m_NodePool.getNew();
		
		pNewNode.pList  = this;
		pNewNode.pValue = pNew;
		
		// append the node
		if ( pEnd != null )
		{
			// The new node's links are not reset here because pooled nodes always come back with
			// null pPrev and pNext; every recycle path in this class clears them first.
			pEnd.pNext      = pNewNode;
			pNewNode.pPrev = pEnd;
		}
		
		pEnd  = pNewNode;
		
		++iSize;
		
		// this makes sure that the head is set correctly
		if ( iSize == 1 )
			pBegin = pEnd;

		return pNewNode;
	}
	
	/** This method adds the given object in front of the list.
		@param pNew the new object
		@return the node holding the object */
	public final Node pushFront( T pNew )
	{
		// get the new node
		Node pNewNode = m_NodePool.getNew();
		
		pNewNode.pList  = this;
		pNewNode.pValue = pNew;
		
		// prepend the node
		if ( pBegin != null )
		{
			pBegin.pPrev    = pNewNode;
			pNewNode.pNext = pBegin;
		}
		
		pBegin = pNewNode;
		
		++iSize;
		
		// this makes sure that the tail is set correctly
		if ( iSize == 1 )
			pEnd = pBegin;
		
		return pNewNode;
	}
	
	/** This method removes the head (the start of the list) from the list and
	    returns its value. The list must not be empty. */
	public final T popFront()
	{
		// On an empty list pBegin is null and this line throws NullPointerException.
		T pOldValue = pBegin.pValue;
		Node  pNode     = pBegin;
		
		// the list has more than one element
		if ( iSize > 1 )
		{
			// iSize > 1 guarantees pBegin.pNext is non-null.
			pBegin.pNext.pPrev = null;
			pBegin             = pBegin.pNext;
		}
		else
		{
			pBegin     = null;
			pEnd = null;
		}
		
		--iSize;
		
		pNode.pNext  = null;
		pNode.pPrev  = null;
		pNode.pValue = null;
		
		m_NodePool.recycle( pNode );
		
		return pOldValue;
	}
	
	/** This method removes the tail (the end of the list) from the list and
	    returns its value. The list must not be empty. */
	public final T popBack()
	{
		// return the element
		Node  pNode      = pEnd;
		// Read before the node's value is nulled for recycling.
		T pValue = pNode.pValue;
		
		
		if ( iSize > 1 )
		{
			pEnd.pPrev.pNext = null;
			pEnd             = pEnd.pPrev;
		}
		else
			pEnd = pBegin = null;
		
		--iSize;

		pNode.pNext  = null;
		pNode.pPrev  = null;
		pNode.pValue = null;
	
		m_NodePool.recycle( pNode );
		
		return pValue;
	}
	
	/** This method removes the given object from the list. 
		@param pValue the object to be removed. */
	public final void remove( T pValue )
	{
		// find the node for this entry
		if ( iSize == 0 ) return;
		
		// Searches from the tail by reference, so with duplicates the last occurrence is removed,
		// and null matches a node holding null.
		Node pNode = pEnd;
		
		do
		{
			if ( pNode.pValue == pValue )
				break;
			
			pNode = pNode.pPrev;
		} while ( pNode != null );
		
		if ( pNode == null ) return;
		
		Node pPrev = pNode.pPrev;
		Node pNext = pNode.pNext;
		
		if ( pPrev != null )
			pPrev.pNext = pNext;
		else
			pBegin = pNext;
		
		if ( pNext != null )
			pNext.pPrev = pPrev;
		else
			pEnd = pPrev;
				
		pNode.pNext  = null;
		pNode.pPrev  = null;
		pNode.pValue = null;
		
		m_NodePool.recycle( pNode );
	
		--iSize;
	}
	
	/** This method checks if the given object exists in the list.
	* @param pEntry the object to look for */
	public final boolean contains( T pEntry )
	{
		// iterate through the list
		if ( iSize == 0 ) return false;
		
		Node pNode = pEnd;
		
		do 
		{
			if ( pNode.pValue == pEntry )
				return true;

			// jump to the previous node
			pNode = pNode.pPrev;
		} while ( pNode != null );

		return false;
	}
		
	/** This method removes the given node from the list. The node must
		belong to this list. */
	public final void remove( Node pNode )
	{
		// pNode must be linked in this list. A node already removed has null links, so a second
		// call would set pBegin and pEnd to null and recycle it again.
		Node pPrev = pNode.pPrev;
		Node pNext = pNode.pNext;
		
		if ( pPrev != null )
			pPrev.pNext = pNext;
		else
			pBegin = pNext;
		
		if ( pNext != null )
			pNext.pPrev = pPrev;
		else
			pEnd = pPrev;
		
		pNode.pNext  = null;
		pNode.pPrev  = null;
		pNode.pValue = null;
		
		m_NodePool.recycle( pNode );
		
		--iSize;
	}
	
	/** This variable contains the size of the list. */
	public int  		iSize  = 0;
	
	/// this is the list head
	public Node pBegin = null;
	/// this is the list tail
	public Node pEnd = null;

	/**
	 * Each list owns its pool, pre-filled with one node, so recycled nodes are reused only by this
	 * list.
	 */
	private Pool<Node> m_NodePool = new Pool<Node>( 1 ) 
	{
			@Override
			public Node onAllocateObject() 
			{
				return new Node();
			}
	};
}
