// Stand-in for the host agent: watches the files under a folder.
package org.zeroturnaround.javarebel.watcher;

import java.io.File;
import java.io.FileFilter;
import java.util.HashMap;
import java.util.Map;

public class DirWatcher implements Watcher {
  private final File dir;
  private final FileFilter filter;
  private Map<String, Long> lastModified;

  private DirWatcher(File dir, FileFilter filter) {
    this.dir = dir;
    this.filter = filter;
    lastModified = scan(dir, new HashMap<String, Long>());
  }

  /** A null filter takes all files, recursively. */
  public static Watcher make(File dir, FileFilter filter) {
    return new DirWatcher(dir, filter);
  }

  public synchronized boolean hasChanged() {
    Map<String, Long> now = scan(dir, new HashMap<String, Long>());
    boolean changed = !now.equals(lastModified);
    lastModified = now;
    return changed;
  }

  private Map<String, Long> scan(File file, Map<String, Long> found) {
    File[] children = file.listFiles(filter);
    if (children != null) {
      for (File child : children) {
        found.put(child.getPath(), child.lastModified());
        scan(child, found);
      }
    }
    return found;
  }
}
