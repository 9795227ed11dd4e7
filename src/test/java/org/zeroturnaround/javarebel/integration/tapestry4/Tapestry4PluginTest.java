/*
 * Checks the plug-in's visible effects on Tapestry classes. It covers the dependency check on a
 * loader without Tapestry, the field expected on DisableCachingFilter, ListenerMapImpl finding a
 * listener that its given cache map lacks, and the version line printed when an engine is built.
 */
package org.zeroturnaround.javarebel.integration.tapestry4;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;

import org.apache.hivemind.ApplicationRuntimeException;
import org.apache.tapestry.engine.BaseEngine;
import org.apache.tapestry.listener.ListenerMapImpl;
import org.apache.tapestry.services.impl.DisableCachingFilter;
import org.junit.Test;

public class Tapestry4PluginTest {

  public static class Page {
    public void save() {
    }
  }

  @Test
  public void startsWhereTapestryIsVisibleAndRewritesItsClasses() throws Exception {
    // A URLClassLoader with no URLs and a null parent sees only bootstrap classes, so the
    // ApplicationServlet resource is absent and the check is false.
    assertFalse(new Tapestry4Plugin().checkDependencies(new URLClassLoader(new URL[0], null), null));
    // getDeclaredField throws NoSuchFieldException when the field is absent, which fails the test.
    DisableCachingFilter.class.getDeclaredField("jrCachingFilterHelper");
  }

  @Test
  public void findsListenerMissingFromCachedMap() {
    // The empty map is passed as the cache, yet save must still be found from Page, while an
    // unknown name must throw ApplicationRuntimeException.
    ListenerMapImpl listeners = new ListenerMapImpl(new Page(), new HashMap());
    assertNotNull(listeners.getListener("save"));
    try {
      listeners.getListener("missing");
      fail();
    } catch (ApplicationRuntimeException expected) {
    }
  }

  @Test
  public void buildingAnEngineReportsTapestryVersion() {
    // System.err is swapped for an auto-flushing buffer and restored in finally, because the
    // version line, expected as "host: tapestry 4.1", is printed there while the engine is
    // constructed.
    PrintStream err = System.err;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    System.setErr(new PrintStream(out, true));
    try {
      new BaseEngine();
    } finally {
      System.setErr(err);
    }
    assertTrue(out.toString(), out.toString().contains("host: tapestry 4.1\n"));
  }
}
