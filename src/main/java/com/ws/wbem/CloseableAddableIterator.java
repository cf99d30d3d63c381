package com.ws.wbem;

import com.ws.wbem.jserver.JServerProperties;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeoutException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.wbem.CloseableIterator;
import javax.wbem.WBEMException;

/**
 * Backbone for wbem iterator with out of memory handling capabilities.
 *
 */
public class CloseableAddableIterator<E> implements CloseableIterator<E> {

    private static final long NUM_BYTES_IN_MB = (1024 * 1024); // 1 MB
    private int MAX_OBJECTS_DEFAULT;
    private static final int MAX_OBJECTS_MAX = Integer.MAX_VALUE;
    //This hard min is to avoid engineering mistakes with setting config params
    private static final int MAX_OBJECTS_MIN = 100;
    //megabytes of memory that must stay free
    private static final long FREE_MEMORY_THRESHOLD_DEFAULT = 10;
    private static final long FREE_MEMORY_THRESHOLD_MAX = 20;
    private static final long FREE_MEMORY_THRESHOLD_MIN = 4;
    //default timeout if add() blocks waiting to add
    private static final int MAX_SECONDS_TO_WAIT_DEFAULT = 30;
    private static final int MAX_SECONDS_TO_WAIT_MIN = 3;

    private static final Logger mLogger = Logger.getLogger("com.ws.wbem.jserver");
    private final int mMaxObjects;
    private final int mMaxSecondsToWait;
    private long mMinBytesFreeAllowed;
    //The queue hold all the objects that CIMOM has added
    private final CloseableLinkedBlockingQueue<E> mQueue = new CloseableLinkedBlockingQueue<E>();

    public CloseableAddableIterator() {
        this(FREE_MEMORY_THRESHOLD_DEFAULT, -1, MAX_SECONDS_TO_WAIT_DEFAULT);
    }

    public CloseableAddableIterator(Collection<E> col) {
        this(FREE_MEMORY_THRESHOLD_DEFAULT, col.size(), MAX_SECONDS_TO_WAIT_DEFAULT);
        mQueue.addAll(col);
        done();
    }

    /**
     * Generally Collection version is better for more efficient memory usage.
     */
    @Deprecated
    public CloseableAddableIterator(Iterator<E> iter) {
        this(FREE_MEMORY_THRESHOLD_DEFAULT, Integer.MAX_VALUE, MAX_SECONDS_TO_WAIT_DEFAULT);
        if (iter instanceof List<?>) {
            mQueue.addAll((List<E>)iter);
        }
        else if (iter != null) {
            while (iter.hasNext()) {
                mQueue.add(iter.next());
            }
        }
        mQueue.done();
    }

    public CloseableAddableIterator(long minMegabytesFreeAllowed) {
        this(minMegabytesFreeAllowed, -1, MAX_SECONDS_TO_WAIT_DEFAULT);
    }

    public CloseableAddableIterator(long minMegabytesFreeAllowed, int maxObjects) {
        this(minMegabytesFreeAllowed, maxObjects, MAX_SECONDS_TO_WAIT_DEFAULT);
    }

    public CloseableAddableIterator(long minMegabytesFreeAllowed, int maxObjects, int maxSecondsToWait) {
        if (minMegabytesFreeAllowed < FREE_MEMORY_THRESHOLD_MIN) {
            mLogger.log(Level.WARNING, "Memory threshold ({0}mb) is too small, defaulting to {1}" ,new Object[] { minMegabytesFreeAllowed, FREE_MEMORY_THRESHOLD_MIN });
            this.mMinBytesFreeAllowed = FREE_MEMORY_THRESHOLD_MIN;
        }
        else if (minMegabytesFreeAllowed > FREE_MEMORY_THRESHOLD_MAX) {
            mLogger.log(Level.WARNING, "Memory threshold ({0}mb) is too big, defaulting to {1}" ,new Object[] { minMegabytesFreeAllowed, FREE_MEMORY_THRESHOLD_MAX });
            this.mMinBytesFreeAllowed = FREE_MEMORY_THRESHOLD_MAX;
        }
        else {
            mLogger.log(Level.FINE , "Memory threshold ({0}mb) will be used" , minMegabytesFreeAllowed);
            this.mMinBytesFreeAllowed = minMegabytesFreeAllowed;
        }
        mMinBytesFreeAllowed *= NUM_BYTES_IN_MB;

        try {  //don't depend on jserver jar if only used by client
            MAX_OBJECTS_DEFAULT = JServerProperties.getMaxObjectsPerPullRequest();
        } catch( java.lang.NoClassDefFoundError ex ) {
            mLogger.log(Level.FINEST, ex + ", this is OK on a client", ex);
            MAX_OBJECTS_DEFAULT = 5000;
        } catch( Throwable ex ) {
            mLogger.log(Level.SEVERE, "Unexpected Exception: " + ex, ex);
            MAX_OBJECTS_DEFAULT = 5000;
        }

        if (maxObjects >= MAX_OBJECTS_MIN && maxObjects <= MAX_OBJECTS_MAX) {
            this.mMaxObjects = maxObjects;
        }
        else {
            this.mMaxObjects = MAX_OBJECTS_DEFAULT;
        }

        if (maxSecondsToWait < MAX_SECONDS_TO_WAIT_MIN) {
            this.mMaxSecondsToWait = MAX_SECONDS_TO_WAIT_DEFAULT;
        }
        else {
            this.mMaxSecondsToWait = maxSecondsToWait;
        }
    }

