/*
 * Gives Robolectric its default class-loader setup with one exclusion: classes in com.video.maker
 * are loaded by the ordinary loader instead of being instrumented.
 */
package ncis.noone;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric with the JNI door com.video.maker left outside its sandbox, so that VMaker loads the
 * real libffmpeg from java.library.path, as it does on a device.
 */
public class NativeLibraryRunner extends RobolectricTestRunner {

    public NativeLibraryRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Builds on the per-method default, so every other instrumentation rule stays as the base
        // runner sets it.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("com.video.maker")
                .build();
    }
}
