/*
 * Configures Robolectric so that tests find an external storage folder and so that some classes
 * are loaded once by the JVM's own loader instead of afresh by each test's instrumenting loader.
 */
package com.wechat.voice;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.io.File;

/**
 * The runner of every Robolectric test and of the launcher. SoundTouch's native library loads once
 * per JVM and the stand-in server binds its port once, so their classes are kept out of
 * Robolectric's per-sandbox class loaders. The served Apache httpclient is used whole (it comes before
 * android-all on the class path): the few legacy org.apache.http classes that android-all also holds
 * clash with it (signpost's https requests).
 */
public class VoiceTestRunner extends RobolectricTestRunner {
	public VoiceTestRunner(Class<?> testClass) throws InitializationError {
		// JUnit builds one runner per test class, so this runs once per class; mkdirs does nothing
		// if the folder is already there.
		super(testClass);
		// The device's external storage, there before the app starts.
		new File("/sdcard").mkdirs();
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// Starting from the default configuration for this method keeps Robolectric's other
		// choices; each doNotAcquire entry makes that class or package come from the parent
		// loader, so all tests share one copy.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquireClass("com.wechat.voice.SoundTouch")
				.doNotAcquirePackage("com.wechat.voice.stubserver")
				.doNotAcquirePackage("org.apache.http").build();
	}
}
