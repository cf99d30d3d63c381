package com.ws.wbem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.LinkedBlockingQueue;

import javax.cim.CIMInstance;
import javax.wbem.WBEMException;

/**
* This class allows the CIMOM to get exceptions onto the iterator when it needs to.
*/
class CloseableLinkedBlockingQueue<E> extends LinkedBlockingQueue<E> {
	private static final long serialVersionUID = -2192733405560638583L;

	private volatile boolean mClose;
	private volatile boolean mDone;
	protected volatile WBEMException mException;

	public CloseableLinkedBlockingQueue() {
		this(Integer.MAX_VALUE);
	}

	public CloseableLinkedBlockingQueue(Collection<? extends E> collection) {
		super(collection);
		mDone = true;
	}

	public CloseableLinkedBlockingQueue(int capacity) {
		super(capacity);
		mDone = false;
		mClose = false;
		mException = null;
	}

	public void close() {
		mClose = true;
		mDone = true;
	}

	public void done() {
		mDone = true;
	}

	public WBEMException getException() {
		return mException;
	}

	public boolean isClosed() {
		return mClose;
	}

	public boolean isDone() {
		return mDone;
	}

	public synchronized void setException(WBEMException e) {
		if (e != null) {
			close();

			// if we don't have an exception already, just set it with no changes.
			// otherwise keep the first exception and merge the CIMErrors of both.
			if (mException == null)
				mException = e;
			else {
				ArrayList<CIMInstance> arrayList = new ArrayList<CIMInstance>();

				CIMInstance[] cimInsts = mException.getCIMErrors();
				if (cimInsts != null)
					for (CIMInstance ci : cimInsts) {
						arrayList.add(ci);
					}

				cimInsts = e.getCIMErrors();
				if (cimInsts != null)
					for (CIMInstance ci : cimInsts) {
						arrayList.add(ci);
					}

				int size = arrayList.size();
				mException = new WBEMException(mException.getID(), mException.getMessage(), ((0 == size) ? null : arrayList.toArray(new CIMInstance[size])));
			}
		}
	}
}
