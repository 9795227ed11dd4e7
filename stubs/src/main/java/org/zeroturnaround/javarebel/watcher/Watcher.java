// Stand-in for the host agent: tells whether watched files changed.
package org.zeroturnaround.javarebel.watcher;

public interface Watcher {
  /** True when a file was added, removed or modified since the last call or since it was made. */
  boolean hasChanged();
}
