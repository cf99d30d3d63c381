/*
 * Replacement of javax.wbem.CloseableIterator from the CIM/WBEM Java API, written from this
 * project's callers: an iterator over results that can be closed early and reports the
 * exception that ended it.
 */
package javax.wbem;

import java.util.Iterator;

public interface CloseableIterator<E> extends Iterator<E>
{
    void close();

    WBEMException getWBEMException();
}
