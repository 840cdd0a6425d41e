/*
 * Rewrites VelocityEngineFactory.initVelocityResourceLoader so that Velocity template lookups also
 * search the extra directories JRebel maps onto a web application. Javassist edits each
 * getResource call inside that method so that it first does its normal lookup and then appends
 * matching source directories to the method's resolvedPath. The rewrite only happens when
 * AbstractRefreshableWebApplicationContext is on the class pool, and the caching policy is keyed
 * on that same class.
 */
package org.zeroturnaround.javarebel.integration.spring.context.support.cbp;

import org.zeroturnaround.bundled.javassist.CannotCompileException;
import org.zeroturnaround.bundled.javassist.ClassPool;
import org.zeroturnaround.bundled.javassist.CtClass;
import org.zeroturnaround.bundled.javassist.CtMethod;
import org.zeroturnaround.bundled.javassist.expr.ExprEditor;
import org.zeroturnaround.bundled.javassist.expr.MethodCall;
import org.zeroturnaround.javarebel.LoggerFactory;
import org.zeroturnaround.javarebel.integration.support.CacheAwareJavassistClassBytecodeProcessor;

public class VelocityEngineFactoryCBP extends CacheAwareJavassistClassBytecodeProcessor {

  public void process(ClassPool cp, ClassLoader classLoader, CtClass ctClass) throws Exception {
    // Skip processing if the Spring web application context classes are not available
    if (cp.getOrNull("org.springframework.web.context.support.AbstractRefreshableWebApplicationContext") == null)
      return;

    // These imports let the injected source use short names such as File,
    // AbstractRefreshableWebApplicationContext, RebelServletContext and LoggerFactory.
    cp.importPackage("java.io");
    cp.importPackage("org.springframework.web.context.support");
    cp.importPackage("org.zeroturnaround.javarebel");

    // Javassist throws NotFoundException if the method is missing, and that exception propagates
    // out of process.
    CtMethod initVelocityResourceLoader = ctClass.getDeclaredMethod("initVelocityResourceLoader");
    initVelocityResourceLoader.instrument(new ExprEditor() {

      public void edit(MethodCall m) throws CannotCompileException {
        if ("getResource".equals(m.getMethodName())) {
          try {
            // $proceed($$) keeps the original result. Paths are added only when there are at least
            // two rebel sources. For example, with $1 = "/WEB-INF/vm" and a directory source at
            // /proj/web, "/proj/web/WEB-INF/vm," is appended. With $1 = "/", the directory itself
            // is appended.
            m.replace("{" + 
                "  $_ = $proceed($$);" +
                "  if ($0 instanceof AbstractRefreshableWebApplicationContext) {" +
                "    Object sc = ((AbstractRefreshableWebApplicationContext)$0).getServletContext();" +
                "    if (sc instanceof RebelServletContext) {" +
                "      RebelSource[] rs = ServletIntegrationFactory.getInstance().getRebelSources((RebelServletContext)sc);" +
                "      if (rs != null && rs.length > 1) {" +
                "        for (int i = 0; i < rs.length; i++){" +
                "          if (rs[i].isDir() && rs[i].acceptPath($1)) {" +
                "            File f;" +
                "            if (\"/\".equals($1)) {" +
                "              f = rs[i].getDir();" +
                "            } else {" +
                "              f = new File(rs[i].getDir(), $1);" +
                "            }" +
                "            LoggerFactory.getLogger(\"Spring\").info(\"Add extra path for Velocity templates: {}\", f.getAbsolutePath());" +
                "            resolvedPath.append(f.getAbsolutePath());" +
                "            resolvedPath.append(',');" +
                "          }" +
                "        }" +
                "      }" +
                "    }" +
                "  }" +
                "}");
          } catch (CannotCompileException e) {
            // If the injected code cannot compile in this method, for example when no resolvedPath
            // variable exists, the call stays unchanged and the error is only logged.
            LoggerFactory.getLogger("Spring").info("Older spring: " + e.getMessage());
          }
        }
      }
    });

  }

  /**
   * Cached bytecode is reused only while the presence of this class stays the same, matching the
   * check at the start of process.
   */
  protected CachingPolicy getCachingPolicy(ClassPool cp, ClassLoader cl) {
    return CachingPolicy.keyOnClasses(cp, new String[] { "org.springframework.web.context.support.AbstractRefreshableWebApplicationContext" });
  }
}
