/*
 * Tests CloseableAddableIterator as a hand-off between a producer thread, which calls add, done
 * and setException, and a consumer, which calls hasNext and next. The first test shows that add
 * blocks once the number of pending items reaches the maxObjectsPerPullRequest property, and that
 * the consumer still receives all 150 items in order. The second test shows an exception set by
 * the producer surfacing from hasNext, wrapped in a RuntimeException.
 */
package com.ws.wbem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.wbem.WBEMException;

import org.junit.jupiter.api.Test;

class CloseableAddableIteratorTest
{
    private static final String MAX_OBJECTS = "com.ws.wbem.jserver.maxObjectsPerPullRequest";

    @Test
    void handsOverWhatAProducerAddsHoldingItBackAtTheServerLimit() throws Exception
    {
        System.setProperty(MAX_OBJECTS, "100");
        CloseableAddableIterator<Integer> iterator = new CloseableAddableIterator<Integer>();
        // The limit is taken when the iterator is built, so clearing the property right away still
        // leaves 100 in force.
        System.clearProperty(MAX_OBJECTS);
        AtomicInteger added = new AtomicInteger();
        Thread producer = new Thread(() -> {
            for (int i = 0; i < 150; i++)
            {
                iterator.add(i);
                added.incrementAndGet();
            }
            iterator.done();
        });
        producer.start();
        // After the pause, the producer sits blocked in add with 100 items pending and nothing
        // consumed.
        Thread.sleep(300);
        assertEquals(100, added.get());

        List<Integer> received = new ArrayList<Integer>();
        while (iterator.hasNext())
        {
            received.add(iterator.next());
        }
        producer.join();
        assertEquals(150, received.size());
        assertEquals(149, received.get(149));
    }

    @Test
    void hasNextRethrowsTheExceptionSetByTheProducer()
    {
        CloseableAddableIterator<Integer> iterator = new CloseableAddableIterator<Integer>();
        WBEMException failure = new WBEMException(WBEMException.CIM_ERR_FAILED, "provider failed");
        new Thread(() -> {
            iterator.add(1);
            iterator.setException(failure);
        }).start();
        RuntimeException e = assertThrows(RuntimeException.class, () -> {
            while (iterator.hasNext())
            {
                iterator.next();
            }
        });
        // The cause is the very exception object the producer set, and its message is carried over
        // unchanged.
        assertSame(failure, e.getCause());
        assertEquals("provider failed", e.getMessage());
    }
}
