package com.yh.zhonglvzhongchou.testing;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric's runner, which after each test waits (10 s at most) for the requests the app still has running in its
 * own threads: their answers then reach this test's main looper, which Robolectric clears, and not the next test's.
 */
public class AppTestRunner extends RobolectricTestRunner {

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
		long end = System.currentTimeMillis() + 10000;
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread != Thread.currentThread() && runsApp(thread)) {
				try {
					thread.join(Math.max(1, end - System.currentTimeMillis()));
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}
		forgetMySharef(bootstrappedMethod);
		super.afterTest(method, bootstrappedMethod);
	}

	/** MySharef keeps its one instance, and with it this test's application's preferences, in a static field. */
	private static void forgetMySharef(Method test) {
		try {
			Field instance = test.getDeclaringClass().getClassLoader()
					.loadClass("com.yh.zhonglvzhongchou.util.MySharef").getDeclaredField("mSharef");
			instance.setAccessible(true);
			instance.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A thread the app (or its image loader) started, not one of the stand-in backend's. */
	private static boolean runsApp(Thread thread) {
		for (StackTraceElement frame : thread.getStackTrace()) {
			String type = frame.getClassName();
			if (type.startsWith("com.lidroid.")
					|| type.startsWith("com.yh.zhonglvzhongchou.") && !type.startsWith("com.yh.zhonglvzhongchou.testing.")) {
				return true;
			}
		}
		return thread.getClass().getName().startsWith("com.yh.zhonglvzhongchou.");
	}
}
