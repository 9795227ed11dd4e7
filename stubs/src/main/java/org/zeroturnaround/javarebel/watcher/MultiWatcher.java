// Stand-in for the host agent: changed when any of its watchers changed.
package org.zeroturnaround.javarebel.watcher;

import java.util.Collection;

public class MultiWatcher {
  public static Watcher make(final Collection<Watcher> watchers) {
    return new Watcher() {
      public boolean hasChanged() {
        boolean changed = false;
        for (Watcher watcher : watchers) {
          changed |= watcher.hasChanged();
        }
        return changed;
      }
    };
  }
}
