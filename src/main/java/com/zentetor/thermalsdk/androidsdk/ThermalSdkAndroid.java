package com.zentetor.thermalsdk.androidsdk;

import android.content.Context;
import android.os.Build;

import com.zentetor.thermalsdk.log.ThermalLog;
import com.zentetor.thermalsdk.log.ThermalLog.LogLevel;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Init SDK & Android specific components.
 * The core SDK and the Android components are called through reflection.
 */
@SuppressWarnings({"PMD.ConfusingTernary", "PMD.CallSuperFirst", "PMD.CallSuperLast",
        "PMD.DoNotUseThreads", "PMD.SuspiciousHashcodeMethodName", "PMD.UnnecessaryConstructor",
        "PMD.UseObjectForClearerAPI", "PMD.AvoidPrintStackTrace", "PMD.LawOfDemeter",
        "PMD.AvoidReassigningParameters", "PMD.AvoidCatchingGenericException"})
public class ThermalSdkAndroid {

    /** Will be used as a flag to indicate if SDK was already initialized */
    private static Context initContext = null;

    /** Do not allow instances of this class. */
    private ThermalSdkAndroid() {
    }

    /**
     * Init the SDK with log level {@link LogLevel#NONE}.<br>
     * Further calls with the same log level are ignored.
     * <b/>
     * <b/>OpenGL is enabled unless running on an emulator.<br>
     * OpenCL is disabled.<br>
     *
     * @param context Activity/App context.
     */
    public static void init(Context context) {
        init(context, LogLevel.NONE);
    }

    /**
     * Init the SDK.<br>
     * Further calls with the same log level are ignored.
     * <b/>
     * <b/>OpenGL is enabled unless running on an emulator.<br>
     * OpenCL is disabled.<br>
     *
     * @param context Activity/App context.
     * @param logLevelAll it can be set to different levels in order to log some/all levels.
     * @throws IllegalStateException when already initialized with a different log level.
     */
    public static void init(Context context, LogLevel logLevelAll) {
        init(context, logLevelAll, null, null);
    }

    /** Init the SDK. <br>
     * Note It is NOT possible to call this multiple times with different log level.
     *{@link IllegalStateException} will be thrown in such a scenario. Further calls with the same log level are ignored.
     * @param context Activity/App context.
     * @param logLevelAll it can be set to different levels in order to log some/all levels.
     * @param useOpenGL  (Optional) Indicates if OpenGL is to be used or not. <br>
     *                   If null, OpenGL is enabled unless running on an emulator; 'false'= to disable, true=to enable
     * @param enableOpenClFlag (Optional) Enables OpenCL usage; if null, OpenCL is disabled.
     * @throws IllegalStateException when attempting to call twice with different log levels.
     */
    public static void init(Context context, LogLevel logLevelAll,
                            final Boolean useOpenGL, final Boolean enableOpenClFlag)  {

        // initContext doubles as the initialized flag. A repeat call with another log level
        // throws, and a repeat with the same level returns here, so the OpenGL and OpenCL
        // arguments of later calls are ignored.
        if (initContext != null && ThermalLog.getLogLevel() != logLevelAll) {
            throw new IllegalStateException("SDK was already initialized with log level:" + ThermalLog.getLogLevel().name());
        }

        if (initContext != null) {
            return;
        }

        // The application context is stored rather than the caller's context, so the static field
        // holds no Activity. It is set before the core init runs and cleared again if that init
        // throws, so a later call retries.
        initContext = context.getApplicationContext();

        // An explicit useOpenGL always wins. A null value gives true on a device and false on an
        // emulator.
        boolean enableOpenGL = false;
        //default init - auto select OpenGL based on device
        if (useOpenGL != null) {
            enableOpenGL = useOpenGL;
        } else if (!isAndroidEmulator()) {
            enableOpenGL = true;
        }
        // OpenCL is only enabled when explicitly requested
        boolean enableOpenCl = (enableOpenClFlag != null) ? enableOpenClFlag : false;

        // The core library receives the app's private files directory, the same one passed to
        // AuthenticationFileStorage.
        String appFilesDirAbsPath = initContext.getFilesDir().getAbsolutePath();

        try {
            // Init core thermal-sdk library
            callThermalSdkInit(appFilesDirAbsPath, logLevelAll, enableOpenGL, enableOpenCl);

            // Init android I/O objects
            initAndroidComponents(initContext);
        } catch (RuntimeException e) {
            initContext = null;
            throw e;
        }
    }

    /**
     * Will return the Context object. <br>
     * @return Context object.
     */
    private static Context getTestContext() {
        // This returns null until init has run.
        return initContext;
    }

    public static String  getVersion() {
        return callThermalSdkGetVersion();
    }

    public static String  getCommitHash() {
        return callThermalSdkGetCommitHash();
    }

