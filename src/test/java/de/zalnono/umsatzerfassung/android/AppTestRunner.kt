package de.zalnono.umsatzerfassung.android

import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory
import de.zalnono.umsatzerfassung.android.database.AVSDatabase
import java.lang.reflect.Method
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.Sandbox

/**
 * Robolectric, with the manifest's content providers created before the application as on a device
 * (WorkManager's initializer among them); each test starts with a fresh database.
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        val environment = (sandbox as AndroidSandbox).testEnvironment
        environment.javaClass.getMethod("setInstallContentProviders", Boolean::class.javaPrimitiveType)
            .invoke(environment, true)
        // Singletons that would outlive the test's application: the database, the view model factory.
        for ((owner, field) in listOf(AVSDatabase::class.java to "INSTANCE", AndroidViewModelFactory::class.java to "sInstance")) {
            sandbox.bootstrappedClass<Any>(owner).getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }
}
