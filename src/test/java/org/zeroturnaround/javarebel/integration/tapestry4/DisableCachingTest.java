/*
 * Exercises DisableCachingFilter and ApplicationServlet with the plug-in's rewrites applied. A
 * reset event hub counts cache resets, and request() drives one call through the filter. Each test
 * pushes, or leaves out, a servlet context on DisableCachingFilterHelper and checks whether a
 * request resets caches, depending on file changes under the web root or the folders that
 * rebel.xml names. One test runs ApplicationServlet in embedded Jetty instead, to see that an
 * edited template is served.
 */
package org.zeroturnaround.javarebel.integration.tapestry4;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.net.URL;
import java.util.Scanner;

import org.apache.tapestry.ApplicationServlet;
import org.apache.tapestry.event.ResetEventListener;
import org.apache.tapestry.services.WebRequestServicer;
import org.apache.tapestry.services.impl.DisableCachingFilter;
import org.apache.tapestry.services.impl.ResetEventHubImpl;
import org.apache.tapestry.web.WebRequest;
import org.apache.tapestry.web.WebResponse;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.zeroturnaround.javarebel.RebelServletContext;

public class DisableCachingTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private int resets;
  private final DisableCachingFilter filter = new DisableCachingFilter();

  {
    ResetEventHubImpl hub = new ResetEventHubImpl();
    hub.addResetEventListener(new ResetEventListener() {
      public void resetEventDidOccur() {
        resets++;
      }
    });
    filter.setResetEventHub(hub);
  }

  private static File write(File file, String text) throws Exception {
    file.getParentFile().mkdirs();
    FileWriter out = new FileWriter(file);
    out.write(text);
    out.close();
    // Stamped after close, so the final flush cannot overwrite the chosen timestamp.
    file.setLastModified(System.currentTimeMillis() + 10000);
    return file;
  }

  /**
   * The temporary folder becomes the web root with Home.html holding "first". WEB-INF/classes is
   * created so the rebel.xml test can write its file there.
   */
  private ServletContextHandler webRoot() throws Exception {
    ServletContextHandler handler = new ServletContextHandler();
    handler.setResourceBase(write(new File(tmp.getRoot(), "Home.html"), "<p>first</p>").getParent());
    new File(tmp.getRoot(), "WEB-INF/classes").mkdirs();
    return handler;
  }

  /** Serves one request through the filter and tells whether caches were reset. */
  private boolean request() throws Exception {
    int before = resets;
    // Null request and response and a servicer that does nothing mean only the filter's own reset
    // decision is observed.
    filter.service(null, null, new WebRequestServicer() {
      public void service(WebRequest request, WebResponse response) {
      }
    });
    return resets > before;
  }

  @Test
  public void servesEditedTemplate() throws Exception {
    // Port 0 lets Jetty pick a free port; the URL below reads the real one from the first
    // connector.
    Server server = new Server(0);
    ServletContextHandler handler = webRoot();
    handler.addServlet(ApplicationServlet.class, "/app");
    server.setHandler(handler);
    server.start();
    try {
      URL url = new URL("http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/app");
      // With the delimiter \A the whole response body is one token.
      assertTrue(new Scanner(url.openStream()).useDelimiter("\\A").next().contains("first"));
      assertEquals("true", System.getProperty("org.apache.tapestry.disable-caching"));
      // A second fetch after rewriting Home.html must show the new text, so the template must not
      // come from a cache.
      write(new File(tmp.getRoot(), "Home.html"), "<p>second</p>");
      assertTrue(new Scanner(url.openStream()).useDelimiter("\\A").next().contains("second"));
    } finally {
      server.stop();
    }
  }

  @Test
  public void resetsWhenWebRootChanges() throws Exception {
    // The cast works only because the agent adds RebelServletContext to servlet context classes as
    // they load.
    DisableCachingFilterHelper.pushActiveServletContext((RebelServletContext) webRoot().getServletContext());
    try {
      // The first request resets because nothing was recorded yet, an unchanged second one does
      // not, and adding New.html makes the third reset again.
      assertTrue(request());
      assertFalse(request());
      write(new File(tmp.getRoot(), "New.html"), "new");
      assertTrue(request());
    } finally {
      // Popping in finally keeps a failed assertion from leaving this context on the thread for
      // later tests.
      DisableCachingFilterHelper.popActiveServletContext();
    }
  }

  @Test
  public void resetsWhenRebelXmlDirsChange() throws Exception {
    ServletContextHandler handler = webRoot();
    File classes = tmp.newFolder("classes");
    File web = tmp.newFolder("web");
    // rebel.xml names a classes folder under classpath and a web folder under a web link, so
    // changes in both must be seen besides the web root.
    write(new File(tmp.getRoot(), "WEB-INF/classes/rebel.xml"), "<application><classpath><dir name='" + classes
        + "'/></classpath><web><link target='/'><dir name='" + web + "'/></link></web></application>");
    DisableCachingFilterHelper.pushActiveServletContext((RebelServletContext) handler.getServletContext());
    try {
      // Trace: the first request resets, a new A.class in classes resets, a new A.html in web
      // resets, and a fourth request with nothing changed does not.
      assertTrue(request());
      write(new File(classes, "A.class"), "a");
      assertTrue(request());
      write(new File(web, "A.html"), "a");
      assertTrue(request());
      assertFalse(request());
    } finally {
      DisableCachingFilterHelper.popActiveServletContext();
    }
  }

  @Test
  public void resetsOnEveryRequestWithoutContext() throws Exception {
    // With no context pushed there is nothing to compare against, so every request resets.
    assertTrue(request());
    assertTrue(request());
  }
}
