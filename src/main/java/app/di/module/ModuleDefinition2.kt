package app.di.module

import com.app.viewmodel.FeedbackViewModel
import com.app.viewmodel.MainViewModel as ListenerViewModel
import com.app.viewmodel.SplashViewModel as SettingsViewModel
import com.app.viewmodel.WeatherViewModel as StoreViewModel

import kotlin.jvm.internal.Lambda
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Definition
import org.koin.core.definition.Kind
import org.koin.core.module.Module

object ModuleDefinition2 : Lambda<Unit>(1), (Module) -> Unit {
    override fun invoke(module: Module) {
        defineModule(module)
    }

    fun defineModule(module: Module) {
        // Each view model is a factory, so every lookup creates a new instance.
        createDefinition(LoaderBinding, Kind.Factory, FeedbackViewModel::class.java, module)
        createDefinition(LoaderBindingHolder, Kind.Factory, SettingsViewModel::class.java, module)
        createDefinition(ListenerBindingHolder, Kind.Factory, ListenerViewModel::class.java, module)
        createDefinition(StoreBindingHolder, Kind.Factory, StoreViewModel::class.java, module)
    }

    // Builds a bean definition for the given class and declares it in the module.
    inline fun <reified t : Any> createDefinition(
        noinline creator: Definition<t>,
        kind: Kind,
        clazz: Class<t>,
        module: Module
    ) {
        // No qualifier and no scope, so lookups match on the class alone.
        // With override disabled, declaring a second definition for the same class fails instead
        // of replacing the first.
        module.factory(definition = creator)
    }
}
