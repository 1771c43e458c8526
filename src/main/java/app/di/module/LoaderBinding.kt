/*
 * Wires FeedbackViewModel into Koin in two ways: as a viewModel definition inside a module, and as
 * a standalone creator function object.
 */
package app.di.module

import com.app.viewmodel.FeedbackViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import org.koin.dsl.module

val viewModelModule = module {
    viewModel { FeedbackViewModel(get()) }
}

// The creator ModuleDefinition2 declares FeedbackViewModel with, like its three siblings.
object LoaderBinding : (Scope, ParametersHolder) -> FeedbackViewModel {
    /**
     * Resolves the single constructor argument from the given Scope by its inferred type and
     * ignores the passed parameters.
     */
    override fun invoke(viewModel: Scope, parameters: ParametersHolder) = FeedbackViewModel(viewModel.get())
}
