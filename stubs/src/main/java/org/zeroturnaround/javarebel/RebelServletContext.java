// Stand-in for the host agent: the agent makes each servlet context implement it.
package org.zeroturnaround.javarebel;

import java.net.MalformedURLException;
import java.net.URL;

public interface RebelServletContext {
  URL getResource(String path) throws MalformedURLException;

  String getRealPath(String path);
}
