package app.di.module

import com.bvsmkdf.qqpwoa.FeedbackViewModel
import com.bvsmkdf.qqpwoa.ListenerViewModel
import com.bvsmkdf.qqpwoa.SettingsViewModel
import com.bvsmkdf.qqpwoa.StoreViewModel

import kotlin.jvm.internal.Lambda
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Definition
import org.koin.core.definition.Kind
import org.koin.core.definition.Options
import org.koin.core.module.Module
import u30d1u30d1u308du30c5u308du308du308du308du306eu308d.u30d1u30d1u30c5u306eu306e.u306eu30d1u308du308du30c5u306e.u306eu30c5u30d1u306eu30d1u308du308d.u306eu30d1u308du308du30c5u306e.u306eu30c5u30d1u306eu30d1u308du308d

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
    fun <t : Any> createDefinition(
        creator: Definition<t>,
        kind: Kind,
        clazz: Class<t>,
        module: Module
    ) {
        // No qualifier and no scope, so lookups match on the class alone.
        val definition = BeanDefinition<t>(null, null, clazz.kotlin)
        // The creator and kind must be set before the definition is declared.
        definition.definition = creator
        definition.kind = kind
        // With override disabled, declaring a second definition for the same class fails instead
        // of replacing the first.
        module.declareDefinition(definition, Options(override = false))
        u306eu30c5u30d1u306eu30d1u308du308d.のヅパのパろろ(definition)
    }
}
