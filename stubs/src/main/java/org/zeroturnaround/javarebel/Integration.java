// Stand-in for the host agent: the processors and class loaders that plug-ins register. It
// reloads no classes.
package org.zeroturnaround.javarebel;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public class Integration {
  final Map<String, ClassBytecodeProcessor> processors = new ConcurrentHashMap<String, ClassBytecodeProcessor>();
  final Map<ClassLoader, ClassResourceSource> loaders = Collections.synchronizedMap(new WeakHashMap<ClassLoader, ClassResourceSource>());
  final Map<ClassLoader, Boolean> disabled = Collections.synchronizedMap(new WeakHashMap<ClassLoader, Boolean>());

  public void addIntegrationProcessor(String className, ClassBytecodeProcessor processor) {
    processors.put(className, processor);
  }

  public void registerClassLoader(ClassLoader cl, ClassResourceSource source) {
    loaders.put(cl, source);
  }

  public void disablePlugins(ClassLoader cl) {
    disabled.put(cl, Boolean.TRUE);
  }

  public Class findReloadableClass(ClassLoader cl, String className) {
    return null;
  }
}
