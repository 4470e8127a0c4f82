package com.renlelor.secretszibox;

/**
 * The tests' system class loader. It hides android.os.Build, which android-all holds on the class
 * path but which can't initialise outside Robolectric's sandbox, from RxJava 1's platform probe.
 */
public class NoBuildClassLoader extends ClassLoader {

    public NoBuildClassLoader(ClassLoader parent) {
        super(parent);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (name.startsWith("android.os.Build")) {
            throw new ClassNotFoundException(name);
        }
        return super.loadClass(name, resolve);
    }
}
