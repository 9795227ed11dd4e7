// Stand-in for the host agent: the -javaagent entry. It starts the plug-ins named by the jars in
// -Drebel.plugins, hands each loading class to the processor registered for it, and makes servlet
// contexts implement RebelServletContext.
package org.zeroturnaround.javarebel;

import java.io.File;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.jar.JarFile;

import javassist.ClassPool;
import javassist.CtClass;

import org.zeroturnaround.javarebel.integration.support.JavassistClassBytecodeProcessor;

public class Agent implements ClassFileTransformer {
  private static final Logger log = LoggerFactory.getInstance();

  private static final ClassBytecodeProcessor servletContextProcessor = new JavassistClassBytecodeProcessor() {
    public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
      if (Arrays.asList(ctClass.getClassFile().getInterfaces()).contains("javax.servlet.ServletContext")) {
        ctClass.addInterface(cp.get(RebelServletContext.class.getName()));
      }
    }
  };

  private final List<Plugin> waiting = new ArrayList<Plugin>();
  private final Map<ClassLoader, Boolean> seen = new WeakHashMap<ClassLoader, Boolean>();

  public static void premain(String args, Instrumentation inst) throws Exception {
    Agent agent = new Agent();
    for (String jar : System.getProperty("rebel.plugins", "").split(File.pathSeparator)) {
      if (jar.length() > 0) {
        JarFile jarFile = new JarFile(jar);
        inst.appendToSystemClassLoaderSearch(jarFile);
        String name = jarFile.getManifest().getMainAttributes().getValue("JavaRebel-Plugin");
        agent.waiting.add((Plugin) ClassLoader.getSystemClassLoader().loadClass(name).newInstance());
      }
    }
    inst.addTransformer(agent);
  }

  public byte[] transform(ClassLoader cl, String name, Class<?> redefined, ProtectionDomain pd, byte[] bytecode) {
    if (cl == null || name == null) {
      return null;
    }
    try {
      startPlugins(cl);
      Integration integration = IntegrationFactory.getInstance();
      if (integration.disabled.containsKey(cl)) {
        return null;
      }
      String className = name.replace('/', '.');
      ClassBytecodeProcessor processor = integration.processors.get(className);
      if (processor == null && new String(bytecode, "ISO-8859-1").contains("javax/servlet/ServletContext")) {
        processor = servletContextProcessor;
      }
      return processor == null ? null : processor.process(cl, className, bytecode);
    } catch (Throwable t) {
      log.error("Processing " + name + " failed, it loads unchanged", t);
      return null;
    }
  }

  /** On a class loader's first class, starts each plug-in not yet started whose dependencies it sees. */
  private void startPlugins(ClassLoader cl) {
    List<Plugin> toStart = new ArrayList<Plugin>();
    synchronized (this) {
      if (seen.put(cl, Boolean.TRUE) != null) {
        return;
      }
      for (Plugin plugin : waiting) {
        if (plugin.checkDependencies(cl, null)) {
          toStart.add(plugin);
        }
      }
      waiting.removeAll(toStart);
    }
    for (Plugin plugin : toStart) {
      plugin.preinit();
      log.info("Started plug-in {}", plugin.getClass().getName());
    }
  }
}
