/*
 * Replacement of javax.wbem.client.EnumerateResponse from the CIM/WBEM Java API, written from
 * this project's callers: one batch of a pulled enumeration, its context and whether it ended.
 */
package javax.wbem.client;

import javax.wbem.CloseableIterator;

public class EnumerateResponse<E>
{
    private final String mContext;
    private final CloseableIterator<E> mResponses;
    private final boolean mEnd;

    public EnumerateResponse(String context, CloseableIterator<E> responses, boolean isEnd)
    {
        mContext = context;
        mResponses = responses;
        mEnd = isEnd;
    }

    public String getContext()
    {
        return mContext;
    }

    public CloseableIterator<E> getResponses()
    {
        return mResponses;
    }

    public boolean isEnd()
    {
        return mEnd;
    }
}
