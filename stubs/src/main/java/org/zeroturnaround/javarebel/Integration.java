package org.zeroturnaround.javarebel;

import java.lang.instrument.*;
import java.security.ProtectionDomain;
import java.util.*;
import org.zeroturnaround.javarebel.integration.support.*;

// Stand-in for the host's agent: starts the plug-in named in its argument and runs its processors.
public class Integration implements ClassFileTransformer {

  private static final Map<String, CacheAwareJavassistClassBytecodeProcessor> PROCESSORS = new HashMap<>();

  public static void premain(String args, Instrumentation inst) throws Exception {
    ClassLoader cl = ClassLoader.getSystemClassLoader();
    Plugin plugin = (Plugin) Class.forName(args).newInstance();
    if (plugin.checkDependencies(cl, classResources(cl))) {
      plugin.preinit();
      System.out.println("Started plug-in: " + plugin.getName());
    }
    inst.addTransformer(new Integration());
  }

  public static ClassResourceSource classResources(ClassLoader cl) {
    return className -> cl.getResource(className.replace('.', '/') + ".class");
  }

  /**
   * The loader is ignored here, so the processor applies to that class in every loader, unlike the
   * host, which registers it for the given loader.
   */
  public void addIntegrationProcessor(ClassLoader cl, String className, CacheAwareJavassistClassBytecodeProcessor processor) {
    PROCESSORS.put(className.replace('.', '/'), processor);
  }

  public byte[] transform(ClassLoader cl, String className, Class<?> c, ProtectionDomain pd, byte[] bytes) {
    try {
      return PROCESSORS.containsKey(className) ? PROCESSORS.get(className).process(cl, className, bytes) : null;
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }
}
