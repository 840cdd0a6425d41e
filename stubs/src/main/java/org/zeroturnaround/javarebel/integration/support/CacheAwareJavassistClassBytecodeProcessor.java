package org.zeroturnaround.javarebel.integration.support;

import java.io.ByteArrayInputStream;
import javassist.*;

// Stand-in for the host's javassist processor base; it caches nothing.
public abstract class CacheAwareJavassistClassBytecodeProcessor {

  public abstract void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception;

  public byte[] process(ClassLoader cl, String className, byte[] bytes) throws Exception {
    ClassPool cp = new ClassPool();
    cp.appendClassPath(new LoaderClassPath(cl));
    CtClass ctClass = cp.makeClass(new ByteArrayInputStream(bytes));
    process(cp, cl, ctClass);
    return ctClass.toBytecode();
  }

  public static class CachingPolicy {

    public static CachingPolicy keyOnClasses(ClassPool cp, String[] classNames) {
      return new CachingPolicy();
    }
  }
}