    /**
     * Init components that are specific to android OS (and not Java core)
     */
    private static void initAndroidComponents(Context context) {
        // Authentication file storage
        reflectionCallStatic("com.zentetor.thermalsdk.live.AuthenticationFileStorage", "init", context.getFilesDir());

        //// Android discovery
        // register scanners
        reflectionCallStatic("com.zentetor.thermalsdk.androidsdk.live.discovery.ScannerFactoryAndroidHelper", "registerAndroidScanners", context);

        //// Android connectivity
        // Register networks connectors
        reflectionCallStatic("com.zentetor.thermalsdk.androidsdk.live.connectivity.ConnectorFactoryAndroidHelper", "registerAndroidConnectors", context);
        // Register On-Device integrated connector
        reflectionCallStatic("com.zentetor.thermalsdk.androidsdk.live.connectivity.integrated.ConnectorFactoryAndroidIntegratedHelper", "registerAndroidConnectors", context);

        //// Android importing objects
        // Register android importers
        reflectionCallStatic("com.zentetor.thermalsdk.androidsdk.live.importing.ImporterFactoryAndroidHelper", "registerAndroidImporters", context);
    }

    // Any failure here or in initAndroidComponents propagates as a RuntimeException out of init,
    // after initContext is cleared again.
    private static void callThermalSdkInit(String appPrivateDirAbsPath, LogLevel logLevelAll,
                                           boolean useOpenGL, boolean enableOpenClFlag) {
        // The argument types must match the declared signature exactly: primitive boolean.class,
        // not Boolean.class. The fifth argument is always true.
        reflectionCallStatic("com.zentetor.thermalsdk.ThermalSdk", "init",
                new Class[]{String.class, LogLevel.class, boolean.class, boolean.class, boolean.class},
                new Object[]{appPrivateDirAbsPath, logLevelAll, useOpenGL, enableOpenClFlag, true}
        );
    }

    private static String callThermalSdkGetVersion() {
        // The result is cast as is, so a null from the core comes back as null.
        return (String) reflectionCallStatic("com.zentetor.thermalsdk.ThermalSdk", "getVersion", new Class[]{}, new Object[]{});
    }

    private static String callThermalSdkGetCommitHash() {
        return (String) reflectionCallStatic("com.zentetor.thermalsdk.ThermalSdk", "getCommitHash", new Class[]{}, new Object[]{});
    }

    /** Calls a static method taking a Context through reflection. */
    private static void reflectionCallStatic(String clazzCompletePath, String methodName, final Context context)
            throws RuntimeException {

        // The target must declare a parameter of exactly Context. A method taking an Activity or
        // another subtype is not found.
        reflectionCallStatic(clazzCompletePath, methodName, new Class[] {Context.class}, new Object[] {context});
    }

    /** Calls a static method taking a File through reflection. */
    private static void reflectionCallStatic(final String clazzCompletePath, final String methodName, final File file)
            throws RuntimeException {

        reflectionCallStatic(clazzCompletePath, methodName, new Class[] {File.class}, new Object[] {file});
    }

    /** Calls a static method through reflection; reflection failures are rethrown as RuntimeException. */
    private static Object reflectionCallStatic(final String clazzCompletePath, final String methodName,
                                         final Class<?>[] argumentTypes, final Object[] arguments) throws RuntimeException{
        try {
            final Class<?> clazz = Class.forName(clazzCompletePath);
            final Method method = clazz.getDeclaredMethod(methodName, argumentTypes);
            // setAccessible lets the call reach non-public static methods as well.
            method.setAccessible(true);
            // The receiver is null because only static methods are called.
            return method.invoke(null, arguments);      // call static method (no instance)
        } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException
                | IllegalAccessException e) {
            final String clazzName = e.getClass().getName();
            final String argTypeList = Arrays.toString(argumentTypes);
            final String argList = Arrays.toString(arguments);
            // Checked reflection failures are wrapped with the exception type, target and
            // arguments in the message. The cause is kept, so for an InvocationTargetException the
            // exception thrown by the target stays reachable.
            throw new RuntimeException(clazzName + ", Unable to call " + clazzCompletePath + "." + methodName +
                    "(" + argTypeList + ") with arguments:" + argList, e);
        }
    }

    /**
     * Will indicate if run environment is an Android Emulator or a physical device
     * @return true if emulator is in use, else false
     */
    private static boolean isAndroidEmulator() {
        // && binds tighter than ||, so the first clause needs both BRAND and DEVICE to start with
        // "generic". Any other single match is enough to report an emulator.
        return Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")
                || Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.PRODUCT.contains("sdk_google")
                || Build.PRODUCT.contains("google_sdk")
                || Build.PRODUCT.contains("sdk")
                || Build.PRODUCT.contains("sdk_x86")
                || Build.PRODUCT.contains("vbox86p")
                || Build.PRODUCT.contains("emulator")
                || Build.PRODUCT.contains("simulator");
    }
}
