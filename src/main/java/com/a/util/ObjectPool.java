package com.a.util;

import java.util.Vector;

/**
 * 对象池
 */
public abstract class ObjectPool<T> {

	/* 当前的对象 */
	private T current;
	/* 数据池 */
	private Vector<T> pool = new Vector<T>();
	/* 当前创建的对象数目 */
	private int createdCount = 0;
	/* 最少空闲 */
	private int minIdle;
	/* 最大创建数目 */
	private int maxCreate;

	public ObjectPool(int minIdle, int maxCreate) {
		this.minIdle = minIdle;
		this.maxCreate = maxCreate;
	}

	/**
	 * 要创建的新对象
	 */
	public abstract T create();

	/** 获取一个数据 */
	public synchronized T getObject() {
		// New objects are made while the pool holds minIdle or fewer; the count check runs before
		// the increment, so up to maxCreate + 1 get created.
		if (pool.size() <= minIdle) {
			if (createdCount <= maxCreate) {
				current = create();
				createdCount++;
			} else {
				synchronized (this) {
					try {
						// Blocks until release() calls notifyAll, and on while another waiter has
						// taken what was released.
						do
							wait();
						while (pool.isEmpty());
					} catch (InterruptedException e) {
						System.out.println(e.getMessage());
						e.printStackTrace();
						// An interrupted wait gets no object and keeps the interrupt.
						Thread.currentThread().interrupt();
						return null;
					}
					current = pool.remove(0);
				}
			}
		} else {
			current = pool.remove(0);
		}
		return current;
	}

	/** 回收一个对象 */
	public void release(T t) {
		// The object is added before waking waiters, so a woken getObject finds the pool
		// non-empty.
		pool.addElement(t);
		synchronized (this) {
			notifyAll();
		}
	}

}
