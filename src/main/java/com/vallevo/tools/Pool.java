/*
 * Reuses objects via a stack: getNew pops a spare or, when empty, calls onAllocateObject; recycle
 * pushes one back; a positive constructor count preallocates that many.
 */
package com.vallevo.tools;

import java.util.Stack;

public abstract class Pool<T>
{
	public Pool ( int iNum )
	{
		if ( iNum > 0 )
			expand( iNum );
	}
	
	public T getNew()
	{
		return ( m_Stack.size() == 0 ) ? onAllocateObject() :
			m_Stack.pop();
	}
	
	public void recycle( T pObj )
	{
		m_Stack.push( pObj );
	}
	
	public abstract T onAllocateObject();
	
	public final void expand( int iNum )
	{
		m_Stack.ensureCapacity( m_Stack.capacity() + iNum );
		
		for ( int i = 0; i < iNum; ++i )
			m_Stack.push( onAllocateObject() );
	}
	
	private Stack<T> m_Stack = new Stack<T>();
};
