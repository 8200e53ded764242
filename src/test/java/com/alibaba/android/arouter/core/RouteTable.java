package com.alibaba.android.arouter.core;

import android.app.Activity;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IInterceptorGroup;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;
import com.alibaba.android.arouter.launcher.ARouter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

/**
 * Host side of ARouter under Robolectric: on a device ARouter finds its route tables by scanning
 * the APK's dex files, which Robolectric has not got. This loads the route tables on the class path
 * (ARouter's own services) as ARouter would, reads the {@code @Route} annotations of the app's
 * compiled classes, and puts each route where ARouter looks it up. Call it before ARouter.init.
 */
public final class RouteTable {
    private static final String ROUTE = "Lcom/alibaba/android/arouter/facade/annotation/Route;";

    private RouteTable() {
    }

    public static void install(Class<?> anyAppClass) {
        try {
            // Robolectric makes a new application for each test while ARouter's statics live on:
            // ARouter.init must run again, so that screens are started from this application.
            for (Class<?> type : new Class<?>[] {ARouter.class, Class.forName("com.alibaba.android.arouter.launcher._ARouter")}) {
                Field hasInit = type.getDeclaredField("hasInit");
                hasInit.setAccessible(true);
                hasInit.setBoolean(null, false);
            }
            String resource = anyAppClass.getName().replace('.', '/') + ".class";
            Path file = Path.of(anyAppClass.getClassLoader().getResource(resource).toURI());
            Path root = file;
            for (int i = 0; i < anyAppClass.getName().split("\\.").length; i++) root = root.getParent();
            List<Path> classes;
            try (Stream<Path> s = Files.walk(root)) {
                classes = s.filter(p -> p.toString().endsWith(".class")).collect(Collectors.toList());
            }
            for (Path p : classes) {
                try (InputStream in = Files.newInputStream(p)) {
                    register(new ClassReader(in), anyAppClass.getClassLoader());
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("cannot read the app's classes", e);
        }
    }

    private static void register(ClassReader reader, ClassLoader loader) {
        String name = reader.getClassName().replace('/', '.');
        if (name.startsWith("com.alibaba.android.arouter.routes.")) {
            try {
                Object table = Class.forName(name, true, loader).getConstructor().newInstance();
                if (table instanceof IRouteRoot) ((IRouteRoot) table).loadInto(Warehouse.groupsIndex);
                if (table instanceof IInterceptorGroup) ((IInterceptorGroup) table).loadInto(Warehouse.interceptorsIndex);
                if (table instanceof IProviderGroup) ((IProviderGroup) table).loadInto(Warehouse.providersIndex);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            return;
        }
        String[] path = new String[1];
        reader.accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                if (!ROUTE.equals(descriptor)) return null;
                return new AnnotationVisitor(Opcodes.ASM9) {
                    @Override
                    public void visit(String name, Object value) {
                        if ("path".equals(name)) path[0] = (String) value;
                    }
                };
            }
        }, ClassReader.SKIP_CODE);
        if (path[0] == null) return;
        try {
            Class<?> type = Class.forName(name, false, loader);
            if (!Activity.class.isAssignableFrom(type)) return;   // ARouter's own services come with their tables
            String group = path[0].substring(1, path[0].indexOf('/', 1));
            Warehouse.routes.put(path[0], RouteMeta.build(RouteType.ACTIVITY, type, path[0], group, -1, Integer.MIN_VALUE));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
