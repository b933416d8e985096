/*
 * Declares the six java.util.Queue methods on top of Collection, with no implementation.
 */
package com.renrelin.frame.image.core;

import java.util.Collection;

public interface Queue<E> extends Collection<E> {

    public boolean add(E e);

    public E element();

    public boolean offer(E e);

    public E peek();

    public E poll();

    public E remove();
}
