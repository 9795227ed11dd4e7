/*
 * Registers Tapestry 4 support with the host agent. checkDependencies tells whether a class loader
 * can see Tapestry's ApplicationServlet class. preinit then registers one bytecode processor per
 * fully qualified Tapestry or HiveMind class name with the shared Integration, so each named class
 * is rewritten as it loads. Processors are matched by exact class name, so every class to be
 * rewritten must be listed by name here.
 */
package org.zeroturnaround.javarebel.integration.tapestry4;

import org.zeroturnaround.javarebel.ClassResourceSource;
import org.zeroturnaround.javarebel.Integration;
import org.zeroturnaround.javarebel.IntegrationFactory;
import org.zeroturnaround.javarebel.Plugin;
import org.zeroturnaround.javarebel.integration.tapestry4.cbp.AbstractEngineCBP;
import org.zeroturnaround.javarebel.integration.tapestry4.cbp.ApplicationServletCBP;
import org.zeroturnaround.javarebel.integration.tapestry4.cbp.ClassFactoryClassLoaderCBP;
import org.zeroturnaround.javarebel.integration.tapestry4.cbp.DisableCachingFilterCBP;
import org.zeroturnaround.javarebel.integration.tapestry4.cbp.ListenerMapImplCBP;

/**
 * Registers the Tapestry 4 processors once Tapestry is visible to a class loader.
 */
public class Tapestry4Plugin implements Plugin {

  /**
   * Looks up the class file as a resource instead of loading the class, so the check defines no
   * class and runs no static initializer. A loader with no URLs and no parent gets null here, so
   * the answer is false.
   */
  public boolean checkDependencies(ClassLoader cl, ClassResourceSource crs) {
    return cl.getResource("org/apache/tapestry/ApplicationServlet.class") != null;
  }

  public void preinit() {
    Integration i = IntegrationFactory.getInstance();
    i.addIntegrationProcessor("org.apache.tapestry.ApplicationServlet", new ApplicationServletCBP());
    i.addIntegrationProcessor("org.apache.tapestry.services.impl.DisableCachingFilter", new DisableCachingFilterCBP());
    i.addIntegrationProcessor("org.apache.tapestry.listener.ListenerMapImpl", new ListenerMapImplCBP());
    // Tapestry's enhance package and HiveMind each have a ClassFactoryClassLoader, and because
    // matching is by exact name, both need their own entry.
    i.addIntegrationProcessor("org.apache.tapestry.enhance.ClassFactoryClassLoader", new ClassFactoryClassLoaderCBP());
    i.addIntegrationProcessor("org.apache.hivemind.service.impl.ClassFactoryClassLoader", new ClassFactoryClassLoaderCBP());
    i.addIntegrationProcessor("org.apache.tapestry.engine.AbstractEngine", new AbstractEngineCBP());
  }
}
