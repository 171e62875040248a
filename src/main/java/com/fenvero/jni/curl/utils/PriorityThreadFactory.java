/*
 * Builds threads that first set their own Android scheduling priority (background unless the
 * constructor gives one) and then run the given task; threads without a caller-given name are
 * numbered from 1 by a shared atomic counter.
 */
package com.fenvero.jni.curl.utils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class PriorityThreadFactory implements ThreadFactory {

	private int mThreadPriority = android.os.Process.THREAD_PRIORITY_BACKGROUND;
	private final AtomicInteger mCount = new AtomicInteger(1);
	
	
	public PriorityThreadFactory(){
		
	}
		
	public PriorityThreadFactory(int priority){
		mThreadPriority = priority;
	}
	

	@Override
	public Thread newThread(Runnable r) {
		return newThread(r, "PriorityThreadFactory#" + mCount.getAndIncrement());
	}

	
	public Thread newThread(Runnable r,String name){
		Runnable runnable = new Runnable() {
			public void run() {
				// A failure to change priority is swallowed, so the task still runs at the
				// priority it inherited.
				try {
					android.os.Process.setThreadPriority(mThreadPriority);
				} catch (final Throwable t) {
				}
				r.run();
			}
		};
		return new Thread(runnable, name);
	}

}
