package com.fenvebex.mau.model.cache;

/**
 * Holds whether the application is blocked from user actions
 */
public class MauAction {
	/** is the application busy or awaiting results? */
	private volatile boolean blocked;
	
	/** singleton instance */
	private static MauAction instance;
	
	/**
	 * The flag starts false, so user actions are allowed until block() is first called; every
	 * access is synchronized across threads.
	 */
	private MauAction() {}
	
	/**
	 * Get instance of singleton
	 * @return singleton instance
	 */
	public static MauAction getInstance() {
		if(instance == null) {
			instance = new MauAction();
		}
		return instance;
	}
	
	/**
	 * @return true if is blocked, false if free
	 */
	public synchronized boolean blocked() {
		return blocked;
	}
	
	/**
	 * Unblocks app to allow user actions
	 */
	public synchronized void unblock() {
		blocked = false;
	}
	
	/**
	 * Blocks app from allowing user actions
	 */
	public synchronized void block() {
		blocked = true;
	}
}
