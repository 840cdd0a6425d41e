/*
 * Builds a Velocity engine through Spring's VelocityEngineFactory in a mock web app whose servlet
 * context also reports source directories. engine() sets that context on a web application
 * context, which then serves as the factory's resource loader. main prints the file loader path
 * and a merged template, and the tests check the plug-in's dependency check, the path order and
 * the bytecode processor.
 */
package org.zeroturnaround.javarebel.integration.spring.context.support;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Arrays;
import org.apache.velocity.app.VelocityEngine;
import org.junit.Test;
import org.springframework.mock.web.MockServletContext;
import org.springframework.ui.velocity.*;
import org.springframework.web.context.support.XmlWebApplicationContext;
import org.zeroturnaround.bundled.javassist.*;
import org.zeroturnaround.javarebel.*;
import org.zeroturnaround.javarebel.integration.spring.context.support.cbp.VelocityEngineFactoryCBP;

// The start (args: deployed dir, template name, source dirs), doing the host's part for a web app, and tests.
public class VelocityExampleTest {

  static class WebApp extends MockServletContext implements RebelServletContext {

    private final String[] args;

    WebApp(String... args) {
      // The file: prefix makes MockServletContext resolve resource paths against the local
      // deployed dir args[0].
      super("file:" + args[0]);
      this.args = args;
    }

    public RebelSource[] getRebelSources() {
      // Skips args[0] and the template name args[1]; every later argument becomes a source linked
      // at the root, in order, so (app, "", s1, s2) gives s1 then s2.
      return Arrays.stream(args, 2, args.length).map(dir -> new RebelSource(new File(dir), "/")).toArray(RebelSource[]::new);
    }
  }

  public static void main(String[] args) throws Exception {
    VelocityEngine engine = engine(args);
    System.out.println(engine.getProperty("file.resource.loader.path") + "\n" + VelocityEngineUtils.mergeTemplateIntoString(engine, args[1], "UTF-8", null));
  }

  static VelocityEngine engine(String... args) throws Exception {
    XmlWebApplicationContext context = new XmlWebApplicationContext();
    context.setServletContext(new WebApp(args));
    VelocityEngineFactory factory = new VelocityEngineFactory();
    factory.setResourceLoader(context);
    factory.setResourceLoaderPath("/WEB-INF/velocity/");
    return factory.createVelocityEngine();
  }

  @Test
  public void staysOffWhereVelocityEngineFactoryIsMissing() {
    // The dependency check runs against the parent of the test's own loader, where the test
    // expects the factory class to be absent.
    ClassLoader cl = getClass().getClassLoader().getParent();
    assertFalse(new SpringContextSupportPlugin().checkDependencies(cl, Integration.classResources(cl)));
  }

  @Test
  public void putsSourceDirsBeforeTheDeployedDir() throws Exception {
    String dir = new File("example").getAbsolutePath();
    assertEquals(Arrays.asList(dir + "/s1/WEB-INF/velocity", dir + "/s2/WEB-INF/velocity", dir + "/app/WEB-INF/velocity"),
        engine(dir + "/app", "", dir + "/s1", dir + "/s2").getProperty("file.resource.loader.path"));
  }

  @Test
  public void leavesOlderSpringAndPlainPoolsAlone() throws Exception {
    ClassPool cp = ClassPool.getDefault();
    CtClass older = cp.makeClass("Older");
    older.addMethod(CtNewMethod.make("void initVelocityResourceLoader(ClassLoader cl) { cl.getResource(\"/\"); }", older));
    // Neither call is asserted on, so the test passes as long as processing a class with the
    // older-style method and a null loader, or a plain class in an empty pool, does not throw.
    new VelocityEngineFactoryCBP().process(cp, null, older);
    new VelocityEngineFactoryCBP().process(new ClassPool(), null, cp.makeClass("Plain"));
  }
}
