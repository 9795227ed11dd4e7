/*
 * Decides whether Tapestry caches should be emptied by watching the directories a web application
 * is served from. A servlet wrapper pushes the current RebelServletContext onto a per-thread stack
 * before a request and pops it afterwards. The constructor peeks at that stack, so a helper must
 * be created while a context is pushed. It watches the web root when no rebel class-path sources
 * exist for /WEB-INF/classes; otherwise it watches the class-source and web-source directories.
 * isDirty then reports changes, or reports true on every call when no watcher could be built.
 */
package org.zeroturnaround.javarebel.integration.tapestry4;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.zeroturnaround.javarebel.Logger;
import org.zeroturnaround.javarebel.LoggerFactory;
import org.zeroturnaround.javarebel.RebelServletContext;
import org.zeroturnaround.javarebel.RebelSource;
import org.zeroturnaround.javarebel.RebelXmlIntegrationFactory;
import org.zeroturnaround.javarebel.util.ThreadLocalStack;
import org.zeroturnaround.javarebel.watcher.DirWatcher;
import org.zeroturnaround.javarebel.watcher.MultiWatcher;
import org.zeroturnaround.javarebel.watcher.Watcher;

public class DisableCachingFilterHelper {
  
  /**
   * Each thread has its own stack, so concurrent requests do not see each other's context; it is
   * filled only through the push and pop methods below.
   */
  private static final ThreadLocalStack<RebelServletContext> activeContext = new ThreadLocalStack<RebelServletContext>();
  private static final String WEB_INF_CLASSES_PATH = "/WEB-INF/classes/";

  private static Logger log = LoggerFactory.getLogger("Tapestry4");

  private final boolean failed;

  private final Watcher watcher;

  public DisableCachingFilterHelper() {
    RebelServletContext context = activeContext.peek();
    Watcher watcher = null;
    if (context != null) {
      watcher = createWatcherFor(context);
    } else {
      // The Exception is created only so that the log shows a stack trace of where the helper was
      // constructed.
      log.error("No ServletContext for " + this + ". Caching is fully disabled.", new Exception());
    }
    this.watcher = watcher;
    // failed is true exactly when no watcher was built, for any of the reasons above.
    this.failed = watcher == null;
  }

  private Watcher createWatcherFor(RebelServletContext context) {
    URL url = null;
    try {
      url = context.getResource(WEB_INF_CLASSES_PATH);
    } catch (MalformedURLException e) {
      log.error("/WEB-INF/classes url resulted in exception", e);
      return null;
    }
    if (url == null) {
      log.error("/WEB-INF/classes url resulted in null.");
      return null;
    }
    RebelSource[] rebelClassPathSources = RebelXmlIntegrationFactory.getInstance().getRebelClassPathSources(url);
    // A null result means no rebel class-path sources apply to this URL, so the exploded web root
    // is watched instead.
    if (rebelClassPathSources == null) {
      return handleExplodedMode(context);
    }
    return handlePackagedMode(url, rebelClassPathSources);
  }

  private Watcher handleExplodedMode(RebelServletContext context) {
    String rootPath = context.getRealPath("/");
    // No watcher is made when the container gives no real path or the path is not an existing
    // directory.
    if (rootPath == null || !new File(rootPath).exists() || !new File(rootPath).isDirectory()) {
      return null;
    }
    File root = new File(rootPath);
    // exploded
    Watcher watcher = DirWatcher.make(root, null);
    log.info("Started watching: {}", root);
    return watcher;
  }

  private Watcher handlePackagedMode(URL url, RebelSource[] rebelClassPathSources) {
    List<File> files = new ArrayList<File>();
    
    // class-sources first
    files.addAll(getRebelSourceDirs(rebelClassPathSources));
    // then web-sources
    files.addAll(getRebelSourceDirs(RebelXmlIntegrationFactory.getInstance().getRebelWebSources(url)));
    
    if (files.isEmpty()) {
      return null;
    }

    Collection<Watcher> watchers = new ArrayList<Watcher>();
    // Entries that are not directories are skipped; if none are directories, MultiWatcher receives
    // an empty collection rather than this method returning null.
    for (File file : files) {
      if (file.isDirectory()) {
        // We watch only dirs
        watchers.add(DirWatcher.make(file, null));
        log.info("Started watching: {}", file);
      }
    }

    return MultiWatcher.make(watchers);
  }
  
  private List<File> getRebelSourceDirs(RebelSource[] rebelSources) {
    List<File> files = new ArrayList<File>();
    if (rebelSources != null) {
      for (int i = 0; i < rebelSources.length; i++) {
        files.add(rebelSources[i].getDir());
      }
    }
    return files;
  }

  public boolean isDirty() {
    // When failed is true, watcher is null, and the short-circuit keeps hasChanged from being
    // called on it.
    return failed || watcher.hasChanged();
  }

  public static void pushActiveServletContext(RebelServletContext context) {
    activeContext.push(context);
  }

  public static RebelServletContext popActiveServletContext() {
    return activeContext.pop();
  }

}
