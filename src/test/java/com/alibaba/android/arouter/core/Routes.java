package com.alibaba.android.arouter.core;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

/**
 * Test side of ARouter's table: the activity a path opens. A path whose screen is not in this build
 * gets an empty activity class of its own (named after the path), so that a navigation to it, with its
 * extras, can still be seen.
 */
public final class Routes {
    private Routes() {
    }

    public static Class<?> destination(String path) {
        RouteMeta meta = Warehouse.routes.get(path);
        if (meta == null) {
            String group = path.substring(1, path.indexOf('/', 1));
            meta = RouteMeta.build(RouteType.ACTIVITY, missing(path), path, group, -1, Integer.MIN_VALUE);
            Warehouse.routes.put(path, meta);
        }
        return meta.getDestination();
    }

    private static Class<?> missing(String path) {
        String name = "routes/Missing" + path.replaceAll("\\W", "_");
        ClassWriter writer = new ClassWriter(0);
        writer.visit(Opcodes.V1_8, Opcodes.ACC_PUBLIC, name, null, "android/app/Activity", null);
        MethodVisitor init = writer.visitMethod(Opcodes.ACC_PUBLIC, "<init>", "()V", null, null);
        init.visitVarInsn(Opcodes.ALOAD, 0);
        init.visitMethodInsn(Opcodes.INVOKESPECIAL, "android/app/Activity", "<init>", "()V", false);
        init.visitInsn(Opcodes.RETURN);
        init.visitMaxs(1, 1);
        init.visitEnd();
        byte[] bytes = writer.toByteArray();
        return new ClassLoader(Routes.class.getClassLoader()) {
            Class<?> define() {
                return defineClass(name.replace('/', '.'), bytes, 0, bytes.length);
            }
        }.define();
    }
}