    public void add(E element) {
        if (isDone()) {
            Exception e = new Exception("Add called on iterator marked done");
            mLogger.log(Level.WARNING, "", e);
            return;
        }
        doThrottle();
        // check if we got an exception while we were waiting, and don't try to add
        // stuff to the iterator (but do exit, because we can not add elements to a done or closed iterator).
        if (null == mQueue.getException()) {
            synchronized (mQueue) {
                mQueue.add(element);
                mQueue.notifyAll();
            }
        }
    }

    private boolean checkAvailMem(long[] result) {
        Runtime runtime = Runtime.getRuntime();
        long max = runtime.maxMemory();
        long total = runtime.totalMemory();
        long free = runtime.freeMemory();
        long availableBytes = max - total + free; // available RAM = maximum possible RAM plus currently available RAM
        if (null != result && result.length > 0) {
            result[0] = availableBytes / NUM_BYTES_IN_MB;
        }
        return (mMinBytesFreeAllowed <= availableBytes);
    }

    public void close() {
        mQueue.clear();
        mQueue.close();
        mQueue.done();
    }

    public void done() {
        mQueue.done();
        synchronized (mQueue) {
            mQueue.notifyAll();
        }
    }

    /**
     * This method's job is to slow down the addition of CIMObjects to the queue when
     * the memory is becoming an issue.  This element is put in only to prevent CIMOM from
     * placing so many elements in the queue that the machine runs out of memory.
     */
    private void doThrottle() {
        long secondsWaited = 0;
        long[] availableMb = new long[] { 0 };
        long waitCount = 0;
        boolean memOk = checkAvailMem(availableMb);
        // while the iterator is not closed
        // AND ( (memory is low) OR (queue is too big) )
        while ((!isClosed()) && (!memOk || (mQueue.size() >= mMaxObjects))) {
            secondsWaited++;
            if (secondsWaited > mMaxSecondsToWait) {
                String msg = String.format("Timeout while waiting to add to Queue! MaxObjects=%d, Min Available Memory= %dMB, MaxWait= %d, Size of Queue= %d, Available memory= %d", mMaxObjects,
                                           mMinBytesFreeAllowed, mMaxSecondsToWait, mQueue.size(), availableMb[0]);
                //we've waited the maximum time and couldn't clean up, this query is toast
                setException(new WBEMException(WBEMException.CIM_ERR_FAILED, msg));
                continue; // need to loop to exit outer loop
            }
            // it is worth it to do GC before reevaluating memory limit 10% of the time
            if (!memOk && (0 == waitCount++ % 10)) {
                System.gc();
            }

            try {
                mLogger.log(Level.FINE, "CAI Queue size ({0}) or free memory ({1}MB) is insufficent to insert into iterator, will try again in a moment", new Object[] { mQueue.size(), availableMb[0] });
                // we still have no exceptions, so we have to wait to try adding element
                Thread.sleep(1000);
            }
            catch (Throwable t) {
                mLogger.log(Level.WARNING, "Caught exception waiting on queue add - this is informational only", t);
            }

            memOk = checkAvailMem(availableMb);
        }
    }

    public WBEMException getWBEMException() {
        return mQueue.getException();
    }

    public boolean hasNext() {
        boolean hasNext = false;
        boolean bDone = false;
        // We must have no exception (or throw one above)
        // We must be done, or have more elements

        while (!bDone) {
            try {
                hasNext = hasNext(1000);// use done state or an exception to exit
                bDone = true;// got to here without a timeout, we're done.
            } catch (TimeoutException ex) {
                // We just timed out, loop again, we have to loop until we
                // get a result.
            }
        }

        return hasNext;
    }

    public boolean hasNext(long timeoutMillis) throws TimeoutException {
        boolean hasNext = true;
        int passCount = 0;

        while (null == mQueue.getException()) {
            if (0 == mQueue.size()) {
                if (!mQueue.isDone()) {
                    // We already waited once
                    if (0 != passCount) {
                        throw new TimeoutException("hasNext timed out");
                    }
                    synchronized (mQueue) {
                        try {
                            mQueue.wait(timeoutMillis);
                        } catch (InterruptedException ex) {
                        }
                    }
                }
                else {
                    hasNext = false;
                }
            }

            // the state is checked twice before returning
            if (0 != passCount++) {
                return hasNext;
            }
        }

        // W2K doesn't do stack traces of exceptions, so we pack the wbem
        // exception into the "cause" of a runtime exception and rethrow
        // this, the client will convert it back into a WBEM exception.
        throw new RuntimeException(mQueue.getException().getMessage(), mQueue.getException());
    }

    public boolean isClosed() {
        return mQueue.isClosed();
    }

    public boolean isDone() {
        return mQueue.isDone();
    }

    public E next() {
        E rc = null;
        //only want to take objects off the queue after caller has asked for them,
        //don't have a cleanup problem because only one CIMObject is removed from the queue at a time
        try {
            rc = mQueue.take();
        } catch (InterruptedException ex) {
            mQueue.close();
            throw new RuntimeException(ex.getMessage(), ex);
        }
        return rc;
    }

    public void remove() {
    }

    public void setException(WBEMException e) {
        mQueue.setException(e);
        mQueue.close();
    }

    @Override
    public String toString() {
        return new StringBuilder("CloseableAddableIterator [").append("Done=").append(mQueue.isDone()).append(", ").append("Closed=")
               .append(mQueue.isClosed()).append(", ").append("Size=").append(mQueue.size()).append(", ").append("mMaxObjects=")
               .append(mMaxObjects).append(", ").append("mMaxSecondsToWait=").append(mMaxSecondsToWait).append(", ").append("minMegaBytesFreeAllowed=")
               .append(mMinBytesFreeAllowed).append(", ").append("Hash=").append(hashCode()).append("]").toString();
    }
}
