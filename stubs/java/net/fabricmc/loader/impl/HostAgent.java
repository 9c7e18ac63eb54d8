// Stand-in for the Fabric loader (written for this project, not the real one).
package net.fabricmc.loader.impl;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.objectweb.asm.ClassReader;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.MixinEnvironment.Side;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.extensibility.IMixinConfig;
import org.spongepowered.asm.mixin.extensibility.IMixinErrorHandler;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.ISyntheticClassRegistry;
import org.spongepowered.asm.service.MixinService;

/**
 * The java agent that hosts Mixin: it selects the mixin configs the mods name and hands every class
 * loaded by the application to Mixin's transformer. A mixin that fails stops the process.
 */
public final class HostAgent {
    private static final String[] SKIPPED = {
        "java.", "javax.", "jdk.", "sun.", "com.sun.", "org.objectweb.asm.", "org.spongepowered.", "com.google.", "net.fabricmc.loader."
    };

    private static final Set<String> DEFINED = ConcurrentHashMap.newKeySet();
    private static Method defineClass;

    private HostAgent() {
    }

    public static void premain(String args, Instrumentation inst) throws ReflectiveOperationException {
        // Mixin renames a mixin's nested classes (moved next to their target); no class file holds them,
        // so they are defined here through ClassLoader.defineClass, which java.base opens to this agent.
        inst.redefineModule(Object.class.getModule(), Set.of(), Map.of(), Map.of("java.lang", Set.of(HostAgent.class.getModule())), Set.of(), Map.of());
        defineClass = ClassLoader.class.getDeclaredMethod("defineClass", String.class, byte[].class, int.class, int.class, ProtectionDomain.class);
        defineClass.setAccessible(true);
        // Strict checks: a missing @Mixin target, or an injector that matches fewer times than its
        // "expect" (default 1), is an error (either can be turned off by setting the property to false).
        for (String option : new String[] {"mixin.debug.strict.targets", "mixin.debug.countInjections"}) {
            if (System.getProperty(option) == null) {
                System.setProperty(option, "true");
            }
        }
        MixinBootstrap.init();
        for (String config : FabricLoaderImpl.INSTANCE.mixinConfigs()) {
            Mixins.addConfiguration(config);
        }
        // A mixin error is fatal even in a config that is not marked "required".
        Mixins.registerErrorHandlerClass(FailOnError.class.getName());
        HostMixinService service = (HostMixinService) MixinService.getService();
        service.gotoPhase(Phase.DEFAULT);
        MixinEnvironment.getDefaultEnvironment().setSide(Side.CLIENT);
        IMixinTransformer transformer = service.createTransformer();
        inst.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String className, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                if (loader == null || className == null) {
                    return null;
                }
                String name = className.replace('/', '.');
                for (String prefix : SKIPPED) {
                    if (name.startsWith(prefix)) {
                        return null;
                    }
                }
                try {
                    byte[] result = transformer.transformClassBytes(name, name, bytes);
                    if (result == bytes) {
                        return null;
                    }
                    defineSyntheticClasses(transformer, loader, domain, result);
                    System.out.println("[LucidHost] Applied mixins to " + name);
                    return result;
                } catch (Throwable t) {
                    // The JVM would swallow this and load the class unchanged: stop loudly instead.
                    System.err.println("[LucidHost] Mixin failed while transforming " + name + ":");
                    t.printStackTrace();
                    System.err.println("[LucidHost] Stopping: mixin error while loading " + name);
                    System.err.flush();
                    Runtime.getRuntime().halt(1);
                    return null;
                }
            }
        });
    }

    /** Defines the classes Mixin generated (a mixin's nested classes under new names) that {@code bytes} refers to. */
    private static void defineSyntheticClasses(IMixinTransformer transformer, ClassLoader loader, ProtectionDomain domain, byte[] bytes) throws ReflectiveOperationException {
        ISyntheticClassRegistry registry = transformer.getExtensions().getSyntheticClassRegistry();
        ClassReader reader = new ClassReader(bytes);
        char[] buffer = new char[reader.getMaxStringLength()];
        for (int item = 1; item < reader.getItemCount(); item++) {
            int offset = reader.getItem(item);
            if (offset == 0 || bytes[offset - 1] != 7) { // 7: CONSTANT_Class
                continue;
            }
            String name = reader.readUTF8(offset, buffer).replace('/', '.');
            if (registry.findSyntheticClass(name) != null && DEFINED.add(name)) {
                byte[] generated = transformer.generateClass(MixinEnvironment.getCurrentEnvironment(), name);
                defineClass.invoke(loader, name, generated, 0, generated.length, domain);
            }
        }
    }

    /** Turns every mixin prepare or apply error into a fatal one. */
    public static final class FailOnError implements IMixinErrorHandler {
        @Override
        public ErrorAction onPrepareError(IMixinConfig config, Throwable th, IMixinInfo mixin, ErrorAction action) {
            return ErrorAction.ERROR;
        }

        @Override
        public ErrorAction onApplyError(String targetClassName, Throwable th, IMixinInfo mixin, ErrorAction action) {
            return ErrorAction.ERROR;
        }
    }
}
