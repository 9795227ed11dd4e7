/*
 * Checks that the rewritten Tapestry ClassFactoryClassLoader implements ClassResourceSource and
 * still resolves a class through a delegate loader. The test lives in that loader's package so
 * that it may call the protected findClass.
 */
package org.apache.tapestry.enhance;

import static org.junit.Assert.*;

import org.junit.Test;
import org.zeroturnaround.javarebel.ClassResourceSource;

public class ClassFactoryClassLoaderTest {

  @Test
  public void registersWithHostAndStillFindsDelegatedClasses() throws Exception {
    ClassFactoryClassLoader loader = new ClassFactoryClassLoader();
    assertTrue(loader instanceof ClassResourceSource);
    loader.addDelegateLoader(getClass().getClassLoader());
    assertSame(getClass(), loader.findClass(getClass().getName()));
  }
}
