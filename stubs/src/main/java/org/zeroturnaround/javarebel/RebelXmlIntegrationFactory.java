// Stand-in for the host agent: reads the folders that a rebel.xml names.
package org.zeroturnaround.javarebel;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RebelXmlIntegrationFactory {
  private static final RebelXmlIntegrationFactory instance = new RebelXmlIntegrationFactory();

  public static RebelXmlIntegrationFactory getInstance() {
    return instance;
  }

  public RebelSource[] getRebelClassPathSources(URL url) {
    return getSources(url, "classpath");
  }

  public RebelSource[] getRebelWebSources(URL url) {
    return getSources(url, "web");
  }

  private RebelSource[] getSources(URL url, String element) {
    try {
      File xml = new File(new File(url.toURI()), "rebel.xml");
      if (!xml.isFile()) {
        return null;
      }
      NodeList parents = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml).getElementsByTagName(element);
      List<RebelSource> sources = new ArrayList<RebelSource>();
      for (int i = 0; i < parents.getLength(); i++) {
        NodeList dirs = ((Element) parents.item(i)).getElementsByTagName("dir");
        for (int j = 0; j < dirs.getLength(); j++) {
          sources.add(new RebelSource(new File(((Element) dirs.item(j)).getAttribute("name"))));
        }
      }
      return sources.toArray(new RebelSource[sources.size()]);
    } catch (Exception e) {
      LoggerFactory.getInstance().error("No rebel.xml read for " + url, e);
      return null;
    }
  }
}
