// Stand-in for the host agent: a stack for each thread.
package org.zeroturnaround.javarebel.util;

import java.util.LinkedList;

public class ThreadLocalStack<T> {
  private final ThreadLocal<LinkedList<T>> stack = new ThreadLocal<LinkedList<T>>() {
    protected LinkedList<T> initialValue() {
      return new LinkedList<T>();
    }
  };

  public void push(T t) {
    stack.get().addFirst(t);
  }

  public T pop() {
    return stack.get().removeFirst();
  }

  /** The top, or null when the stack is empty. */
  public T peek() {
    return stack.get().peek();
  }
}
