/*
 * Hooks the class loader Tapestry uses for generated classes into the reloading integration. It
 * adds ClassResourceSource and registers the loader, disabling plugins for it, at the end of each
 * constructor that calls super. findClass is changed to check already loaded classes first, then
 * reloadable classes, before running its own body.
 */
package org.zeroturnaround.javarebel.integration.tapestry4.cbp;

import org.zeroturnaround.bundled.javassist.ClassPool;
import org.zeroturnaround.bundled.javassist.CtClass;
import org.zeroturnaround.bundled.javassist.CtConstructor;
import org.zeroturnaround.bundled.javassist.CtNewMethod;
import org.zeroturnaround.javarebel.ClassResourceSource;
import org.zeroturnaround.javarebel.integration.support.JavassistClassBytecodeProcessor;

public class ClassFactoryClassLoaderCBP extends JavassistClassBytecodeProcessor {

  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    cp.importPackage("org.zeroturnaround.javarebel");

    ctClass.addInterface(cp.get(ClassResourceSource.class.getName()));

    CtConstructor[] ctors = ctClass.getDeclaredConstructors();
    for (int i = 0; i < ctors.length; i++) {
      CtConstructor c = ctors[i];
      // Constructors that delegate with this(...) are skipped; they reach a patched constructor,
      // so registration runs once per instance.
      if (c.callsSuper()) {
        c.insertAfter(
          "IntegrationFactory.getInstance().registerClassLoader(this, this);" +
          "IntegrationFactory.getInstance().disablePlugins(this);"
        );
      }
    }
    // All three resource lookups return null, so this loader offers no resources of its own
    // through ClassResourceSource.
    ctClass.addMethod( CtNewMethod.make( "public Resource getClassResource(String className) {  return null;}", ctClass ) );
    ctClass.addMethod( CtNewMethod.make( "public Resource getLocalResource(String name) {  return null;}", ctClass ) );
    ctClass.addMethod( CtNewMethod.make( "public Resource[] getLocalResources(String name) {  return null;}", ctClass ) );
    // $0 is this and $1 the class name. If either lookup finds a class, it is returned at once and
    // the original findClass body is skipped.
    ctClass.getDeclaredMethod("findClass")
           .insertBefore( "{" +
                          "  Class result = findLoadedClass($1);" +
                          "  if (result != null)" +
                          "    return result;" +
                          "  result = IntegrationFactory.getInstance().findReloadableClass($0, $1);" +
                          "  if (result != null)" +
                          "    return result;" +
                          "}" );
  }

}
